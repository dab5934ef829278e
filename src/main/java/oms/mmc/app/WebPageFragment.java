/*
 * Hosts an H5 page. onCreate reads WebIntentParams from the arguments, and onViewCreated builds a
 * WebViewConfig around the inflated WebView, then configures it, registers JS interfaces and loads
 * the url, in that order. Activity results go to webConfig and permission results to imageSaver.
 * The back key first walks the page's history before the host gets it.
 */
package oms.mmc.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.web.FileChooserChromeClient;
import oms.mmc.web.UrlOverrideWebViewClient;
import oms.mmc.web.WebImageSaver;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebViewConfig;

/**
 * An H5 page under a top bar (title, back button): loads the url of the WebIntentParams in its
 * arguments in a WebView set up through WebViewConfig, with link routing, file upload and
 * long-press image saving. Subclasses add their JS interfaces in registerJsInterfaces().
 */
public class WebPageFragment extends BaseFragment {

    protected WebView webView;
    protected WebIntentParams params;
    protected WebViewConfig webConfig;
    protected WebImageSaver imageSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments params stays null, yet onViewCreated and setupWebView read it, so the
        // fragment must be created with WebIntentParams in its arguments.
        if (getArguments() != null) {
            params = getArguments().getParcelable(WebIntentParams.COM_MMC_WEB_INTENT_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_page_fragment, container, false);
        webView = view.findViewById(R.id.web_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webConfig must exist before setupWebView, which works only through it. JS interfaces are
        // added before loadUrl so the first page load can already call them.
        webConfig = new WebViewConfig(webView);
        setupWebView();
        registerJsInterfaces();
        webView.loadUrl(params.getUrl());
    }

    /**
     * Settings, user agent, link routing, file chooser and image saving.
     */
    public void setupWebView() {
        webConfig.applySettings();
        webConfig.appendUserAgent(WebViewConfig.buildUserAgent(getActivity(), params.getAppSpell(), params.isGm(), null));
        webConfig.setWebViewClient(new UrlOverrideWebViewClient(getActivity()));
        // Started from the activity, whose onActivityResult hands the untouched request code back here.
        webConfig.setChromeClient(new FileChooserChromeClient(getActivity(), new FileChooserChromeClient.IntentLauncher() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                getActivity().startActivityForResult(intent, requestCode);
            }
        }));
        // Kept in a field because the permission answers its saving needs come back through
        // onRequestPermissionsResult.
        imageSaver = new WebImageSaver(getActivity(), webView);
        imageSaver.setupLongPressSave();
    }

    /**
     * Where subclasses add their JS interfaces through webConfig.addJsInterface.
     */
    protected void registerJsInterfaces() {
    }

    /**
     * @return true when the page went back in its history
     */
    public boolean onBackPressed() {
        // webView is null until onCreateView runs. With no history left, returning false lets the
        // host handle the key itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only when onBackPressed actually went back; every
        // other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webConfig is null until onViewCreated runs. After that it receives every result, which
        // is how a file chooser pick reaches the page.
        if (webConfig != null) {
            webConfig.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (imageSaver != null) {
            imageSaver.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The field still points at the destroyed view afterwards, so nothing may use webView
            // once onDestroy has run.
            webView.destroy();
        }
    }
}
