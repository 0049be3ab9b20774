/*
 * Shows BookReadData entries as recycled rows with a title, a content text and an optional image.
 * When pic is non-empty, the image view is shown, sized from the entry's own w and h scaled to
 * BaseApplication.width, and loaded through Universal Image Loader. Otherwise the image view is
 * hidden. Visibility is set in both branches because rows are reused.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.base.BaseListAdapter;
import com.symeno.note.modle.BookReadData;

public class BookReadAdapter extends BaseListAdapter<BookReadData> {
    public BookReadAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView==null){
            convertView= mLayoutInflater.inflate(R.layout.item_readbook_layout, viewGroup, false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // pic is compared with equals, so it must not be null.
        if(!getDataList().get(position).pic.equals("")){
            // a recycled row may have hidden the image before
            holder.imageView.setVisibility(View.VISIBLE);
            // hh is h scaled to the row width. For BaseApplication.width 1080, width is 1035. Then
            // w "2070" and h "1500" give hh 750 and a final height of 795. aa (whole widths in w)
            // and bb (the remainder) are only logged.
            int width=BaseApplication.width-45;
            Log.i("text11111",width+"width");
            // w and h are strings that must parse as decimal integers; parseInt throws
            // NumberFormatException otherwise.
            int w=Integer.parseInt(getDataList().get(position).w);
            Log.i("text11111",w+"w");
            int h=Integer.parseInt(getDataList().get(position).h);
            Log.i("text11111",h+"h");
            int aa=w/width;
            Log.i("text11111",aa+"aa");
            int bb=w%width;
            Log.i("text11111",bb+"bb");
            // Multiplying before dividing keeps precision in integer math; h*(width/w) would give
            // 0 whenever w exceeds width.
            int hh=h*width/w;
            Log.i("text11111",hh+"");
            ViewGroup.LayoutParams linearParams = holder.imageView.getLayoutParams(); //取控件imageView当前的布局参数
            linearParams.height = hh+45;
            holder.imageView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件imageView
            // Options are built anew on each call: one placeholder for loading, an empty URI and
            // failure, with memory and disc caching.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.no_pictures)
                    .showImageForEmptyUri(R.drawable.no_pictures)
                    .showImageOnFail(R.drawable.no_pictures)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            //显示图片
            ImageLoader.getInstance().displayImage(getDataList().get(position).pic, holder.imageView, options);
            // CENTER_CROP fills the resized view and crops whatever overflows it.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            // GONE rather than INVISIBLE, so the row keeps no space for the image.
            holder.imageView.setVisibility(View.GONE);
        }
        holder.title.setText(getDataList().get(position).cName);
        holder.content.setText(getDataList().get(position).content);
        return convertView;
    }
    /**
     * ButterKnife.bind in the constructor fills title, content and imageView from the row by id.
     */
    class ViewHolder {
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.image)
        ImageView imageView;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
