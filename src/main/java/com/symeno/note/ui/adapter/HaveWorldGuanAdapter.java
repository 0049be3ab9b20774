/*
 * Builds rows for a list of HaveWorldGuan items, each wrapped in a DragDelItem together with a
 * swipe menu view. getView fills the row from the item at the given position and loads its image.
 * It also attaches two click handlers, and both check network availability first, showing a toast
 * when offline. One handler opens WordGDetailActivity with the item. The other calls ZhiDing with
 * the stored user id and the item's tempId, and on a 200 code broadcasts com.data.addWorldG.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symeno.note.R;
import com.symeno.note.base.BaseListAdapter;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.activity.WordGDetailActivity;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.RoundImageView;
import com.symeno.note.zhy.DragDelItem;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class HaveWorldGuanAdapter extends BaseListAdapter<HaveWorldGuan> {


    public HaveWorldGuanAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_have_worldg, parent, false);
            // The swipe menu is inflated with no parent, so no container layout params are applied
            // to its root; DragDelItem receives both the row and the menu.
            View delView=View.inflate(mContext,R.layout.swipemenu,null);
            convertView=new DragDelItem(convertView,delView);
            // The holder binds against the DragDelItem wrapper, and the tag is set on the wrapper
            // too. This is needed because the wrapper is what getView returns and what later comes
            // back as convertView.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cateName.setText(getDataList().get(position).cateName);
        holder.desc.setText(getDataList().get(position).desc);
        // For example, a glCount of 3 yields the label 关联了3个标签.
        holder.glCount.setText("关联了" + getDataList().get(position).glCount + "个标签");
        // The no_pictures drawable is shown while loading, for an empty URI and on failure, and
        // images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(getDataList().get(position).cateImg, holder.world_image, options);
        holder.world_image.setBorderRadius(10);
        holder.world_image.setType(1);
        // The first row hides the tv_del control and every other row shows it. Both branches must
        // set visibility because a recycled row may still carry the state from another position.
        if (position == 0) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
        }
        holder.guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {//网络不可用
                    ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                } else {
                    // The whole item goes into the bundle through putSerializable, which only
                    // accepts a Serializable value.
                    Intent intent = new Intent(mContext, WordGDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The item is passed under the key "worldg".
                    bundle.putSerializable("worldg", getDataList().get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {//网络不可用
                    ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                } else {
                    // SPUtil returns the default passed here when no userid has been stored, and
                    // that value is sent as is.
                    String userid=(String)SPUtil.get("userid","");
                    // observeOn delivers both callbacks on the main thread, where the toasts are
                    // shown and the broadcast is sent.
                    NetRequest.APIInstance.ZhiDing(userid,getDataList().get(position).tempId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(results -> {
                                // Only code 200 counts as success and triggers the broadcast; any
                                // other code shows the server's message instead.
                                if(results.code==200){
                                    ToastUtil.shortShowText("置顶成功");
                                    Intent intent = new Intent("com.data.addWorldG");
                                    mContext.sendBroadcast(intent);
                                }else {
                                    ToastUtil.shortShowText(results.message);
                                }

                            }, throwable -> {
                                //失败
                                if (throwable instanceof HttpException) {
                                    // HTTP errors and any other throwable get different toasts.
                                    ToastUtil.shortShowText("网络连接失败");
                                } else {
                                    ToastUtil.shortShowText("获取数据失败");
                                }
                            }); }
            }
        });

        return convertView;
    }

    /**
     * Holds the views of one inflated row so recycled rows skip the lookups. The fields are
     * package-private so the binder in the same package can assign them.
     */
    class ViewHolder {
        @Bind(R.id.tv_del)
        TextView textView;
        @Bind(R.id.world_image)
        RoundImageView world_image;
        @Bind(R.id.cateName)
        TextView cateName;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.glCount)
        TextView glCount;
        @Bind(R.id.guanli)
        LinearLayout guanli;

        /**
         * Binding happens in the constructor, so a holder is ready to use as soon as it exists.
         */
        ViewHolder(View parent) {
            ButterKnife.bind(this, parent);
        }
    }
}
