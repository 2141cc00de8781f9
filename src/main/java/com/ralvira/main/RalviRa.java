package com.ralvira.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Hosts the app's web page in a WebView, with a splash image over it until the page has loaded.
 */
public class RalviRa extends Activity {

    protected WebView webView;
    protected ImageView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                splashView.setVisibility(View.GONE);
            }
        });

        splashView = new ImageView(this);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        webView.loadUrl("file:///android_asset/www/index.html");
    }

    /**
     * Calls event('params') in the page on the UI thread; params goes in as a single-quoted string
     * literal, escaped so that the page receives exactly the string that was sent.
     */
    public void callback(final String event, final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String literal = params.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                webView.evaluateJavascript(event + "('" + literal + "')", null);
            }
        });
    }
}
