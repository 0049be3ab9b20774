/*
 * Collects up to four tags typed into one text field and sends them on, depending on the caozuo
 * extra of the launching intent. Submit checks the shared BaseApplication.list, counts separator
 * characters, and then appends each cleaned piece to that list. With caozuo "1" or "2" the tags
 * are posted through NetRequest.APIInstance.addInputTag, and a 200 reply clears the list.
 * Otherwise a broadcast is sent and the screen closes.
 */
package com.symeno.note.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class AddTagActivity extends Activity {
    @Bind(R.id.image_back)
    protected LinearLayout image_back;    // 回退

    @Bind(R.id.tijiao)
    protected TextView tijiao;// 提交

    @Bind(R.id.et_tag)
    protected EditText et_tag;// 标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ButterKnife.bind(this);
        // Registers the activity in the shared activityList; nothing in this class removes it
        // again.
        BaseApplication.activityList.add(this);
    }


    @OnClick(R.id.image_back)
    protected void setImage_back() {
        finish();
    }

    @OnClick(R.id.tijiao)
    protected void setTijiao() {
        String tag = et_tag.getText().toString();
        // The size counts tags stored by earlier submits, so once four are held any new entry is
        // refused.
        if (BaseApplication.list.size() >= 4) {
            ToastUtil.shortShowText("已有4个标签");
        } else {
            if (tag.length() != 0 && !tag.equals("")) {
                int length = tag.length();
                String stripped = tag.replaceAll("[#,@]", "");
                int strippedLength = stripped.length();
                // the number of separators removed tells how many tags were entered
                if (length - strippedLength >= 5) {
                    ToastUtil.shortShowText("最多添加4个标签");
                } else {
                    // The pieces go into the shared list before any request is made; only a 200
                    // reply clears them again.
                    String tags[] = tag.split("[#,@]");
                    for (int i = 0; i < tags.length; i++) {
                        BaseApplication.list.add(tags[i].replaceAll(" ", ""));
                    }
                    if ("2".equals(getIntent().getStringExtra("caozuo"))) {
                        // Separators are rewritten as commas for the request, so 'a#b@c' becomes
                        // 'a,b,c'. observeOn runs both handlers on the main thread, where the
                        // toasts and navigation happen.
                        NetRequest.APIInstance.addInputTag((String) SPUtil.get("userid", ""), tag.replaceAll("[#,@]", ","), getIntent().getStringExtra("tempId")).observeOn(AndroidSchedulers.mainThread()).subscribe(results -> {
                            if (results.code == 200) {
                                BaseApplication.list.clear();
                                ToastUtil.shortShowText("添加量子成功");
                                // On success this path also stores flag=true, broadcasts
                                // data.com.back and opens ShouYeActivity before closing.
                                SPUtil.put("flag", true);
                                Intent intent = new Intent("data.com.back");
                                sendBroadcast(intent);
                                Intent it = new Intent(AddTagActivity.this, ShouYeActivity.class);
                                startActivity(it);
                                finish();
                            } else {
                                ToastUtil.shortShowText(results.message);
                            }
                        }, throwable -> {
                            ToastUtil.shortShowText("网络连接失败");
                        });
                    } else if ("1".equals(getIntent().getStringExtra("caozuo"))) {
                        // Same request as the "2" branch, but success only clears the list and
                        // closes this screen.
                        NetRequest.APIInstance.addInputTag((String) SPUtil.get("userid", ""), tag.replaceAll("[#,@]", ","), getIntent().getStringExtra("tempId")).observeOn(AndroidSchedulers.mainThread()).subscribe(results -> {
                            if (results.code == 200) {
                                BaseApplication.list.clear();
                                ToastUtil.shortShowText("添加量子成功");
                                finish();
                            } else {
                                ToastUtil.shortShowText(results.message);
                            }
                        }, throwable -> {
                            // An HttpException, meaning a non-2xx reply, gets the connection
                            // message; any other error gets the generic failure text.
                            if (throwable instanceof HttpException) {
                                ToastUtil.shortShowText("网络连接失败");
                            } else {
                                ToastUtil.shortShowText("添加量子失败");
                            }
                        });
                    } else {
                        // Reached when caozuo is neither "1" nor "2": tags for the memo being
                        // written.
                        Intent intent = new Intent("data.com.delete.tag");
                        // The tags stay in BaseApplication.list here, since only the network
                        // branches clear it.
                        sendBroadcast(intent);
                        finish();
                    }

                }
            } else {
                ToastUtil.shortShowText("您还未添加标签");
            }

        }
    }
}
