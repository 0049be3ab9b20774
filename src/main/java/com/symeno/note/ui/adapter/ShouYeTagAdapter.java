/*
 * Lists the tags of one world view, followed by two fixed rows: add/manage and books. The count
 * and view type both depend on the tag list's size. Tag rows and the two extra rows use different
 * layouts, and both layouts are read through the same tagName holder field. Extra rows carry no
 * data item.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.symeno.note.R;
import com.symeno.note.base.BaseListAdapter;
import com.symeno.note.modle.AllTemp;

/**
 * 首页世界观下的标签列表：先是各个标签，最后两行分别是“添加/管理”和“书籍”
 */
public class ShouYeTagAdapter extends BaseListAdapter<AllTemp> {
    private static final int TYPE_TAG = 0;
    private static final int TYPE_MORE = 1;

    public ShouYeTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Two rows follow the tags. With 3 tags the count is 5: positions 0–2 are tags, 3 is
        // add/manage and 4 is books.
        return getDataList().size() + 2;
    }

    @Override
    public AllTemp getItem(int position) {
        if (position < getDataList().size()) {
            return getDataList().get(position);
        }
        // Both extra rows have no backing item, so callers get null for them.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Both extra rows share TYPE_MORE, so the list recycles only more-style views between them
        // and never hands a tag-layout view to those positions.
        return position < getDataList().size() ? TYPE_TAG : TYPE_MORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when inflating. A recycled view already matches, because
            // the list recycles by getItemViewType.
            if (getItemViewType(position) == TYPE_TAG) {
                convertView = mLayoutInflater.inflate(R.layout.item_shouye_tag, parent, false);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_shouye_tag_more, parent, false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both layouts must contain tag_name, because the holder binds that id for either one. The
        // position, not the view type, picks which of the two fixed texts to show.
        if (position < getDataList().size()) {
            holder.tagName.setText(getDataList().get(position).tName);
        } else if (position == getDataList().size()) {
            holder.tagName.setText("添加量子 / 管理世界观");
        } else {
            holder.tagName.setText("书籍");
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tag_name)
        TextView tagName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
