/*
 * Drives ShouYeActivity under Robolectric against the ServerRule backend. A test signs a user in,
 * seeds world views through NetRequest.APIInstance, and opens home with open(tabCount). open waits
 * for the tab strip to reach that count; the test then checks tab titles, the first page's tag
 * list and the screens that clicks start. BaseApplication's activity list and position, the click
 * debounce and the storage permission are reset before each test so each one starts from the same
 * state. Offline cases clear the ConnectivityManager's active network or stop the server.
 */
package com.symeno.note;

import static org.junit.Assert.*;
import static com.symeno.note.SearchTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.symeno.note.base.BaseApplication;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.activity.*;
import com.symeno.note.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public ServerRule server = new ServerRule();
    private ShouYeActivity home;
    private ViewGroup tabs;

    @Before
    public void setUp() throws Exception {
        resetClickDebounce();
        BaseApplication.activityList.clear();
        BaseApplication.position = 0;
        // The permission is granted by default; storagePermissionTakenBackHomeStillLoads denies it
        // to cover the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ActivityController<ShouYeActivity> open(int tabCount) throws Exception {
        ActivityController<ShouYeActivity> c = Robolectric.buildActivity(ShouYeActivity.class).setup();
        home = c.get();
        tabs = home.findViewById(R.id.mRadioGroup_content);
        // Tabs are added after setup returns, so the helper polls until the strip has exactly the
        // expected number.
        ServerRule.await(() -> tabs.getChildCount() == tabCount);
        return c;
    }

    private ListView tagList() throws Exception {
        ViewGroup pager = home.findViewById(R.id.mViewPager);
        // The pager's first child is the page for the first tab, and its two views stay equally
        // visible until loading decides between them.
        ServerRule.await(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.no_world).getVisibility()
                != pager.getChildAt(0).findViewById(R.id.tag_list).getVisibility()); // one hides once loaded
        ListView list = pager.getChildAt(0).findViewById(R.id.tag_list);
        // populateItems lays out the list's rows so that getChildAt returns real views.
        shadowOf(list).populateItems();
        return list;
    }

    private Intent click(View v) {
        // Idling first runs pending main-thread work. The loop then drains activities already
        // recorded as started, so the result is only what this click starts, or null.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        v.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void worldViewTabsShowTheirTagsAndRowsOpenScreens() throws Exception {
        String uid = server.signIn("ann");
        // cateId 1 and 2 give the tabs 工作 and 生活. The first view's tempId is kept to compare with
        // the AddTagActivity extra later.
        String tempId = NetRequest.APIInstance.addWorld(uid, "1").toBlocking().first().data.tempId;
        NetRequest.APIInstance.addWorld(uid, "2").toBlocking().first();
        open(2);
        assertEquals("工作", text(tabs.getChildAt(0)));
        assertEquals("生活", text(tabs.getChildAt(1)));
        ListView list = tagList();
        // The first tab lists six rows, led by its tag 会议.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("会议", text(list.getChildAt(0)));

        // Tapping a tag row opens NoteDetailActivity and leaves tName and tiaozhuan in SPUtil for
        // it.
        shadowOf(list).performItemClick(0);
        assertEquals("NoteDetailActivity", name(shadowOf(home).getNextStartedActivity()));
        assertEquals("会议", SPUtil.get("tName", ""));
        assertEquals("1", SPUtil.get("tiaozhuan", ""));
        // Row 4 opens a popup. Its takephoto item starts AddTagActivity with caozuo "2" and the
        // tab's tempId; its xiangce item starts WordGDetailActivity. Row 5 starts
        // BookInfoActivity.
        shadowOf(list).performItemClick(4);
        popup(R.id.takephoto).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("AddTagActivity", name(add));
        assertEquals("2", add.getStringExtra("caozuo"));
        assertEquals(tempId, add.getStringExtra("tempId"));
        shadowOf(list).performItemClick(4);
        popup(R.id.xiangce).performClick();
        assertEquals("WordGDetailActivity", name(shadowOf(home).getNextStartedActivity()));
        shadowOf(list).performItemClick(5);
        assertEquals("BookInfoActivity", name(shadowOf(home).getNextStartedActivity()));

        android.support.v4.view.ViewPager pager = home.findViewById(R.id.mViewPager);
        // Tab and pager stay in sync both ways: clicking a tab moves the pager, and paging moves
        // the selection.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
    }

    @Test
    public void noWorldViewsShowsAllNotesTab() throws Exception {
        // bob has no world views, so home shows a single 所有笔记 tab whose page shows no_world
        // instead of the list.
        server.signIn("bob");
        open(1);
        assertEquals("所有笔记", text(tabs.getChildAt(0)));
        ListView list = tagList();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.no_world).getVisibility());
    }

    @Test
    public void storagePermissionTakenBackHomeStillLoads() throws Exception {
        BaseApplication.file.mkdirs(); // made while the permission was still granted
        // The permission is denied before home opens, yet the single tab must still appear.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.signIn("fay");
        open(1);
        assertEquals("所有笔记", text(tabs.getChildAt(0)));
    }

    @Test
    public void homeReopenedWithFewerWorldViewsSelectsTheFirstTab() throws Exception {
        String uid = server.signIn("gus");
        String tempId = null;
        // After the loop, tempId belongs to the last view (cateId 3), the one deleted below.
        for (String cateId : new String[]{"1", "2", "3"}) tempId = NetRequest.APIInstance.addWorld(uid, cateId).toBlocking().first().data.tempId;
        ActivityController<ShouYeActivity> c = open(3);
        // Selects the third tab, which no longer exists when home reopens.
        tabs.getChildAt(2).performClick();
        c.pause().stop().destroy();
        NetRequest.APIInstance.delWorld(uid, tempId).toBlocking().first();
        open(2);
        // Reopened with two tabs, home cannot restore index 2 and must fall back to the first tab.
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void offlineReadsTabsAndTagsFromLastOnlineVisit() throws Exception {
        String uid = server.signIn("cat");
        // Views with cateId 3, 4 and 2 give 学习 as the first tab, whose first tag is 读书.
        for (String cateId : new String[]{"3", "4", "2"}) NetRequest.APIInstance.addWorld(uid, cateId).toBlocking().first();
        ActivityController<ShouYeActivity> online = open(3);
        tagList(); // the pager makes tabs 0 and 1 only, so 生活's tags are never cached
        online.pause().stop().destroy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With a null active network the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A fourth view is added on the server, but the offline home still builds 3 tabs from its
        // cache.
        NetRequest.APIInstance.addWorld(uid, "1").toBlocking().first();
        open(3);
        assertEquals("暂无网络连接，将读取缓存数据", ShadowToast.getTextOfLatestToast());
        assertEquals("学习", text(tabs.getChildAt(0)));
        assertEquals("读书", text(tagList().getChildAt(0)));
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.mViewPager);
        // After tab 1 is selected and the looper idles, the page for tab 2 exists. Its list holds
        // only the two fixed rows, because its tags were never cached.
        ListView uncached = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.tag_list);
        assertEquals(2, uncached.getAdapter().getCount()); // its add/manage and books rows, no tags
        // Offline, more_columns starts nothing and shows the no-network toast instead.
        assertNull(click(home.findViewById(R.id.more_columns)));
        assertEquals("暂无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        server.server().stop(); // online, but the server can't be reached
        // The network is back but the server is down. Home still reads the cache and must not
        // leave a loading dialog open.
        open(3);
        assertEquals("读书", text(tagList().getChildAt(0)));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tipUntilFifthVisitAndPlusMenuOpensItsScreens() throws Exception {
        server.signIn("dan");
        // A stored count of 4 makes this open start ShouYeToastActivity. Closing the tip raises
        // the count to 5, so the next open starts no tip.
        SPUtil.put("counts", 4);
        ActivityController<ShouYeActivity> c = open(1);
        // The tip is built from the exact intent home started, so it receives the same extras.
        Activity tip = Robolectric.buildActivity(ShouYeToastActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tip.findViewById(R.id.text_finish).performClick();
        assertTrue(tip.isFinishing());
        assertEquals(5, SPUtil.get("counts", 0));
        c.pause().stop().destroy();
        open(1);
        assertNull(shadowOf(home).getNextStartedActivity());
        int[] items = {R.id.pop_new_memo, R.id.pop_new_contact, R.id.pop_world, R.id.pop_setting};
        String[] screens = {"CreatPuTongActivity3", "CreatLianActivity", "WorldGActivity", "SettingActivity"};
        for (int i = 0; i < items.length; i++) {
            // Each round opens the plus popup (which itself starts nothing), then taps one item
            // and checks which screen it starts.
            assertNull(click(home.findViewById(R.id.image_more)));
            assertEquals(screens[i], name(click(popup(items[i]))));
        }
        tip = Robolectric.buildActivity(WenHaoToast2Activity.class).setup().get(); // the new memo's "?"
        tip.findViewById(R.id.text_finish).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
        server.signIn("eve");
        open(1);
        // A second open activity lets the test check that exiting finishes it as well.
        Activity tip = Robolectric.buildActivity(ShouYeToastActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Idling 2.1 s passes the two-second window, so the next press counts as a first press
        // again and shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // A third press inside the window finishes home along with the tip.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing() && tip.isFinishing());
    }
}
