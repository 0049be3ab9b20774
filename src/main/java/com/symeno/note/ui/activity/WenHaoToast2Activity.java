/*
 * Shows a hint dialog layout whose only action, a tap on text_finish, closes it, and records
 * itself in BaseApplication.activityList when created.
 */
package com.symeno.note.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;

/**
 * 问号提示窗口
 */

public class WenHaoToast2Activity extends Activity {

    @Bind(R.id.text_finish)
    protected TextView text_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom_dialog3 must contain a text_finish view, or the bind on the next line fails.
        setContentView(R.layout.custom_dialog3);
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);
    }

    @OnClick(R.id.text_finish)
    protected void setText_finish(){
        finish();
    }

}
