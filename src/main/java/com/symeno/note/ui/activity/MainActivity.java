/*
 * Acts as the entry screen, choosing its path from a saved login flag. With the flag set it shows
 * the layout for two seconds, then opens ShouYeActivity and finishes. Without the flag it reveals
 * the login panel. There, the WeChat button asks the WeChat SDK for an authorization request, and
 * the other button opens DiaoYanActivity. onCreate also adds the activity to BaseApplication's
 * shared activity list.
 */
package com.symeno.note.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

public class MainActivity extends BaseActivity {
    @Bind(R.id.line1)
    protected LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Adds this activity to the application-wide list held in BaseApplication.
        BaseApplication.activityList.add(this);
       // The default false means a missing flag is treated as logged out, so the first launch
       // shows the login panel.
       boolean  isLogin= (boolean) SPUtil.get("isLogin",false);
        if(isLogin){
            // The 2000 ms pause runs on a worker thread so the UI thread stays free; finishing
            // afterwards keeps back from returning here. Leaving with back during the pause opens
            // nothing.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isFinishing()) {
                        Intent intent=new Intent(MainActivity.this, ShouYeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }.start();


        }else {
            // Only the logged-out path reveals the login panel; on the timed path it keeps its
            // layout visibility.
            linearLayout.setVisibility(View.VISIBLE);        }

    }

    @OnClick(R.id.wx_login)
    protected void click() {
        // The check comes first so that, without WeChat installed, the user gets a toast and no
        // request is sent.
        if (!BaseApplication.api.isWXAppInstalled()) {
            ToastUtil.shortShowText("手机未安装微信");
        } else {
            ToastUtil.shortShowText("正在调取微信授权页面");
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for the user's profile. WeChat returns the state
            // value unchanged with the authorization result, so the receiving code can match it to
            // this request.
            req.scope = "snsapi_userinfo";
            req.state = "weixin_state";
            BaseApplication.api.sendReq(req);
        }
    }

    @OnClick(R.id.dj_use)
    protected void dj_click() {
        GotoHelper.gotoActivity(this, DiaoYanActivity.class);
    }
}
