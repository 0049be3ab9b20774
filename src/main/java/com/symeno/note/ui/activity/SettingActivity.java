/*
 * Settings screen that shows the saved nickname and an avatar, and handles back, app sharing, two
 * rows that open a web page, and logout. The avatar is downloaded on a worker thread when the
 * network is up, then handed to the UI thread through the handler, which shows it and caches it.
 * When the network is down, the cached bitmap is shown instead, or a placeholder drawable if
 * nothing is cached. Every clickable view is routed to onClick by view id. Share results come back
 * through onActivityResult, which passes them to the share SDK so that umShareListener can report
 * them.
 */
package com.symeno.note.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.cache.ACache;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.util.Util;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout image_back, share_app, call_phone, liangzi_where;
    protected ImageView img_touxiang;
    protected TextView text_title;
    protected TextView text_name;
    protected Button logout_btn;
    protected TextView where;
    Context context;
    /**
     * Kept as a field because the share popup is anchored to the bottom of this root view.
     */
    View parentView;// 分享界面的父容器
    /**
     * Written by the download thread and read in the handler once message 1 arrives, so it must be
     * assigned before the message is sent.
     */
    Bitmap bim;
    /**
     * Chosen in onCreate before the download thread can post, so the handler always finds it set.
     */
    ACache aCache;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is ever sent. The fresh bitmap is stored under the same key that the
            // offline branch reads, so a later launch without network can still show it.
            if(msg.what == 1){
                aCache.put("headimgurl",bim);
                img_touxiang.setImageBitmap(bim);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand instead of by layout id so the root view can be kept in parentView.
        parentView = getLayoutInflater().inflate(R.layout.activity_setting,null);
        setContentView(parentView);
        // 将本类的当前界面添加到BaseApplication类中的List<Activity>进行统一管理
        BaseApplication.activityList.add(this);

        context = this;
        image_back = (LinearLayout) findViewById(R.id.image_back);
        img_touxiang = (ImageView) findViewById(R.id.img_touxiang);
        text_title = (TextView) findViewById(R.id.text_title);
        text_name = (TextView) findViewById(R.id.image_name);
        share_app = (LinearLayout) findViewById(R.id.share_app);
        call_phone = (LinearLayout) findViewById(R.id.call_phone);
        liangzi_where = (LinearLayout) findViewById(R.id.liangzi_where);
        logout_btn = (Button) findViewById(R.id.logout_btn);
        where = (TextView) findViewById(R.id.where);

        text_title.setText("设置");
        // Defaults to an empty string, so the name view is blank when no nickname has been saved.
        text_name.setText((CharSequence) SPUtil.get("nickname",""));

        // Uses the app's external files directory when it exists, otherwise the cache's default
        // location for this context. Writes and reads both go through whichever one is picked
        // here.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.symeno.note/files/");
        if(file.exists()){
            aCache = ACache.get(file);
        }else{
            aCache = ACache.get(context);
        }
        // Online: download on a worker thread, because network I/O cannot run on the main thread.
        // Offline: fill the avatar at once from the cache.
        if(NetUtils.isNetworkAvailable(context)){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Reads the URL saved under "headimgurl", with an empty string as the default.
                    bim = Util.returnBitmap((String) SPUtil.get("headimgurl", ""));
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }.start();
        }else{
            // This local variable shadows the field, so the offline path never changes the shared
            // bim.
            Bitmap bim = aCache.getAsBitmap("headimgurl");
            // No cached avatar, so fall back to the bundled placeholder image.
            if(bim == null){
                bim = BitmapFactory.decodeResource(context.getResources(),R.drawable.no_pictures);
            }
            img_touxiang.setImageBitmap(bim);
        }



        image_back.setOnClickListener(this);
        share_app.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        liangzi_where.setOnClickListener(this);
        logout_btn.setOnClickListener(this);
        where.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every listener set in onCreate points at this activity.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.share_app:
                // 分享APK下载链接
                final UMImage image = new UMImage(SettingActivity.this,BitmapFactory.decodeResource(getResources(), R.drawable.alogo));
                // The target link attached to all four share actions below.
                final String url = "http://android.myapp.com/myapp/search.htm?kw=%E9%87%8F%E5%AD%90%E7%AC%94%E8%AE%B0";
                // A new popup and content view are built on every tap of the share row.
                final PopupWindow pop = new PopupWindow(SettingActivity.this);
                View view = getLayoutInflater().inflate(R.layout.shareapp_llayout, null);
                final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // An empty background drawable is set so that setOutsideTouchable can dismiss the
                // popup on touches outside it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setContentView(view);
                // Shown full width at the bottom of the screen, anchored to the root layout.
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                LinearLayout bt1 = (LinearLayout) view.findViewById(R.id.weixin_share);
                LinearLayout bt2 = (LinearLayout) view.findViewById(R.id.friends_share);
                LinearLayout bt3 = (LinearLayout) view.findViewById(R.id.qq_share);
                LinearLayout bt4 = (LinearLayout) view.findViewById(R.id.qzone_share);
                // 此主布局的灰色背景点击，popup消失
                parent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });
                // 微信得分享
                bt1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        // The popup is dismissed first, then the network is checked at tap time,
                        // and a toast appears instead of a share when offline.
                        if (! NetUtils.isNetworkAvailable(context)) {
                            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                        }else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(umShareListener)
                                    .withTitle("量子笔记微信分享")
                                    .withText("无心的“印象笔记”")
                                    .withMedia(image)
                                    .withTargetUrl(url)
                                    .share();
                        }
                    }
                });
                // 微信朋友圈
                bt2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        if (! NetUtils.isNetworkAvailable(context)) {
                            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                        }else {
                            // Same setup as the WeChat chat share except for the platform constant
                            // and the title.
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .withTitle("量子笔记微信朋友圈分享")
                                    .withText("无心的“印象笔记”")
                                    .withMedia(image)
                                    .withTargetUrl(url)
                                    .share();
                        }
                    }
                });
                // QQ分享
                bt3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        if (! NetUtils.isNetworkAvailable(context)) {
                            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                        }else {
                            // The QQ and QQ-zone actions set only text, media and link, with no
                            // title.
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(umShareListener)
                                    .withText("量子笔记QQ分享")
                                    .withMedia(image)
                                    .withTargetUrl(url)
                                    .share();
                        }
                    }
                });
                // QQ空间分享
                bt4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        if (! NetUtils.isNetworkAvailable(context)) {
                            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                        }else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(umShareListener)
                                    .withText("量子笔记QQ空间分享")
                                    .withMedia(image)
                                    .withTargetUrl(url)
                                    .share();
                        }
                    }
                });
                break;
            // Both views fall through to the same branch and open the same web page.
            case R.id.liangzi_where:
            case R.id.where:
                GotoHelper.gotoActivity(context, WebViewActivity.class);
                break;
            case R.id.logout_btn:
                // The logged-out flag is saved before leaving, so the next screen reads isLogin as
                // false.
                SPUtil.put("isLogin", false);
                GotoHelper.gotoActivity(SettingActivity.this, MainActivity.class);
                // Finishes every activity in the shared list, including this one. The MainActivity
                // started just above is only created after this handler returns, so this loop does
                // not reach it.
                for (int i = 0; i < BaseApplication.activityList.size(); i++) {
                    BaseApplication.activityList.get(i).finish();
                }
                break;
        }
    }
    /**
     * One listener shared by all four share actions. Each callback shows a toast that names the
     * platform enum with a success, failure or cancel message.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.shortShowText(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.shortShowText(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.shortShowText(platform + " 分享取消了");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results come back here from other apps, and the SDK needs them to fire the
        // umShareListener callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }
}
