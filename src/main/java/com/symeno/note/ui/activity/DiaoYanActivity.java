/*
 * This screen runs a two-question survey where each question has a pair of checkboxes. Checking
 * one box unchecks its partner and records the answer in one ("1"/"2") or two ("3"/"4"). onCreate
 * restores the button label and earlier answers from SPUtil. The submit handler sends "one,two"
 * with a device-derived UUID through NetRequest, and stores the answers and the "已提交" label only
 * when the response code is 200. That label acts as the submitted flag, so later taps are refused
 * locally.
 */
package com.symeno.note.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.NObject;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.util.UUID;

import org.apache.http.HttpException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 调研页面
 */

public class DiaoYanActivity extends BaseActivity {
    /**
     * Answer to the first question; it stays null until check1 or check2 is checked and is not
     * cleared when a box is unchecked.
     */
    String one;
    /**
     * Answer to the second question, set the same way by check3 and check4.
     */
    String two;

    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.check1)
    CheckBox check1;
    @Bind(R.id.check2)
    CheckBox check2;
    @Bind(R.id.check3)
    CheckBox check3;
    @Bind(R.id.check4)
    CheckBox check4;
    @Bind(R.id.commit_btn)
    Button btn;
    String m_szUniqueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diao_yan);
        // Binding has to follow setContentView so the views exist; until it runs, the view fields
        // are null.
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);

        // The label defaults to "提交" until a successful submit stores "已提交", which onClick
        // compares against.
        btn.setText((CharSequence) SPUtil.get("isCommit","提交"));
        // Checking a box here fires its OnCheckedChanged handler, so one and two are restored too.
        // For example, a saved "check1" value of "2" checks check2, whose handler sets one = "2".
        if (SPUtil.get("check1","").equals("1")) {
            check1.setChecked(true);
        }
        if (SPUtil.get("check1","").equals("2")) {
            check2.setChecked(true);
        }
        if (SPUtil.get("check2","").equals("3")) {
            check3.setChecked(true);
        }
        if (SPUtil.get("check2","").equals("4")) {
            check4.setChecked(true);
        }
    }

    @OnCheckedChanged(R.id.check1)
    protected void setCheck1() {
        // Only the checked transition is handled. Unchecking check2 re-enters setCheck2 with
        // isChecked false, which does nothing, so the pair cannot bounce back and forth.
        if (check1.isChecked()) {
            check2.setChecked(false);
            one = "1";
            Log.i("text", one + "==one");
        }
    }
    @OnCheckedChanged(R.id.check2)
    protected void setCheck2() {
        if (check2.isChecked()) {
            check1.setChecked(false);
            one = "2";
            Log.i("text", one + "==one");
        }
    }
    @OnCheckedChanged(R.id.check3)
    protected void setCheck3() {
        if (check3.isChecked()) {
            check4.setChecked(false);
            two = "3";
            Log.i("text", two + "==two");
        }
    }
    @OnCheckedChanged(R.id.check4)
    protected void setCheck4() {
        if (check4.isChecked()) {
            check3.setChecked(false);
            two = "4";
            Log.i("text", two + "==two");
        }
    }

    @OnClick(R.id.commit_btn)
    protected void onClick() {

        // Each value is prefixed with "" so a null result becomes the text "null" and hashCode can
        // still be called.
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The UUID is built from hash codes, so the same device values give the same id string on
        // every submit.
        UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode() << 32 | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        // The button text stands in for the submitted state restored in onCreate.
        if(btn.getText().toString().equals("已提交")){
            ToastUtil.shortShowText("调查报告已提交，请不要重复提交");
        }else{
            // Both answers are required. The first question is checked first, so with neither
            // answered only the first-question message appears.
            if ("1".equals(one) || "2".equals(one)) {
                if ("3".equals(two) || "4".equals(two)) {
                    // With check1 and check3 chosen, the answer text is "1,3". Results are
                    // observed on the main thread so the toasts and setText touch the UI safely.
                    // bindToLifecycle from BaseActivity ties the subscription to this activity's
                    // lifecycle.
                    NetRequest.APIInstance.DianYan(one + "," + two, deviceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<NObject>bindToLifecycle())
                            .subscribe(results -> {

                                // Any other code is reported as already submitted and nothing is
                                // saved, so the user can tap submit again.
                                if (results.code == 200) {
                                    ToastUtil.shortShowText("提交成功");
                                    btn.setText("已提交");
                                    SPUtil.put("check1", one);
                                    SPUtil.put("check2", two);
                                    SPUtil.put("isCommit","已提交");
                                } else {
                                    ToastUtil.shortShowText("已提交过");
                                }
                            }, throwable -> {
                                // Either branch only shows a message; the error text is also
                                // appended to throwableDataList from BaseActivity.
                                if (throwable instanceof HttpException) {
                                    ToastUtil.shortShowText("网络连接失败");
                                } else {
                                    ToastUtil.shortShowText("提交失败");
                                }

                                throwableDataList.add(throwable.getMessage());
                            });
                } else {
                    ToastUtil.shortShowText("第二条调查还未选择");
                }
            } else {
                ToastUtil.shortShowText("第一条调查还未选择");
            }
        }

    }

    @OnClick(R.id.image_back)
    protected void onBack() {
        // Closes the survey without saving; answers persist only through a successful submit.
        finish();
    }
}
