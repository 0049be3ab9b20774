/*
 * Grid adapter over all images. Each cell loads its file through Universal Image Loader, with one
 * placeholder for loading, an empty path or a failure. A cell shows the tick and badge when the
 * image's path is in the shared selected list. Taps on the toggle are only forwarded to the
 * listener, which decides whether to keep the new state and edits the selected list. The adapter
 * keeps no selection state of its own.
 */
package com.symeno.note.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.symeno.note.R;

import java.util.List;

/**
 * 相册图片网格：每格一张手机里的图片，点选时交给 OnItemClickListener 处理
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<ImageItem> dataList;//所有图片
    private List<ImageItem> selectedDataList;//已选中的图片
    private OnItemClickListener mOnItemClickListener;
    private DisplayImageOptions options;

    public AlbumGridViewAdapter(Context context, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // Kept by reference. isSelected reads it on each bind, so edits made by the listener show
        // on the next getView.
        this.selectedDataList = selectedDataList;
        // Decoded images stay in the memory cache, so scrolling back to a cell does not decode its
        // file again.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View holder pattern: a recycled cell reuses the views stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_album_grid, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        // Wraps the path as a file URI so the loader reads the image from local storage.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.imagePath), holder.imageView, options);
        boolean selected = isSelected(item);
        // Set on every bind, because a recycled cell still carries the previous image's tick.
        holder.toggleButton.setChecked(selected);
        holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures the current position and replaces the old listener,
        // so a recycled cell reports the image it now shows.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.chooseBt);
                }
            }
        });
        return convertView;
    }

    // 按图片路径判断是否已选中（相册每次打开都会重新生成 ImageItem）
    private boolean isSelected(ImageItem item) {
        // Linear scan: with 9 images selected, each bind compares up to 9 paths. A selected item
        // with a null path never matches.
        for (ImageItem selected : selectedDataList) {
            if (selected.imagePath != null && selected.imagePath.equals(item.imagePath)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        /**
         * view is the cell's toggle and chooseBt is its badge, so the handler can revert both
         * directly.
         */
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    private class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        Button chooseBt;
    }
}
