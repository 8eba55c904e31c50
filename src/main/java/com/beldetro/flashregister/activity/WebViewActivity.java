/*
 * Shows a web page inside the app. start puts the url, title, JavaScript flag and extra headers
 * into the Intent and opens the screen for a result. onCreate reads the same keys back to set up
 * the WebView and load the page with those headers.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.WebHeaderMapEntity;
import com.beldetro.flashregister.views.TitleView;

/**
 * Loads url with the given headers.
 */
public class WebViewActivity extends BaseTitleFragmentActivity {

    public static void start(Activity from, String url, String title, boolean javaScriptEnabled,
                             WebHeaderMapEntity headers, int requestCode) {
        // These extra keys must match the literal keys that onCreate and createTitleView read.
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_javascript", javaScriptEnabled);
        // headers must not be null, because onCreate reads its headers map.
        intent.putExtra("key_headers", headers);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript stays off when the flag is missing.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("key_javascript", false));
        // With a WebViewClient set, links followed on the page load in this WebView rather than in
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        WebHeaderMapEntity headers = getIntent().getParcelableExtra("key_headers");
        webView.loadUrl(getIntent().getStringExtra("key_url"), headers.headers);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getIntent().getStringExtra("key_title"));
    }
}
