/*
 * Shows the gold mall in a WebView. It colours the bar and title from the launching intent and
 * loads the url extra, adding the access token header when isLogin is set and the user is logged
 * in. Page script calls reach the static creditsListener on the UI thread. After a login started
 * from the mall, onResume clears both flags and reloads the page with the token.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minenex.app.R;

import java.util.HashMap;

/**
 * 金币商城（WebView）。由 MyIntegral 打开，extras：navColor、titleColor、url、isLogin。
 * 页面通过 JS 对象 window.minenex 的 login() 请求登录，交给 creditsListener。
 */
public class CreditActivity extends Activity {

    /** 登录页登录成功后返回商城时为 true（LoginActivity 设置） */
    public static boolean isFromLogActity;
    /** 商城唤起了登录页（MyIntegral 设置） */
    public static boolean IS_WAKEUP_LOGIN;
    /**
     * Static and assigned elsewhere; login requests from the page are dropped while it is null.
     */
    public static CreditsListener creditsListener;

    /**
     * Callbacks for mall actions; the only one this class invokes is onLoginClick.
     */
    public interface CreditsListener {
        void onShareClick(WebView webView, String hostUrl, String thumbnail, String text, String title);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }

    private WebView mWebView;
    private TextView tvTabTitle;
    private String url;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        url = getIntent().getStringExtra("url");
        tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
        tvTabTitle.setText("金币商城");
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        // The colour extras must parse with Color.parseColor, for example #ff6600; a null extra
        // keeps the layout's colour.
        if (navColor != null) {
            findViewById(R.id.rlayout_activity_credit_bar).setBackgroundColor(Color.parseColor(navColor));
        }
        if (titleColor != null) {
            tvTabTitle.setTextColor(Color.parseColor(titleColor));
        }
        findViewById(R.id.rlayout_include_tab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.wv_activity_credit);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Exposed to the page as window.minenex; only methods annotated with @JavascriptInterface
        // can be called from script.
        mWebView.addJavascriptInterface(new MallBridge(), "minenex");
        load(url, getIntent().getBooleanExtra("isLogin", false));
    }

    /** 登录后加载时带上令牌 */
    private void load(String u, boolean isLogin) {
        // The token header goes only on this request, and only when the intent asked for login and
        // getUserLoginStatues is true; otherwise the page loads without it.
        if (isLogin && BaseApplication.getUserLoginStatues(this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
            mWebView.loadUrl(u, map);
        } else {
            mWebView.loadUrl(u);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从商城唤起的登录页返回：登录成功则以登录身份重新加载商城
        if (IS_WAKEUP_LOGIN) {
            // Both flags are cleared as they are handled, so one login leads to at most one
            // reload.
            IS_WAKEUP_LOGIN = false;
            if (isFromLogActity) {
                isFromLogActity = false;
                // A timestamp parameter makes the URL differ from the earlier load, so the page is
                // fetched again with the token.
                load(url + "&_=" + System.currentTimeMillis(), true);
            }
        }
    }

    /** 页面调用的 JS 接口 window.minenex.login()（在非主线程调用） */
    private class MallBridge {
        @JavascriptInterface
        public void login() {
            // JavaScript interface calls arrive on a WebView background thread, and WebView
            // methods such as getUrl must run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                    }
                }
            });
        }
    }
}
