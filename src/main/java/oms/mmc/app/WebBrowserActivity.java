/*
 * Builds its page in code: a vertical layout holding a top bar and a WebView below it. Both are
 * fed from the url and title extras that openUrl put in the intent.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import oms.mmc.widget.MMCTopBarView;

/**
 * A plain page that shows one web address under a top bar with its title.
 */
public class WebBrowserActivity extends BaseActivity {

    /** Opens the url; the third argument (blank at every call) is not read. */
    public static void openUrl(Activity activity, String url, String unused, String title) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is used. The bar goes first, and the WebView is added with height 0 and
        // weight 1 so it fills whatever space the bar leaves.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        MMCTopBarView topBar = new MMCTopBarView(this);
        // A missing title extra gives null, which TextView shows as empty text.
        topBar.getTopTextView().setText(getIntent().getStringExtra("title"));
        topBar.getRightButton().setVisibility(View.GONE);
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page.addView(topBar);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, clicked links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
