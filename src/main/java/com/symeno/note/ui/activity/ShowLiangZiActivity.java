/*
 * Shows tag groups fetched for the current user and the "tempId" intent extra, and lets the user
 * select tags before submitting them. onCreate binds views, initView turns off both pull gestures
 * on the list, and initData starts the fetch. Each response map entry becomes one ShowLiangZi row,
 * and its tags render in a TagFlowLayout. Tapping a tag toggles it in the shared
 * BaseApplication.tagsList. setDaoRu sends the selected names joined by commas and, on code 200,
 * clears the shared selection and closes the screen.
 */
package com.symeno.note.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class ShowLiangZiActivity extends BaseActivity implements XListView.IXListViewListener {
    @Bind(R.id.xlv_service_guide)
    XListView liangzi_listview;
    /**
     * Holds this activity; the list adapter and the tag views inflate their layouts through it.
     */
    Context context;
    /**
     * Raw response data: a list of maps, each mapping a group name to that group's tags.
     */
    List<HashMap<String, List<Tags>>> tagListMap;
    ShowLiangZi showLiangZi;
    /**
     * One row per map entry across all maps, in iteration order; it backs the list adapter.
     */
    List<ShowLiangZi> tagList;
    @Bind(R.id.text_title)
    TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_liang_zi);
        BaseApplication.activityList.add(this);
        // Must follow setContentView so the bound views exist, and must precede initView, which
        // dereferences text_title and liangzi_listview.
        ButterKnife.bind(this);
        context = this;
        initView();
        initData();
    }


    @OnClick(R.id.image_back)
    protected void setImageBack() {
        finish();
    }

    @OnClick(R.id.text_daoru)
    protected void setDaoRu() {
        List<String> list = new ArrayList<>();
       // The selection lives in BaseApplication.tagsList and is filled by tag clicks. With an
       // empty selection, only a toast is shown and nothing is sent.
       if(BaseApplication.tagsList.size()==0){
           ToastUtil.shortShowText("还未选择量子");
       }else {
           for (int i = 0; i < BaseApplication.tagsList.size(); i++) {
               list.add(BaseApplication.tagsList.get(i).tName);
           }
           String[] strings = list.toArray(new String[list.size()]);
           String tName = "";
           // For names a, b and c this builds "a,b,c,". The substring up to lastIndexOf(",") then
           // drops the trailing comma, giving "a,b,c". The list is non-empty here, so the comma is
           // always found.
           for (String s : strings) {
               tName = tName + s + ",";
           }
           NetRequest.APIInstance.addInputTag((String) SPUtil.get("userid", ""), tName.substring(0, tName.lastIndexOf(",")), getIntent().getStringExtra("tempId"))
                   .observeOn(AndroidSchedulers.mainThread())
                   .compose(this.<NObject>bindToLifecycle())
                   .subscribe(results -> {
                       // Clearing the shared selection on success keeps stale picks out of a later
                       // visit. Any other code is reported with the same fixed message.
                       if (results.code == 200) {
                           ToastUtil.shortShowText("量子导入成功");
                           BaseApplication.tagsList.clear();
                           finish();

                       } else {
                           ToastUtil.shortShowText("已提交过");
                       }
                   }, throwable -> {
                       if (throwable instanceof HttpException) {
                           ToastUtil.shortShowText("网络连接失败");
                       } else {
                           ToastUtil.shortShowText("提交失败");

                       }
                       // Both network calls record the failure message in throwableDataList, in
                       // addition to showing a toast.
                       throwableDataList.add(throwable.getMessage());
                   });
       }

    }

    /**
     * Left empty because initView disables pull-to-refresh and load-more.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void initView() {
        text_title.setText("导入量子");
        liangzi_listview.setPullLoadEnable(false);
        liangzi_listview.setPullRefreshEnable(false);
    }

    public void initData() {
        tagList = new ArrayList<>();
        getShowLiangZiList();

    }

    /**
     * 显示量子
     **/
    public void getShowLiangZiList() {
        String userid = (String) SPUtil.get("userid", "");
        // This is the same extra that setDaoRu submits, so the fetch and the submission refer to
        // the same item.
        String tempId = getIntent().getStringExtra("tempId");
        NetRequest.APIInstance.showLiangZi(userid, tempId).
                observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(results -> {
                    if (results.code == 200) {
                        tagListMap = results.data;
                        Log.i("text", tagListMap.size() + "==hashmaplist.size");
                        // For data [{A:[x,y]},{B:[z]}], tagList gets row A with tags x and y, then
                        // row B with tag z.
                        for (int i = 0; i < tagListMap.size(); i++) {
                            Map<String, List<Tags>> tagMap = tagListMap.get(i);
                            //取出map键值对到set map里面、map还要遍历
                            for (Map.Entry<String, List<Tags>> entry : tagMap.entrySet()) {
                                Log.i("text", entry.getKey() + "==entry.getKey()" + i);
                                Log.i("text", entry.getValue() + "==entry.getValue()" + i);

                                showLiangZi = new ShowLiangZi();
                                showLiangZi.tagName = entry.getKey();
                                showLiangZi.tagsList = entry.getValue();
                                tagList.add(showLiangZi);
                                Log.i("text", tagList.size() + "==taglist.size");
                            }
                            // A new adapter over the growing tagList is built and set after each
                            // map, so the list shows every row once the last map is processed.
                            CommonAdapter<ShowLiangZi> adapter = new CommonAdapter<ShowLiangZi>(context, R.layout.item_show_liangzi, tagList) {
                                @Override
                                protected void fillItemData(CommonViewHolder viewHolder, int position, ShowLiangZi item) {
                                    viewHolder.setTextForTextView(R.id.show_tag, item.tagName);
                                    TagFlowLayout show_value = (TagFlowLayout) viewHolder.getContentView().findViewById(R.id.show_value);
                                    // Builds one TextView per tag of this row, showing the tag's
                                    // tName.
                                    TagAdapter<Tags> tagAdapter = new TagAdapter<Tags>(item.tagsList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, Tags o) {
                                            TextView tv = (TextView) LayoutInflater.from(ShowLiangZiActivity.this.context).inflate(R.layout.showliangzi_text,
                                                    parent, false);
                                            tv.setText(o.tName);
                                            return tv;
                                        }
                                    };
                                    show_value.setAdapter(tagAdapter);
                                    show_value.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                        @Override
                                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                                            // A first tap adds the tag to the shared selection and
                                            // a second tap removes it. Membership is decided by
                                            // Tags.equals through contains and remove.
                                            if (!BaseApplication.tagsList.contains(item.tagsList.get(position))) {
                                                BaseApplication.tagsList.add(item.tagsList.get(position));

                                            } else {
                                                BaseApplication.tagsList.remove(item.tagsList.get(position));
                                            }
                                            Log.i("text", BaseApplication.tagsList.size() + "--------");


                                            return true;
                                        }

                                    });

                                }

                            };

                            liangzi_listview.setAdapter(adapter);
                        }
                    } else {
                        // On a non-200 code the server's message is shown and the list stays
                        // empty.
                        ToastUtil.shortShowText(results.message);
                    }
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        ToastUtil.shortShowText("网络连接失败");
                    } else {
                        ToastUtil.shortShowText("获取数据失败");

                    }
                    throwableDataList.add(throwable.getMessage());
                });


    }
}
