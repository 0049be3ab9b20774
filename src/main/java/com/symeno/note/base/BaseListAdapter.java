/*
 * Generic list adapter base. It keeps its items in one list, reports the list size as the count
 * and uses each item's position as its id. Subclasses supply getView.
 */
package com.symeno.note.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 getDataList()，setDataList() 换数据并刷新（null 当作无数据）
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mDataList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        // A null argument gives an empty list, so getCount never hits null. The caller's list
        // object is kept as it is, so later changes to it show on the next refresh.
        mDataList = dataList != null ? dataList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
