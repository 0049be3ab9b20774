/*
 * Base fragment: inflates the layout that the subclass names in getLayoutResID and binds its views
 * with ButterKnife. On attach it keeps the context, the host activity and an ActivityHelper for
 * that activity.
 */
package com.symeno.note.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.symeno.note.helper.ActivityHelper;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment 基类：加载 getLayoutResID() 的布局并绑定控件
 */
public abstract class BaseFragment extends RxFragment {
    protected Context mContext;
    protected Activity mActivity;
    protected ActivityHelper mActivityHelper;

    protected abstract int getLayoutResID();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        // Created on attach, so it is null before onAttach. It drives the host activity's progress
        // dialog.
        mActivityHelper = new ActivityHelper(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResID(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
