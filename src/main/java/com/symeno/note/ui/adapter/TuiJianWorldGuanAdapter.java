/*
 * Builds rows for a list of TuiJianWorldGuan items, reusing each inflated row through a ViewHolder
 * stored as its tag. getView fills the text and image from the item at the given position and
 * gives the add_world container a click handler. When the network is available, that handler sends
 * addWorld with the stored user id and the item's cateId, then observes the result on the main
 * thread. On code 200 it shows a toast and broadcasts com.data.addWorldG. Other codes show the
 * server message, and errors show a failure toast.
 */
package com.symeno.note.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.symeno.note.modle.TuiJianWorldGuan;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.RoundImageView;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class TuiJianWorldGuanAdapter extends BaseListAdapter<TuiJianWorldGuan> {

    public TuiJianWorldGuanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_tuijian_worldg, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cateName.setText(getDataList().get(position).cateName);
        holder.desc.setText(getDataList().get(position).desc);
        // Here the glCount view shows addCount; for example, 12 becomes 12人已添加.
        holder.glCount.setText(getDataList().get(position).addCount + "人已添加");
        // The same placeholder covers loading, an empty URI and failure, and images are cached in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(getDataList().get(position).cateImg, holder.world_image, options);
        holder.world_image.setType(1);
        holder.world_image.setBorderRadius(10);
        // The listener is replaced on every getView call, so a recycled row always acts on the
        // position it was most recently bound to.
        holder.add_world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {//网络不可用
                    ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                } else {
                    // The stored userid is read with an empty default, and that value is sent with
                    // the item's cateId.
                    String userid = (String) SPUtil.get("userid", "");
                    Log.i("text", userid + "--" + getDataList().get(position).cateId);
                    NetRequest.APIInstance.addWorld(userid, getDataList().get(position).cateId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(results -> {
                                Log.i("text",results.code+"code");
                                // Only code 200 counts as success; any other code shows
                                // results.message from the server.
                                if (results.code == 200) {
                                    ToastUtil.shortShowText("添加成功");
                                    Intent intent = new Intent("com.data.addWorldG");
                                    mContext.sendBroadcast(intent);
                                } else {
                                    ToastUtil.shortShowText(results.message);
                                }

                            }, throwable -> {
                                //失败
                                if (throwable instanceof HttpException) {
                                    ToastUtil.shortShowText("添加失败");
                                } else {
                                    ToastUtil.shortShowText("添加失败");
                                }
                            });
                }

            }
        });
        return convertView;
    }


    /**
     * Holds the views of one inflated row. The fields are package-private so the binder in this
     * package can assign them.
     */
    class ViewHolder {
        @Bind(R.id.world_image)
        RoundImageView world_image;
        @Bind(R.id.cateName)
        TextView cateName;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.glCount)
        TextView glCount;
        @Bind(R.id.add_world)
        LinearLayout add_world;

        /**
         * Binding happens in the constructor, so a holder is ready to use as soon as getView
         * creates it.
         */
        ViewHolder(View parent) {
            ButterKnife.bind(this, parent);
        }
    }
}
