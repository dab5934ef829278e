/*
 * Fragment that loads one URL in a WebView, with a header, a progress bar, a load-state view and
 * an overflow menu for sharing or opening the page in the system browser. initView binds the views
 * and builds the menu. initData then reads the URL and title from the arguments, sets up
 * WebViewHelper with a user agent and the two inner clients, adds a channel parameter if one is
 * missing and starts loading. LoadStateWebViewClient and ProgressWebChromeClient drive the
 * progress bar, load-state view and title, while FragmentLauncher starts the file picker from the
 * host activity.
 */
package com.talvavan.constellation.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.data.ApiHelper;
import com.talvavan.constellation.tool.StatsTracker;
import com.talvavan.constellation.ui.LazyFragment;
import com.talvavan.pay.LoadStateView;

public class WebBrowserFragment extends LazyFragment implements View.OnClickListener
{
    // header 相关
    protected ImageButton backButton;
    protected TextView titleText;
    protected ImageButton moreButton;
    protected TextView orderText;

    protected WebView webView;
    protected ProgressBar progressBar;
    protected LoadStateView loadStateView;
    protected PopupWindow menuWindow;
    protected TextView shareItem;
    protected TextView systemBrowserItem;

    protected WebViewHelper webViewHelper;

    /**
     * The argument keys are the same ones WebActivity puts in its intent.
     */
    public static WebBrowserFragment newInstance(String data, String title)
    {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putString("ext_data", data);
        args.putString("ext_data_2", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void initMenu()
    {
        // Inflated without a parent because the popup window itself supplies the container.
        View v = LayoutInflater.from(this.getActivity())
                .inflate(R.layout.cons_menu, null);
        menuWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setOutsideTouchable(true);
        shareItem = (TextView) v.findViewById(R.id.cons_menu_share);
        systemBrowserItem = (TextView) v.findViewById(R.id.cons_menu_go_sysb);
        shareItem.setOnClickListener(this);
        systemBrowserItem.setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.cons_web_layout, container, false);
    }

    @Override
    public void initView(View mainView)
    {
        backButton = (ImageButton) mainView.findViewById(R.id.cons_header_back);
        titleText = (TextView) mainView.findViewById(R.id.cons_header_title_tv);
        moreButton = (ImageButton) mainView.findViewById(R.id.cons_header_more);
        orderText = (TextView) mainView.findViewById(R.id.cons_header_order);
        // The order link stays hidden, although initData still registers its click handler.
        orderText.setVisibility(View.GONE);
        webView = (WebView) mainView.findViewById(R.id.web_view);
        progressBar = (ProgressBar) mainView.findViewById(R.id.load_progress);
        loadStateView = (LoadStateView) mainView.findViewById(R.id.load_view);
        initMenu();
    }

    /**
     * Requires webViewHelper to exist already; initData creates it just before calling this.
     */
    protected void initWebView(String title)
    {
        webViewHelper.init();
        webViewHelper.setUserAgent(oms.mmc.web.WebViewConfig.buildUserAgent(getActivity(), "xz", false, null));
        webViewHelper.setWebViewClient(new LoadStateWebViewClient(getActivity()));
        FragmentLauncher launcher = new FragmentLauncher();
        webViewHelper.setWebChromeClient(new ProgressWebChromeClient(title, launcher));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed in order: an open menu closes first, then the WebView goes back a page,
        // and only after that does the default handling run.
        if (menuWindow.isShowing())
        {
            menuWindow.dismiss();
            return true;
        }

        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void showLoadState(int type)
    {
        // The retry action reloads the current page.
        LoadStateView.applyState(webView, loadStateView, type, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                webView.reload();
            }
        });
    }

    @Override
    public void initData()
    {
        // Missing arguments or an empty URL close the host activity instead of loading anything.
        if (this.getArguments() == null)
        {
            this.getActivity().finish();
        }
        else
        {
            final String data = this.getArguments().getString("ext_data");
            if (TextUtils.isEmpty(data))
            {
                this.getActivity().finish();
            }
            else
            {
                String title = this.getArguments().getString("ext_data_2");
                // A given title stays fixed; with none, ProgressWebChromeClient shows the page's
                // own title.
                if (!TextUtils.isEmpty(title))
                {
                    titleText.setText(title);
                }
                webViewHelper = new WebViewHelper(webView);
                initWebView(title);
                String link = data;
                if (!data.contains("channel"))
                {
                    link = data.contains("?") ? link + "&" + "channel=kjyx_appzxcs_az_6001" : link + "?" + "channel=kjyx_appzxcs_az_6001";
                }
                oms.mmc.util.DebugLog.log("===web===", "load url===>>>" + link);
                webView.loadUrl(link);
                // The load state is set before the page reports progress; the WebView client
                // changes it as loading proceeds.
                showLoadState(1);
                // Click listeners are attached only after a URL was found, so a closing screen
                // ignores header taps.
                backButton.setOnClickListener(this);
                moreButton.setOnClickListener(this);
                orderText.setOnClickListener(this);
            }
        }
    }

    protected void toggleMenu()
    {
        if (!menuWindow.isShowing())
        {
            // Drops the menu just below the more button.
            menuWindow.showAsDropDown(this.moreButton, 0, 0);
        }
        else
        {
            menuWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // webViewHelper stays null until initData has run with a valid URL.
        if (webViewHelper != null)
        {
            webViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
        {
            if (menuWindow.isShowing())
            {
                menuWindow.dismiss();
            }
            else
            {
                getActivity().finish();
            }
        }
        else if (v == moreButton)
        {
            toggleMenu();
        }
        else if (v == shareItem)
        {
            toggleMenu();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + ":" + webView.getUrl());
            shareIntent.setType("text/plain");
            getActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
        else if (v == systemBrowserItem)
        {
            toggleMenu();
            oms.mmc.util.IntentUtil.openUrl(getActivity(), webView.getUrl(), false);
        }
        else if (v == orderText)
        {
            // The click is recorded before the query page opens in a new WebActivity.
            StatsTracker.recordOrderClick(getActivity());
            WebActivity.start(getActivity(), ApiHelper.getQueryUrl(getActivity()), null);
        }
    }

    @Override
    public void onDestroy()
    {
        if (webView != null)
        {
            // The WebView is hidden and emptied before the fragment is torn down, and destroyed
            // only afterwards; any error from destroy is ignored.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
        }
        super.onDestroy();
        if (webView != null)
        {
            try
            {
                webView.destroy();
            }
            catch (Throwable ignored)
            {
            }

            if (webView != null)
            {
                // The field is cleared so that the destroyed WebView is no longer reachable from
                // this fragment.
                webView = null;
            }
        }
    }

    /**
     * Adds progress and title handling on top of the image file chooser.
     */
    public class ProgressWebChromeClient extends FileChooserChromeClient
    {

        private String title;

        public ProgressWebChromeClient(String title, ActivityLauncher launcher)
        {
            super(launcher);
            this.title = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // 100 means the page finished, so the bar hides; any other value shows the bar at that
            // percentage.
            if (newProgress == 100)
            {
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            // The page title is shown only when no title was given at creation.
            if (TextUtils.isEmpty(this.title))
            {
                titleText.setText(title);
            }
        }
    }

    /**
     * Starts the picker from the host activity, so the result reaches the activity's
     * onActivityResult, which forwards it to this fragment.
     */
    public class FragmentLauncher implements FileChooserChromeClient.ActivityLauncher
    {
        @Override
        public void launch(Intent intent, int requestCode)
        {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public class LoadStateWebViewClient extends ExternalLinkWebViewClient
    {
        /**
         * Records whether the current load failed; it is reset at each page start so that a retry
         * can succeed.
         */
        private boolean hasError = false;

        public LoadStateWebViewClient(Context context)
        {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            progressBar.setVisibility(View.GONE);
            // onPageFinished also follows a failed load, so the error flag decides which state
            // stays visible.
            showLoadState(hasError ? 2 : 4);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            hasError = false;
            progressBar.setVisibility(View.VISIBLE);
            showLoadState(4);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            hasError = true;
            progressBar.setVisibility(View.GONE);
            showLoadState(2);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }
}
