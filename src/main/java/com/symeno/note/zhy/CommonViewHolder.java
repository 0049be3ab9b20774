package com.symeno.note.zhy;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row inflated from a layout, kept on the row as its tag, with its looked-up views
 * cached by id.
 */
public class CommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mContentView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mContentView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new one with a freshly inflated row.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setTextForTextView(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
