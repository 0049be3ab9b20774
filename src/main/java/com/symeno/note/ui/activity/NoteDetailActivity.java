/*
 * Shows one tag's memories split into pages: a "最新" page, then one page for each other tag name
 * that appears on this tag's memories. onCreate reads userId, tagId and tName from SPUtil. If a
 * network is available, getData chains two requests, stores both results in
 * BaseApplication.allTagsList, and then calls initTabs. initTabs builds a row of title views and
 * one DetailTagsFragMent for each name. Tab taps and pager swipes both go through selectTab, so
 * the highlighted title and the scroll position follow the current page.
 */
package com.symeno.note.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.AllTags;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.Tags;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.adapter.TagDetailFragmentPagerAdapter;
import com.symeno.note.ui.fragment.DetailTagsFragMent;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 标签详情：标签下的记忆，“最新”加上这些记忆关联的其他标签分页显示
 */
public class NoteDetailActivity extends BaseActivity {

    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_title)
    protected TextView text_title;
    @Bind(R.id.text_rename)
    protected TextView text_rename;
    @Bind(R.id.text_new_memo)
    protected TextView text_new_memo;
    @Bind(R.id.tab_scroll)
    protected HorizontalScrollView tab_scroll;
    @Bind(R.id.tab_content)
    protected LinearLayout tab_content;
    @Bind(R.id.mViewPager)
    protected MyViewPager pager;

    String userId;
    String tagId;
    String tName;
    /**
     * Rebuilt in initTabs. The pager adapter receives this list cast to ArrayList, which holds
     * because the list is created as one.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    //新增或修改记忆、标签后，发送方会重新打开一个本界面，这里关闭旧的
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for the action data.com.tagAdd, so only that
            // broadcast closes this instance.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the whole lifetime, including while another screen is on top.
        IntentFilter filter = new IntentFilter("data.com.tagAdd");
        registerReceiver(receiver, filter);

        userId = (String) SPUtil.get("userid", "");
        // tagId and tName come from shared preferences, not from the intent, so whoever opens this
        // screen must store them first.
        tagId = (String) SPUtil.get("tagId", "");
        tName = (String) SPUtil.get("tName", "");
        text_title.setText(tName);

        // Without a network no request is sent and the pager never gets an adapter, so only the
        // title is shown.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
        } else {
            getData();
        }
    }

    @OnClick(R.id.image_back)
    protected void onBack() {
        finish();
    }

    @OnClick(R.id.text_rename)
    protected void onRename() {
        Intent intent = new Intent(this, UpdateTagNameActivity.class);
        intent.putExtra("tagId", tagId);
        intent.putExtra("tName", tName);
        startActivity(intent);
    }

    @OnClick(R.id.text_new_memo)
    protected void onNewMemo() {
        Intent intent = new Intent(this, CreatPuTongActivity.class);
        intent.putExtra("addJiYi", "1");
        intent.putExtra("tag", tName);
        intent.putExtra("tagId", tagId);
        startActivity(intent);
    }

    /**
     * 先取“最新”列表，再取该标签下全部记忆，依次放入allTagsList的0和1
     */
    private void getData() {
        // The progress dialog is dismissed on every exit path: after the second response, on a
        // non-200 first response, or in onError for either request.
        mActivityHelper.showProgressDialog("正在加载数据");
        // The full list for this tag is requested only after the newest list returns 200, so both
        // results are stored together or not at all. bindToLifecycle on each request drops the
        // callbacks once the activity is destroyed.
        NetRequest.APIInstance.getNewTags(userId, tagId, "new")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NObject<AllTags>>bindToLifecycle())
                .subscribe(newResults -> {
                    if (newResults.code == 200) {
                        NetRequest.APIInstance.getTags(userId, tagId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(this.<NObject<AllTags>>bindToLifecycle())
                                .subscribe(allResults -> {
                                    mActivityHelper.dismissProgressDialog();
                                    if (allResults.code == 200) {
                                        // The list is cleared before adding, so index 0 holds the
                                        // newest list and index 1 holds the full list for this
                                        // tag.
                                        BaseApplication.allTagsList.clear();
                                        BaseApplication.allTagsList.add(newResults.data);
                                        BaseApplication.allTagsList.add(allResults.data);
                                        // The tabs are built from the full list rather than the
                                        // newest one, because the other tag names are collected
                                        // across all of this tag's memories.
                                        initTabs(allResults.data);
                                    } else {
                                        ToastUtil.shortShowText(allResults.message);
                                    }
                                }, this::onError);
                    } else {
                        mActivityHelper.dismissProgressDialog();
                        ToastUtil.shortShowText(newResults.message);
                    }
                }, this::onError);
    }

    /**
     * Shared by both requests. Retrofit's HttpException covers non-2xx responses and shows the
     * network message; other throwables, such as I/O or parse errors, show the generic message.
     */
    private void onError(Throwable throwable) {
        mActivityHelper.dismissProgressDialog();
        if (throwable instanceof HttpException) {
            ToastUtil.shortShowText("网络连接失败");
        } else {
            ToastUtil.shortShowText("获取数据失败");
        }
        throwableDataList.add(throwable.getMessage());
    }

    /**
     * 分页：“最新”，然后是本标签记忆上出现的其他标签名（按出现顺序，不重复）
     */
    private void initTabs(AllTags allTags) {
        List<String> names = new ArrayList<String>();
        names.add("最新");
        // Example: on tag A, memories tagged [A, B] and [B, C] give the names 最新, B, C. The
        // current tag is skipped and B appears once.
        for (TagsData tagsData : allTags.list) {
            for (Tags tag : tagsData.tNames) {
                if (!tag.tName.equals(tName) && !names.contains(tag.tName)) {
                    names.add(tag.tName);
                }
            }
        }

        // Fragments and title views are both cleared, so a repeated call does not append
        // duplicates. Tab i and fragment i are added in the same iteration, which keeps their
        // indexes aligned with pager pages.
        fragments.clear();
        tab_content.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins and padding are raw pixel values, not dp.
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(10, 10, 10, 10);
            columnTextView.setText(names.get(i));
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // The listener needs this tab's own index, so the loop variable is copied into a final
            // local.
            final int index = i;
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                    selectTab(index);
                }
            });
            tab_content.addView(columnTextView, i, params);

            Bundle data = new Bundle();
            // Each fragment gets its page name under "tags" and the current tag under "tagName".
            // For the first page the page name is the literal "最新".
            data.putString("tags", names.get(i));
            data.putString("tagName", tName);
            Fragment fragment = new DetailTagsFragMent();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        TagDetailFragmentPagerAdapter adapter = new TagDetailFragmentPagerAdapter(getSupportFragmentManager(), (ArrayList<Fragment>) fragments);
        pager.setAdapter(adapter);
        // selectTab(0) is also called directly, so the first title is highlighted even if
        // setCurrentItem(0) reports no page change.
        pager.setOnPageChangeListener(pageListener);
        pager.setCurrentItem(0);
        selectTab(0);
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    public MyViewPager.OnPageChangeListener pageListener = new MyViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 选中第tabPosition个分页标题，并把它滚到可见位置
     */
    private void selectTab(int tabPosition) {
        for (int j = 0; j < tab_content.getChildCount(); j++) {
            // Exactly one title is marked selected, which drives the colour state list applied in
            // initTabs.
            tab_content.getChildAt(j).setSelected(j == tabPosition);
        }
        View checkView = tab_content.getChildAt(tabPosition);
        // Centres the chosen title. Example: a title at left 400 px and 100 px wide, in a 300 px
        // wide scroll view, gives 400 + 50 - 150 = 300. Right after initTabs the titles may not be
        // laid out yet; then left and width are 0 and the scroll goes to the start.
        int scrollX = checkView.getLeft() + checkView.getMeasuredWidth() / 2 - tab_scroll.getWidth() / 2;
        tab_scroll.smoothScrollTo(scrollX, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
