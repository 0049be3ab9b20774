/*
 * Application start-up. It initialises the preference, toast and image-loading utilities,
 * registers the WeChat API with the app id from resources, and records the screen width and the
 * cache paths for photos and data. The static fields hold state that every screen shares for the
 * life of the process. Values set here are only valid after onCreate has run.
 */
package com.symeno.note.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.symeno.note.R;
import com.symeno.note.modle.AllTags;
import com.symeno.note.modle.Tags;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化存储、提示、图片加载与微信，并保存各界面共用的数据
 */
public class BaseApplication extends Application {
    /** 打开过的界面，退出或注销时统一关闭 */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /** 正在编写的记忆所关联的标签名 */
    public static List<String> list = new ArrayList<String>();
    /** 选中要导入的量子 */
    public static List<Tags> tagsList = new ArrayList<Tags>();
    /** 0：“最新”记忆列表，1：当前标签下的全部记忆 */
    public static List<AllTags> allTagsList = new ArrayList<AllTags>();
    /** 首页当前的世界观栏目 */
    public static int position = 0;
    /** 屏幕宽度（像素） */
    public static int width;
    /** 拍照图片保存的文件夹 */
    public static String filePath;
    /** 数据缓存文件夹 */
    public static File file;
    /**
     * WeChat API handle; it is created and registered in onCreate and is null before that.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.init(this);
        ToastUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        String appId = getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);

        width = getResources().getDisplayMetrics().widthPixels;
        // Uses the external cache when it is available and the internal cache otherwise. Only the
        // paths of the photo and data folders are set here; neither folder is created.
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        filePath = new File(cacheDir, "photo").getAbsolutePath();
        file = new File(cacheDir, "data");
    }
}
