/*
 * Provides a search screen over the recommended worldview list. onCreate binds the views and
 * requests the recommended list for the stored user id into the upper list. Submitting a search
 * from the keyboard hides that list and fills the lower list with results. After the results
 * arrive the activity broadcasts an action that its own receiver handles by refreshing the results
 * adapter. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.symeno.note.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.adapter.TuiJianWorldGuanAdapter;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.XListView;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class SouSuoWorldActivity extends BaseActivity implements XListView.IXListViewListener {

    @Bind(R.id.ss_edt)
    protected EditText ss_edt;
    @Bind(R.id.tuijian)
    protected XListView change_grid;
    @Bind(R.id.sousuo)
    protected XListView sousuo_grid;
    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_title)
    protected TextView text_title;
    @Bind(R.id.text_change)
    protected TextView text_change;


    /**
     * Both lists use the same adapter type: this one holds the recommended entries, and
     * sousuoGridAdapter holds the search results.
     */
    TuiJianWorldGuanAdapter changeGridAdapter;
    TuiJianWorldGuanAdapter sousuoGridAdapter;

    /**
     * Registration happens before sousuoGridAdapter is assigned. This still works because
     * onReceive runs on the main thread, so it cannot fire until onCreate has finished.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sousuoGridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sou_suo_w);
        ButterKnife.bind(this);
        // Adds this screen to the application-wide activity list kept by BaseApplication.
        BaseApplication.activityList.add(this);
        //广播接收
        IntentFilter filter = new IntentFilter("data.com.sousuo2");
        // Paired with unregisterReceiver in onDestroy, which stops the receiver outliving the
        // activity.
        registerReceiver(receiver, filter);
        text_title.setText("搜索");

        // Pulling and loading more are turned off on both lists, which is why onRefresh and
        // onLoadMore are empty.
        change_grid.setPullRefreshEnable(false);
        change_grid.setPullLoadEnable(false);

        sousuo_grid.setPullRefreshEnable(false);
        sousuo_grid.setPullLoadEnable(false);

        changeGridAdapter=new TuiJianWorldGuanAdapter(this);
        sousuoGridAdapter=new TuiJianWorldGuanAdapter(this);

        change_grid.setAdapter(changeGridAdapter);
        sousuo_grid.setAdapter(sousuoGridAdapter);


        //获取世界观列表
        String userId=(String) SPUtil.get("userid","");

        NetRequest.APIInstance.getWorldGuan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(results -> {
                    // A code of 200 in the body means success; any other code shows the server's
                    // message instead of filling the list.
                    if (results.code == 200) {
                        changeGridAdapter.setDataList(results.data.tuijian);
                    } else {
                        ToastUtil.shortShowText(results.message);
                    }
                }, throwable -> {
                    // HttpException marks a response with an error HTTP status; any other
                    // throwable gets the generic failure toast.
                    if (throwable instanceof HttpException) {
                        ToastUtil.shortShowText("网络连接失败");
                    } else {
                        ToastUtil.shortShowText("获取数据失败");
                    }
                    // The error text is also recorded in throwableDataList, which comes from the
                    // base class.
                    throwableDataList.add(throwable.getMessage());
                });


        //---------添加软键盘的监听--------------------
        //软键盘点击搜索或回车时执行的操作
        ss_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions, so the null check must come before
                // getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The recommended list is hidden on the first search, and nothing here shows
                    // it again.
                    change_grid.setVisibility(View.GONE);
                    String keyWord=ss_edt.getText().toString();
                    //进行网络请求
                    NetRequest.APIInstance.searchWorld(keyWord)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(results -> {
                                if (results.code==200){
                                    // The label above the results shows the no-results text for an
                                    // empty list and the results heading otherwise. In both cases
                                    // the adapter still receives the list.
                                    if(results.data.size()==0){
                                        text_change.setText("暂无搜索结果");
                                    }else{
                                        text_change.setText("搜索结果");
                                    }
                                    sousuoGridAdapter.setDataList(results.data);
                                    //发送广播刷新搜索结果列表
                                    Intent intent = new Intent("data.com.sousuo2");
                                    SouSuoWorldActivity.this.sendBroadcast(intent);
                                    }else{
                                    ToastUtil.shortShowText(results.message);
                                }
                            },throwable -> {
                        if(throwable instanceof HttpException){
                            ToastUtil.shortShowText("网络连接失败");
                        } else {
                            ToastUtil.shortShowText("获取数据失败");
                        }
                        throwableDataList.add(throwable.getMessage());
                    });

                    // Returning true consumes the search or Enter action; any other action returns
                    // false and gets its default handling.
                    return true;
                }
                return false;
            }
        });
    }


    @OnClick(R.id.image_back)
    protected void onBack(){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy; it must match the registration in onCreate, or the
        // activity leaks the receiver.
        unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
