/*
 * Shows one image per grid cell, loaded asynchronously by Universal Image Loader from the path
 * held at the same position. The adapter copies the given paths into its list once at
 * construction. Each row view is inflated once and reused through a ViewHolder stored as its tag.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symeno.note.R;
import com.symeno.note.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 记忆里的图片网格，每格显示imgPath中同一下标的图片
 */
public class ImageTagAdapter extends BaseListAdapter<String> {

    public ImageTagAdapter(Context context, String[] imgPath) {
        super(context);
        // Arrays.asList gives a fixed-size view of the array, so it is copied into an ArrayList, a
        // list the base adapter can resize.
        setDataList(new ArrayList<String>(Arrays.asList(imgPath)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate it and cache the holder in
        // the tag, so reuse skips the view lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_image_tag, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The no_pictures drawable is shown while loading, for a null or empty path and on
        // failure. Results are cached in memory and on disk, so scrolling back does not reload
        // them.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // The loader sets the bitmap on holder.image later, off the caller's thread; the path at
        // this position becomes its URI.
        ImageLoader.getInstance().displayImage(getDataList().get(position), holder.image, options);
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tag_image)
        ImageView image;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
