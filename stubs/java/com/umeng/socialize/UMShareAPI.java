// Stand-in for the real Umeng share SDK class, compiled with the app in place of the SDK jar.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The stand-in's ShareAction reports its result at once, so no share waits for an activity
     * result here; the call is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
