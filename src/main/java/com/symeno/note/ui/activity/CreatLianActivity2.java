/*
 * Edits an existing contacts entry. onCreate takes a TagsData from the "liangzi" key of the
 * "updateNote" bundle extra and prefills the input with its content. text_wancheng applies the
 * same separator normalization and checks as the add screen, then sends the text with the entry's
 * artId through UpdateTel. On success it optionally broadcasts and opens NoteDetailActivity, then
 * closes.
 */
package com.symeno.note.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import org.apache.http.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class CreatLianActivity2 extends BaseActivity{
    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.input_phone)
    protected EditText input_phone;
    /**
     * Set once in onCreate; text_wancheng needs its artId to say which entry to update.
     */
    TagsData tagsData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_lian2);
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);
        // Precondition: the launching intent must carry the "updateNote" bundle, otherwise
        // getBundleExtra returns null and this line throws. The stored object must be a TagsData,
        // or the cast fails.
        tagsData=(TagsData)getIntent().getBundleExtra("updateNote").getSerializable("liangzi");
        input_phone.setText(tagsData.content);
    }
    @OnClick(R.id.image_back)
    protected void onBack() {
        finish();
    }
    @OnClick(R.id.text_wancheng)
    protected void text_wancheng(){
        String phone= input_phone.getText().toString();
        // '#' and '@' are accepted as separators as well as ','
        String num=phone.replaceAll("[#,@]",",");
        Log.i("test",num);
        // Same limits as the add screen: more than four parts is rejected, and separators-only
        // input splits into an empty array.
        String[] strings=num.split(",");
        if(strings.length>4){
            ToastUtil.shortShowText("最多只能添加4个联系人");
        }else {
            if (strings.length == 0 || phone.equals("") || phone == null) {
                ToastUtil.shortShowText("联系人不能为空");
            } else {
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                } else {
                    // Sends the stored user id, the artId of the entry being edited and the
                    // normalized comma-separated string.
                    NetRequest.APIInstance.UpdateTel(SPUtil.get("userid", ""), tagsData.artId,num)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(results -> {
                                        Log.i("text", results.code + "code");
                                        if (results.code == 200) {
                                            mActivityHelper.dismissProgressDialog();
                                            ToastUtil.shortShowText("修改联系人成功");
                                            // With "caozuo" set to "1", the "data.com.tagAdd"
                                            // broadcast is sent and NoteDetailActivity is opened.
                                            // Otherwise the screen only closes.
                                            if ("1".equals(getIntent().getStringExtra("caozuo"))) {
                                                Intent intent1 = new Intent("data.com.tagAdd");
                                                sendBroadcast(intent1);
                                                Intent intent = new Intent(this, NoteDetailActivity.class);

                                                startActivity(intent);
                                            }
                                            finish();
                                        } else {
                                            // A non-200 code shows the server's message and leaves
                                            // the screen open so the user can edit and retry.
                                            ToastUtil.shortShowText(results.message);
                                        }

                                    }, throwable -> {
                                        mActivityHelper.dismissProgressDialog();
                                        // Only an HttpException gets the connection-failure text;
                                        // every other error gets the generic failure text. Every
                                        // error's message is recorded.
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
