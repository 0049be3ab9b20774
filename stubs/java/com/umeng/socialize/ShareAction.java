// Stand-in for the real Umeng share SDK class, compiled with the app in place of the SDK jar.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds a share. {@link #share()} stands in for the platform's share screen: it logs what would
 * be shared and reports success to the callback.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private UMImage media;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        Log.i(TAG, "share from " + activity.getClass().getSimpleName()
                + " platform=" + platform
                + " title=" + title
                + " text=" + text
                + " targetUrl=" + targetUrl
                + " image=" + (media != null && media.asBitmap() != null));
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
