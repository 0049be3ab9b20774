/*
 * Exercises the memo, contact and tag editors under Robolectric. One user is signed in per test,
 * and results are checked by reading that user's memos back through
 * NetRequest.APIInstance.getChange. A fake MediaStore provider, backed by an in-memory SQLite
 * table, lets the album and camera paths find real JPEG files written with ImageIO. Helpers start
 * activities, follow the intent an activity just started, type into fields, tap popup items and
 * idle the main looper so posted work runs before asserts. await polls for conditions that depend
 * on server replies.
 */
package com.symeno.note;

import static com.symeno.note.R.id.*;
import static com.symeno.note.ServerRule.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.*;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.*;
import com.symeno.note.ui.activity.*;
import com.symeno.note.util.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MemoWritingTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set in setUp and used by the helpers that post memos directly and read them back.
     */
    String userId;

    /** The phone's media store; a file scan adds a row and answers its uri. */
    public static class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database that lives only as long as this
         * provider.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);
        public boolean onCreate() {
            // Columns are named after MediaStore image columns so that MediaStore-style
            // projections and selections work against the table.
            db.execSQL("create table t (_id integer primary key, bucket_id, bucket_display_name, _data, mime_type, date_modified)");
            return true;
        }
        /**
         * The uri is ignored, so every uri under the authority reads the same table; grouping and
         * having are not supported.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("t", p, s, a, null, null, o); }
        /**
         * The new row id is appended to the uri, which is why snap can take the _id from its last
         * path segment.
         */
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert("t", null, v)); }
        /**
         * The method name is ignored; any call inserts a row for the given path.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, photo(new File(path)));
            return b;
        }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Only _data and mime_type are filled; the other columns stay null.
     */
    static Uri photo(File file) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", "image/jpeg");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Before
    public void setUp() {
        userId = server.signIn("amy");
        // BaseApplication.list and Bimp's static selection and max are cleared so that photos
        // chosen in an earlier test do not carry over.
        BaseApplication.list.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Registering Media under MediaStore.AUTHORITY routes the app's media content-resolver
        // calls to the fake table.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a 40 by 30 RGB image, all black since a new BufferedImage is zero-filled.
     */
    static File jpeg(File f) throws IOException { ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f); return f; }
    static File jpeg(String name) throws IOException { return jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), name)); }
    static <T extends Activity> T start(Class<T> type) { return Robolectric.buildActivity(type).setup().get(); }

    /**
     * getNextStartedActivity consumes the recorded intent. Building the activity with that intent
     * passes its extras on, as a real start would.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static <T extends Activity> ActivityController<T> edit(Class<T> type, TagsData memo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("liangzi", memo);
        // The memo travels serialized as "liangzi" inside the "updateNote" bundle, with caozuo
        // "1".
        return Robolectric.buildActivity(type, new Intent().putExtra("updateNote", bundle).putExtra("caozuo", "1")).setup();
    }

    /**
     * Idling after the click lets main-thread work the click posted run before the test looks.
     */
    static void click(View v) { v.performClick(); shadowOf(Looper.getMainLooper()).idle(); }
    static void click(Activity a, int id) { click(a.findViewById(id)); }

    static void enter(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        click(a, button);
    }

    static void toast(String text) { assertEquals(text, ShadowToast.getTextOfLatestToast()); }
    static Object item(Activity a, int id, int i) { return ((AdapterView<?>) a.findViewById(id)).getAdapter().getItem(i); }
    static int count(Activity a, int id) { return ((AdapterView<?>) a.findViewById(id)).getCount(); }
    static boolean shows(Activity a, String text) { return shows(a.getWindow().getDecorView(), text); }

    /**
     * Searches the view tree depth-first for a TextView whose text matches exactly.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the camera button; the "camera app" writes a photo where the app asked. */
    static IntentForResult snap(Activity memo) throws IOException {
        click(memo, photo_img);
        popup(takephoto);
        IntentForResult camera = shadowOf(memo).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The selection uses the id from the uri's last segment, matching how Media.insert builds
        // uris. The JPEG goes to the _data path stored for that row.
        try (Cursor row = memo.getContentResolver().query(out, new String[]{"_data"}, "_id=" + out.getLastPathSegment(), null, null)) {
            row.moveToFirst();
            jpeg(new File(row.getString(0)));
        }
        return camera;
    }

    static boolean busy() { return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); }

    static void popup(int id) { click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)); }
    /**
     * Takes the first entry of getChange, which these tests treat as the most recent memo.
     */
    TagsData last() { return memos().get(0); }

    String names() {
        String names = "";
        // Tag names are joined with no separator, so tags a and b give "ab".
        for (Tags t : last().tNames) names += t.tName;
        return names;
    }

    List<TagsData> memos() { return NetRequest.APIInstance.getChange(userId).toBlocking().first().data.contentList; }

    /**
     * Posts straight through UploadUtil with content "old", bypassing the editor screens. A photo,
     * if given, goes as upfile1.
     */
    TagsData plainMemo(String tags, File... photo) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("content", "old");
        params.put("tags", tags);
        UploadUtil.post("http://203.0.113.10/art/addArt.php/", params, photo.length == 0 ? new HashMap<>() : Collections.singletonMap("upfile1", photo[0]));
        return last();
    }

    NoteDetailActivity detail(String tag) throws Exception {
        // NoteDetailActivity is started with no extras, so the tag comes from the tagId and tName
        // keys set here.
        SPUtil.put("tagId", plainMemo(tag).tNames.get(0).tagId);
        SPUtil.put("tName", tag);
        return start(NoteDetailActivity.class);
    }

    @Test
    public void newMemoWithTwoTagsAlbumAndCameraPhotos() throws Exception {
        photo(jpeg("a.jpg"));
        CreatPuTongActivity3 memo = start(CreatPuTongActivity3.class);
        // A fresh memo starts with 未分类 in the first tag slot.
        assertEquals("未分类", item(memo, tag_grid, 0));
        enter(memo, myText, "hello", tag_img);
        AddTagActivity addTag = open(memo, AddTagActivity.class);
        // '#' splits the input into tags a and b; the saved memo later reads back as "ab".
        enter(addTag, et_tag, "a#b", tijiao);
        assertEquals("b", item(memo, tag_grid, 1));

        click(memo, photo_img);
        popup(xiangce);
        AlbumActivity album = open(memo, AlbumActivity.class);
        // Selects the first album photo; text_title confirms the choice and returns to the memo.
        click(((ViewGroup) album.findViewById(myGrid)).getChildAt(0).findViewById(toggle_button));
        click(album, text_title);

        // The camera result adds a second photo, so the saved memo has two images.
        shadowOf(memo).receiveResult(snap(memo).intent, Activity.RESULT_OK, null);

        click(memo, text_wancheng);
        await(memo::isFinishing);
        toast("记忆创建成功");
        assertEquals("hello", last().content);
        assertEquals("ab", names());
        assertEquals(2, last().imgPath.length);
    }

    @Test
    public void memoNeedsTextAndAtMostFourTags() throws Exception {
        CreatPuTongActivity3 memo = start(CreatPuTongActivity3.class);
        click(memo, text_wancheng);
        toast("请输入记忆内容");
        click(memo, tag_img);
        AddTagActivity addTag = open(memo, AddTagActivity.class);
        // Six tags are refused. Four are accepted, and then a fifth is refused because four are
        // already present. Nothing reaches the server.
        enter(addTag, et_tag, "a#b#c#d#e#f", tijiao);
        toast("最多添加4个标签");
        enter(addTag, et_tag, "a#b#c#d", tijiao);
        click(memo, tag_img);
        addTag = open(memo, AddTagActivity.class);
        enter(addTag, et_tag, "e", tijiao);
        toast("已有4个标签");
        assertEquals(4, count(memo, tag_grid));
        assertTrue(memos().isEmpty());
    }

    @Test
    public void memoAndContactFromTagDetailGoUnderTheTag() throws Exception {
        NoteDetailActivity detail = detail("work");
        click(detail, text_new_memo);
        CreatPuTongActivity memo = open(detail, CreatPuTongActivity.class);
        // Started from a tag's detail page, the new memo has that tag preselected. After saving, a
        // fresh NoteDetailActivity shows it.
        assertEquals("work", item(memo, tag_grid, 0));
        enter(memo, myText, "from detail", text_wancheng);
        await(memo::isFinishing);
        NoteDetailActivity fresh = open(memo, NoteDetailActivity.class);
        await(() -> shows(fresh, "from detail"));

        click(fresh, text_new_memo);
        memo = open(fresh, CreatPuTongActivity.class);
        // The contact path started from the same detail page is also filed under work.
        click(memo, text_lianxi);
        CreatLianActivity lian = open(memo, CreatLianActivity.class);
        enter(lian, input_phone, "555", text_wancheng);
        await(lian::isFinishing);
        assertEquals("work", names());
    }

    @Test
    public void editMemoUnderADayOldOnlyThenNewMemoStartsEmpty() throws Exception {
        TagsData old = plainMemo("work", jpeg("p.jpg"));
        ActivityController<CreatPuTongActivity2> edit = edit(CreatPuTongActivity2.class, old);
        assertEquals("old", ((EditText) edit.get().findViewById(myText)).getText().toString());
        // The photo grid fills asynchronously from the stored image, hence the wait.
        await(() -> count(edit.get(), photo_grid) == 1);
        enter(edit.get(), myText, "new", text_wancheng);
        await(edit.get()::isFinishing);
        toast("记忆修改成功");
        assertEquals("new", last().content);
        assertEquals(1, last().imgPath.length);
        edit.pause().stop().destroy();

        // Backdating creation by 25 hours passes the one-day limit. The save is refused and the
        // content stays "new".
        server.server().setMemoCreateTime(old.artId, System.currentTimeMillis() - 25 * 3600 * 1000L);
        ActivityController<CreatPuTongActivity2> late = edit(CreatPuTongActivity2.class, old);
        await(() -> count(late.get(), photo_grid) == 1);
        click(late.get(), text_wancheng);
        await(late.get()::isFinishing);
        toast("记忆创建时间超过一天，无法进行修改");
        assertEquals("new", last().content);
        late.pause().stop().destroy();
        // After an edit, a new memo starts with an empty photo grid.
        assertEquals(0, count(start(CreatPuTongActivity3.class), photo_grid));
    }

    @Test
    public void contactNeedsOneToFourNumbersThenEdit() throws Exception {
        CreatLianActivity lian = start(CreatLianActivity.class);
        // Five numbers are refused. Input made only of separators counts as empty. Both '#' and
        // '@' split numbers, and they are stored joined by commas under the tag 联系人.
        enter(lian, input_phone, "1#2#3#4#5", text_wancheng);
        toast("最多只能添加4个联系人");
        enter(lian, input_phone, "#@,", text_wancheng);
        toast("联系人不能为空");
        assertTrue(memos().isEmpty());
        enter(lian, input_phone, "123#456@789", text_wancheng);
        await(lian::isFinishing);
        toast("添加成功");
        TagsData saved = last();
        assertEquals("123,456,789", saved.content);
        assertEquals("联系人", names());

        CreatLianActivity2 edit = edit(CreatLianActivity2.class, saved).get();
        enter(edit, input_phone, "111@222", text_wancheng);
        await(edit::isFinishing);
        toast("修改联系人成功");
        assertEquals("111,222", last().content);
    }

    @Test
    public void editMemoTags() throws Exception {
        plainMemo("c");
        // plainMemo("c") first makes c an existing tag that can be picked while editing the a,b
        // memo.
        AddTagActivity2 edit = edit(AddTagActivity2.class, plainMemo("a,b")).get();
        assertEquals("b", item(edit, tagGrid, 1));
        await(() -> shows(edit, "未归入世界观"));
        ViewGroup flow = (ViewGroup) edit.findViewById(show_value);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Tapping a chip toggles that tag: a is removed and c is added, so the result after
            // adding d is "bcd".
            if (((TextView) flow.getChildAt(i)).getText().toString().matches("a|c")) click(flow.getChildAt(i));
        }
        // Fifteen characters are one over the limit of 14.
        enter(edit, et_tag, "123456789012345", btnAdd);
        toast("每个量子最多14个字符");
        enter(edit, et_tag, "b", btnAdd);
        toast("已有该量子，不能重复添加");
        enter(edit, et_tag, "d", btnAdd);
        click(edit, tijiao);
        await(edit::isFinishing);
        toast("修改量子成功");
        assertEquals("bcd", names());
    }

    @Test
    public void renameTag() throws Exception {
        NoteDetailActivity detail = detail("work");
        click(detail, text_rename);
        UpdateTagNameActivity rename = open(detail, UpdateTagNameActivity.class);
        enter(rename, myTagName, "", text_commit);
        toast("请输入标签名");
        enter(rename, myTagName, "job", text_commit);
        await(rename::isFinishing);
        toast("修改标签成功");
        assertEquals("job", names());
        NoteDetailActivity fresh = open(rename, NoteDetailActivity.class);
        assertEquals("job", ((TextView) fresh.findViewById(text_title)).getText().toString());
        await(() -> shows(fresh, "old"));
    }

    @Test
    public void failedUploadsCloseTheDialogAndSaySo() throws Exception {
        TagsData old = plainMemo("work");
        photo(jpeg("c.jpg"));
        CreatPuTongActivity3 memo = start(CreatPuTongActivity3.class);
        enter(memo, myText, " ", text_wancheng);
        // A single space gets past the empty check, but the save ends in the upload-failure toast
        // with the dialog closed and the editor still open.
        await(() -> !busy());
        toast("记忆上传失败，请重新上传");
        assertFalse(memo.isFinishing());
        // From here the server is down. Each editor must close its dialog and report the failure.
        // The edit screen reports no network, and AlbumActivity2 stays open after 图片修改失败.
        server.server().stop();
        ShadowToast.reset();
        click(memo, text_wancheng);
        await(() -> !busy());
        toast("记忆上传失败，请重新上传");
        CreatPuTongActivity plain = start(CreatPuTongActivity.class);
        ShadowToast.reset();
        enter(plain, myText, "x", text_wancheng);
        await(() -> !busy());
        toast("记忆上传失败，请重新上传");
        CreatPuTongActivity2 edit = edit(CreatPuTongActivity2.class, old).get();
        click(edit, text_wancheng);
        await(() -> !busy());
        toast("暂无网络连接，请检查网络设置");
        AlbumActivity2 album = Robolectric.buildActivity(AlbumActivity2.class, new Intent().putExtra("tempId", "1")).setup().get();
        click(((ViewGroup) album.findViewById(myGrid)).getChildAt(0).findViewById(toggle_button));
        click(album, text_title);
        assertFalse(album.isFinishing());
        await(() -> !busy());
        toast("图片修改失败");
        assertFalse(album.isFinishing());
    }

    @Test
    public void contactRefusedByTheServerClosesTheDialog() throws Exception {
        // Under userid "0" the server answers 用户不存在. Both the null and "1" caozuo paths must then
        // close their dialog.
        SPUtil.put("userid", "0");
        for (String caozuo : new String[] {null, "1"}) {
            Intent intent = new Intent().putExtra("caozuo", caozuo).putExtra("tag", "work");
            CreatLianActivity lian = Robolectric.buildActivity(CreatLianActivity.class, intent).setup().get();
            ShadowToast.reset();
            enter(lian, input_phone, "555", text_wancheng);
            await(() -> ShadowToast.shownToastCount() > 0);
            toast("用户不存在");
            assertFalse(busy());
        }
    }

    @Test
    public void tagsAddedFromHomeWaitForTheServer() throws Exception {
        // tempId "0" matches no world view, so the screen stays open after the toast. With a real
        // tempId it finishes and returns to ShouYeActivity.
        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class, new Intent().putExtra("caozuo", "2").putExtra("tempId", "0")).setup().get();
        enter(add, et_tag, "x", tijiao);
        assertFalse(add.isFinishing());
        await(() -> "世界观不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        String tempId = NetRequest.APIInstance.addWorld(userId, "1").toBlocking().first().data.tempId;
        add = Robolectric.buildActivity(AddTagActivity.class, new Intent().putExtra("caozuo", "2").putExtra("tempId", tempId)).setup().get();
        enter(add, et_tag, "y", tijiao);
        await(add::isFinishing);
        toast("添加量子成功");
        assertEquals(ShouYeActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupTagsStopAtFour() throws Exception {
        // The memo holds a and b, so of c, d and e only enough are added to reach four tags.
        plainMemo("c,d,e");
        AddTagActivity2 edit = edit(AddTagActivity2.class, plainMemo("a,b")).get();
        await(() -> shows(edit, "未归入世界观"));
        ViewGroup flow = (ViewGroup) edit.findViewById(show_value);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().matches("c|d|e")) click(flow.getChildAt(i));
        }
        assertEquals(4, count(edit, tagGrid));
    }

    @Test
    public void cancelledOrPartlyGrantedPermissionsTakeNoPhoto() {
        CreatPuTongActivity3 memo = start(CreatPuTongActivity3.class);
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A partial grant starts no camera. Empty result arrays, as in a cancelled request, must
        // not throw in either activity.
        memo.onRequestPermissionsResult(0, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(memo).getNextStartedActivityForResult());
        memo.onRequestPermissionsResult(0, new String[0], new int[0]);
        start(AlbumActivity2.class).onRequestPermissionsResult(0, new String[0], new int[0]);
    }

    /** The system recreates the editor while the camera app is in front; the photo comes back to the new one. */
    static void recreatedWhileTheCameraIsOpen(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> memo = Robolectric.buildActivity(type, intent).setup();
        IntentForResult camera = snap(memo.get());
        Bundle state = new Bundle();
        // State is saved and the activity destroyed while the camera request is outstanding.
        memo.pause().stop().saveInstanceState(state).destroy();
        memo = Robolectric.buildActivity(type, intent).create(state).start().restoreInstanceState(state);
        // The result arrives after restoreInstanceState and before resume, as it does for an
        // activity recreated behind the camera.
        shadowOf(memo.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        memo.postCreate(state).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(memo.get(), photo_grid));
        memo.pause().stop().destroy();
    }

    @Test
    public void cameraPhotoArrivesAfterTheEditorIsRecreated() throws Exception {
        recreatedWhileTheCameraIsOpen(CreatPuTongActivity3.class, new Intent());
        recreatedWhileTheCameraIsOpen(CreatPuTongActivity.class, new Intent());
        Bundle bundle = new Bundle();
        bundle.putSerializable("liangzi", plainMemo("work"));
        recreatedWhileTheCameraIsOpen(CreatPuTongActivity2.class, new Intent().putExtra("updateNote", bundle));
    }

    @Test
    public void downloadedPhotoShowsWhenItsCopyCannotBeKept() throws Exception {
        TagsData old = plainMemo("work", jpeg("p.jpg"));
        // Creating the cache path as a plain file means no directory can be made there. The editor
        // must still show the downloaded photo.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.symeno.note/cache");
        assertTrue(cache.getParentFile().mkdirs() && cache.createNewFile());
        ActivityController<CreatPuTongActivity2> edit = edit(CreatPuTongActivity2.class, old);
        await(() -> count(edit.get(), photo_grid) == 1);
    }
}
