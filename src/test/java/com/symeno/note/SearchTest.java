/*
 * Robolectric tests cover the search screen, SouSuoTagActivity, reached from home or opened
 * directly. Memos are seeded through the multipart upload and contacts through the API. open
 * builds the screen and waits until the memo list has the expected row count, or is hidden when
 * zero rows are expected. find types a keyword, fires the keyboard search action and waits for the
 * heading. sheet taps a row and a popup button and returns the started intent, or null. The static
 * helpers are package-private, so other tests in the package can use them.
 */
package com.symeno.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.UploadUtil;
import com.symeno.note.ui.activity.*;
import com.symeno.note.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule public ServerRule server = new ServerRule();
    private String uid;
    private Activity search;
    /**
     * Kept so a test can drive the screen through pause, stop and restart later.
     */
    private ActivityController<SouSuoTagActivity> controller;
    private ListView memos;
    private ViewGroup tags;

    /** ButterKnife's static click debounce stays off when a test ends right after a click. */
    static void resetClickDebounce() throws Exception {
        // The field is private and static, so it is opened by reflection and set with a null
        // target; setting it true lets the first click of every test register.
        Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static String name(Intent started) {
        // The short class name is relative to the app package, e.g.
        // ".ui.activity.NoteDetailActivity", so stripping the prefix leaves the bare class name.
        return started.getComponent().getShortClassName().replace(".ui.activity.", "");
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        resetClickDebounce();
        // activityList is static, and the back button closes the activities it tracks, so entries
        // from earlier tests are removed first.
        BaseApplication.activityList.clear();
        uid = server.signIn("ann");
    }

    private void memo(String content, String tags) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("userId", uid);
        p.put("content", content);
        p.put("tags", tags);
        // An empty file map makes a text-only memo; the reply is not needed.
        UploadUtil.post("http://203.0.113.10/art/addArt.php/", p, new HashMap<String, File>());
    }

    private void open(Intent intent, int rows) throws Exception {
        controller = Robolectric.buildActivity(SouSuoTagActivity.class, intent).setup();
        search = controller.get();
        memos = search.findViewById(R.id.tags_list1);
        tags = search.findViewById(R.id.change_now);
        // Zero expected rows means a new user, whose memo list is hidden; otherwise the wait is
        // for the adapter count, and populateItems lays out the rows so getChildAt works.
        ServerRule.await(() -> rows == 0 ? memos.getVisibility() == View.GONE : memos.getAdapter().getCount() == rows);
        shadowOf(memos).populateItems();
    }

    private void find(String keyword, String heading) throws Exception {
        TextView box = search.findViewById(R.id.ss_edt);
        box.setText(keyword);
        // Same action the keyboard's search key sends, which starts the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        // Waiting for the exact heading tells a match ("搜索结果") apart from no match ("暂无搜索结果").
        ServerRule.await(() -> heading.equals(text(search.findViewById(R.id.text_change))));
        shadowOf(memos).populateItems();
    }

    private Intent sheet(int row, int button) {
        shadowOf(memos).performItemClick(row);
        popup(button).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void recentThenKeywordSearchFromHome() throws Exception {
        memo("买牛奶", "购物");
        memo("周会记录", "会议");
        Activity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        // Home first starts a tip screen; taking that intent leaves the search screen as the next
        // one.
        shadowOf(home).getNextStartedActivity(); // the tip
        home.findViewById(R.id.more_columns).performClick();
        open(shadowOf(home).getNextStartedActivity(), 2);
        // Recent tags are newest first, so the last memo's tag comes first.
        assertEquals("会议", text(tags.getChildAt(0)));

        find("会", "搜索结果");
        assertEquals(1, tags.getChildCount());
        assertEquals(1, memos.getAdapter().getCount());
        assertEquals("周会记录", text(memos.getChildAt(0).findViewById(R.id.text_content)));
        // Tapping a tag chip opens the detail screen and stores its name in SPUtil, as the home
        // list does.
        tags.getChildAt(0).performClick();
        assertEquals("NoteDetailActivity", name(shadowOf(search).getNextStartedActivity()));
        assertEquals("会议", SPUtil.get("tName", ""));

        find("茶", "暂无搜索结果");
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(View.GONE, memos.getVisibility());
        controller.pause().stop().restart().start().resume(); // back from another screen: the recent lists show again
        ServerRule.await(() -> memos.getVisibility() == View.VISIBLE && memos.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, tags.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.image_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing() && home.isFinishing()); // the old home closes, a new one opens
        assertEquals("ShouYeActivity", name(shadowOf(search).getNextStartedActivity()));
    }

    @Test
    public void newUserHasNoRecentLists() throws Exception {
        open(null, 0);
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void memoSheetEditsWithinADaySharesAndDeletes() throws Exception {
        memo("旧的记忆", "旧");
        memo("新的记忆", "新");
        NetRequest.APIInstance.AddTel(uid, "同事", "13800000000").toBlocking().first();
        List<TagsData> recent = NetRequest.APIInstance.getChange(uid).toBlocking().first().data.contentList;
        // The recent list is newest first, so index 2 is the oldest memo; it is backdated
        // 90,000,000 ms (25 h), past the 24-hour edit limit.
        server.server().setMemoCreateTime(recent.get(2).artId, System.currentTimeMillis() - 25L * 3600 * 1000);
        open(null, 3);

        // Only editing is time-limited: the old memo gets no editor and a toast, yet its tag
        // button still opens AddTagActivity2.
        assertNull(sheet(2, R.id.update));
        assertEquals("创建时间已超过24小时，不能修改", ShadowToast.getTextOfLatestToast());
        assertEquals("CreatPuTongActivity2", name(sheet(1, R.id.update)));
        assertEquals("CreatLianActivity2", name(sheet(0, R.id.update)));
        assertEquals("AddTagActivity2", name(sheet(2, R.id.update_image)));

        sheet(1, R.id.share);
        popup(R.id.weixin_share).performClick();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Delete here needs no confirmation popup; removing row 1 leaves the old memo as row 1 of
        // two.
        sheet(1, R.id.delete);
        ServerRule.await(() -> memos.getAdapter().getCount() == 2);
        assertEquals(2, NetRequest.APIInstance.getChange(uid).toBlocking().first().data.contentList.size());
        shadowOf(memos).populateItems();
        assertEquals("旧的记忆", text(memos.getChildAt(1).findViewById(R.id.text_content)));
    }
}
