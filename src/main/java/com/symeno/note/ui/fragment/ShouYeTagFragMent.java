/*
 * Shows the tag list for one world-view item passed in the fragment's arguments under "text". When
 * a network is available, a worker thread fetches the tag JSON for the stored user id and the
 * item's tempId, caches its "data" string in ACache under that tempId, and posts a message to the
 * handler. With no network, or after any handler message, read() builds the list from that cache
 * entry; a tempId of "0" hides the list instead. Item clicks treat the last two rows specially:
 * the final row opens the book screen and the one before it pops up a menu for adding a tag or
 * managing the world view.
 */
package com.symeno.note.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.base.BaseFragment;
import com.symeno.note.cache.ACache;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.modle.AllTemp;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.ui.activity.AddTagActivity;
import com.symeno.note.ui.activity.BookInfoActivity;
import com.symeno.note.ui.activity.NoteDetailActivity;
import com.symeno.note.ui.activity.WordGDetailActivity;
import com.symeno.note.ui.adapter.ShouYeTagAdapter;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.wxapi.JsonUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

//世界观定义里面的标签
public class ShouYeTagFragMent extends BaseFragment {
    @Bind(R.id.no_world)
    LinearLayout no_world;
    @Bind(R.id.tag_list)
    ListView listView;
    ShouYeTagAdapter shouYeTagAdapter;
    HaveWorldGuan haveWorldGuan = new HaveWorldGuan();//点击世界观传过来的对象
    ACache aCache;
    String userId;
    Context context;
    String GetData;//标签
    View parentView;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment and
     * handleMessage runs there; the worker thread below only sends what codes 1 (data fetched) and
     * 2 (fetch failed).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (haveWorldGuan.tempId.equals("0")) {
                    listView.setVisibility(View.GONE);

                } else {
                    // The anonymous TypeToken subclass keeps the generic List<AllTemp> type, which
                    // Gson needs to build AllTemp elements rather than untyped maps.
                    List<AllTemp> tagList = new Gson().fromJson(GetData, new TypeToken<List<AllTemp>>() {
                    }.getType());
                    no_world.setVisibility(View.GONE);
                    shouYeTagAdapter.setDataList(tagList);
                    listView.setAdapter(shouYeTagAdapter);
                }
            }
            if (msg.what == 2) {
                ToastUtil.shortShowText("网络连接超时，将读取缓存数据");
            }
            // Runs after every message, so on success the list is bound a second time from the
            // cache entry just written, and on failure whatever tags were cached earlier are
            // shown.
            read();
        }
    };

    @Override
    protected int getLayoutResID() {
        // Inflates a second copy of the layout, kept in parentView only as the anchor passed to
        // showAtLocation for the popup menu.
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tag, null);
        return R.layout.fragment_tag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Uses the file-based cache when BaseApplication.file exists and the context's cache
        // otherwise; the fetch thread and read() share this aCache, so entries written there are
        // the ones read back.
        if (!BaseApplication.file.exists()) {
            aCache = ACache.get(context);
        } else {
            aCache = ACache.get(BaseApplication.file);
        }

        shouYeTagAdapter = new ShouYeTagAdapter(context);
        //判断并获取网络数据
        if (!NetUtils.isNetworkAvailable(context)) {
            // read() loads the world-view object from the arguments itself, so this path works
            // even though haveWorldGuan is not assigned from them here.
            read();
        } else {
            haveWorldGuan = (HaveWorldGuan) getArguments().getSerializable("text");//第一个fragment传来的
            // Falls back to an empty user id when none is stored, since SPUtil.get returns the
            // default for a missing key.
            userId = (String) SPUtil.get("userid", "");
            String url = "http://203.0.113.10/tag/tagCate.php?userId=" + userId + "&tempId=" + haveWorldGuan.tempId;

            new Thread() {
                public void run() {
                    super.run();
                    try {
                        JSONObject jsonObject = JsonUtils.initSSLWithHttpClient(url);
                        Log.i("text", "jsonObject=" + jsonObject);
                        Message message = new Message();

                        mActivityHelper.dismissProgressDialog();
                        if (jsonObject != null) {
                            GetData = jsonObject.getString("data");
                            // Cached under the tempId so read() finds the same tag JSON later,
                            // including when offline.
                            aCache.put(haveWorldGuan.tempId, GetData);
                            message.what = 1;
                        } else {
                            message.what = 2;
                        }
                        handler.sendMessage(message);
                    } catch (ConnectTimeoutException e) {
                        ToastUtil.shortShowText("连接超时");
                        handler.sendEmptyMessage(2);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }.start();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are tested against the adapter count: with a count of 5, position 4
                // opens the book screen, position 3 shows the popup, and positions 0 to 2 open
                // note details.
                if (i == shouYeTagAdapter.getCount() - 1) {
                    GotoHelper.gotoActivity(context, BookInfoActivity.class);//书籍添加界面（搜索）
                }
                if (i == shouYeTagAdapter.getCount() - 2) {
                    final PopupWindow pop = new PopupWindow(getActivity());
                    View view1 = getActivity().getLayoutInflater().inflate(
                            R.layout.takephoto_popuwindow, null);
                    final LinearLayout ll_popup = (LinearLayout) view1
                            .findViewById(R.id.ll_popup);
                    pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable is set along with focusable and outside-touchable so
                    // that taps outside the popup dismiss it.
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setFocusable(true);
                    pop.setOutsideTouchable(true);
                    pop.setContentView(view1);

                    pop.setAnimationStyle(R.style.AnimationPreview);//设置动画

                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    RelativeLayout parent = (RelativeLayout) view1
                            .findViewById(R.id.parent);
                    Button bt1 = (Button) view1
                            .findViewById(R.id.takephoto);//添加
                    bt1.setText("添加新量子");
                    Button bt2 = (Button) view1
                            .findViewById(R.id.xiangce);//世界观
                    bt2.setText("管理世界观");
                    Button bt3 = (Button) view1
                            .findViewById(R.id.cancle);//取消

                    // Tapping the popup's outer layout dismisses it and clears any animation left
                    // on the menu panel.
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }
                    });

                    bt3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                    bt1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pop.dismiss();//添加
                            Intent intent = new Intent(context, AddTagActivity.class);
                            intent.putExtra("tempId", haveWorldGuan.tempId);//（标签身份id）
                            intent.putExtra("caozuo", "2");
                            startActivity(intent);
                        }
                    });
                    bt2.setOnClickListener(new View.OnClickListener() {//世界观（编辑，重新分类）

                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            // The world-view screen only opens with a connection; otherwise a
                            // toast is shown and no activity starts.
                            if (!NetUtils.isNetworkAvailable(mContext)) {
                                ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                            } else {
                                Intent intent = new Intent(mContext, WordGDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("worldg", haveWorldGuan);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);

                            }
                        }
                    });
                }
                if (i < shouYeTagAdapter.getCount() - 2) {
                    Intent intent = new Intent(context, NoteDetailActivity.class);
                    // The tag's id and name, plus the "1" flag under tiaozhuan, go into
                    // preferences rather than the intent, so NoteDetailActivity must read them
                    // through SPUtil; position i indexes the adapter's data list directly.
                    SPUtil.put("tagId", shouYeTagAdapter.getDataList().get(i).tagId);//标签id,也是栏目id
                    SPUtil.put("tName", shouYeTagAdapter.getDataList().get(i).tName);
                    SPUtil.put("tiaozhuan", "1");//是否是世界观

                    startActivity(intent);
                }

            }
        });


    }

    // 从缓存读取当前世界观的标签列表
    public void read() {

        // Reloads the world-view object from the arguments so this method works even when the
        // network branch never assigned it.
        haveWorldGuan = (HaveWorldGuan) getArguments().getSerializable("text");
        // The cache key is the tempId, matching the key the fetch thread writes under.
        String allTagList = aCache.getAsString(haveWorldGuan.tempId);
        if (haveWorldGuan.tempId.equals("0")) {
            listView.setVisibility(View.GONE);

        } else {
            List<AllTemp> tagList = new Gson().fromJson(allTagList, new TypeToken<List<AllTemp>>() {
            }.getType());
            no_world.setVisibility(View.GONE);
            shouYeTagAdapter.setDataList(tagList);
            listView.setAdapter(shouYeTagAdapter);
        }
    }
}
