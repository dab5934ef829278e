/*
 * Wraps WebViewConfig around one WebView. init applies the base settings, and the setters pass
 * clients straight to the WebView. A FileChooserChromeClient handed to setWebChromeClient is
 * remembered so that activity results reach it. The host must forward its onActivityResult calls
 * here for the chooser to receive them.
 */
package com.talvavan.constellation.web;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.web.WebViewConfig;

/**
 * WebViewConfig for the app's own browser, whose clients are this package's
 * ExternalLinkWebViewClient and FileChooserChromeClient.
 */
public class WebViewHelper extends WebViewConfig {

    /**
     * Null until a FileChooserChromeClient is set; setting a chrome client of another type later
     * leaves the earlier chooser stored here.
     */
    private FileChooserChromeClient fileChooser;

    public WebViewHelper(WebView webView) {
        super(webView);
    }

    public void init() {
        applySettings();
    }

    public void setUserAgent(String userAgentSuffix) {
        appendUserAgent(userAgentSuffix);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof FileChooserChromeClient) {
            fileChooser = (FileChooserChromeClient) client;
        }
        webView.setWebChromeClient(client);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooser != null) {
            fileChooser.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
