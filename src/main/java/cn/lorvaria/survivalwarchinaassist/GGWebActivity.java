/*
 * Opens a single web page whose title and address come from the starting intent, with a back
 * button that closes it.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page screen: shows the extra "webtitle" and loads the extra "weburl" in a WebView, keeping
 * links inside it.
 */
public class GGWebActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gg_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("webtitle"));
        WebView webView = findViewById(R.id.webview);
        // JavaScript is switched on for the loaded page; the lint warning about it is silenced on
        // onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        // With any WebViewClient set, link taps load inside this WebView rather than being sent to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
