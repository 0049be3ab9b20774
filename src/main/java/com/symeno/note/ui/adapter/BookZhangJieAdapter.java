/*
 * Lists ZhangJieData entries as recycled rows, each showing the entry's cName in one text view.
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
import com.symeno.note.modle.ZhangJieData;

public class BookZhangJieAdapter extends BaseListAdapter<ZhangJieData> {
    public BookZhangJieAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and the ButterKnife lookup happen only for a new view; recycled views carry
        // their holder in the tag, so getTag must return this ViewHolder type.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_read_zhangjie_layout, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.zhangjie.setText(getDataList().get(position).cName);
        return convertView;
    }
    class ViewHolder {
        @Bind(R.id.zhangjie)
        TextView zhangjie;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
