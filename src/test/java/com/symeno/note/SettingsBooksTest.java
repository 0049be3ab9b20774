/*
 * Drives the settings, survey and book-reading screens under Robolectric against the local server.
 * Sign-in state comes from ServerRule.signIn, and the phone's identity from shadowed
 * TelephonyManager values. Results are read from views, the latest toast, log lines under the
 * "ShareAction" tag, and the answers the server recorded. Asynchronous loads are waited for with
 * ServerRule.await, which idles the main looper between checks. Taps also idle the looper, because
 * the click binders drop a click that comes too soon after the previous one.
 */
package com.symeno.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symeno.note.cache.ACache;
import com.symeno.note.ui.activity.BookInfoActivity;
import com.symeno.note.ui.activity.DiaoYanActivity;
import com.symeno.note.ui.activity.MainActivity;
import com.symeno.note.ui.activity.ReadBookActivity;
import com.symeno.note.ui.activity.SettingActivity;
import com.symeno.note.ui.activity.WebViewActivity;
import com.symeno.note.util.SPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsBooksTest {
    /**
     * The app-store search URL the app is expected to send. It is compared as the exact string,
     * percent-encoding included, against share logs and the web view's loaded URL.
     */
    private static final String APP_URL = "http://android.myapp.com/myapp/search.htm?kw=%E9%87%8F%E5%AD%90%E7%AC%94%E8%AE%B0";
    /**
     * Each test gets its own Server instance, so the survey answers it records start out separate
     * for every test.
     */
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void phone() {
        // Fixes the device id and SIM serial, so any code reading them sees the same phone in
        // every test. The survey key checked later is 36 characters of hex and dashes, so it is
        // not this raw id.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSimSerialNumber("89860012345678901234");
    }

    /**
     * setup() runs the activity through create, start, resume and becoming visible before the
     * activity is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Takes the next intent that from started, checks its target class, and starts that activity
     * with the same intent so its extras carry over. If nothing was started, the intent is null
     * and the test fails with a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** A click, then the main looper runs on as between a user's taps (the binders debounce clicks). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Text of the most recent toast shown anywhere in the app, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> shares() {
        List<String> out = new ArrayList<>();
        // Entries come back in the order they were logged, so the tests can match the i-th share
        // action to the i-th entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) out.add(item.msg);
        return out;
    }

    /** Shows the row as the list would and returns the text of the given view in it. */
    private static String row(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter. Unwrapping it makes position 0 the
        // first data row instead of a header.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        // Passing a null convertView makes the adapter inflate a fresh row, so the text can be
        // read without laying out or scrolling the list.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Counts data rows only, leaving out headers and footers. For example, a reader showing
        // one chapter gives 1 even though its footer is also in the list.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static Bitmap avatar(Activity a) {
        // Returns null while no drawable is set, so await can keep polling until an image arrives.
        // The cast assumes the image view holds a BitmapDrawable.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.img_touxiang)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    @Test
    public void settingsShowUserAvatarShareAndDownloadPage() throws Exception {
        // Stores a signed-in user, then points the avatar at a URL on the proxied host so the
        // server serves the image.
        server.signIn("小量子");
        SPUtil.put("headimgurl", "http://203.0.113.10/upload/head.png");
        SettingActivity a = start(SettingActivity.class, null);
        assertEquals("小量子", ((TextView) a.findViewById(R.id.image_name)).getText().toString());
        // Waits until the avatar has loaded at the expected width of 132. The same width read from
        // ACache under "headimgurl" shows the downloaded bitmap was also cached.
        ServerRule.await(() -> avatar(a) != null && avatar(a).getWidth() == 132);
        assertEquals(132, ACache.get(a).getAsBitmap("headimgurl").getWidth());

        // buttons and platforms are parallel arrays: index i pairs a popup button with the
        // platform name expected in the i-th log entry and in its toast.
        int[] buttons = {R.id.weixin_share, R.id.friends_share, R.id.qq_share, R.id.qzone_share};
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"};
        for (int i = 0; i < 4; i++) {
            // Opens the share popup afresh on every pass, then clicks one of its buttons directly.
            tap(a.findViewById(R.id.share_app));
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            pop.findViewById(buttons[i]).performClick();
            String log = shares().get(i);
            // The trailing space after the platform name keeps "WEIXIN" from also matching
            // "WEIXIN_CIRCLE". Each entry must also carry the app URL, an image and the app's
            // name.
            assertTrue(log, log.contains("platform=" + platforms[i] + " ") && log.contains("targetUrl=" + APP_URL)
                    && log.contains("image=true") && log.contains("量子笔记"));
            assertEquals(platforms[i] + " 分享成功啦", toast());
        }
        // Title and text are checked only for the first entry, the WEIXIN share.
        assertTrue(shares().get(0).contains("title=量子笔记微信分享 text=无心的“印象笔记”"));

        // Both links must open WebViewActivity loading exactly APP_URL. next() consumes each
        // started intent, so the second pass sees only its own start.
        for (int id : new int[]{R.id.where, R.id.liangzi_where}) {
            a.findViewById(id).performClick();
            WebViewActivity web = next(a, WebViewActivity.class);
            assertEquals(APP_URL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void offlineAvatarIsTheCachedOneElseThePlaceholder() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the avatar has to come from the cache. The cache is still empty
        // here, so the no_pictures placeholder is expected.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity a = start(SettingActivity.class, null);
        assertEquals(R.drawable.no_pictures, shadowOf(avatar(a)).getCreatedFromResId());

        // A 40-pixel bitmap under the same cache key. A freshly started screen showing width 40
        // proves the offline path read the cache instead of using the placeholder.
        ACache.get(app).put("headimgurl", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertEquals(40, avatar(start(SettingActivity.class, null)).getWidth());
    }

    @Test
    public void surveySendsBothAnswersWithTheDeviceIdOnce() throws Exception {
        // Starting from MainActivity also checks that dj_use leads to the survey screen.
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.dj_use));
        DiaoYanActivity a = next(main, DiaoYanActivity.class);
        // check1 and check2 answer the first question, check3 and check4 the second. Tapping
        // check2 after check1 replaces the first answer, so "2,3" is what reaches the server.
        tap(a.findViewById(R.id.check1));
        tap(a.findViewById(R.id.check2));
        tap(a.findViewById(R.id.check3));
        tap(a.findViewById(R.id.commit_btn));
        // The submit is asynchronous, so the test waits for the success toast before checking the
        // button and the server.
        ServerRule.await(() -> "提交成功".equals(toast()));
        assertEquals("已提交", ((Button) a.findViewById(R.id.commit_btn)).getText().toString());
        // Every stored answer must be "2,3", and the key it is stored under must be 36 characters
        // of hex digits and dashes.
        assertEquals(Collections.singleton("2,3"), new java.util.HashSet<>(server.server().surveyAnswers().values()));
        assertTrue(server.server().surveyAnswers().keySet().iterator().next().matches("[0-9a-f-]{36}"));

        // A restarted screen shows the saved picks. The refusal toast is checked right after the
        // tap, without await, so a repeat submit on the same install is stopped without waiting
        // for the server.
        DiaoYanActivity again = start(DiaoYanActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.check2)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.check3)).isChecked());
        tap(again.findViewById(R.id.commit_btn));
        assertEquals("调查报告已提交，请不要重复提交", toast());
    }

    @Test
    public void surveyNeedsBothAnswersAndOneSubmitPerDevice() throws Exception {
        DiaoYanActivity a = start(DiaoYanActivity.class, null);
        // Submitting with nothing picked names the first question, then with only the first
        // answered names the second. The server has recorded nothing at either step.
        tap(a.findViewById(R.id.commit_btn));
        assertEquals("第一条调查还未选择", toast());
        tap(a.findViewById(R.id.check1));
        tap(a.findViewById(R.id.commit_btn));
        assertEquals("第二条调查还未选择", toast());
        assertTrue(server.server().surveyAnswers().isEmpty());

        tap(a.findViewById(R.id.check4));
        tap(a.findViewById(R.id.commit_btn));
        ServerRule.await(() -> "提交成功".equals(toast()));
        // the app is set up anew on the same phone: the server knows the device
        for (String key : new String[]{"isCommit", "check1", "check2"}) SPUtil.delete(key);
        // Both answers are picked again on a clean install. The server replies that this device
        // has already submitted, the button keeps its unsubmitted label, and the stored answer
        // stays "1,4".
        DiaoYanActivity b = start(DiaoYanActivity.class, null);
        tap(b.findViewById(R.id.check2));
        tap(b.findViewById(R.id.check3));
        tap(b.findViewById(R.id.commit_btn));
        ServerRule.await(() -> "已提交过".equals(toast()));
        assertEquals("提交", ((Button) b.findViewById(R.id.commit_btn)).getText().toString());
        assertEquals("1,4", server.server().surveyAnswers().values().iterator().next());
    }

    /**
     * Signs in, waits for both book rows, checks the first row's fields, then opens that book.
     * Returns once the reader shows one chapter and a non-empty chapter count, so callers can
     * start from a loaded reader.
     */
    private ReadBookActivity openFirstBook() throws Exception {
        server.signIn("reader");
        BookInfoActivity list = start(BookInfoActivity.class, null);
        ListView books = (ListView) list.findViewById(R.id.book_list);
        ServerRule.await(() -> rows(books) == 2);
        assertEquals("窗外的灯塔", row(books, 0, R.id.title));
        assertEquals("林舟", row(books, 0, R.id.author));
        assertEquals("一个守灯人和他记下的每一个夜晚。", row(books, 0, R.id.jianjie));
        assertEquals("小说", row(books, 0, R.id.type));
        assertEquals("3521", row(books, 0, R.id.readNum));
        // Clicks list position 0. No row view is needed for the click to reach the list's item
        // listener.
        books.performItemClick(null, 0, 0);
        ReadBookActivity read = next(list, ReadBookActivity.class);
        ListView text = (ListView) read.findViewById(R.id.xListView);
        ServerRule.await(() -> rows(text) == 1 && ((TextView) read.findViewById(R.id.all_zhangjie)).getText().length() > 0);
        return read;
    }

    /**
     * The footer is the last item of the wrapped adapter, and HeaderViewListAdapter returns footer
     * views as they are. Clicking its content therefore acts on the live footer and asks the
     * reader to load the next chapter.
     */
    private static void loadMore(ReadBookActivity read) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) read.findViewById(R.id.xListView)).getAdapter();
        adapter.getView(adapter.getCount() - 1, null, null).findViewById(R.id.xlistview_footer_content).performClick();
    }

    @Test
    public void booksListOpensReaderThatLoadsChaptersToTheEnd() throws Exception {
        RuntimeEnvironment.setQualifiers("xxxhdpi"); // 1280 px wide, more than the 1080 px chapter picture
        ReadBookActivity read = openFirstBook();
        ListView text = (ListView) read.findViewById(R.id.xListView);
        assertEquals("第一章 上岛", row(text, 0, R.id.title));
        ListAdapter chapters = ((HeaderViewListAdapter) text.getAdapter()).getWrappedAdapter();
        // Integer arithmetic: 600 * 1235 = 741000; divided by 1080 this truncates to 686, and
        // adding 45 gives an expected row image height of 731.
        assertEquals(600 * 1235 / 1080 + 45, chapters.getView(0, null, text).findViewById(R.id.image).getLayoutParams().height);
        // The count label gives three chapters. Two loads reach the third chapter, and a third
        // load only shows the no-more-chapters toast while the row count stays at 3.
        assertEquals("共3章节", ((TextView) read.findViewById(R.id.all_zhangjie)).getText().toString());
        loadMore(read);
        ServerRule.await(() -> rows(text) == 2);
        loadMore(read);
        ServerRule.await(() -> rows(text) == 3);
        assertEquals("第三章 来信", row(text, 2, R.id.title));
        loadMore(read);
        ServerRule.await(() -> "暂无更多章节".equals(toast()));
        assertEquals(3, rows(text));

        ((ListView) read.findViewById(R.id.xXListView)).performItemClick(null, 0, 0);
        ServerRule.await(() -> rows(text) == 1);
        loadMore(read);
        ServerRule.await(() -> rows(text) == 2);
    }

    @Test
    public void catalogueShowsOneChapterTapTogglesBarsShareSendsTheAppUrl() throws Exception {
        ReadBookActivity read = openFirstBook();
        ListView text = (ListView) read.findViewById(R.id.xListView);
        ListView catalogue = (ListView) read.findViewById(R.id.xXListView);
        // Catalogue position 1 shows only the second chapter. Loading more then appends the third,
        // so loading continues from the chapter that was picked.
        catalogue.performItemClick(null, 1, 0);
        ServerRule.await(() -> rows(text) == 1 && "第二章 第一夜".equals(row(text, 0, R.id.title)));
        loadMore(read);
        ServerRule.await(() -> rows(text) == 2);
        assertEquals("第三章 来信", row(text, 1, R.id.title));

        View bar = read.findViewById(R.id.top_title);
        // The top bar hides on its own after the reader opens. The first tap on the text shows the
        // bar and the catalogue line, and a second tap hides the bar again.
        ServerRule.await(() -> bar.getVisibility() == View.GONE);
        text.performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.line_mulu).getVisibility());
        text.performItemClick(null, 1, 0);
        assertEquals(View.GONE, bar.getVisibility());

        read.findViewById(R.id.line_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.qq_share).performClick();
        // A share from the reader logs a null title but the same text and the same app URL as a
        // share from settings.
        assertTrue(shares().get(0).contains("platform=QQ title=null text=无心的“印象笔记” targetUrl=" + APP_URL));
    }
}
