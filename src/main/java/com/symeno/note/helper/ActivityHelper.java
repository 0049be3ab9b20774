/*
 * Keeps at most one progress dialog per activity, created on first use and then reused. Both
 * public calls run on the main thread: they run inline when already there and are posted through a
 * main-looper Handler otherwise. The dialog is therefore only touched on the UI thread.
 */
package com.symeno.note.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 界面的进度框；两个方法都可在任意线程调用，实际操作在主线程进行
 */
public class ActivityHelper {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;

    public ActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void showProgressDialog(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped while the activity is finishing, because a dialog on a
                // closing window can fail.
                if (mActivity.isFinishing()) {
                    return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                    // Not cancelable, so only dismissProgressDialog closes it.
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
