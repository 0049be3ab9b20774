/*
 * Shows the current user's books in a list loaded once from a server, and opens the reading screen
 * for a tapped book. onCreate sets up the views and the adapter first. It then creates the Volley
 * queue and calls getData, which parses the JSON response with Gson into BookInfo objects and
 * hands them to the adapter. Until that happens the list is empty and noBook is shown. A tap reads
 * the adapter's current data list, so list positions must match the adapter's order.
 */
package com.symeno.note.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeno.note.R;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.BookInfo;
import com.symeno.note.ui.adapter.BookInfoAdapter;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍列表，点一本进入阅读
 */
public class BookInfoActivity extends Activity implements View.OnClickListener {

    LinearLayout lineBack;
    TextView title;
    ListView bookList;
    TextView noBook;
    BookInfoAdapter bookInfoAdapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        BaseApplication.activityList.add(this);

        lineBack = (LinearLayout) findViewById(R.id.image_back);
        title = (TextView) findViewById(R.id.text_title);
        bookList = (ListView) findViewById(R.id.book_list);
        noBook = (TextView) findViewById(R.id.no_book);

        title.setText("书籍");
        lineBack.setOnClickListener(this);

        // 封面按屏幕宽度的四分之一，高宽比 4:3
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen gives w = 270 and a cover height of 270 * 4 / 3 = 360.
        // Integer division truncates, so a 1081 px screen still gives 270.
        int w = dm.widthPixels / 4;
        bookInfoAdapter = new BookInfoAdapter(this, w, w * 4 / 3);
        bookList.setAdapter(bookInfoAdapter);
        // The empty view stays visible until setDataList supplies a non-empty list, including when
        // the request fails and the list is never filled.
        bookList.setEmptyView(noBook);
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookInfoActivity.this, ReadBookActivity.class);
                Bundle bundle = new Bundle();
                // The BookInfo goes into a nested Bundle, which is itself stored as the extra
                // "bookInfo", so the receiver has to fetch that Bundle before reading the
                // serializable inside it. BookInfo must therefore be Serializable.
                bundle.putSerializable("bookInfo", bookInfoAdapter.getDataList().get(position));
                intent.putExtra("bookInfo", bundle);
                startActivity(intent);
            }
        });

        // The queue is created before getData because getData adds its request to it.
        requestQueue = Volley.newRequestQueue(this);
        getData();
    }

    private void getData() {
        // The user id comes from SPUtil under "userid", defaults to empty, and is appended
        // directly to the query string.
        String url = "http://203.0.113.10/read/bookList.php?userId=" + SPUtil.get("userid", "");
        // With a null body this constructor makes Volley send a GET, and the listener runs on the
        // main thread, so the adapter can be updated directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Only code 200 fills the list; any other code shows the server's message and
                    // leaves the current list as it is.
                    if (code == 200) {
                        String data = response.getString("data");
                        // The data field is read as a string and parsed with a TypeToken so that
                        // Gson builds a List<BookInfo> rather than generic maps.
                        List<BookInfo> bookInfos = new Gson().fromJson(data, new TypeToken<List<BookInfo>>() {
                        }.getType());
                        bookInfoAdapter.setDataList(bookInfos);
                    } else {
                        ToastUtil.shortShowText(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing code, data or message field lands here and only prints the stack
                    // trace, so the list keeps its previous contents.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection and HTTP-level failures come here instead of onResponse and only show
                // a toast.
                ToastUtil.shortShowText("网络连接失败");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }
}
