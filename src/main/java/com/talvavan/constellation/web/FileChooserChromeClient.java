/*
 * Chrome client that answers a page's file input by opening a system picker for images and later
 * returning the chosen URIs to the page. onShowFileChooser stores the page's callback and launches
 * the picker through the ActivityLauncher with request code 132. The hosting screen must then pass
 * its activity result to handleActivityResult, which delivers the URIs and clears the callback.
 * The client also grants more database quota when a page exceeds it.
 */
package com.talvavan.constellation.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient
{
    private ActivityLauncher launcher;
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending answer for the current chooser; onShowFileChooser sets it, and it is cleared after
     * it has been answered once.
     */
    private ValueCallback<Uri[]> filesCallback;

    public FileChooserChromeClient(ActivityLauncher launcher)
    {
        this.launcher = launcher;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMultiFileResult(int requestCode, int resultCode, Intent intent)
    {
        // 132 ties this result to the request made in openFileChooser.
        if (requestCode != 132 || filesCallback == null)
        {
            return;
        }

        // Stays null on cancel or failure, which tells the page that no file was picked.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK)
        {
            if (intent != null)
            {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null)
                {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When both are present, the single data URI replaces the clip list.
                if (dataString != null)
                {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filesCallback.onReceiveValue(results);
        filesCallback = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        this.filesCallback = filePathCallback;
        openFileChooser();
        // Returning true means this client will answer filePathCallback itself.
        return true;
    }

    protected void openFileChooser()
    {
        if (launcher == null)
        {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        launcher.launch(Intent.createChooser(i, "请选择需要上传的文件"), 132);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode != 132)
        {
            return;
        }

        if (fileCallback == null && filesCallback == null)
        {
            return;
        }

        // Null when the picker was cancelled or returned no intent.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (filesCallback != null)
        {
            handleMultiFileResult(requestCode, resultCode, intent);
        }
        else if (fileCallback != null)
        {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        // The new quota is 5 * 1024 * 1024 = 5,242,880 bytes, whatever size was asked for.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    /**
     * Lets the owner choose which component starts the picker, so the result comes back to it.
     */
    public interface ActivityLauncher
    {
        void launch(Intent intent, int requestCode);
    }
}
