/*
 * Home screen that shows the user's tag categories as a horizontal row of text tabs, each paired
 * with a ShouYeTagFragMent page in a MyViewPager. On start it records the login state and user id,
 * and sets up an ACache in BaseApplication.file when storage permission is granted, or in app
 * storage otherwise. It then downloads the category list on a background thread, or rebuilds from
 * the cached JSON when offline. The thread reports to handler, which caches the data and calls
 * getView; failures fall back to read. selectTab keeps tab taps and page swipes in step, and
 * BaseApplication.position remembers the chosen tab.
 */
package com.symeno.note.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.cache.ACache;
import com.symeno.note.dialog.CustomPopuWindow;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.ui.adapter.TagDetailFragmentPagerAdapter;
import com.symeno.note.ui.fragment.ShouYeTagFragMent;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.BaseTools;
import com.symeno.note.widegt.ColumnHorizontalScrollView;
import com.symeno.note.widegt.MyViewPager;
import com.symeno.note.wxapi.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/*
首页
 */
public class ShouYeActivity extends BaseActivity {
    LinearLayout no_world;
    LinearLayout line_more;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    LinearLayout line;
    RelativeLayout rl_column;
    private ImageView button_more_columns;
    public ImageView shade_left;
    public ImageView shade_right;
    MyViewPager pager;
    List<Fragment> fragments = new ArrayList<Fragment>();
    Context context;
    public static String userId;
    /**
     * Clears flag when the delayed message posted by exit arrives, so a second Back press quits
     * only within 2000 ms of the first.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            flag = false;
        }

        ;
    };
    /**
     * True between the first Back press and the mHandler reset; exit reads it to choose between
     * hinting and quitting.
     */
    boolean flag;
    /**
     * Raw text of the response's "data" field, written on the download thread before the message
     * is sent and read by handler afterwards.
     */
    String GetData;
    /**
     * getView marks the TextView whose index equals this value as selected when it builds the row.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    ACache aCache = null;
    /**
     * Receives the download result. what 1 means GetData holds the server list, which is stored
     * under "WorldGuandata" before parsing, so read can rebuild the same tabs offline. Any other
     * what falls back to the cache through read.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                aCache.put("WorldGuandata", GetData);
                List<HaveWorldGuan> tagList;

                // An empty string or empty JSON array becomes a single placeholder category with
                // ids "0", so the pager still gets one page.
                if (GetData.equals("") || GetData.equals("[]") || GetData == null) {
                    tagList = new ArrayList<HaveWorldGuan>();
                    HaveWorldGuan allNotes = new HaveWorldGuan();
                    allNotes.tempId = "0";
                    allNotes.cateId = "0";
                    allNotes.cateName = "所有笔记";
                    allNotes.tempName = "所有笔记";
                    tagList.add(allNotes);
                } else {
                    Gson gson = new Gson();
                    tagList = gson.fromJson(GetData, new TypeToken<List<HaveWorldGuan>>() {
                    }.getType());
                }
                getView(tagList);
            } else {
                read();
            }
        }

        ;
    };
    /**
     * Closes this screen when a "data.com.back" broadcast arrives; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notes);
        ButterKnife.bind(this);
        // Added to the shared list so exit can finish every listed screen at once.
        BaseApplication.activityList.add(this);
        context = this;
        SPUtil.put("isLogin", true);
        IntentFilter intentFilter = new IntentFilter("data.com.back");
        registerReceiver(receiver, intentFilter);
        // The stored user id feeds both the analytics sign-in and the category request in
        // initTabColumn.
        userId = (String) SPUtil.get("userid", "");
        onProfileSignIn(userId);
        mScreenWidth = BaseTools.getWindowsWidth(this);
        mItemWidth = mScreenWidth / 1;
        init_view();
        // The guide screen opens while it has been shown fewer than 5 times and the stored "flag"
        // is false. ShouYeToastActivity adds 1 to counts each time it opens, so a stored 4 shows
        // it once more and then it stops.
        int counts = (Integer) SPUtil.get("counts", 0);
        boolean isShow = (Boolean) SPUtil.get("flag", false);
        if (counts < 5 && !isShow) {
            Intent intent = new Intent(this, ShouYeToastActivity.class);
            startActivity(intent);
        }
        // With permission, the cache lives in BaseApplication.file, created if missing. Otherwise
        // permission is requested, and onRequestPermissionsResult can move the cache there once it
        // is granted.
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            if (!BaseApplication.file.exists()) {
                BaseApplication.file.mkdirs();
            }
            aCache = ACache.get(BaseApplication.file);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // Falls back to the app's own cache when permission is still pending or the directory does
        // not exist, so aCache is set before read or handler use it.
        if (aCache == null || !BaseApplication.file.exists()) {
            aCache = ACache.get(this);
        }
        // An offline start skips the network and builds the tabs from the last cached list.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtil.shortShowText("暂无网络连接，将读取缓存数据");
            read();
        } else {
            initTabColumn();
        }
    }

    /**
     * 初始化控件
     */
    private void init_view() {
        no_world = (LinearLayout) findViewById(R.id.no_world);
        line_more = (LinearLayout) findViewById(R.id.image_more);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) findViewById(R.id.more_columns);
        line = (LinearLayout) findViewById(R.id.line1);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        button_more_columns = (ImageView) findViewById(R.id.tton_more_columns);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        pager = (MyViewPager) findViewById(R.id.mViewPager);
    }

    /**
     * // 友盟统计联系
     */
    public static void onProfileSignIn(String ID) {
        MobclickAgent.onProfileSignIn(ID);
    }

    @OnClick(R.id.more_columns)
    protected void onClick() {
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
        } else {
            GotoHelper.gotoActivity(this, SouSuoTagActivity.class);
        }
    }

    @OnClick(R.id.image_more)
    protected void onAdd() {
        new CustomPopuWindow(this).showPopupWindow(line);
    }

    /**
     * Clears the tab row, gives the scroll view its shade and more-columns views, then fetches the
     * categories for userId on a new thread. Each caught outcome ends in a message to handler: 1
     * after the "data" field is read, and 2 on a null response, a JSON error, a timeout or another
     * IO error. The view work therefore runs on the main thread.
     */
    private void initTabColumn() {
        mActivityHelper.showProgressDialog("正在加载数据");
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        final String url = "http://203.0.113.10/tag/tagCate.php?userId=" + userId;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClient(url);
                    mActivityHelper.dismissProgressDialog();
                    Message message = new Message();
                    if (jsonObject != null) {
                        GetData = jsonObject.getString("data");
                        Log.i("text", GetData);
                        message.what = 1;
                    } else {
                        ToastUtil.shortShowText("网络连接超时,读取缓存数据");
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(2);
                } catch (ConnectTimeoutException e) {
                    ToastUtil.shortShowText("连接超时");
                    mActivityHelper.dismissProgressDialog();
                    handler.sendEmptyMessage(2);
                } catch (IOException e) {
                    mActivityHelper.dismissProgressDialog();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }

    /**
     * Rebuilds the tab row and the fragment list from tagList in one pass. Tab i gets view id i
     * and shows cateName, and its fragment receives the whole HaveWorldGuan under the key "text".
     * fragments is cleared first so a reload does not add a second set of pages. After the loop, a
     * saved position outside the new list is reset to 0 (position 4 with 3 tags becomes 0), and
     * then the pager and the tabs move to it.
     */
    public void getView(List<HaveWorldGuan> tagList) {
        fragments.clear();
        for (int i = 0; i < tagList.size(); i++) {
            Log.i("text", "tagList.size()=" + tagList.size());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView columnTextView = new TextView(context);
            columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(10, 10, 10, 10);
            columnTextView.setId(i);
            columnTextView.setText(tagList.get(i).cateName);
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            Bundle data = new Bundle();
            data.putSerializable("text", tagList.get(i));
            Fragment newfragment = new ShouYeTagFragMent();
            newfragment.setArguments(data);
            fragments.add(newfragment);
            // A tap deselects every other tab and moves the pager to the tapped tab's child index.
            // That index matches its page because tab i is added at index i.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            pager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
        if (BaseApplication.position >= tagList.size()) {
            BaseApplication.position = 0;
        }
        // The cast holds because fragments is created as an ArrayList.
        TagDetailFragmentPagerAdapter adapter = new TagDetailFragmentPagerAdapter(getSupportFragmentManager(), (ArrayList<Fragment>) fragments);
        pager.setAdapter(adapter);
        selectTab(BaseApplication.position);
        pager.setCurrentItem(BaseApplication.position);
        pager.setOnPageChangeListener(pageListener); // 设置viewPager页面滚动监听
    }

    /**
     * Only page selection is handled: it highlights and centres the matching tab, so swipes and
     * taps stay in step.
     */
    public MyViewPager.OnPageChangeListener pageListener = new MyViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            pager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 选择的Column里面的Tab
     */

    private void selectTab(int tab_position) {

        // Centres the chosen tab: scrollX = tab left + half its width - half the screen. For
        // example, left 500, width 200 and screen 1080 give 500 + 100 - 540 = 60. Views read width
        // and left as 0 before layout. It then marks only that tab selected and stores its index
        // in BaseApplication.position so a rebuild returns to it.
        columnSelectIndex = tab_position;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_position);
            int checkWidth = checkView.getMeasuredWidth();
            int checkLeft = checkView.getLeft();
            int scrollX = checkLeft + checkWidth / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_position) {
                ischeck = true;
                BaseApplication.position = j;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * Builds the tabs from the JSON that handler cached under "WorldGuandata". It uses the same
     * "所有笔记" placeholder when the cache is null, empty or an empty array. aCache must already be
     * set, which onCreate does before any call.
     */
    protected void read() {
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        String allTagList = aCache.getAsString("WorldGuandata");
        Log.i("text", allTagList + "--------------------");
        List<HaveWorldGuan> tagList;
        if (allTagList == null || "".equals(allTagList) || "[]".equals(allTagList)) {
            tagList = new ArrayList<HaveWorldGuan>();
            HaveWorldGuan allNotes = new HaveWorldGuan();
            allNotes.tempId = "0";
            allNotes.cateId = "0";
            allNotes.cateName = "所有笔记";
            allNotes.tempName = "所有笔记";
            tagList.add(allNotes);
        } else {
            Gson gson = new Gson();
            tagList = gson.fromJson(allTagList, new TypeToken<List<HaveWorldGuan>>() {
            }.getType());
        }
        getView(tagList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Two-step quit. The first call sets flag, shows a hint and posts a reset after 2000 ms. A
     * second call before the reset reports the kill to analytics, resets the saved tab and the
     * guide flag, and finishes each activity in BaseApplication.activityList.
     */
    public void exit() {
        if (!flag) {
            flag = true;
            ToastUtil.shortShowText("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            MobclickAgent.onKillProcess(context);
            BaseApplication.position = 0;
            SPUtil.put("flag", false);
            for (int i = 0; i < BaseApplication.activityList.size(); i++) {
                BaseApplication.activityList.get(i).finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and false is returned, so the default finish never runs and leaving
        // always goes through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches the request made in onCreate. On grant, the cache moves to the
        // external directory. On denial, when the system says no rationale should be shown, a
        // dialog explains the need and either button closes the screen.
        if (requestCode == 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!BaseApplication.file.exists()) {
                    BaseApplication.file.mkdirs();
                }
                aCache = ACache.get(BaseApplication.file);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final AlertDialog dialog = new AlertDialog.Builder(this).
                            setMessage("该功能需要赋予缓存数据权限，不开启将无法正常工作！").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).
                            create();
                    dialog.show();
                }
            }
        }
    }
}
