/*
 * Shows an article's source link in a WebView with JavaScript enabled, or closes at once with a
 * toast when the link is blank. The back key walks the WebView's history before leaving the
 * screen.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minenex.app.R;

/**
 * 文章来源页面：在 WebView 中打开文章的来源链接（extra "articleSource" = articlesBean.via）
 */
public class SourceActivity extends Activity {
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        ((TextView) findViewById(R.id.tv_include_tab_title)).setText("文章来源");
        ((RelativeLayout) findViewById(R.id.rlayout_include_tab_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_activity_source);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()); // 链接在本页内打开

        String source = getIntent().getStringExtra("articleSource");
        // Covers null, empty and whitespace-only extras; trim runs only after the null check has
        // passed.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(source.trim())) {
            // via 可能为空（只有 credit 文字）
            Toast.makeText(this, "暂无来源链接", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        source = source.trim();
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            source = "http://" + source;
        }
        mWebView.loadUrl(source);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView and closes the activity only at the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
