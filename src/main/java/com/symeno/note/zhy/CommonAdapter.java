/*
 * Serves list rows from a caller-supplied List, all inflated from one layout id. getView gets a
 * recycled or new row from CommonViewHolder, then hands it to fillItemData with its position and
 * item, so a subclass writes only the binding.
 */
package com.symeno.note.zhy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows all use one layout; subclasses fill a row from its item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    /**
     * The list is held by reference, not copied. Changes made to it by the caller appear after
     * notifyDataSetChanged.
     */
    private final List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is non-null, its tag must be a CommonViewHolder made by this class, or
        // the cast inside get fails.
        CommonViewHolder viewHolder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId);
        fillItemData(viewHolder, position, getItem(position));
        return viewHolder.getContentView();
    }

    protected abstract void fillItemData(CommonViewHolder viewHolder, int position, T item);
}
