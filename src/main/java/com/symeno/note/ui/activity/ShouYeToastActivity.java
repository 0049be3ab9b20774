/*
 * Guide screen opened from the home screen. Each creation adds 1 to the stored "counts", which
 * ShouYeActivity checks to stop opening it once the value reaches 5. A tap on text_finish closes
 * it, and it joins BaseApplication.activityList so exit also finishes it.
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
import com.symeno.note.util.SPUtil;

public class ShouYeToastActivity extends Activity {
    @Bind(R.id.text_finish)
    protected TextView text_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog2);
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);
        int counts =(Integer)SPUtil.get("counts",0);
        SPUtil.put("counts",counts+1);
    }

    @OnClick(R.id.text_finish)
    protected void setText_finish() {
        finish();
    }
}
