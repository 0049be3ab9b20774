// Stand-in for the real Umeng analytics SDK class, compiled with the app in place of the SDK jar.
// Analytics are not collected, so these calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onKillProcess(Context context) {
    }
}
