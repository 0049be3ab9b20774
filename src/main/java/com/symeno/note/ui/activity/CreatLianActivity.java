/*
 * Lets the user type up to four contacts into one field and submit them with
 * NetRequest.APIInstance.AddTel. onCreate inflates the layout, binds the views through ButterKnife
 * and registers the activity in BaseApplication.activityList. Tapping text_wancheng validates the
 * text, checks the network, shows a progress dialog and sends the request. The "caozuo" extra
 * chooses the tag: the "tag" extra, with a broadcast and a jump to NoteDetailActivity on success,
 * or a fixed tag followed by simply closing. The back view and text_putong both just finish.
 */
package com.symeno.note.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import org.apache.http.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class CreatLianActivity extends BaseActivity{
    @Bind(R.id.text_wancheng)
    public TextView text_wancheng;
    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_putong)
    protected TextView text_putong;
    @Bind(R.id.text_lianxi)
    protected TextView text_lianxi;
    @Bind(R.id.input_phone)
    protected EditText input_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_lian);
        // Must follow setContentView, because the generated binder finds each required view in the
        // inflated layout and would fail on a layout that is not set yet.
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);
    }
    @OnClick(R.id.image_back)
    protected void onBack() {
        finish();
    }
    /**
     * Leaves without submitting anything, exactly like the back button.
     */
    @OnClick(R.id.text_putong)
    protected void text_putong() {
        finish();
    }
    @OnClick(R.id.text_wancheng)
    protected void text_wancheng(){
        String phone= input_phone.getText().toString();
        // '#' and '@' are accepted as separators as well as ','
        String num=phone.replaceAll("[#,@]",",");
        Log.i("test",num);
        // For example, "a#b@c" becomes "a,b,c" and splits into 3 parts. split drops trailing empty
        // parts but keeps leading and middle ones, so "a,b," gives 2 parts and ",a" gives 2.
        String[] strings=num.split(",");
        // Counts parts, not valid numbers: "1,,2,3,4" has 5 parts (one empty) and is rejected.
        if(strings.length>4){
            ToastUtil.shortShowText("最多只能添加4个联系人");
        }else {
            // An empty field splits into one empty string, so it is caught by the equals check,
            // not the length check. Input made only of separators, such as "#,@" → ",,,", splits
            // into an empty array and is caught by the length check.
            if (strings.length == 0 || phone.equals("") || phone == null) {
                ToastUtil.shortShowText("联系人不能为空");
            } else {
                // The network check comes first, so no progress dialog is shown when the request
                // cannot be sent.
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                } else {
                    // The dialog is dismissed on every result and in the error handler.
                    mActivityHelper.showProgressDialog("正在添加联系人");
                    // "1".equals(...) also handles a missing extra: a null "caozuo" takes the else
                    // branch.
                    if ("1".equals(getIntent().getStringExtra("caozuo"))) {
                        // Sends the stored user id (SPUtil default "" if none), the tag from the
                        // intent, and the whole normalized comma-separated string rather than the
                        // split parts. Results are observed on the main thread so the dialog,
                        // toasts and navigation run on the UI thread. bindToLifecycle ends the
                        // subscription with the activity's lifecycle.
                        NetRequest.APIInstance.AddTel(SPUtil.get("userid", ""), getIntent().getStringExtra("tag"), num)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(results -> {
                                            Log.i("text", results.code + "code");
                                            // Only code 200 counts as success; any other code
                                            // shows the server's message and keeps the screen
                                            // open.
                                            if (results.code == 200) {
                                                mActivityHelper.dismissProgressDialog();
                                                ToastUtil.shortShowText("添加成功");
                                                // The "data.com.tagAdd" broadcast goes out before
                                                // NoteDetailActivity opens. That activity receives
                                                // the "tagId" extra unchanged and the tag name as
                                                // "tName".
                                                Intent intent1 = new Intent("data.com.tagAdd");
                                                sendBroadcast(intent1);
                                                Intent intent = new Intent(this, NoteDetailActivity.class);
                                                intent.putExtra("tagId",getIntent().getStringExtra("tagId"));
                                                intent.putExtra("tName",getIntent().getStringExtra("tag"));
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                mActivityHelper.dismissProgressDialog();
                                                ToastUtil.shortShowText(results.message);
                                            }

                                        }, throwable -> {
                                            mActivityHelper.dismissProgressDialog();
                                            // Only org.apache.http.HttpException gets the
                                            // connection-failure text; every other error gets the
                                            // generic failure text.
                                            if (throwable instanceof HttpException) {
                                                ToastUtil.shortShowText("网络连接失败");
                                            } else {
                                                ToastUtil.shortShowText("添加联系人失败");
                                            }
                                            // The error message is appended to throwableDataList,
                                            // which comes from BaseActivity.
                                            throwableDataList.add(throwable.getMessage());
                                        }
                                );


                    } else {
                        // Same request, but under the fixed tag name "联系人". On success this branch
                        // only toasts and finishes; it sends no broadcast and does no navigation.
                        NetRequest.APIInstance.AddTel(SPUtil.get("userid", ""), "联系人", num)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(results -> {
                                            Log.i("text", results.code + "code");
                                            if (results.code == 200) {
                                                mActivityHelper.dismissProgressDialog();
                                                ToastUtil.shortShowText("添加成功");
                                                finish();
                                            } else {
                                                mActivityHelper.dismissProgressDialog();
                                                ToastUtil.shortShowText(results.message);
                                            }

                                        }, throwable -> {
                                            mActivityHelper.dismissProgressDialog();
                                            if (throwable instanceof HttpException) {
                                                ToastUtil.shortShowText("网络连接失败");
                                            } else {
                                                ToastUtil.shortShowText("添加联系人失败");
                                            }
                                            throwableDataList.add(throwable.getMessage());
                                        }
                                );
                    }
                }
            }
        }
    }
}
