/*
 * The web view is built in code, with JavaScript on and with pages opened inside it rather than
 * handed to another app.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page named by the "URL" extra in a web view inside the app.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("URL");
        // Without a URL extra the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
