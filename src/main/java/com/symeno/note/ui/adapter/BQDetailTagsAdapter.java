/*
 * Builds one row per TagsData entry, choosing the layout by the entry's types value. "1" gives a
 * contact row whose phone text opens LianXiRenActivity with the whole entry. Any other value gives
 * a text row with an optional image grid, where a tapped cell opens ShowBigImageActivity with that
 * image's path. Both layouts end with a TagFlowLayout that shows each Tags in tNames as a plain
 * text chip. Click handlers read getDataList() again by position when they fire, so they see the
 * list as it is at click time.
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

public class BQDetailTagsAdapter extends BaseListAdapter<TagsData> {
    /**
     * Used only for the tag chips' inflater; the activity launches go through mContext from
     * BaseListAdapter.
     */
    Context context;

    public BQDetailTagsAdapter( Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each call inflates a new view and convertView is not consulted, so the layout always
        // matches this row's types.
        View view=null;
        // types is compared with equals, so it must not be null; "1" picks the contact layout and
        // every other value picks the image layout.
        if (getDataList().get(position).types.equals("1")){
            view=mLayoutInflater.inflate(R.layout.lianxiren_layout, viewGroup,false);
            TextView text_time=view.findViewById(R.id.text_time);
            text_time.setText(getDataList().get(position).createTime);
            TextView text_phone=view.findViewById(R.id.text_phone);
            text_phone.setText(getDataList().get(position).content);
            text_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LianXiRenActivity.class);
                    // The whole TagsData is the extra, so it must be Serializable or Parcelable;
                    // position is the final getView parameter captured by the listener.
                    intent.putExtra("lianxiren", getDataList().get(position));
                    mContext.startActivity(intent);
                }
            });
            final TagFlowLayout tagFlowLayout=view.findViewById(R.id.tag_biaoqian);
            // The inner getView's position shadows the row position; it indexes tNames, and s is
            // the Tags at that index.
            tagFlowLayout.setAdapter(new TagAdapter<Tags>(getDataList().get(position).tNames) {
                @Override
                public View getView(FlowLayout parent, int position, Tags s) {
                    // Inflating with attachToRoot false takes layout params from tagFlowLayout
                    // without attaching the chip here.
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
            // Only a null imgPath hides the grid; an empty array is not special-cased and still
            // gets an adapter.
            if (getDataList().get(position).imgPath==null){
                grid_img.setVisibility(View.GONE);
            }else{
                grid_img.setAdapter(new ImageTagAdapter(mContext,getDataList().get(position).imgPath));
                grid_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                        // position1 is the tapped cell in imgPath and position is the row, e.g.
                        // tapping the second image of row 3 sends imgPath[1] of entry 3.
                        intent.putExtra("imagePath", getDataList().get(position).imgPath[position1]);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Same chip rendering as the contact branch, so both layouts show the full tNames
            // list.
            final TagFlowLayout tagFlowLayout=view.findViewById(R.id.tag_biaoqian);
            tagFlowLayout.setAdapter(new TagAdapter<Tags>(getDataList().get(position).tNames) {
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
