/*
 * Decides which URLs a WebView opens itself and which go to other apps. Returning true means the
 * URL was handled here and the WebView skips loading it. Returning false lets the WebView load the
 * URL, or signals that a launch failed.
 */
package oms.mmc.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.IntentUtil;

public class UrlOverrideWebViewClient extends WebViewClient {

    public final static String TAG = "e";

    private Context mContext;


    public UrlOverrideWebViewClient(Context context) {
        mContext = context;
    }

    /**
     * 操作网页的URL
     *
     * @param view 网页
     * @param url  地址
     * @return 是否已处理
     */
    public boolean handleUrl(WebView view, String url) {
        if (DebugLog.isDebug) {
            DebugLog.log(TAG, "shouldOverrideUrlLoading 地址 -------------> " + url);
        }
        // Links with this prefix are opened through IntentUtil; false is returned when that call
        // reports failure.
        if (url.startsWith("http://weixin.qq.com/r/")) {
            // 微信二维码中识别出的网址
            if (!IntentUtil.openUrl(mContext, url, false)) {
                return false;
            }

        } else if (url.endsWith(".apk")) {
            if (!IntentUtil.openApkUrl(mContext, url)) {
                return false;
            }
        } else if (url.startsWith("wtai:")) {
            url = url.replace("wtai://wp/mc;", "tel:");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else if (!url.startsWith("http")) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.setData(Uri.parse(url));
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(in);
            } catch (Exception e) {
                return false;
            }
        } else {
            if (url.contains("https://play.google.com") && url.contains("id=")) {
                // For details?id=a.b&hl=en, splitting on id= gives a.b&hl=en and splitting on &
                // leaves a.b. True is returned whether or not the market page was opened.
                String[] st = url.split("id=");
                String packageName = st[1].split("&")[0];
                // 应用未安装时打开市场页面
                if (AppInfoUtil.getAppInfo(mContext, packageName) == null) {
                    IntentUtil.openMarket(mContext, packageName);
                }
            } else {
                // Ordinary http and https pages fall through to false, so the WebView loads them.
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

}
