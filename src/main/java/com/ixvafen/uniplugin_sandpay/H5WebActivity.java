/*
 * Loads the page named by the starting Intent's "url" extra into the layout's WebView, with
 * JavaScript turned on.
 */
package com.ixvafen.uniplugin_sandpay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//云H5支付页，展示NativePageActivity传入的url
public class H5WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load in this WebView instead of
        // going to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The starting Intent must carry extras: with none, getExtras() is null and onCreate
        // throws.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }
}
