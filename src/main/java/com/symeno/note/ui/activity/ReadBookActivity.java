/*
 * Shows a book one chapter at a time in a scrolling list, with a chapter catalogue panel and a
 * share popup. onCreate reads the BookInfo from the intent, wires the views and calls getData,
 * which queues two Volley requests: one chapter request without a cId and one catalogue request.
 * Every chapter response is parsed into a BookReadData, its cId is stored in index, and it is
 * appended to bookReadDatas and handed to the reading adapter. onLoadMore asks for the chapter
 * after index, and a catalogue tap clears the list and loads the chosen chapter. The flags field
 * records whether the top bar and catalogue panel are hidden; taps, scrolling, the delayed handler
 * and the share button all update it.
 */
package com.symeno.note.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.BookInfo;
import com.symeno.note.modle.BookReadData;
import com.symeno.note.modle.ZhangJieData;
import com.symeno.note.ui.adapter.BookReadAdapter;
import com.symeno.note.ui.adapter.BookZhangJieAdapter;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the reading list's pull listener through onRefresh and onLoadMore, and as the click
 * listener for the back and share buttons.
 */
public class ReadBookActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Reading list that shows the loaded chapters; xXListView further down is the catalogue list
     * inside the catalogue panel.
     */
    XListView xListView;
    LinearLayout lineBack;
    LinearLayout lineShare;
    LinearLayout topLine;
    TextView title;
    JsonObjectRequest jsonObjectRequest;
    RequestQueue requestQueue;
    View parentView;

    BookReadAdapter bookReadAdapter;
    BookZhangJieAdapter bookZhangJieAdapter;
    /**
     * One entry per loaded chapter, in load order. The same list object is passed to setDataList
     * after each append.
     */
    List<BookReadData> bookReadDatas;
    LinearLayout lineMuLu;
    TextView allZhangJie;

    BookInfo bookInfo;
    ListView xXListView;

    /**
     * cId of the most recently loaded chapter, parsed as an int. It stays 0 until a chapter
     * response arrives, and onLoadMore sends it as the cId parameter.
     */
    int index = 0;
    /**
     * True means the top bar and catalogue panel are hidden, so the next tap on the text shows
     * them; every place that changes their visibility also updates this.
     */
    boolean flags = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        // A separate inflation of the same layout; its only use is as the anchor view passed to
        // showAtLocation for the share popup.
        parentView = getLayoutInflater().inflate(R.layout.activity_read_book, null);
        setContentView(R.layout.activity_read_book);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels is kept in a static field on BaseApplication, so it is shared
        // across the app.
        BaseApplication.width = dm.widthPixels;

        // Precondition: the intent must carry a Bundle extra under "bookInfo" that holds a
        // serializable BookInfo under the same key; without it, bundle or bookInfo is null and
        // onCreate throws.
        Bundle bundle = getIntent().getBundleExtra("bookInfo");
        bookInfo = (BookInfo) bundle.getSerializable("bookInfo");

        xListView = (XListView) findViewById(R.id.xListView);
        topLine = (LinearLayout) findViewById(R.id.top_title);
        lineBack = (LinearLayout) findViewById(R.id.line_back);
        lineShare = (LinearLayout) findViewById(R.id.line_share);
        title = (TextView) findViewById(R.id.title);
        lineMuLu = (LinearLayout) findViewById(R.id.line_mulu);
        allZhangJie = (TextView) findViewById(R.id.all_zhangjie);
        xXListView = (ListView) findViewById(R.id.xXListView);

        // Both gestures start disabled. Only load-more is enabled later, in getData's
        // first-chapter response or a chosen chapter's response.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);

        title.setText(bookInfo.title);

        bookZhangJieAdapter = new BookZhangJieAdapter(this);
        bookReadAdapter = new BookReadAdapter(this);

        // Both adapters start empty and are filled later by the response handlers through
        // setDataList.
        xListView.setAdapter(bookReadAdapter);
        xXListView.setAdapter(bookZhangJieAdapter);

        bookReadDatas = new ArrayList<BookReadData>();

        requestQueue = Volley.newRequestQueue(this);
        // Volley delivers responses on the main thread after onCreate returns, so setting the
        // listeners after this call still sets them before any response is handled.
        getData();
        xListView.setXListViewListener(this);
        // A tap on any row toggles both bars: with flags true they become visible and flags turns
        // false, and the next tap hides them again.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flags) {
                    topLine.setVisibility(View.VISIBLE);
                    lineMuLu.setVisibility(View.VISIBLE);
                    flags = false;
                } else {
                    topLine.setVisibility(View.GONE);
                    lineMuLu.setVisibility(View.GONE);
                    flags = true;
                }
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the bars if they are showing, so the controls
                // disappear once the reader starts scrolling.
                if (!flags) {
                    topLine.setVisibility(View.GONE);
                    lineMuLu.setVisibility(View.GONE);
                    flags = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        lineBack.setOnClickListener(this);
        lineShare.setOnClickListener(this);
        // Starts the one-second timer that hides the bars after the screen opens.
        isShowOrHide();
        xXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topLine.setVisibility(View.GONE);
                lineMuLu.setVisibility(View.GONE);
                flags = true;
                // Clearing the list first means the reader shows only the chosen chapter. Later
                // load-more calls append after its cId through index, since its response enables
                // load-more again.
                bookReadDatas.clear();
                bookReadAdapter.notifyDataSetChanged();
                // position indexes the catalogue adapter's list, so the cId is taken from the
                // entry the user tapped. This URL also adds chk=no, which the load-more URL does
                // not.
                String urls = "http://203.0.113.10/read/chapt.php?userId=" + SPUtil.get("userid", "") + "&bId=" + bookInfo.bId + "&cId=" + bookZhangJieAdapter.getDataList().get(position).cId + "&chk=no";
                Log.i("text", urls);
                jsonObjectRequest = new JsonObjectRequest(urls, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must have an int "code" and a string "data". A missing
                            // key throws JSONException, which is only printed, so the cleared list
                            // stays empty.
                            int code = response.getInt("code");
                            if (code == 200) {
                                String data = response.getString("data");
                                if (!data.equals("[]")) {
                                    Log.i("text", data);
                                    Gson gson = new Gson();
                                    BookReadData bookReadData = gson.fromJson(data, BookReadData.class);
                                    // Example: tapping an entry whose response has cId "12" sets
                                    // index to 12, so the next load-more sends cId=12 and appends
                                    // whatever that returns after this chapter.
                                    index = Integer.parseInt(bookReadData.cId);
                                    bookReadDatas.add(bookReadData);
                                    xListView.setPullLoadEnable(true);
                                    bookReadAdapter.setDataList(bookReadDatas);
                                }
                            } else {
                                // Any code other than 200 is taken as the end of the book, and
                                // pull-to-load is switched off until a chosen chapter enables it
                                // again.
                                xListView.stopLoadMore();
                                xListView.setPullLoadEnable(false);
                                ToastUtil.shortShowText("暂无更多章节");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only a toast is shown and the footer is reset;
                        // whether load-more is enabled does not change.
                        ToastUtil.shortShowText("加载失败");
                        xListView.stopLoadMore();
                    }
                });
                requestQueue.add(jsonObjectRequest);
            }
        });

    }

    /**
     * Waits 1000 ms on a background thread, then posts to the handler so the bars are hidden on
     * the UI thread.
     */
    public void isShowOrHide() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The value 1 is not read by the handler; any message hides the bars.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views. msg.what is not checked, so any message hides both bars and sets flags to
     * match.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            topLine.setVisibility(View.GONE);
            lineMuLu.setVisibility(View.GONE);
            flags = true;
        }
    };


    private void getData() {
        // Chapter URL without a cId parameter, so the server chooses which chapter to return; the
        // catalogue URL below uses catalog.php for the same user and book.
        String urls = "http://203.0.113.10/read/chapt.php?userId=" + SPUtil.get("userid", "") + "&bId=" + bookInfo.bId;
        String shuLiuUrl = "http://203.0.113.10/read/catalog.php?userId=" + SPUtil.get("userid", "") + "&bId=" + bookInfo.bId;
        Log.i("text", shuLiuUrl + "-------");
        // The chapter and catalogue requests are queued back to back. Their responses may arrive
        // in either order, and each updates separate views.
        jsonObjectRequest = new JsonObjectRequest(urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        String data = response.getString("data");
                        if (!data.equals("[]")) {
                            Log.i("text", data);
                            // Load-more is enabled only after a chapter has actually arrived, so
                            // an empty or failed first response leaves pull-to-load off.
                            xListView.setPullLoadEnable(true);
                            Gson gson = new Gson();
                            BookReadData bookReadData = gson.fromJson(data, BookReadData.class);
                            index = Integer.parseInt(bookReadData.cId);
                            bookReadDatas.add(bookReadData);
                            bookReadAdapter.setDataList(bookReadDatas);
                        }
                    } else {
                        // A non-200 code only shows a toast; load-more stays disabled as set in
                        // onCreate.
                        ToastUtil.shortShowText("暂无内容更新");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.shortShowText("加载失败");
            }
        });
        requestQueue.add(jsonObjectRequest);

        // Reassigning the field does not affect the chapter request, which is already in the
        // queue; the field only ever refers to the last request built.
        jsonObjectRequest = new JsonObjectRequest(shuLiuUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonData) {
                try {
                    int code = jsonData.getInt("code");
                    if (code == 200) {
                        String data = jsonData.getString("data");
                        if (!data.equals("[]")) {
                            Gson gson = new Gson();
                            // A TypeToken is needed because generic type arguments are erased at
                            // runtime, and a plain List.class would not tell Gson to build
                            // ZhangJieData elements.
                            List<ZhangJieData> zhangJieDatas = gson.fromJson(data, new TypeToken<List<ZhangJieData>>() {
                            }.getType());
                            // The label shows how many catalogue entries were returned, for
                            // example 30 entries gives a count of 30 in the text.
                            allZhangJie.setText("共" + zhangJieDatas.size() + "章节");
                            bookZhangJieAdapter.setDataList(zhangJieDatas);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Catalogue errors are ignored, so the panel stays empty and the chapter-count label
            // keeps its layout text.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onRefresh() {
        Log.i("text", index + "");
    }

    @Override
    public void onLoadMore() {
        // The footer is reset as soon as the gesture fires, before the request is sent, so it does
        // not wait for the network.
        xListView.stopLoadMore();
        Log.i("text", index + "");
        // Example: with index 5 the request carries cId=5; a returned chapter with cId "6" is
        // appended to the end and index becomes 6.
        String urls = "http://203.0.113.10/read/chapt.php?userId=" + SPUtil.get("userid", "") + "&bId=" + bookInfo.bId + "&cId=" + index;
        Log.i("text", urls);
        jsonObjectRequest = new JsonObjectRequest(urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        String data = response.getString("data");
                        if (!data.equals("[]")) {
                            Log.i("text", data);
                            Gson gson = new Gson();
                            BookReadData bookReadData = gson.fromJson(data, BookReadData.class);
                            index = Integer.parseInt(bookReadData.cId);
                            bookReadDatas.add(bookReadData);
                            bookReadAdapter.setDataList(bookReadDatas);
                        }
                    } else {
                        // A non-200 reply turns pull-to-load off; only a catalogue selection that
                        // returns a chapter turns it back on.
                        xListView.stopLoadMore();
                        xListView.setPullLoadEnable(false);
                        ToastUtil.shortShowText("暂无更多章节");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.shortShowText("加载失败");
                xListView.stopLoadMore();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // sent after the activity is gone.
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_share:
                // The bars are hidden and flags reset before the popup opens, so they are not left
                // showing behind it.
                topLine.setVisibility(View.GONE);
                lineMuLu.setVisibility(View.GONE);
                flags = true;
                // The image is decoded once per share-button click and reused by all four platform
                // buttons in the popup.
                final UMImage umImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.alogo));
                final String url = "http://android.myapp.com/myapp/search.htm?kw=%E9%87%8F%E5%AD%90%E7%AC%94%E8%AE%B0";
                // With a background drawable set and focusable and outside-touchable both true, a
                // tap outside the popup or the back key dismisses it.
                final PopupWindow pop = new PopupWindow(ReadBookActivity.this);
                View view = getLayoutInflater().inflate(R.layout.shareapp_llayout, null);
                final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setContentView(view);
                // Shown across the full width at the bottom of the window, with no offset.
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

                LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                LinearLayout weixinShare = (LinearLayout) view.findViewById(R.id.weixin_share);
                LinearLayout friendsShare = (LinearLayout) view.findViewById(R.id.friends_share);
                LinearLayout qqShare = (LinearLayout) view.findViewById(R.id.qq_share);
                LinearLayout qzoneShare = (LinearLayout) view.findViewById(R.id.qzone_share);

                // Tapping the popup's outer container closes it without sharing.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });

                // Each platform button first dismisses the popup, then builds a ShareAction with
                // the same image, text and target URL. Only the two buttons for SHARE_MEDIA.WEIXIN
                // and WEIXIN_CIRCLE also set a title.
                weixinShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(ReadBookActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                .withTitle("量子笔记微信分享")
                                .withText("无心的“印象笔记”")
                                .withMedia(umImage)
                                .withTargetUrl(url)
                                .share();
                    }
                });

                friendsShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(ReadBookActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                .withTitle("量子笔记微信朋友圈分享")
                                .withText("无心的“印象笔记”")
                                .withMedia(umImage)
                                .withTargetUrl(url)
                                .share();

                    }
                });

                // Same flow as the buttons above, with SHARE_MEDIA.QQ and no title.
                qqShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(ReadBookActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                                .withText("无心的“印象笔记”")
                                .withMedia(umImage)
                                .withTargetUrl(url)
                                .share();
                    }
                });

                // Same flow with SHARE_MEDIA.QZONE and no title.
                qzoneShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(ReadBookActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                                .withText("无心的“印象笔记”")
                                .withMedia(umImage)
                                .withTargetUrl(url)
                                .share();

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 友盟分享回掉接口
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享结果的回调
            ToastUtil.shortShowText(platform + " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            ToastUtil.shortShowText(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            ToastUtil.shortShowText(platform + " 分享取消了");
        }
    };

}
