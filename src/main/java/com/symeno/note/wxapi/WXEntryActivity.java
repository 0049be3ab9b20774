/*
 * Receives the outcome of a WeChat sign-in and turns it into a login to the app's own server. The
 * SDK's handleIntent calls back onReq or onResp on this activity. On success, a background thread
 * exchanges the authorization code for an access token and openid, then fetches the user's
 * nickname and avatar URL. Those three values go to NetRequest's login call, whose reply is
 * observed on the main thread. A successful reply stores the user in SPUtil and opens
 * ShouYeActivity, while failures show a toast; the login reply and the failure paths all finish
 * this activity.
 */
package com.symeno.note.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.activity.MainActivity;
import com.symeno.note.ui.activity.ShouYeActivity;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 微信授权的回调：用 code 换 access_token，取用户信息，再登录本应用
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent that the WeChat app started this activity with and
        // dispatches it to onReq or onResp on this handler.
        BaseApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery; an activity reused for a
        // new intent would otherwise still return the one it was created with.
        setIntent(intent);
        BaseApplication.api.handleIntent(intent, this);
    }

    /** 微信发来的请求本应用不处理 */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK goes on to the token exchange. A cancel, a denial or any other code shows a
        // toast and closes the screen straight away.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mActivityHelper.showProgressDialog("正在登录");
                // The cast assumes the response answers a SendAuth request. The progress dialog
                // stays up until fail or the login reply dismisses it.
                getAccessToken(((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.shortShowText("已取消微信授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.shortShowText("微信授权被拒绝");
                finish();
                break;
            default:
                ToastUtil.shortShowText("微信授权失败");
                finish();
                break;
        }
    }

    /**
     * The two HTTP calls run on a new plain thread because initSSLWithHttpClient returns the
     * parsed JSONObject directly, and Android forbids network I/O on the main thread.
     */
    private void getAccessToken(final String code) {
        final String appId = getString(R.string.wx_app_id);
        final String secret = getString(R.string.wx_app_secret);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The first request trades the code for access_token and openid. A null result
                    // is treated as a failed authorization.
                    JSONObject token = JsonUtils.initSSLWithHttpClient(
                            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId
                                    + "&secret=" + secret + "&code=" + code
                                    + "&grant_type=authorization_code");
                    if (token == null) {
                        fail("获取微信授权失败");
                        return;
                    }
                    // getString throws JSONException when a key is missing, and that lands in the
                    // catch below. openid is needed twice: as a parameter of the user-info request
                    // and as the account id sent to login.
                    String openid = token.getString("openid");
                    JSONObject userInfo = JsonUtils.initSSLWithHttpClient(
                            "https://api.weixin.qq.com/sns/userinfo?access_token="
                                    + token.getString("access_token") + "&openid=" + openid);
                    if (userInfo == null) {
                        fail("获取微信用户信息失败");
                        return;
                    }
                    // This runs on the worker thread, but login's reply is switched to the main
                    // thread by its observeOn.
                    login(userInfo.getString("nickname"), openid, userInfo.getString("headimgurl"));
                } catch (JSONException e) {
                    fail("微信返回的数据有误");
                } catch (IOException e) {
                    fail("网络连接失败");
                }
            }
        }.start();
    }

    /**
     * Subscribes to the app's login request. A reply code of 200 means the account was accepted;
     * any other code shows the server's message. Either way the screen then closes.
     */
    private void login(final String nickname, String openid, final String headimgurl) {
        NetRequest.APIInstance.login(nickname, openid, headimgurl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    mActivityHelper.dismissProgressDialog();
                    if (results.code == 200) {
                        // userid, nickname, headimgurl and isLogin are written to SPUtil before
                        // ShouYeActivity starts.
                        SPUtil.put("userid", results.data.userId);
                        SPUtil.put("nickname", nickname);
                        SPUtil.put("headimgurl", headimgurl);
                        SPUtil.put("isLogin", true);
                        startActivity(new Intent(this, ShouYeActivity.class));
                        // Finishing every MainActivity still in BaseApplication.activityList keeps
                        // back from ShouYeActivity from returning to it.
                        for (Activity activity : BaseApplication.activityList) {
                            if (activity instanceof MainActivity) {
                                activity.finish();
                            }
                        }
                    } else {
                        ToastUtil.shortShowText(results.message);
                    }
                    finish();
                }, throwable -> {
                    // A failed request records its message in the inherited throwableDataList,
                    // dismisses the dialog and closes.
                    throwableDataList.add(throwable.getMessage());
                    mActivityHelper.dismissProgressDialog();
                    ToastUtil.shortShowText("登录失败");
                    finish();
                });
    }

    /** 可在子线程调用 */
    private void fail(String message) {
        mActivityHelper.dismissProgressDialog();
        ToastUtil.shortShowText(message);
        // finish is posted with runOnUiThread so that it runs on the main thread when fail is
        // called from the token thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
