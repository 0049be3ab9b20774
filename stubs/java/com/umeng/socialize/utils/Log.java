// Stand-in for the real Umeng share SDK class, compiled with the app in place of the SDK jar.
package com.umeng.socialize.utils;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
