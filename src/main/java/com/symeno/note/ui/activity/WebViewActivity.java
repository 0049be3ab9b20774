/*
 * Opens a fixed download page in a WebView below a title bar whose back control finishes the
 * activity. JavaScript is enabled, and a plain WebViewClient keeps navigation inside the view.
 */
package com.symeno.note.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;

/**
 * 应用下载页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout image_back;
    protected TextView text_title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        BaseApplication.activityList.add(this);

        image_back = (LinearLayout) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.webView);

        text_title.setText("下载地址");
        image_back.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The address is hard-coded and loaded once in onCreate. The title-bar back control closes
        // the screen rather than stepping back through page history.
        webView.loadUrl("http://android.myapp.com/myapp/search.htm?kw=%E9%87%8F%E5%AD%90%E7%AC%94%E8%AE%B0");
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
