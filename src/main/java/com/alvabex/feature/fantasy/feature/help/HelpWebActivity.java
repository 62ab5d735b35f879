/*
 * Shows one web page with JavaScript enabled under a title bar. It takes the title and URL from
 * the launching intent's web_title and web_url extras and closes when the back button is tapped.
 */
package com.alvabex.feature.fantasy.feature.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;

public class HelpWebActivity extends AbsFantasyActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_activity_help_web);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.back_button).setOnClickListener(this);

        String title = getIntent().getStringExtra("web_title");
        String url = getIntent().getStringExtra("web_url");
        // An empty or missing title keeps the layout's own title text, and an empty or missing URL
        // leaves the web view blank.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    /**
     * Only the back button is given this listener, so any click here goes back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
