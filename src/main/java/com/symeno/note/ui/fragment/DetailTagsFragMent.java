/*
 * Shows the memory items that belong to one tag tab and lets the user act on each one. getData
 * reads the tab name from the fragment arguments, takes or filters items from the two lists held
 * in BaseApplication.allTagsList, hands them to a DBQDetailTagsAdapter and switches between the
 * list and an empty view. Tapping a row opens a bottom popup whose buttons delete the item on the
 * server, share it through the social SDK, or open an edit screen. Two broadcast receivers,
 * registered in onViewCreated and unregistered in onDestroyView, reload the data after a tag is
 * added and refresh the list after a deletion.
 */
package com.symeno.note.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.base.BaseFragment;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.activity.AddTagActivity2;
import com.symeno.note.ui.activity.CreatLianActivity2;
import com.symeno.note.ui.activity.CreatPuTongActivity2;
import com.symeno.note.ui.adapter.DBQDetailTagsAdapter;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class DetailTagsFragMent extends BaseFragment {

    /**
     * Set from getActivity() in onViewCreated before getData first runs; getData uses it to build
     * the adapter, and the delete handler uses it to build the confirmation popup.
     */
    Context context;
    /**
     * Filled by the generated binder through required lookups, so the layout must contain both ids
     * or binding fails before any of the code below runs.
     */
    @Bind(R.id.tags_list)
    ListView listView;
    @Bind(R.id.no_world)
    LinearLayout no_world;
    /**
     * Replaced by a new instance on each getData call; handlers read this field when tapped, so
     * they see the adapter most recently attached to the list.
     */
    DBQDetailTagsAdapter tagAdapter;
    /**
     * Kept between reloads: the filtering branch of getData clears and refills it, then hands it
     * to the adapter.
     */
    List<TagsData> tagsDatas = new ArrayList<TagsData>();
    //新增标签数据后重新加载列表
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Fires for the "data.com.tagAdd" action and rebuilds everything, including a fresh
        // adapter and click listener, from the current contents of BaseApplication.allTagsList.
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };
    //删除记忆后刷新列表
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Fires for "dele.com.tag", which this fragment's delete handler sends. It only
           // switches to the empty view when nothing is left and never shows the list again, since
           // a deletion cannot make the list grow.
           if(tagAdapter.getDataList().size()==0){
               listView.setVisibility(View.GONE);
               no_world.setVisibility(View.VISIBLE);
           }
            // Redraws the rows after the delete handler has removed the item from the adapter's
            // list.
            tagAdapter.notifyDataSetChanged();
        }
    };
    /**
     * A separate copy of the layout inflated in getLayoutResID; every popup in this fragment
     * passes it to showAtLocation as the anchor view.
     */
    View parentView;
    @Override
    protected int getLayoutResID() {
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tags, null);
        return R.layout.fragment_tags;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Any registered instance of this fragment hears "dele.com.tag", so deleting an item in
        // one tab also refreshes the others that are open.
        IntentFilter intentFilter = new IntentFilter("data.com.tagAdd");
        this.mActivity.registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter("dele.com.tag");
        this.mActivity.registerReceiver(receiver2, intentFilter2);
        // Runs after both receivers are registered, so later broadcasts only repeat this first
        // load.
        getData();
    }

    private void getData() {
        // The arguments bundle must be set and carry "tags" (which tab to show) and "tagName"
        // (passed to the adapter); without a bundle the getString call below throws.
        Bundle bundle = getArguments();
        //用于判断不同标签下的集合
        String tName = bundle.getString("tags");
        //标签下的名称
        String tagName = bundle.getString("tagName");
        // A new adapter on each call drops whatever list the previous one held.
        tagAdapter = new DBQDetailTagsAdapter(context,tagName);
        listView.setAdapter(tagAdapter);
        Log.i("text", "传过来的集合大小===" + BaseApplication.allTagsList.size());
        Log.i("text", "传过来的tname===" + tName);
        //tName是标签的名称
        if ("最新".equals(tName)) {
            // For the tab titled with the literal above, slot 0 of allTagsList is shown
            // unfiltered; every other tab filters slot 1. Both slots must exist, or get throws
            // IndexOutOfBoundsException.
            if (BaseApplication.allTagsList.get(0).list.size() == 0) {
                listView.setVisibility(View.GONE);
                no_world.setVisibility(View.VISIBLE);
            } else {
                no_world.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                tagAdapter.setDataList(BaseApplication.allTagsList.get(0).list);
            }
        } else {
            // Cleared first because the field outlives each call; without this a second broadcast
            // would append the same items again.
            tagsDatas.clear();
            for (int i = 0; i < BaseApplication.allTagsList.get(1).list.size(); i++) {
                for (int j = 0; j < BaseApplication.allTagsList.get(1).list.get(i).tNames.size(); j++) {
                    // An item is added once for each matching entry in its tNames. Example: slot 1
                    // holds A with tNames x and y, and B with tNames y; tab "y" yields [A, B] and
                    // tab "x" yields [A]. An item that lists the same name twice appears twice.
                    if (tName.equals(BaseApplication.allTagsList.get(1).list.get(i).tNames.get(j).tName)) {
                        tagsDatas.add(BaseApplication.allTagsList.get(1).list.get(i));
                    }
                }
            }
            if (tagsDatas.size() == 0) {
                listView.setVisibility(View.GONE);
                no_world.setVisibility(View.VISIBLE);
            } else {
                no_world.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                tagAdapter.setDataList(tagsDatas);
            }
        }
        //为数据设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Replaced on each getData call. Each tap inflates and shows a new action sheet
            // anchored at the bottom of parentView, and nothing is kept between taps.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every handler below captures position i and reads
                // tagAdapter.getDataList().get(i) when the button is tapped.
                View views = getActivity().getLayoutInflater().inflate(R.layout.worldg_popupwindows, null);
                //弹窗口大小
                PopupWindow pop = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final LinearLayout ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
                // The background drawable, together with focusable and outside-touchable, lets a
                // tap outside the popup or the back key dismiss it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                //动画效果
                pop.setAnimationStyle(R.style.AnimationPreview);
                pop.showAtLocation(parentView, Gravity.BOTTOM,0,0);
                RelativeLayout parent = (RelativeLayout) views.findViewById(R.id.parent);
                Button bt1 = (Button) views.findViewById(R.id.delete);
                bt1.setText("删除记忆");
                Button bt2 = (Button) views.findViewById(R.id.share);
                bt2.setText("分享记忆");
                Button bt3 = (Button) views.findViewById(R.id.update);
                bt3.setText("修改记忆");
                Button bt4 = (Button) views.findViewById(R.id.update_image);
                bt4.setText("修改关联量子");
                Button bt5 = (Button) views.findViewById(R.id.cancle);
                bt5.setText("取消");
                //点击弹窗外部区域关闭弹窗
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });
                // Deleting takes two steps: the action sheet closes, a full-screen confirmation
                // popup opens, and the server request is sent only from its confirm button.
                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        final PopupWindow pop1 = new PopupWindow(context);
                        final View views = getActivity().getLayoutInflater().inflate(R.layout.dialog_dele_layout, null);
                        final LinearLayout ll_pop = (LinearLayout) views.findViewById(R.id.ll_popup);
                        pop1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        pop1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        pop1.setBackgroundDrawable(new BitmapDrawable());
                        pop1.setFocusable(true);
                        pop1.setOutsideTouchable(true);
                        pop1.setContentView(views);
                        pop1.showAtLocation(parentView, Gravity.CENTER, 0, 0);

                        TextView cancle = (TextView) views.findViewById(R.id.cancle);
                        TextView queren = (TextView) views.findViewById(R.id.queren);
                        TextView content = (TextView) views.findViewById(R.id.text);
                        content.setText("确认删除该记忆");

                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop1.dismiss();
                                ll_pop.clearAnimation();
                            }
                        });
                        queren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop1.dismiss();
                                ll_pop.clearAnimation();
                                // Sends the user id stored under "userid" (empty-string default)
                                // and the item's artId. Results are observed on the main thread,
                                // so the toasts, the broadcast and the list change below run on
                                // the UI thread.
                                NetRequest.APIInstance.
                                        DelArt((String) SPUtil.get("userid", ""), tagAdapter.getDataList().get(i).artId).
                                        observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((NObject results) -> {
                                            // Only code 200 counts as success; any other code
                                            // shows the server's message and leaves the list as it
                                            // was.
                                            if (results.code == 200) {
                                                ToastUtil.shortShowText("删除成功");
                                                // sendBroadcast delivers asynchronously through the
                                                // main thread, so receiver2 runs after this callback
                                                // returns and sees the list already shortened by the
                                                // remove below.
                                                Intent intent = new Intent("dele.com.tag");
                                                getActivity().sendBroadcast(intent);
                                                // Removes by position i, the same index whose artId
                                                // was sent to the server.
                                                tagAdapter.getDataList().remove(i);
                                            } else {
                                                ToastUtil.shortShowText(results.message);
                                            }
                                        }, (Throwable throwable) -> {
                                            // An HttpException means the server answered with an error status.
                                            // Any other throwable gets the generic failure toast.
                                            if (throwable instanceof HttpException) {
                                                ToastUtil.shortShowText("网络连接失败");
                                            } else {
                                                ToastUtil.shortShowText("修改失败");
                                            }
                                        });
                            }
                        });
                    }
                });

                // Sharing swaps the action sheet for a second bottom sheet with four platform
                // buttons; all four handlers use the image and link built here.
                bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.alogo));//本地资源图片
                        // The item's artId is added as the query value, so each shared link points
                        // at one memory.
                        String url = "http://203.0.113.10/share/index.php?artId=" + tagAdapter.getDataList().get(i).artId;

                        // These locals shadow the outer pop and ll_popup, so the handlers below
                        // dismiss only the share sheet.
                        final PopupWindow pop = new PopupWindow(getActivity());
                        View view = getActivity().getLayoutInflater().inflate(R.layout.shareapp_llayout, null);
                        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setFocusable(true);
                        pop.setOutsideTouchable(true);
                        pop.setContentView(view);
                        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

                        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                        LinearLayout weixinShare = (LinearLayout) view.findViewById(R.id.weixin_share);
                        LinearLayout friendsShare = (LinearLayout) view.findViewById(R.id.friends_share);
                        LinearLayout qqShare = (LinearLayout) view.findViewById(R.id.qq_share);
                        LinearLayout qzoneShare = (LinearLayout) view.findViewById(R.id.qzone_share);

                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                            }
                        });

                        weixinShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                // The four platform handlers differ only in the SHARE_MEDIA
                                // constant and the title; the QQ and QZone ones set no title.
                                // Every result goes to umShareListener.
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagAdapter.getDataList().get(i).content).withTitle("我的记忆微信分享").withMedia(image).withTargetUrl(url)
                                        .share();
                            }
                        });

                        friendsShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagAdapter.getDataList().get(i).content).withTitle("我的记忆微信朋友圈分享").withMedia(image).withTargetUrl(url)
                                        .share();
                            }
                        });

                        qqShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagAdapter.getDataList().get(i).content).withMedia(image).withTargetUrl(url)
                                        .share();
                            }
                        });

                        qzoneShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagAdapter.getDataList().get(i).content).withMedia(image).withTargetUrl(url)
                                        .share();
                            }
                        });
                    }
                });
                // Editing is allowed only within 24 hours of the item's createTime.
                bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        String time=tagAdapter.getDataList().get(i).createTime;

                        // Removes '-', ',', ':' and spaces so the stamp fits the pattern below; a
                        // value shaped "yyyy-MM-dd HH:mm" becomes twelve digits in "yyyyMMddHHmm"
                        // order.
                        String digits = time.replaceAll("[-,:, ]", "");

                        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
                        // 60 × 60 × 24 × 1000 = 86,400,000 ms.
                        long millionSeconds = 60 * 60 * 24 * 1000l;// 24小时的毫秒数
                        long in=0;
                        try {
                            // Parsed in the device's default time zone. If parse throws, in stays
                            // 0, so check equals the whole current epoch time and the edit is
                            // refused.
                            in=sdf.parse(digits).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Example: an item created 3 hours ago gives check ≈ 10,800,000, under the
                        // limit, so the editor opens; one created 25 hours ago gives ≈ 90,000,000
                        // and the toast is shown instead. A stamp in the future gives a negative
                        // check and is allowed.
                        long check = System.currentTimeMillis() - in;

                        if (check > millionSeconds) {
                            ToastUtil.shortShowText("创建时间已超过24小时，不能修改");
                        } else {
                            Bundle bundle = new Bundle();
                            // The whole item travels as a Serializable under "liangzi" inside the
                            // "updateNote" bundle, with "caozuo" set to "1". A types value of "0"
                            // opens CreatPuTongActivity2; any other value opens
                            // CreatLianActivity2.
                            bundle.putSerializable("liangzi", tagAdapter.getDataList().get(i));
                            // 判断是普通记忆还是联想记忆，0是普通记忆
                            if (tagAdapter.getDataList().get(i).types.equals("0")) {
                                Intent intent1 = new Intent(getActivity(), CreatPuTongActivity2.class);
                                intent1.putExtra("updateNote", bundle);
                                intent1.putExtra("caozuo", "1");
                                startActivity(intent1);

                            } else {
                                Intent intent1 = new Intent(getActivity(), CreatLianActivity2.class);
                                intent1.putExtra("updateNote", bundle);
                                intent1.putExtra("caozuo", "1");
                                startActivity(intent1);
                            }
                        }
                    }
                });
                bt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        Bundle bundle = new Bundle();
                        // Opens AddTagActivity2 with the same extras as the edit path but skips
                        // the 24-hour check.
                        bundle.putSerializable("liangzi", tagAdapter.getDataList().get(i));
                        Intent intent = new Intent(getActivity(), AddTagActivity2.class);
                        intent.putExtra("updateNote", bundle);
                        intent.putExtra("caozuo", "1");
                        startActivity(intent);
                    }
                });
                bt5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });
            }
        });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the two registrations in onViewCreated, so each view lifecycle registers and
        // unregisters once and a recreated view does not stack duplicate receivers.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onViewCreated having run.
        this.mActivity.unregisterReceiver(receiver);
        this.mActivity.unregisterReceiver(receiver2);
    }

    /**
     * 分享结果回调
     */
    UMShareListener umShareListener = new UMShareListener() {
        // Shared by all four share buttons; each callback shows a toast of the platform constant's
        // string form followed by a success, failure or cancel message.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtil.shortShowText(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            ToastUtil.shortShowText(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.shortShowText(platform + " 分享取消了");
        }
    };
}
