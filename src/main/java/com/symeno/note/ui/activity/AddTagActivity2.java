/*
 * Lets the user pick up to four tags for one note and submit them. The chosen names live in the
 * static BaseApplication.list, which onCreate seeds from the TagsData extra. The entry box, the
 * delete buttons and the server suggestions all change that list and then send
 * data.com.delete.tag; the receiver for that broadcast redraws the tag grid and hides the entry
 * row once there are four. getShowLiangZiList loads grouped suggestions into tagList, and
 * setTijiao sends the list as one comma string with the note's artId. onDestroy clears the shared
 * list.
 */
package com.symeno.note.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.NObjectList;
import com.symeno.note.modle.ShowLiangZi;
import com.symeno.note.modle.Tags;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.FlowLayout;
import com.symeno.note.widegt.TagAdapter;
import com.symeno.note.widegt.TagFlowLayout;
import com.symeno.note.widegt.XListView;
import com.symeno.note.zhy.CommonAdapter;
import com.symeno.note.zhy.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddTagActivity2 extends BaseActivity implements XListView.IXListViewListener {

    @Bind(R.id.image_back)
    protected LinearLayout image_back;

    @Bind(R.id.et_tag)
    protected EditText et_tag;

    @Bind(R.id.xlv_service_guide)
    XListView liangzi_listview;

    @Bind(R.id.tagGrid)
    GridView tagGrid;

    @Bind(R.id.btnAdd)
    Button btnAdd;
    @Bind(R.id.linearLayout)
    LinearLayout linearLayout;

    TextGridAdapter textGridAdapter;
    CommonAdapter<ShowLiangZi> adapter;
    Context context;
    /**
     * Flattened suggestion rows, one ShowLiangZi per map entry, appended in order by
     * getShowLiangZiList.
     */
    List<ShowLiangZi> tagList;
    ShowLiangZi showLiangZi;
    /**
     * Raw server data: a list of maps, each mapping a group name to that group's tags.
     */
    List<HashMap<String, List<Tags>>> tagListMap;
    TagsData tagsData;
    /**
     * Tag name drawn with the gray background in the suggestion list; receiver2 resets it and
     * redraws.
     */
    String index = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag2);
        // Binding must come before linearLayout and tagGrid are used below.
        ButterKnife.bind(this);

        BaseApplication.activityList.add(this);
        context = this;

        IntentFilter filter = new IntentFilter("data.com.delete.tag");
        // Both receivers are unregistered in onDestroy. The first is the signal this screen sends
        // itself after every change to the shared list.
        registerReceiver(receiver, filter);

        IntentFilter filter1 = new IntentFilter("data.com.update");
        registerReceiver(receiver2, filter1);

        // The activity must be started with an updateNote bundle holding a TagsData under liangzi;
        // its artId is reused by setTijiao.
        tagsData = (TagsData) getIntent().getBundleExtra("updateNote").getSerializable("liangzi");
        // A note that already has four tags starts with the entry row hidden, matching the limit
        // the receiver enforces later.
        if (tagsData.tNames.size() == 4) {
            linearLayout.setVisibility(View.GONE);
        }
        // Copies the note's existing tag names into the shared list so they appear as already
        // chosen in the grid.
        for (int i = 0; i < tagsData.tNames.size(); i++) {
            BaseApplication.list.add(tagsData.tNames.get(i).tName);
        }

        textGridAdapter = new TextGridAdapter();
        tagGrid.setAdapter(textGridAdapter);
        tagList = new ArrayList<>();

        // Pull refresh and load-more are off, so the whole list arrives in the single request
        // below.
        liangzi_listview.setPullLoadEnable(false);
        liangzi_listview.setPullRefreshEnable(false);
        getShowLiangZiList();

    }

    @OnClick(R.id.image_back)
    protected void setImage_back() {

        finish();
    }

    @OnClick(R.id.btnAdd)
    protected void btnAdd() {
        // Length counts chars after trimming, so 15 chars is rejected and 14 is accepted. An empty
        // entry adds nothing.
        String tagName = et_tag.getText().toString().trim();
        if (tagName.length() > 14) {
            ToastUtil.shortShowText("每个量子最多14个字符");
        } else {
            // contains compares with equals, so the duplicate check is exact and case-sensitive.
            if (BaseApplication.list.contains(tagName)) {
                ToastUtil.shortShowText("已有该量子，不能重复添加");
            } else if (!tagName.isEmpty()) {
                BaseApplication.list.add(tagName);
                // The broadcast goes to this screen's own receiver rather than a direct refresh,
                // so the row visibility and the grid are updated in one place.
                Intent intent = new Intent("data.com.delete.tag");
                context.sendBroadcast(intent);
                // The input is cleared only when a tag was actually added.
                et_tag.setText("");
            }
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, three tags plus one add gives four and hides the entry row; deleting
            // one gives three and shows it again.
            if (BaseApplication.list.size() >= 4) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
            textGridAdapter.notifyDataSetChanged();

        }
    };

    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            index = "";
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads straight from BaseApplication.list and keeps no copy, so notifyDataSetChanged after
     * each broadcast is enough to stay in sync.
     */
    public class TextGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BaseApplication.list.size();

        }

        @Override
        public Object getItem(int i) {
            return BaseApplication.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the recycled view is not reused.
            View view1 = LayoutInflater.from(context).inflate(R.layout.item_add_tag_text, null);
            TextView text_tag = (TextView) view1.findViewById(R.id.text_tag);
            LinearLayout text_delete = (LinearLayout) view1.findViewById(R.id.text_delete);

            String string = BaseApplication.list.get(i);
            text_tag.setText(string);
            text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes by the position captured when this row was drawn. The broadcast then
                    // redraws every row, so positions match the list again; for example, deleting
                    // position 1 of [a,b,c] leaves [a,c].
                    BaseApplication.list.remove(i);
                    Intent intent = new Intent("data.com.delete.tag");
                    context.sendBroadcast(intent);
                }
            });
            return view1;
        }
    }

    @OnClick(R.id.tijiao)
    protected void setTijiao() {
        // With no tags chosen, nothing is sent.
        if (BaseApplication.list.size() == 0) {
            ToastUtil.shortShowText("还未添加量子");
        } else {
            // Joins the list into a comma string, e.g. "a,b"; each tag is sent as it is.
            String tagNames = TextUtils.join(",", BaseApplication.list);
            Log.i("text00", tagNames);
            // The user id comes from SPUtil, defaulting to empty. Results are observed on the main
            // thread because the callbacks show toasts and start activities.
            NetRequest.APIInstance.UpdateLiangZi((String) SPUtil.get("userid", ""), tagNames, tagsData.artId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NObject>() {
                                   @Override
                                   public void call(NObject results) {
                                       if (results.code == 200) {
                                           // The shared list is cleared only after the server
                                           // accepts the change; on any other code the chosen tags
                                           // are kept for another try.
                                           BaseApplication.list.clear();
                                           ToastUtil.shortShowText("修改量子成功");
                                           //caozuo为1时通知刷新并打开笔记详情
                                           if ("1".equals(getIntent().getStringExtra("caozuo"))) {
                                               Intent intent2 = new Intent("data.com.tagAdd");
                                               sendBroadcast(intent2);
                                               Intent intent = new Intent(context, NoteDetailActivity.class);
                                               startActivity(intent);
                                           }
                                           // Finishes on success whether or not caozuo is 1.
                                           finish();
                                       } else {
                                           ToastUtil.shortShowText(results.message);
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Every failure shows the same toast and leaves the list
                                    // untouched.
                                    ToastUtil.shortShowText("网络连接失败");
                                }
                            });
        }

    }

    /**
     * Fetches the user's tag groups and builds the suggestion list, where each row shows a group
     * name and a flow of its tags that can be tapped.
     */
    public void getShowLiangZiList() {

        String userId = (String) SPUtil.get("userid", "");
        NetRequest.APIInstance.show(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NObjectList>() {
                               @Override
                               public void call(NObjectList results) {
                                   if (results.code == 200) {
                                       tagListMap = results.data;
                                       Log.i("text", tagListMap.size() + "==hashmaplist.size");
                                       // One map may hold several entries, and each entry becomes
                                       // its own ShowLiangZi row.
                                       for (int i = 0; i < tagListMap.size(); i++) {
                                           Map<String, List<Tags>> map = tagListMap.get(i);
                                           for (Map.Entry<String, List<Tags>> entry : map.entrySet()) {
                                               Log.i("text", entry.getKey() + "==entry.getKey()" + i);
                                               Log.i("text", entry.getValue() + "==entry.getValue()" + i);
                                               showLiangZi = new ShowLiangZi();
                                               showLiangZi.tagName = entry.getKey();
                                               showLiangZi.tagsList = entry.getValue();
                                               tagList.add(showLiangZi);
                                               Log.i("text", tagList.size() + "==taglist.size");
                                           }
                                           // The adapter is rebuilt and set after each map over
                                           // the same growing tagList, so the last one set shows
                                           // every row. With empty data no adapter is set.
                                           adapter = new CommonAdapter<ShowLiangZi>(context, R.layout.item_show_liangzi, tagList) {
                                               @Override
                                               protected void fillItemData(CommonViewHolder viewHolder, int position, final ShowLiangZi item) {
                                                   viewHolder.setTextForTextView(R.id.show_tag, item.tagName);
                                                   TagFlowLayout tagFlowLayout = (TagFlowLayout) viewHolder.getContentView().findViewById(R.id.show_value);
                                                   // Each row gets its own TagAdapter over that group's
                                                   // tags.
                                                   TagAdapter<Tags> tagAdapter = new TagAdapter<Tags>(item.tagsList) {
                                                       @Override
                                                       public View getView(FlowLayout parent, int position, Tags o) {
                                                           TextView tv = (TextView) LayoutInflater.from(AddTagActivity2.this.context).inflate(R.layout.showliangzi_text, parent, false);
                                                           // Tags whose name equals index get the gray
                                                           // background.
                                                           if (AddTagActivity2.this.index.equals(item.tagsList.get(position).tName)) {
                                                               tv.setBackgroundResource(R.drawable.bg_gray_btn);
                                                           }
                                                           tv.setText(o.tName);
                                                           return tv;

                                                       }
                                                   };
                                                   tagFlowLayout.setAdapter(tagAdapter);
                                                   tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                                       @Override
                                                       public boolean onTagClick(View view, int position, FlowLayout parent) {
                                                           // A tap toggles the tag in the shared list; a fifth tag
                                                           // is not added. Unlike btnAdd, there is no length check
                                                           // here. Returning true consumes the click.
                                                           if (!BaseApplication.list.contains(item.tagsList.get(position).tName) && BaseApplication.list.size() < 4) {
                                                               BaseApplication.list.add(item.tagsList.get(position).tName);
                                                               Intent intent = new Intent("data.com.delete.tag");
                                                               AddTagActivity2.this.context.sendBroadcast(intent);
                                                           } else {
                                                               // This branch also runs when the list is already
                                                               // full and the tag is not in it. Removing an absent
                                                               // name leaves the list unchanged, but the broadcast
                                                               // is still sent.
                                                               BaseApplication.list.remove(item.tagsList.get(position).tName);
                                                               Intent intent = new Intent("data.com.delete.tag");
                                                               AddTagActivity2.this.context.sendBroadcast(intent);

                                                           }

                                                           return true;
                                                       }
                                                   });
                                               }
                                           };
                                           liangzi_listview.setAdapter(adapter);
                                       }

                                   } else {
                                       ToastUtil.shortShowText(results.message);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                // An HttpException, which carries an HTTP error response, gets a
                                // different toast from other failures such as parsing errors. The
                                // message is recorded either way.
                                if (throwable instanceof HttpException) {
                                    ToastUtil.shortShowText("网络连接失败");
                                } else {
                                    ToastUtil.shortShowText("获取数据失败");
                                }
                                throwableDataList.add(throwable.getMessage());
                            }
                        });

    }

    /**
     * Both callbacks are empty because pull refresh and load-more are disabled in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list so the next opening starts from its own TagsData. The receivers
        // are unregistered to pair with the registrations in onCreate.
        BaseApplication.list.clear();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
    }
}
