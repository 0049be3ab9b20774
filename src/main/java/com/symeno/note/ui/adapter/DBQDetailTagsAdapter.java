/*
 * Renders TagsData entries with the same two layouts as BQDetailTagsAdapter, chosen by types.
 * Contact rows open LianXiRenActivity and image rows open ShowBigImageActivity. The tag chips
 * leave out any Tags whose tName equals the tagName passed to the constructor. Each getView first
 * rebuilds the list field from the row's tNames, then hands list to the TagFlowLayout adapter of
 * the layout it inflates.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.symeno.note.R;
import com.symeno.note.base.BaseListAdapter;
import com.symeno.note.modle.Tags;
import com.symeno.note.modle.TagsData;
import com.symeno.note.ui.activity.LianXiRenActivity;
import com.symeno.note.ui.activity.ShowBigImageActivity;
import com.symeno.note.widegt.FlowLayout;
import com.symeno.note.widegt.MyGridView;
import com.symeno.note.widegt.TagAdapter;
import com.symeno.note.widegt.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DBQDetailTagsAdapter extends BaseListAdapter<TagsData> {
    Context context;
    String tagName;
    /**
     * One list object held by the adapter; it is cleared and refilled at the start of every
     * getView call.
     */
    List<Tags> list=new ArrayList<Tags>();
    /**
     * tagName must not be null, since the filter calls equals on it.
     */
    public DBQDetailTagsAdapter(Context context,String tagName) {
        super(context);
        this.context=context;
        this.tagName=tagName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view=null;
        // show every tag except the one this detail page is for
        list.clear();
        // Example: with tagName "work" and tNames work, home, work, list ends up holding only
        // home; matching is exact and case-sensitive.
        for (int i=0;i<getDataList().get(position).tNames.size();i++){
            if (!tagName.equals(getDataList().get(position).tNames.get(i).tName)) {
                list.add(getDataList().get(position).tNames.get(i));
            }
        }
        // types must not be null; "1" selects the contact layout and anything else the
        // text-and-image layout.
        if (getDataList().get(position).types.equals("1")){

            // A new view per call; convertView is not used, so a row never inherits the other
            // layout.
            view=mLayoutInflater.inflate(R.layout.lianxiren_layout, viewGroup,false);
            TextView text_time=view.findViewById(R.id.text_time);
            text_time.setText(getDataList().get(position).createTime);
            TextView text_phone=view.findViewById(R.id.text_phone);
            text_phone.setText(getDataList().get(position).content);
            text_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LianXiRenActivity.class);
                    // The extra is the full entry, including the tags filtered out of the chips.
                    intent.putExtra("lianxiren", getDataList().get(position));
                    mContext.startActivity(intent);
                }
            });
            final TagFlowLayout tagFlowLayout=view.findViewById(R.id.tag_biaoqian);
            // The inner position indexes the filtered list, not tNames.
            tagFlowLayout.setAdapter(new TagAdapter<Tags>(list) {
                @Override
                public View getView(FlowLayout parent, int position, Tags s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.noback_text,
                            tagFlowLayout, false);
                    tv.setText(s.tName);
                    return tv;
                }
            });
        }else {
            view=mLayoutInflater.inflate(R.layout.have_image_layout, viewGroup,false);
            TextView text_time=view.findViewById(R.id.text_time);
            text_time.setText(getDataList().get(position).createTime);
            TextView text_content=view.findViewById(R.id.text_content);
            text_content.setText(getDataList().get(position).content);
            MyGridView grid_img=view.findViewById(R.id.grid_img);
            // A null imgPath hides the grid; otherwise ImageTagAdapter receives the whole array.
            if (getDataList().get(position).imgPath==null){
                grid_img.setVisibility(View.GONE);
            }else{
                grid_img.setAdapter(new ImageTagAdapter(mContext,getDataList().get(position).imgPath));
                grid_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                        // position1 indexes imgPath of the row captured as position, e.g. tapping
                        // the first cell of row 0 sends imgPath[0] of entry 0.
                        intent.putExtra("imagePath", getDataList().get(position).imgPath[position1]);
                        mContext.startActivity(intent);
                    }
                });
            }
            final TagFlowLayout tagFlowLayout=view.findViewById(R.id.tag_biaoqian);
            // Same filtered chips as the contact branch.
            tagFlowLayout.setAdapter(new TagAdapter<Tags>(list) {
                @Override
                public View getView(FlowLayout parent, int position, Tags s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.noback_text,
                            tagFlowLayout, false);
                    tv.setText(s.tName);
                    return tv;
                }
            });
        }

        return view;
    }
}
