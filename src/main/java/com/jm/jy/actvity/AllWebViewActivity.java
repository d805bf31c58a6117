/*
 * Full-screen WebView page loading the url_key extra. The title changes only when url_title is
 * given.
 */
package com.jm.jy.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：显示 url_key 的页面，标题为 url_title
 */
public class AllWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("url_title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url_key"));
    }
}
