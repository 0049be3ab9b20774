/*
 * Drives the world-view screens against the local server. These are the list with its join and pin
 * actions, search, the detail screen's rename, description and delete, tag add, remove and import,
 * and changing the cover from the photo album. Each child screen is built from the intent its
 * parent started, and its result is handed back with returnTo so the parent reloads. Outcomes are
 * checked in views, toasts and dialogs. mine() reads the server's copy back through the API
 * client, which proves the change was stored and not only shown.
 */
package com.symeno.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.AlbumActivity2;
import com.symeno.note.ui.activity.*;
import com.symeno.note.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WorldViewTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set by manage(), so a test can still reach the list screen after the detail screen it opened
     * has finished.
     */
    private WorldGActivity worlds;

    @Before
    public void clear() {
        // These fields are static, so they would otherwise carry values over from earlier tests in
        // the same JVM.
        BaseApplication.list.clear();
        BaseApplication.position = 0;
    }

    private static String text(Object o, int id) {
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        // Takes an Activity's decor view or the view itself. An id of 0 means that view is the
        // TextView, as it is for tab and tag children.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** Idles after each click: ButterKnife drops a click that comes before the looper runs. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T open(Class<T> c, Activity from) {
        // Builds the activity for the next intent from started, consuming that intent. Callers
        // that need the intent again peek at it first.
        return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void returnTo(Activity a, Intent started) {
        // Delivers onActivityResult with RESULT_CANCELED and no data. The tests then expect the
        // parent to reload from the server all the same.
        shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null);
    }

    private static void confirm() {
        // Clicks the positive button of the newest dialog, which must be a support AlertDialog,
        // and idles the looper so its handler runs.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static HaveWorldGuan mine() {
        // The server's state for the signed-in user's first world view, used to check that an edit
        // was stored and not only shown.
        return NetRequest.APIInstance.getWorldGuan((String) SPUtil.get("userid", ""))
                .toBlocking().first().data.myCate.get(0);
    }

    private static void tabsAre(Activity from, String tabs) throws Exception {
        // Home is opened from the intent that from started. Its tabs fill in asynchronously, so
        // the test waits for them before joining their texts with spaces.
        ViewGroup g = open(ShouYeActivity.class, from).findViewById(R.id.mRadioGroup_content);
        ServerRule.await(() -> g.getChildCount() > 0);
        String s = "";
        for (int i = 0; i < g.getChildCount(); i++) s += text(g.getChildAt(i), 0) + " ";
        assertEquals(tabs, s.trim());
    }

    private static UpdateDescActivity editDesc(Intent edit, int button) {
        // Builds a fresh description editor from a kept intent, types new text and presses the
        // given button. The same intent can be used again for another instance.
        UpdateDescActivity u = Robolectric.buildActivity(UpdateDescActivity.class, edit).setup().get();
        ((EditText) u.findViewById(R.id.myDesc)).setText("柴米油盐");
        click(u.findViewById(button));
        return u;
    }

    /** Joins catalogue world views, opens the world-view screen and manages the first. */
    private WordGDetailActivity manage(String... cateIds) throws Exception {
        // The nickname comes from the first catalogue id, so each test gets its own user. The test
        // joins every given id, waits for that many rows, manages the first row and waits for its
        // tags to appear.
        String userId = server.signIn("m" + cateIds[0]);
        for (String id : cateIds) NetRequest.APIInstance.addWorld(userId, id).toBlocking().first();
        worlds = Robolectric.buildActivity(WorldGActivity.class).setup().get();
        ListView mine = worlds.findViewById(R.id.world_listview);
        ServerRule.await(() -> mine.getChildCount() == cateIds.length);
        click(mine.getChildAt(0).findViewById(R.id.guanli));
        WordGDetailActivity d = open(WordGDetailActivity.class, worlds);
        ServerRule.await(() -> ((ViewGroup) d.findViewById(R.id.tag_flow)).getChildCount() > 0);
        return d;
    }

    @Test
    public void joinAndPinWorldViews() throws Exception {
        server.signIn("w1");
        WorldGActivity a = Robolectric.buildActivity(WorldGActivity.class).setup().get();
        ListView mine = a.findViewById(R.id.world_listview);
        ListView tuijian = a.findViewById(R.id.tuijian_listview);
        // Four recommended rows appear before anything is joined, and the all_reday view is
        // hidden.
        ServerRule.await(() -> tuijian.getChildCount() == 4);
        assertEquals(View.GONE, a.findViewById(R.id.all_reday).getVisibility());
        assertEquals("256人已添加", text(tuijian.getChildAt(1), R.id.glCount));
        // Joining row 1 moves it to the user's list: one row there, one fewer recommendation. It
        // shows up as 生活 with four linked tags.
        click(tuijian.getChildAt(1).findViewById(R.id.add_world));
        ServerRule.await(() -> mine.getChildCount() == 1 && tuijian.getChildCount() == 3);
        assertEquals("添加成功", toast());
        assertEquals("生活", text(mine.getChildAt(0), R.id.cateName));
        assertEquals("关联了4个标签", text(mine.getChildAt(0), R.id.glCount));
        click(tuijian.getChildAt(0).findViewById(R.id.add_world));
        ServerRule.await(() -> mine.getChildCount() == 2);
        // Both lists are sized to their rows, so their heights are positive once rows exist.
        assertTrue(mine.getLayoutParams().height > 0 && tuijian.getLayoutParams().height > 0); // sized to their rows
        // The top row has no pin button. Pinning the second row (工作) moves it to the top, and
        // home's tabs then follow the new order.
        assertEquals(View.GONE, mine.getChildAt(0).findViewById(R.id.tv_del).getVisibility());
        click(mine.getChildAt(1).findViewById(R.id.tv_del));
        ServerRule.await(() -> "置顶成功".equals(toast()) && text(mine.getChildAt(0), R.id.cateName).equals("工作"));
        click(a.findViewById(R.id.image_back));
        tabsAre(a, "工作 生活");
    }

    @Test
    public void noNetworkShowsNoNetworkViewAndARefusalClosesTheLoadingDialog() throws Exception {
        SPUtil.put("userid", "gone"); // an account the server no longer has
        Robolectric.buildActivity(WorldGActivity.class).setup();
        ServerRule.await(() -> "用户不存在".equals(toast()));
        // After the server refuses the unknown user, the loading dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Offline, the screen shows the no-network view and hides the content at once, without any
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WorldGActivity a = Robolectric.buildActivity(WorldGActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_intenet).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.have_intenet).getVisibility());
    }

    @Test
    public void searchWorldViewsByName() throws Exception {
        server.signIn("w2");
        WorldGActivity w = Robolectric.buildActivity(WorldGActivity.class).setup().get();
        click(w.findViewById(R.id.image_right));
        SouSuoWorldActivity a = open(SouSuoWorldActivity.class, w);
        EditText edt = a.findViewById(R.id.ss_edt);
        ListView found = a.findViewById(R.id.sousuo);
        edt.setText("学");
        // Sends the keyboard's search action, which is how the screen starts a search.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerRule.await(() -> found.getChildCount() == 2); // header and one row
        assertEquals("搜索结果", text(a, R.id.text_change));
        assertEquals("学习", text(found.getChildAt(1), R.id.cateName));
        edt.setText("琐事"); // in a description only
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerRule.await(() -> "暂无搜索结果".equals(text(a, R.id.text_change)));
        assertEquals(2, found.getAdapter().getCount()); // header and footer only
    }

    @Test
    public void renameDescribeAndDeleteWorldView() throws Exception {
        // Catalogue entry 2 shows up as 生活.
        WordGDetailActivity d = manage("2");
        assertEquals("生活", text(d, R.id.world_name));
        click(d.findViewById(R.id.rename_world));
        // The rename dialog's custom frame; its first child is the name field.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("日子");
        confirm();
        ServerRule.await(() -> "日子".equals(text(d, R.id.world_name)));
        assertEquals("日子", mine().cateName);

        click(d.findViewById(R.id.update_desc));
        // The test peeks first so the same intent can build more editor instances through
        // editDesc.
        Intent edit = shadowOf(d).peekNextStartedActivity();
        UpdateDescActivity u = open(UpdateDescActivity.class, d);
        click(u.findViewById(R.id.image_back));
        assertTrue(u.isFinishing()); // unchanged: closes at once
        u = editDesc(edit, R.id.image_back);
        assertFalse(u.isFinishing()); // changed: asks first
        // Giving up in the popup closes the editor, and the server keeps the old description.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.text_giveup));
        assertTrue(u.isFinishing());
        assertEquals("日常琐事与随手的灵感", mine().desc);
        // The editor closes only after the commit, and the server must then hold the new text.
        ServerRule.await(editDesc(edit, R.id.text_commit)::isFinishing);
        assertEquals("柴米油盐", mine().desc);
        returnTo(d, edit);
        ServerRule.await(() -> "柴米油盐".equals(text(d, R.id.world_desc)));

        // Deleting after confirmation closes the detail screen with a toast. With no world views
        // left, home's only tab is 所有笔记.
        click(d.findViewById(R.id.del_world));
        confirm();
        ServerRule.await(d::isFinishing);
        assertEquals("删除成功", toast());
        ServerRule.await(() -> worlds.findViewById(R.id.all_reday).getVisibility() == View.GONE);
        click(worlds.findViewById(R.id.image_back));
        tabsAre(worlds, "所有笔记");
    }

    @Test
    public void addRemoveAndImportTags() throws Exception {
        WordGDetailActivity d = manage("3", "1");
        ViewGroup flow = d.findViewById(R.id.tag_flow);
        // Tapping the second tag and confirming removes it, so the flow drops to two tags.
        click(flow.getChildAt(1));
        confirm();
        ServerRule.await(() -> flow.getChildCount() == 2);

        click(d.findViewById(R.id.add_tag));
        Intent add = shadowOf(d).peekNextStartedActivity();
        AddTagActivity t = open(AddTagActivity.class, d);
        ((EditText) t.findViewById(R.id.et_tag)).setText("数学#历史");
        click(t.findViewById(R.id.tijiao));
        ServerRule.await(t::isFinishing);
        assertEquals("添加量子成功", toast());
        returnTo(d, add);
        ServerRule.await(() -> flow.getChildCount() == 4);

        click(d.findViewById(R.id.daoru_tag));
        Intent imp = shadowOf(d).peekNextStartedActivity();
        ShowLiangZiActivity s = open(ShowLiangZiActivity.class, d);
        ListView groups = s.findViewById(R.id.xlv_service_guide);
        ServerRule.await(() -> groups.getChildCount() == 4); // header, 工作, 未归入世界观, footer
        click(s.findViewById(R.id.text_daoru));
        assertEquals("还未选择量子", toast());
        ViewGroup work = groups.getChildAt(1).findViewById(R.id.show_value);
        // Tags at positions 0, 1, 1, 2 are tapped: 1 is picked and then unpicked, so only 0 and 2
        // are imported. In the 工作 group these are 会议 and 同事, and the flow grows from 4 to 6.
        for (int i : new int[] {0, 1, 1, 2}) click(work.getChildAt(i)); // a second tap unpicks
        click(s.findViewById(R.id.text_daoru));
        ServerRule.await(s::isFinishing);
        assertEquals("量子导入成功", toast());
        returnTo(d, imp);
        ServerRule.await(() -> flow.getChildCount() == 6);
        String names = "";
        for (int i = 0; i < 6; i++) names += text(flow.getChildAt(i), 0) + " ";
        assertEquals("读书 英语 数学 历史 会议 同事 ", names);
        // The server's linked-tag count must match the six tags shown.
        assertEquals("6", mine().glCount);
    }

    /** MediaStore's images: the rows the test inserts. */
    public static class Photos extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Returns every inserted row in insertion order, projected onto the requested columns. A
         * column that was never inserted reads as null.
         */
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : rows) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
                c.addRow(row);
            }
            return c;
        }
        /**
         * Keeps the values for later queries and returns the same URI.
         */
        @Override public Uri insert(Uri u, ContentValues v) { rows.add(v); return u; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void changeCoverFromAlbum() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the "media" authority, which MediaStore URIs use, so the
        // album's queries reach it.
        Robolectric.setupContentProvider(Photos.class, "media");
        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getCacheDir(), i + ".png");
            // Writes real 7-by-5 PNG files and records their paths under one shared bucket id. The
            // width of 7 checked on the cover later proves the chosen picture made the round trip.
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", photo);
            ContentValues v = new ContentValues();
            v.put(Media.BUCKET_ID, "1");
            v.put(Media.DATA, photo.getPath());
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        }
        // Grants storage permission so the album screen goes ahead and lists the images.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WordGDetailActivity d = manage("4");
        String before = mine().cateImg;
        click(d.findViewById(R.id.update_cover));
        Intent pick = shadowOf(d).peekNextStartedActivity();
        AlbumActivity2 a = open(AlbumActivity2.class, d);
        ViewGroup grid = a.findViewById(R.id.myGrid);
        ServerRule.await(() -> grid.getChildCount() == 2);
        // text_title acts as the confirm button. With nothing picked it asks for a picture, and a
        // second pick is refused because the limit is one.
        click(a.findViewById(R.id.text_title));
        assertEquals("还未选择图片", toast());
        click(grid.getChildAt(0).findViewById(R.id.toggle_button));
        click(grid.getChildAt(1).findViewById(R.id.toggle_button));
        assertEquals("最多只能选1张图片", toast());
        click(a.findViewById(R.id.text_title));
        ServerRule.await(a::isFinishing); // once the upload is done
        assertEquals("图片修改成功", toast());
        returnTo(d, pick);
        // The server must now hold a different cover path for this world view.
        assertNotEquals(before, mine().cateImg);
        ImageView cover = d.findViewById(R.id.world_image);
        ServerRule.await(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 7);
    }
}
