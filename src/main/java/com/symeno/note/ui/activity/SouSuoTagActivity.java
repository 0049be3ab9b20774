/*
 * Runs a search screen that first loads a default set of tags and notes, then replaces them with
 * server results for a keyword typed and submitted from the keyboard. The tags fill a flow layout
 * that opens a detail screen on tap, and the notes fill a list whose items open a bottom popup to
 * delete, share, edit or re-link that note. Deleting sends a broadcast that this activity also
 * receives, which reloads the default data, and a successful search sends another broadcast that
 * refreshes the list. Both receivers are registered in onCreate and unregistered in onDestroy, so
 * they live exactly as long as the activity.
 */
package com.symeno.note.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.Tags;
import com.symeno.note.net.NetRequest;
import com.symeno.note.ui.adapter.BQDetailTagsAdapter;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.FlowLayout;
import com.symeno.note.widegt.ScrollViewWithListView;
import com.symeno.note.widegt.TagAdapter;
import com.symeno.note.widegt.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class SouSuoTagActivity extends BaseActivity {

    @Bind(R.id.ss_edt)
    protected EditText ss_edt;
    @Bind(R.id.change_now)
    protected TagFlowLayout nFlowLayout;
    @Bind(R.id.tags_list1)
    protected ScrollViewWithListView tags_list1;
    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_title)
    protected TextView text_title;
    @Bind(R.id.text_change)
    protected TextView text_change;
    @Bind(R.id.text_jiyi2)
    protected LinearLayout text_jiyi2;

    /**
     * Holds the notes shown in tags_list1; every popup action reads its note from getDataList() at
     * the tapped position.
     */
    BQDetailTagsAdapter tagsAdapter;
    Context context;
    /**
     * A separately inflated copy of the layout, not the one on screen; it is only passed as the
     * anchor view when showing popups.
     */
    View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout here and again through setContentView yields two view trees, and
        // only the second one gets bound and displayed.
        parentView = getLayoutInflater().inflate(R.layout.activity_sou_suo, null);
        setContentView(R.layout.activity_sou_suo);
        ButterKnife.bind(this);
        // The activity is added to a shared application-level list of activities.
        BaseApplication.activityList.add(this);

        // Receives the broadcast that sousuo sends after a successful search.
        IntentFilter filter = new IntentFilter("data.com.sousuo");
        registerReceiver(receiver, filter);

        // Receives the broadcast sent after a successful delete, including the one from this
        // screen's own delete button.
        IntentFilter filter2 = new IntentFilter("data.com.delArt");
        registerReceiver(receiver2, filter2);

        context = this;
        tagsAdapter = new BQDetailTagsAdapter(context);
        tags_list1.setAdapter(tagsAdapter);

        text_title.setText("搜索");

        // Loads the default tags and notes as soon as the screen opens; onRestart and the delete
        // receiver call it again.
        getChange();

        ss_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search is triggered either by the keyboard's search action or by an Enter key
                // event; event is null for plain IME actions, hence the null check first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = ss_edt.getText().toString();
                    // The section in text_jiyi2 is hidden for good once a search runs; nothing in
                    // this class shows it again.
                    text_jiyi2.setVisibility(View.GONE);
                    sousuo(keyWord);
                    handled = true;
                }
                return handled;
            }
        });

        // Each tap on a note builds a new popup whose button handlers capture position, so all
        // actions act on the note at that index.
        tags_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PopupWindow pop = new PopupWindow(SouSuoTagActivity.this);
                View popupView = getLayoutInflater().inflate(R.layout.worldg_popupwindows, null);
                LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with focusable and outside-touchable lets a touch
                // outside the popup dismiss it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setContentView(popupView);
                pop.setAnimationStyle(R.style.AnimationPreview);
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

                RelativeLayout parent1 = (RelativeLayout) popupView.findViewById(R.id.parent);
                Button bt1 = (Button) popupView.findViewById(R.id.delete);
                bt1.setText("删除记忆");
                Button bt2 = (Button) popupView.findViewById(R.id.share);
                bt2.setText("分享记忆");
                Button bt3 = (Button) popupView.findViewById(R.id.update);
                bt3.setText("修改记忆");
                Button bt4 = (Button) popupView.findViewById(R.id.update_image);
                bt4.setText("修改关联量子");
                Button bt5 = (Button) popupView.findViewById(R.id.cancle);
                bt5.setText("取消");
                // Tapping the popup's surrounding area closes it without doing anything.
                parent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });
                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        // Deletes the tapped note by its artId for the stored user id; the result
                        // is delivered on the main thread so the toast and broadcast run on the UI
                        // thread.
                        NetRequest.APIInstance.DelArt((String) SPUtil.get("userid", ""), tagsAdapter.getDataList().get(position).artId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                results -> {
                                    if(results.code==200){
                                        ToastUtil.shortShowText("删除成功");
                                        // This broadcast reaches receiver2, which reloads the
                                        // default data through getChange.
                                        Intent intent = new Intent("data.com.delArt");
                                        sendBroadcast(intent);
                                    }else {
                                        ToastUtil.shortShowText(results.message);
                                    }

                                }, throwable -> {
                                    // An HttpException is reported as a network failure, any other
                                    // error with a generic failure text; either way the message is
                                    // appended to throwableDataList.
                                    if (throwable instanceof HttpException) {
                                        ToastUtil.shortShowText("网络连接失败");
                                    } else {
                                        ToastUtil.shortShowText("修改失败");
                                    }
                                    throwableDataList.add(throwable.getMessage());
                                });
                    }
                });
                bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();

                        // The share image is the app's own drawable, built once and reused by all
                        // share targets.
                        UMImage image = new UMImage(SouSuoTagActivity.this, BitmapFactory.decodeResource(getResources(),R.drawable.alogo));
                        // The target link ends with the note's artId, so each shared page points
                        // at the tapped note.
                        final String url = "http://203.0.113.10/share/index.php?artId=" + tagsAdapter.getDataList().get(position).artId;

                        // This inner popup and its views shadow the outer pop and ll_popup, so the
                        // handlers below close only the share panel.
                        final PopupWindow pop = new PopupWindow(SouSuoTagActivity.this);
                        View popupView = getLayoutInflater().inflate(R.layout.shareapp_llayout, null);
                        LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
                        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setFocusable(true);
                        pop.setOutsideTouchable(true);
                        pop.setContentView(popupView);
                        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

                        LinearLayout parent = (LinearLayout) popupView.findViewById(R.id.parent);
                        LinearLayout bt1 = (LinearLayout) popupView.findViewById(R.id.weixin_share);
                        LinearLayout bt2 = (LinearLayout) popupView.findViewById(R.id.friends_share);
                        LinearLayout bt3 = (LinearLayout) popupView.findViewById(R.id.qq_share);
                        LinearLayout bt4 = (LinearLayout) popupView.findViewById(R.id.qzone_share);

                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                            }
                        });
                        bt1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                // Each share button builds a ShareAction for one SHARE_MEDIA
                                // platform, with the note content as text, the image, and the
                                // link; umShareListener reports the outcome.
                                new ShareAction(SouSuoTagActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagsAdapter.getDataList().get(position).content)
                                        .withTitle("我的记忆微信分享")
                                        .withMedia(image)
                                        .withTargetUrl(url)
                                        .share();
                            }
                        });
                        bt2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(SouSuoTagActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagsAdapter.getDataList().get(position).content)
                                        .withTitle("我的记忆微信朋友圈分享")
                                        .withMedia(image)
                                        .withTargetUrl(url)
                                        .share();
                            }
                        });
                        // The two buttons from here on set no title, unlike the first two.
                        bt3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(SouSuoTagActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagsAdapter.getDataList().get(position).content)
                                        .withMedia(image)
                                        .withTargetUrl(url)
                                        .share();
                            }
                        });
                        bt4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                ll_popup.clearAnimation();
                                new ShareAction(SouSuoTagActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                        .setCallback(umShareListener)
                                        .withText("记忆内容：" + tagsAdapter.getDataList().get(position).content)
                                        .withMedia(image)
                                        .withTargetUrl(url)
                                        .share();
                            }
                        });
                    }
                });
                bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        Bundle bundle = new Bundle();
                        // The whole note object is passed under "liangzi" inside a Bundle stored
                        // as the "updateNote" extra, which the edit screens read.
                        bundle.putSerializable("liangzi", tagsAdapter.getDataList().get(position));

                        String time = tagsAdapter.getDataList().get(position).createTime;
                        // Strips hyphens, commas, colons and spaces, so a time written as
                        // "yyyy-MM-dd HH:mm" becomes the digits-only form "yyyyMMddHHmm" that the
                        // format below expects.
                        time = time.replaceAll("[-,:, ]", "");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        long millionSeconds = 0;
                        try {
                            // If parsing fails, millionSeconds stays 0, so the elapsed time is far
                            // above a day and editing is refused.
                            millionSeconds = sdf.parse(time).getTime();//毫秒
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a note can be edited only within
                        // one day of its creation time.
                        if (System.currentTimeMillis() - millionSeconds > 24 * 60 * 60 * 1000) {
                            ToastUtil.shortShowText("创建时间已超过24小时，不能修改");
                        } else {
                            // A types value of "0" opens one edit screen and any other value opens
                            // the other; a null types would throw here.
                            if (tagsAdapter.getDataList().get(position).types.equals("0")) {
                                Intent intent = new Intent(SouSuoTagActivity.this, CreatPuTongActivity2.class);
                                intent.putExtra("updateNote", bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SouSuoTagActivity.this, CreatLianActivity2.class);
                                intent.putExtra("updateNote", bundle);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Re-linking has no time limit, unlike editing, and always opens AddTagActivity2
                // with the same bundle.
                bt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("liangzi", tagsAdapter.getDataList().get(position));
                        Intent intent = new Intent(SouSuoTagActivity.this, AddTagActivity2.class);
                        intent.putExtra("updateNote", bundle);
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

    /**
     * Sets the shared "flag" preference, sends the back broadcast, opens ShouYeActivity and
     * finishes, instead of simply returning to the previous screen.
     */
    @OnClick(R.id.image_back)
    protected void onBack(){
        SPUtil.put("flag", true);
        Intent intent1 = new Intent("data.com.back");
        sendBroadcast(intent1);
        Intent intent = new Intent(context, ShouYeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key runs the same steps as onBack; the call is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPUtil.put("flag", true);
            Intent intent1 = new Intent("data.com.back");
            sendBroadcast(intent1);
            Intent intent = new Intent(context, ShouYeActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the default data whenever the activity comes back from being stopped, so results
        // from an earlier search are replaced.
        getChange();
    }

    /**
     * Only redraws the list with the data already in the adapter; it fetches nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tagsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Starts a reload and redraws at once; the reloaded data arrives later, when getChange's
     * callback calls setDataList.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getChange();
            tagsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Both receivers registered in onCreate are unregistered here; a missing unregister would leak
     * the activity through the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
    }

    /**
     * Fetches the user's default tags and notes and fills the two sections, hiding any section
     * whose list comes back empty.
     */
    private void getChange() {
        String userId = (String) SPUtil.get("userid", "");

        NetRequest.APIInstance.getChange(userId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                results -> {
                    if (results.code == 200) {
                        // An empty section is hidden, and a filled one shown again, since a search
                        // may have hidden it.
                        if (results.data.tagList.size() == 0) {
                            nFlowLayout.setVisibility(View.GONE);
                        } else {
                            nFlowLayout.setVisibility(View.VISIBLE);
                            // Each tag is rendered as a TextView from text_sousuo that shows its
                            // tName, inflated without being attached so the flow layout can add
                            // it.
                            nFlowLayout.setAdapter(new TagAdapter<Tags>(results.data.tagList) {

                                @Override
                                public View getView(FlowLayout parent, int position, Tags s) {
                                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.text_sousuo,
                                            nFlowLayout, false);
                                    tv.setText(s.tName);
                                    return tv;
                                }
                            });
                            // The tapped tag's tagId and tName go to preferences instead of the
                            // intent, so NoteDetailActivity has to read them from there.
                            nFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    Intent intent = new Intent(context, NoteDetailActivity.class);
                                    SPUtil.put("tagId", results.data.tagList.get(position).tagId);
                                    SPUtil.put("tName", results.data.tagList.get(position).tName);
                                    startActivity(intent);
                                    return true;
                                }
                            });
                        }
                        // When there are notes, setDataList replaces the adapter's contents; when
                        // there are none, the list is only hidden and the adapter keeps its old
                        // data.
                        if (results.data.contentList.size() == 0) {
                            tags_list1.setVisibility(View.GONE);
                        } else {
                            tags_list1.setVisibility(View.VISIBLE);
                            tagsAdapter.setDataList(results.data.contentList);
                        }
                    } else {
                        // A non-200 code shows the server's own message and leaves the screen as
                        // it was.
                        ToastUtil.shortShowText(results.message);
                    }
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        ToastUtil.shortShowText("网络连接失败");
                    } else {
                        ToastUtil.shortShowText("搜索失败");
                    }
                    throwableDataList.add(throwable.getMessage());
                });
    }

    /**
     * Searches tags and notes by keyword for the stored user id and shows the results in the same
     * two sections getChange uses.
     */
    private void sousuo(String keyWord) {

        NetRequest.APIInstance.getSouSuo((String) SPUtil.get("userid", ""), keyWord).observeOn(AndroidSchedulers.mainThread()).subscribe(
                results -> {
                    if (results.code == 200) {
                        Log.i("text00",results.data.tagList.size()+"---"+results.data.contentList.size());
                        // When both lists are empty, the heading shows a "no results" message and
                        // both sections are hidden; otherwise each section is shown or hidden on
                        // its own.
                        if(results.data.tagList.size()==0 && results.data.contentList.size()==0){
                            text_change.setText("暂无搜索结果");
                            nFlowLayout.setVisibility(View.GONE);
                            tags_list1.setVisibility(View.GONE);
                        }else {
                            text_change.setText("搜索结果");
                            if (results.data.tagList.size() == 0) {
                                nFlowLayout.setVisibility(View.GONE);
                            } else {
                                nFlowLayout.setVisibility(View.VISIBLE);
                                nFlowLayout.setAdapter(new TagAdapter<Tags>(results.data.tagList) {

                                    @Override
                                    public View getView(FlowLayout parent, int position, Tags s) {
                                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.text_sousuo,
                                                nFlowLayout, false);
                                        tv.setText(s.tName);
                                        return tv;
                                    }
                                });
                                nFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                    @Override
                                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                                        Intent intent = new Intent(context, NoteDetailActivity.class);
                                        SPUtil.put("tagId", results.data.tagList.get(position).tagId);
                                        SPUtil.put("tName", results.data.tagList.get(position).tName);
                                        startActivity(intent);
                                        return true;
                                    }
                                });
                            }
                            if (results.data.contentList.size() == 0) {
                                tags_list1.setVisibility(View.GONE);
                            } else {
                                tags_list1.setVisibility(View.VISIBLE);
                                tagsAdapter.setDataList(results.data.contentList);
                            }
                        }

                        // Sent only after a 200 response; this activity's receiver answers it by
                        // redrawing the list.
                        Intent intent = new Intent("data.com.sousuo");
                        sendBroadcast(intent);
                    } else {
                        ToastUtil.shortShowText(results.message);
                    }
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        ToastUtil.shortShowText("网络连接失败");
                    } else {
                        ToastUtil.shortShowText("搜索失败");
                    }
                    throwableDataList.add(throwable.getMessage());
                });
    }

    /**
     * Reports the result of every share started from the popup as a short toast that names the
     * platform.
     */
    UMShareListener umShareListener = new UMShareListener() {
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
