/*
 * Lets the user rename one tag. The current name arrives as an Intent extra and is shown for
 * editing, and on commit the new name is sent to the server with the stored user id and the tag
 * id. On a 200 reply it broadcasts a tag-change action, saves the new id and name to preferences,
 * opens NoteDetailActivity and closes itself. Other codes and errors only show a toast. The reply
 * is delivered on the main thread and bound to this activity's lifecycle.
 */
package com.symeno.note.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.modle.NObject;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 修改标签名称
 */

public class UpdateTagNameActivity extends BaseActivity{

    @Bind(R.id.myTagName)
    EditText myTagName;
    /**
     * Both are read from Intent extras in onCreate; tagId goes out with every rename, while tName
     * only seeds the text box.
     */
    String tagId,tName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tag_name);
        ButterKnife.bind(this);
        // getStringExtra yields null when the caller did not supply the extra.
        tagId = getIntent().getStringExtra("tagId");
        tName = getIntent().getStringExtra("tName");
        myTagName.setText(tName);
    }

    @OnClick(R.id.image_back)
    protected void imageBack(){
        finish();
    }

    @OnClick(R.id.text_commit)
    protected void commit(){
        final String myTName = myTagName.getText().toString();
        // isEmpty rejects only zero-length text, so a name made of spaces passes this check and is
        // sent.
        if (TextUtils.isEmpty(myTName)){
            ToastUtil.shortShowText("请输入标签名");
        }else {
            // Falls back to an empty user id when none has been saved.
            String userId = (String) SPUtil.get("userid", "");
            NetRequest.APIInstance.UpdateTagName(userId, myTName,tagId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<NObject>bindToLifecycle())
                    .subscribe(new Action1<NObject>() {
                        @Override
                        public void call(NObject results) {

                            // Only code 200 counts as success; any other code shows the server's
                            // message and leaves the screen open for another attempt.
                            if (results.code == 200) {
                                ToastUtil.shortShowText("修改标签成功");
                                // Receivers registered for this action can reload their tag lists.
                                Intent intent3 = new Intent("data.com.tagAdd");
                                sendBroadcast(intent3);

                                Intent intent2 = new Intent(UpdateTagNameActivity.this, NoteDetailActivity.class);
                                // NoteDetailActivity is given the renamed tag through preferences
                                // rather than Intent extras, and both values are written before it
                                // is started.
                                SPUtil.put("tagId", tagId);
                                SPUtil.put("tName", myTName);
                                startActivity(intent2);
                                finish();
                            } else {
                                ToastUtil.shortShowText(results.message);
                            }

                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // HttpException signals a non-success HTTP status; every other
                            // throwable, such as an I/O failure, gets the generic message.
                            if (throwable instanceof HttpException) {
                                ToastUtil.shortShowText("网络连接失败");
                            } else {
                                ToastUtil.shortShowText("获取数据失败");
                            }
                            // Records the error text in throwableDataList, which this class
                            // inherits.
                            throwableDataList.add(throwable.getMessage());

                        }
                    });
        }
    }
}
