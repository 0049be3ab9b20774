/*
 * Robolectric tests drive the tag detail screen, NoteDetailActivity, and the screens it opens,
 * against the server that ServerRule provides. Each test signs in and seeds memos, either through
 * the same multipart upload the plain editor sends or through the contact API. It then stores the
 * tag id and name in SPUtil, builds the activity and waits for its tabs to fill. Helpers tap list
 * rows and popup buttons and idle the main looper so posted UI work runs. Assertions read the
 * views, the server and the next started intent to check which screen would open.
 */
package com.symeno.note;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.UploadUtil;
import com.symeno.note.ui.activity.*;
import com.symeno.note.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {
    /**
     * As a JUnit rule it is set up around every test; signIn and the server handle used for
     * backdating come from it.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * userId is set before every test; tagId is only set by open, so memosOfT needs open to have
     * run first.
     */
    private String userId, tagId;

    @Before
    public void signIn() {
        // The returned id goes into every request the helpers send.
        userId = server.signIn("detail");
        // Both lists are static on BaseApplication, so they are emptied before each test lets the
        // activity fill them again.
        BaseApplication.allTagsList.clear();
        BaseApplication.list.clear();
    }

    /** As CreatPuTongActivity sends it. */
    private TagsData addArt(String content, String tags, int photos) throws Exception {
        // Field names match what the plain-memo editor posts; tags is a comma-separated list such
        // as "T,a,b".
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("content", content);
        params.put("tags", tags);
        Map<String, File> files = new HashMap<>();
        // Photos are keyed upfile1 to upfileN; with photos at 0 the loop is skipped and the upload
        // carries text only.
        for (int i = 1; i <= photos; i++) {
            File f = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8x8 bitmap compressed to PNG gives a real, decodable image file at almost no
                // cost.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.put("upfile" + i, f);
        }
        // The response body is JSON wrapping the created memo, whose artId, tNames, imgPath and
        // createTime the tests compare against.
        String body = UploadUtil.post("http://203.0.113.10/art/addArt.php/", params, files);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a TagsData
        // inside NObject rather than a plain map.
        return new Gson().<NObject<TagsData>>fromJson(body, new TypeToken<NObject<TagsData>>() {}.getType()).data;
    }

    private void addTel(String number) {
        // Files the contact under tag T; toBlocking().first() waits for the reply, so the memo
        // exists before the screen loads.
        NetRequest.APIInstance.AddTel(userId, "T", number).toBlocking().first();
    }

    /** Opens tag T's detail as the home tag list does. */
    private NoteDetailActivity open(TagsData memoOfT) throws Exception {
        // Every test lists T first in its tags string, and this relies on T being the first entry
        // of tNames.
        tagId = memoOfT.tNames.get(0).tagId;
        // The activity is built without an intent, so these stored values are what tell it which
        // tag to show.
        SPUtil.put("tagId", tagId);
        SPUtil.put("tName", "T");
        NoteDetailActivity a = Robolectric.buildActivity(NoteDetailActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.tab_content);
        // Tabs appear only after the server replies, so waiting for the first tab means the data
        // has arrived; idling then lets the list lay out its rows.
        ServerRule.await(() -> tabs.getChildCount() > 0);
        idle();
        return a;
    }

    private static void idle() {
        // Runs the tasks queued on the main thread, such as adapter updates and popup dismissals,
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.tags_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list, then a button of the memo sheet. */
    private static void sheet(ListView lv, int row, int button) {
        // The item click shows the memo sheet popup that pop then searches.
        shadowOf(lv).performItemClick(row);
        pop(button);
    }

    /** Taps a button of the latest popup. */
    private static void pop(int button) {
        // Only the most recent popup is searched, so this must follow the action that shows the
        // intended popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so a second call yields the next one, or null
        // if nothing else was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private int memosOfT() {
        // Asks the server directly, so it checks the deletion itself and not only what the screen
        // shows.
        return NetRequest.APIInstance.getTags(userId, tagId).toBlocking().first().data.list.size();
    }

    @Test
    public void detailShowsNewestFirstAndOneTabPerOtherTag() throws Exception {
        // Seeding order sets the list order: photo memo oldest, then the contact, then the memo
        // tagged only a.
        TagsData photos = addArt("两张照片", "T,a,b", 2);
        addTel("13800001111");
        addArt("只有a", "T,a", 0);
        NoteDetailActivity a = open(photos);

        assertEquals("T", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        ViewGroup tabs = a.findViewById(R.id.tab_content);
        // One tab for all of T's memos plus one for each other tag on those memos, a and b, gives
        // three.
        assertEquals(3, tabs.getChildCount());
        assertEquals("b", ((TextView) tabs.getChildAt(2)).getText().toString());
        ListView lv = list(a);
        // Newest first: the last memo added is row 0, the contact row 1, the photo memo row 2.
        assertEquals("只有a", text(lv.getChildAt(0), R.id.text_content));
        assertEquals("13800001111", text(lv.getChildAt(1), R.id.text_phone));
        View row = lv.getChildAt(2);
        assertEquals(photos.createTime, text(row, R.id.text_time));
        // The grid holds one cell for each uploaded photo.
        assertEquals(2, ((GridView) row.findViewById(R.id.grid_img)).getChildCount());
        ViewGroup otherTags = row.findViewById(R.id.tag_biaoqian); // T itself is left out
        assertEquals(2, otherTags.getChildCount());
        assertEquals("a", ((TextView) otherTags.getChildAt(0)).getText().toString());

        // Tapping tab b creates its fragment, so after idling every tab's fragment exists and can
        // be counted.
        tabs.getChildAt(2).performClick();
        idle();
        // Keyed by the fragment's "tags" argument: a covers the photo memo and the a-only memo
        // (2), b only the photo memo (1), and the all tab all three.
        Map<String, Integer> counts = new HashMap<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            counts.put(f.getArguments().getString("tags"), ((ListView) f.getView().findViewById(R.id.tags_list)).getCount());
        }
        // A TreeMap sorts the keys, so the string does not depend on HashMap order.
        assertEquals("{a=2, b=1, 最新=3}", new java.util.TreeMap<>(counts).toString());
    }

    @Test
    public void photoOpensLarge() throws Exception {
        TagsData photos = addArt("两张照片", "T", 2);
        NoteDetailActivity a = open(photos);
        GridView grid = list(a).getChildAt(0).findViewById(R.id.grid_img);
        // Clicks the second photo (position 1), so the intent must carry imgPath[1], not the first
        // path.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = next(a);
        assertEquals(photos.imgPath[1], intent.getStringExtra("imagePath"));

        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
        ImageView image = big.findViewById(R.id.image_big);
        // The big image loads asynchronously, so the test waits for a drawable before checking the
        // matrix.
        ServerRule.await(() -> image.getDrawable() != null);
        assertFalse(image.getImageMatrix().isIdentity()); // fitted to the screen, not shown at its own size
    }

    @Test
    public void sheetSharesEditsTagsAndDeletesToTheEmptyView() throws Exception {
        TagsData memo = addArt("一条", "T,a", 0);
        NoteDetailActivity a = open(memo);
        ListView lv = list(a);

        // Clearing the log makes entry 0 the log line of this share.
        ShadowLog.clear();
        sheet(lv, 0, R.id.share);
        pop(R.id.weixin_share);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The shared text carries the memo content, and the link carries its artId.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg
                .contains("text=记忆内容：一条 targetUrl=http://203.0.113.10/share/index.php?artId=" + memo.artId));

        // The tags button opens AddTagActivity2 with the memo serialized in the "updateNote"
        // bundle under "liangzi".
        sheet(lv, 0, R.id.update_image);
        Intent tags = next(a);
        assertEquals(AddTagActivity2.class.getName(), tags.getComponent().getClassName());
        assertEquals(memo.artId, ((TagsData) tags.getBundleExtra("updateNote").getSerializable("liangzi")).artId);

        // Delete asks for confirmation; once T's only memo is gone, the empty view replaces the
        // list and the server reports zero memos.
        sheet(lv, 0, R.id.delete);
        pop(R.id.queren);
        ServerRule.await(() -> a.findViewById(R.id.no_world).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(0, memosOfT());
    }

    @Test
    public void editOpensTheEditorOnlyWithinADay() throws Exception {
        TagsData old = addArt("旧的", "T", 0);
        // Backdates the old memo by 25 h: 25*3600 is 90,000 as an int, and the long 1000L makes
        // 90,000,000 ms, one hour past the 24-hour edit limit.
        server.server().setMemoCreateTime(old.artId, System.currentTimeMillis() - 25 * 3600 * 1000L);
        addTel("13800002222");
        TagsData fresh = addArt("新的", "T", 0);
        NoteDetailActivity a = open(fresh);
        ListView lv = list(a);

        // Rows are fresh memo (0), contact (1), old memo (2); a plain memo opens
        // CreatPuTongActivity2 with caozuo "1" and the memo in the bundle.
        sheet(lv, 0, R.id.update);
        Intent plain = next(a);
        assertEquals(CreatPuTongActivity2.class.getName(), plain.getComponent().getClassName());
        assertEquals("1", plain.getStringExtra("caozuo"));
        assertEquals(fresh.artId, ((TagsData) plain.getBundleExtra("updateNote").getSerializable("liangzi")).artId);
        sheet(lv, 1, R.id.update);
        assertEquals(CreatLianActivity2.class.getName(), next(a).getComponent().getClassName());

        // For the memo older than 24 hours, nothing is started and a toast explains the refusal.
        sheet(lv, 2, R.id.update);
        assertNull(next(a));
        assertEquals("创建时间已超过24小时，不能修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheRow() throws Exception {
        TagsData memo = addArt("别处删了", "T", 0);
        NoteDetailActivity a = open(memo);
        // Deleting on the server first makes the screen's own delete fail, so the row and list
        // must stay as they were.
        NetRequest.APIInstance.DelArt(userId, memo.artId).toBlocking().first();
        sheet(list(a), 0, R.id.delete);
        pop(R.id.queren);
        ServerRule.await(() -> "记忆不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(a).getCount());
        assertEquals(View.VISIBLE, list(a).getVisibility());
    }

    @Test
    public void contactScreenCopiesDialsSharesAndDeletes() throws Exception {
        TagsData plain = addArt("留下", "T", 0);
        addTel("13800003333");
        NoteDetailActivity a = open(plain);
        // Tapping the phone text on a contact row opens the contact screen, built here from that
        // intent.
        list(a).getChildAt(0).findViewById(R.id.text_phone).performClick();
        LianXiRenActivity c = Robolectric.buildActivity(LianXiRenActivity.class, next(a)).setup().get();
        assertEquals("13800003333", ((TextView) c.findViewById(R.id.text_phone)).getText().toString());

        // A long click shows a copy popup; the number must land on the system clipboard.
        c.findViewById(R.id.line_phone).performLongClick();
        pop(R.id.fuzhi);
        ClipboardManager clip = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800003333", clip.getText().toString());

        // A plain click opens the dialer with a tel: URI instead of calling.
        c.findViewById(R.id.line_phone).performClick();
        Intent dial = next(c);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800003333", dial.getDataString());

        ShadowLog.clear();
        // Idling first lets the earlier popup work finish, so the latest popup found next is the
        // menu.
        idle();
        c.findViewById(R.id.img_caozuo).performClick();
        // The menu opens a second popup of share targets, and the log names the screen and the
        // platform chosen.
        pop(R.id.xiangce);
        pop(R.id.qq_share);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share from LianXiRenActivity platform=QQ"));

        idle();
        c.findViewById(R.id.img_caozuo).performClick();
        // This menu button deletes the contact: the contact screen and the old detail both finish,
        // one memo stays under T, and a new detail is started.
        pop(R.id.takephoto);
        ServerRule.await(c::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(1, memosOfT());
        NoteDetailActivity fresh = Robolectric.buildActivity(NoteDetailActivity.class, next(c)).setup().get();
        // The null check lets the wait keep polling until the list exists, instead of throwing.
        ServerRule.await(() -> list(fresh) != null && list(fresh).getCount() == 1);
    }

    @Test
    public void renameAndNewMemoOpenTheirEditorsAndTheDetailReopensRenamed() throws Exception {
        TagsData memo = addArt("一条", "T", 0);
        NoteDetailActivity a = open(memo);
        // The new-memo button opens the plain editor with addJiYi "1" and the current tag's name
        // and id, so the memo is filed under T.
        a.findViewById(R.id.text_new_memo).performClick();
        Intent write = next(a);
        assertEquals(CreatPuTongActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("1", write.getStringExtra("addJiYi"));
        assertEquals("T", write.getStringExtra("tag"));
        assertEquals(tagId, write.getStringExtra("tagId"));

        // Lets work from the previous click finish before the next tap.
        idle();
        a.findViewById(R.id.text_rename).performClick();
        UpdateTagNameActivity rename = Robolectric.buildActivity(UpdateTagNameActivity.class, next(a)).setup().get();
        ((EditText) rename.findViewById(R.id.myTagName)).setText("T2");
        // Committing finishes the rename screen and the old detail, then starts a fresh detail
        // whose title must show the new name.
        rename.findViewById(R.id.text_commit).performClick();
        ServerRule.await(rename::isFinishing);
        assertTrue(a.isFinishing());
        NoteDetailActivity fresh = Robolectric.buildActivity(NoteDetailActivity.class, next(rename)).setup().get();
        assertEquals("T2", ((TextView) fresh.findViewById(R.id.text_title)).getText().toString());
    }
}
