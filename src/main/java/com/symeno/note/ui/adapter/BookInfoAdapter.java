/*
 * Renders BookInfo entries as recycled rows. A new row inflates item_bookinfo_layout and stores a
 * ViewHolder in its tag, and later calls reuse that holder. Each call loads pic through Universal
 * Image Loader, fills the text fields and resizes linearLayout to the width and height given at
 * construction.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symeno.note.R;
import com.symeno.note.base.BaseListAdapter;
import com.symeno.note.modle.BookInfo;

public class BookInfoAdapter extends BaseListAdapter<BookInfo> {
    /**
     * Pixel size applied to linearLayout on every row; the one-argument constructor leaves both at
     * 0.
     */
    int width;
    int  height;
    public BookInfoAdapter(Context context,int w,int h) {
        super(context);
        this.width=w;
        this.height=h;
    }
    public BookInfoAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Holder pattern: a recycled view carries its ViewHolder in its tag, so the id lookups run
        // once per inflated view.
        if (convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.item_bookinfo_layout, viewGroup,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // One placeholder serves for loading, for an empty URI and on failure; loaded images are
        // cached in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        //显示图片
        ImageLoader.getInstance().displayImage(getDataList().get(position).pic, holder.pic, options);
        holder.jianjie.setText(getDataList().get(position).intro);
        holder.author.setText(getDataList().get(position).author);
        holder.readNum.setText(getDataList().get(position).views);
        holder.title.setText(getDataList().get(position).title);
        // The params are changed in place and then set back, which makes the view lay itself out
        // again at the fixed size.
        ViewGroup.LayoutParams linearParams = holder.linearLayout.getLayoutParams();
        linearParams.height =height;
        linearParams.width = width;
        holder.linearLayout.setLayoutParams(linearParams);
        holder.type.setText(getDataList().get(position).className);

        return convertView;
    }
    class ViewHolder {

        @Bind(R.id.pic)
        ImageView pic;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.jianjie)
        TextView jianjie;
        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.author)
        TextView author;
        @Bind(R.id.readNum)
        TextView readNum;
        @Bind(R.id.line1)
        LinearLayout linearLayout;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
