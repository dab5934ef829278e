/*
 * Configures a WebView for H5 pages: applySettings sets JavaScript, storage, zoom, caching and
 * mixed-content rules, and helper methods add JS interfaces, extend the user agent and install
 * clients. The installed FileChooserChromeClient is kept so that onActivityResult can pass
 * file-chooser results on; until setChromeClient runs, that forward does nothing.
 */
package oms.mmc.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.SettingUtil;

public class WebViewConfig {
    protected static final String TAG = "i";
    protected Context context;
    protected WebView webView;

    protected WebSettings settings;
    protected FileChooserChromeClient chromeClient;
    protected UrlOverrideWebViewClient webViewClient;

    public WebViewConfig(WebView webView) {
        this.webView = webView;
        this.context = this.webView.getContext();
        this.settings = this.webView.getSettings();
    }

    /**
     * webview的参数配置
     */
    public void applySettings() {
        // 不保存表单数据
        settings.setSaveFormData(false);
        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // setDisplayZoomControls exists only from API 11, hence the guard; zoom stays available
        // through the built-in controls, but the on-screen buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);

        // When shouldLoadFromNetwork returns true, the normal cache rules apply; otherwise cached
        // pages are used even if expired, and the network only on a cache miss.
        if (SettingUtil.shouldLoadFromNetwork(context, false)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 an HTTPS page may not load HTTP resources; older versions lack this
            // setting.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addJsInterface(Object impl, String name) {
        webView.addJavascriptInterface(impl, name);
    }

    public void appendUserAgent(String userAgentSuffix) {
        String ua = settings.getUserAgentString();
        // Each call appends again, so calling twice adds the suffix twice, separated by spaces.
        settings.setUserAgentString(ua + " " + userAgentSuffix);

        if (DebugLog.isDebug) {
            DebugLog.log(TAG, "UA------------------>" + settings.getUserAgentString());
        }
    }

    /**
     * The app's part of the user agent, by which H5 pages know the app: its spell and version, "gm"
     * for a Google Play build, then the extra part when there is one.
     */
    public static String buildUserAgent(Context context, String appSpell, boolean gm, String extra) {
        // For example, spell app, version 2.1, gm true and extra x give "app/2.1 gm x"; an empty
        // extra drops the trailing part.
        String ua = appSpell + "/" + AppInfoUtil.getVersionName(context) + (gm ? " gm" : "");
        return TextUtils.isEmpty(extra) ? ua : ua + " " + extra;
    }

    public void setChromeClient(FileChooserChromeClient chromeClient) {
        // A null client is ignored, and the previous client stays installed and stored.
        if (chromeClient != null) {
            this.chromeClient = chromeClient;
            webView.setWebChromeClient(chromeClient);
        }
    }

    public void setWebViewClient(UrlOverrideWebViewClient webViewClient) {
        if (webViewClient != null) {
            this.webViewClient = webViewClient;
            webView.setWebViewClient(webViewClient);
        }
    }

}
