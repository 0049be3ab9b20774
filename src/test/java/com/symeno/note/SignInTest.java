/*
 * Checks the WeChat sign-in path and the screens around it. Tapping MainActivity's WeChat button
 * starts WXEntryActivity, and the test reuses that intent as WeChat's answer. WXEntryActivity's
 * requests reach the local server through the proxy, and on success it stores the user in SPUtil
 * and moves on to ShouYeActivity. Other tests cover failed or cancelled answers that store
 * nothing, a signed-in user forwarded to home, and sign-out from settings returning to the sign-in
 * screen.
 */
package com.symeno.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.symeno.note.base.BaseApplication;
import com.symeno.note.ui.activity.MainActivity;
import com.symeno.note.ui.activity.SettingActivity;
import com.symeno.note.ui.activity.ShouYeActivity;
import com.symeno.note.util.SPUtil;
import com.symeno.note.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void clear() {
        // activityList is static, so it would otherwise still hold activities from earlier tests,
        // and the sign-out test counts on it holding only its own screens.
        BaseApplication.activityList.clear();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Pops started activities until one of the class; null if none. */
    private static Intent started(Class<?> cls) {
        // Each call consumes the started-activity queue up to and including the match and discards
        // other starts, so a later call sees only later starts.
        Intent intent;
        while ((intent = app().getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        return null;
    }

    /** New user on the sign-in screen taps the WeChat button; WeChat's answer comes back. */
    private MainActivity signInWithWeChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-out start must show the sign-in panel line1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.line1).getVisibility());
        main.findViewById(R.id.wx_login).performClick();
        // The intent the WeChat button started stands for WeChat's reply and is handed straight to
        // WXEntryActivity.
        Intent answer = started(WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // Sign-in finishes off the main thread, so the test waits on the stored isLogin flag. The
        // entry screen must have closed by then.
        ServerRule.await(() -> (Boolean) SPUtil.get("isLogin", false));
        assertTrue(entry.isFinishing());
        return main;
    }

    @Test
    public void newUserSignsInWithWeChatAndLandsOnHome() throws Exception {
        MainActivity main = signInWithWeChat();
        // A non-empty user id, the nickname and the head image URL must be stored, home must have
        // been started, and the sign-in screen must be finishing.
        assertFalse(((String) SPUtil.get("userid", "")).isEmpty());
        assertEquals("小量子", SPUtil.get("nickname", ""));
        assertEquals("http://203.0.113.10/upload/head.png", SPUtil.get("headimgurl", ""));
        assertTrue(started(ShouYeActivity.class) != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameWeChatUserTwiceGetsSameUserId() throws Exception {
        signInWithWeChat();
        String first = (String) SPUtil.get("userid", "");
        // Clearing every stored preference acts like a fresh install. The same WeChat account
        // signing in again must get back the same user id.
        SPUtil.getSharePreferences().edit().clear().commit();
        signInWithWeChat();
        assertEquals(first, SPUtil.get("userid", ""));
    }

    @Test
    public void cancelledRefusedOrBadAnswerShowsToastAndStoresNothing() throws Exception {
        // Codes and expected toasts pair up by index. The ERR_OK case carries an empty code, which
        // the token call refuses, so it ends as a bad answer.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_OK};
        String[] toasts = {"已取消微信授权", "微信授权被拒绝", "微信返回的数据有误"};
        for (int i = 0; i < codes.length; i++) {
            // A new entry activity with no intent each time; onResp is called directly with the
            // prepared answer.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            resp.code = ""; // an ok answer whose code WeChat's token call refuses
            entry.onResp(resp);
            ServerRule.await(entry::isFinishing);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the three answers may leave any preference behind or start the home screen.
        assertTrue(SPUtil.getSharePreferences().getAll().isEmpty());
        assertNull(started(ShouYeActivity.class));
    }

    @Test
    public void signedInUserIsForwardedToHomeAfterPause() throws Exception {
        server.signIn("amy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-in user sees no sign-in panel, and nothing is started at once; peek leaves the
        // queue unchanged. The forward to home happens later on the looper, so the test waits for
        // the screen to finish.
        assertEquals(View.GONE, main.findViewById(R.id.line1).getVisibility());
        assertNull(app().peekNextStartedActivity());
        ServerRule.await(main::isFinishing);
        assertTrue(started(ShouYeActivity.class) != null);
    }

    @Test
    public void signOutFromSettingsShowsSignInNextStart() throws Exception {
        server.signIn("amy");
        ShouYeActivity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Signing out must clear isLogin, start MainActivity and finish both open screens. The
        // MainActivity started with that intent shows the sign-in panel again.
        settings.findViewById(R.id.logout_btn).performClick();
        assertFalse((Boolean) SPUtil.get("isLogin", true));
        Intent intent = started(MainActivity.class);
        assertTrue(home.isFinishing() && settings.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.line1).getVisibility());
    }
}
