/*
 * Base activity for screens: gives each subclass an ActivityHelper for its progress dialog and a
 * list for collecting request failure messages. Subclasses must call super.onCreate before they
 * use the helper.
 */
package com.symeno.note.base;

import android.os.Bundle;

import com.symeno.note.helper.ActivityHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：mActivityHelper 显示/关闭进度框，throwableDataList 记录请求失败的信息
 */
public class BaseActivity extends RxAppCompatActivity {
    protected ActivityHelper mActivityHelper;
    protected List<String> throwableDataList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper = new ActivityHelper(this);
    }
}
