/*
 * Shows two lists fetched together for the stored user: entries the user has joined and
 * recommended ones, both stacked inside a ScrollView. onCreate binds the views, registers a
 * receiver that reloads on the add action and attaches both adapters. It then shows either the
 * offline panel or fetches data, and onRestart repeats that choice on every return. getData fills
 * the adapters on the main thread, hides the joined block when it is empty and re-measures both
 * lists. Back, by button or key, sets a preference flag, broadcasts a back action and returns to
 * ShouYeActivity.
 */
package com.symeno.note.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.modle.AllWorldGuan;
import com.symeno.note.modle.NObject;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.adapter.HaveWorldGuanAdapter;
import com.symeno.note.ui.adapter.TuiJianWorldGuanAdapter;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.ScrollViewWithListView;
import com.symeno.note.zhy.DragDelListView;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 世界观界面
 */

public class WorldGActivity extends BaseActivity {

    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_title)
    protected TextView text_title;
    @Bind(R.id.image_right)
    protected ImageView image_right;
    @Bind(R.id.world_listview)
    protected DragDelListView world_listview;
    @Bind(R.id.tuijian_listview)
    protected ScrollViewWithListView tuijian_listview;
    @Bind(R.id.scrollView)
    protected ScrollView scrollView;
    @Bind(R.id.all_reday)
    LinearLayout all_reday;
    @Bind(R.id.no_intenet)
    LinearLayout noIntenet;
    @Bind(R.id.have_intenet)
    LinearLayout haveIntenet;


    /**
     * Created once in onCreate; getData only swaps their data, so each list keeps the same adapter
     * instance.
     */
    HaveWorldGuanAdapter haveWorldGuanAdapter;
    TuiJianWorldGuanAdapter tuiJianWorldGuanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_g);
        ButterKnife.bind(this);

        BaseApplication.activityList.add(this);

        //注册广播
        IntentFilter filter = new IntentFilter("com.data.addWorldG");
        // The receiver field is initialised during construction, so it already exists here; any
        // broadcast of this action while the activity lives triggers getData, and onDestroy
        // unregisters it.
        this.registerReceiver(receiver, filter);

        haveWorldGuanAdapter = new HaveWorldGuanAdapter(this);
        tuiJianWorldGuanAdapter = new TuiJianWorldGuanAdapter(this);
        world_listview.setAdapter(haveWorldGuanAdapter);
        tuijian_listview.setAdapter(tuiJianWorldGuanAdapter);

        text_title.setText("世界观");

        image_right.setVisibility(View.VISIBLE);
        // Without a connection no request is made: the offline panel shows and the lists stay
        // empty until onRestart finds a connection.
        if (!NetUtils.isNetworkAvailable(this)){
            noIntenet.setVisibility(View.VISIBLE);
        }else{
            haveIntenet.setVisibility(View.VISIBLE);
            getData();
        }


        // Both lists sit inside one ScrollView, so each is given a fixed height instead of
        // scrolling on its own, again once their data arrives.
        setPullLvHeight(world_listview);
        setPullLvHeight(tuijian_listview);

    }

    @OnClick(R.id.image_back)
    protected void onBack() {

        // Stores flag as true and broadcasts data.com.back before starting ShouYeActivity;
        // onKeyDown repeats these steps for the hardware back key.
        SPUtil.put("flag",true);
        //发送返回广播
        Intent intent2 = new Intent("data.com.back");
        sendBroadcast(intent2);

        Intent intent = new Intent(WorldGActivity.this, ShouYeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For the back key this repeats onBack's steps and still passes the event on to the
        // superclass; other keys go straight to default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {

            SPUtil.put("flag",true);
            //发送返回广播
            Intent intent2 = new Intent("data.com.back");
            sendBroadcast(intent2);

            Intent intent = new Intent(WorldGActivity.this, ShouYeActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.image_right)
    protected void setImage_right() {
        // The search screen opens only when a network is available; otherwise the user gets just a
        // toast.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
        } else {
            GotoHelper.gotoActivity(this, SouSuoWorldActivity.class);
        }
    }

    /*
     * 动态设置listview的高度
     */
    private void setPullLvHeight(ListView pull) {

        // Sums the height of every row by asking the adapter for a fresh view and measuring it,
        // giving the list's full content height. Example: three rows of 120 px with a 2 px divider
        // give 360 + 2 × 2 = 364.
        ListAdapter adapter = pull.getAdapter();
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            // measure(0, 0) passes UNSPECIFIED specs in both dimensions, so each row reports its
            // natural size rather than one limited by the list's bounds.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // Dividers sit only between rows, hence count minus one.
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);
        pull.setLayoutParams(params);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };


    private void getData(){
        // Each outcome below, whether success, a non-200 reply or an error, dismisses this dialog.
        mActivityHelper.showProgressDialog("正在加载数据");
        String userId = (String) SPUtil.get("userid", "");
        NetRequest.APIInstance.getWorldGuan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NObject<AllWorldGuan>>bindToLifecycle())
                .subscribe(new Action1<NObject<AllWorldGuan>>() {
                    @Override
                    public void call(NObject<AllWorldGuan> results) {

                        if (results.code == 200) {
                            mActivityHelper.dismissProgressDialog();
                            // An empty joined list hides all_reday, so the joined section
                            // disappears; the recommended list is filled either way.
                            if (results.data.myCate.size()==0){
                                all_reday.setVisibility(View.GONE);
                            }else {
                                all_reday.setVisibility(View.VISIBLE);
                            }
                            haveWorldGuanAdapter.setDataList(results.data.myCate);  //已加入
                            tuiJianWorldGuanAdapter.setDataList(results.data.tuijian);  //推荐
                            // Heights are recomputed after the new data is set, because
                            // setPullLvHeight measures whatever rows the adapter currently holds.
                            setPullLvHeight(world_listview);
                            setPullLvHeight(tuijian_listview);
                        } else {
                            mActivityHelper.dismissProgressDialog();
                            ToastUtil.shortShowText(results.message);
                        }

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mActivityHelper.dismissProgressDialog();
                        // A non-success HTTP status gets the connection message, and any other
                        // failure gets the generic one.
                        if (throwable instanceof HttpException) {
                            ToastUtil.shortShowText("网络连接失败");
                        } else {
                            ToastUtil.shortShowText("获取数据失败");
                        }
                        // Keeps the error text in the inherited throwableDataList.
                        throwableDataList.add(throwable.getMessage());

                    }
                });
        haveWorldGuanAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for exactly the
        // activity's lifetime.
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks connectivity on every return and swaps the panels. Going from offline to
        // online hides the offline panel and reloads, and each return with a connection issues a
        // new request.
        if (!NetUtils.isNetworkAvailable(this)){
            noIntenet.setVisibility(View.VISIBLE);
            haveIntenet.setVisibility(View.GONE);
        }else{
            haveIntenet.setVisibility(View.VISIBLE);
            noIntenet.setVisibility(View.GONE);
            getData();
        }
    }
}
