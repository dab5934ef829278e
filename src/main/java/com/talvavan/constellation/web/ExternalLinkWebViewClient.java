/*
 * WebView client that keeps ordinary web pages inside the WebView but sends APK downloads and
 * non-http schemes to other apps. Both shouldOverrideUrlLoading overloads go through handleUrl. A
 * true result from handleUrl tells the WebView not to load the URL itself.
 */
package com.talvavan.constellation.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class ExternalLinkWebViewClient extends WebViewClient
{
    public static final String TAG = "e";
    private Context context;

    public ExternalLinkWebViewClient(Context context)
    {
        this.context = context;
    }

    /**
     * Tries the stock browser package first, then the first activity that resolves the VIEW
     * intent. Returns true once a launch succeeds, and false if both attempts fail.
     */
    public static boolean openInExternalApp(Context context, String url)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A copy, so pinning the browser package on it leaves the original intent open for the
        // fallback lookup.
        Intent browserIntent = new Intent(intent);
        // 先尝试用系统浏览器打开
        try
        {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setPackage("com.android.browser");
            context.startActivity(browserIntent);
            return true;
        }
        catch (Exception ex)
        {
            // do nothing
        }
        // 检查有没有可以用的浏览器。
        try
        {
            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the list to activities that accept implicit VIEW intents.
            final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0)
            {
                intent.setPackage(list.get(0).activityInfo.packageName);
                context.startActivity(intent);
                return true;
            }
        }
        catch (Exception ex)
        {
            // do nothing
        }
        return false;
    }

    public boolean handleUrl(WebView view, String url)
    {
        boolean handled = false; // 没有处理
        if (url.endsWith(".apk"))
        {
            // 可能是下载链接，外部打开此链接
            if (!openInExternalApp(context, url))
            {
                handled = false;
            }
            else
            {
                handled = true;
            }
        }
        else if (!url.startsWith("http"))
        {
            // 非http链接交给系统处理
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                context.startActivity(intent);
                handled = true;
            }
            catch (Exception ex)
            {
                // 没处理，返回false。让webview处理
                handled = false;
            }
        }
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return handleUrl(view, url);
    }
}
