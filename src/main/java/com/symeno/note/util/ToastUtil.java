/*
 * Shows short toasts from any thread. init stores the application context and a handler on the
 * main looper, so it must run before any toast is shown.
 */
package com.symeno.note.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，可在任意线程调用；须先在 Application 中 init
 */
public class ToastUtil {
    private static Context sContext;
    private static Handler sHandler;

    public static void init(Context context) {
        // The application context is kept instead of the caller's, so no activity is held by this
        // static field.
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void shortShowText(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }
}
