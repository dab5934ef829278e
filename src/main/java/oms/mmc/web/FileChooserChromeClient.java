/*
 * Connects a WebView's file-upload request to an image picker and returns the picked files to the
 * page. onShowFileChooser stores the page's callback and calls launchFileChooser.
 * launchFileChooser asks the IntentLauncher to start a GET_CONTENT chooser with request code 132.
 * The host must forward its activity result to onActivityResult, which passes the URIs, or null on
 * cancel, back through the stored callback and then clears it. It also grants a fixed database
 * quota to pages that exceed theirs.
 */
package oms.mmc.web;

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

public class FileChooserChromeClient extends WebChromeClient {

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageLollipop;
    private IntentLauncher mListener;

    private Activity mActivity;

    public FileChooserChromeClient(Activity activity, IntentLauncher listener) {
	super();
	mActivity = activity;
	this.mListener = listener;
    }

    /**
     * 5.0选择照片回调处理
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
	if (requestCode == 132 && mUploadMessageLollipop != null) {
	    Uri[] results = null;
	    if (resultCode == Activity.RESULT_OK && data != null) {
		String dataString = data.getDataString();
		ClipData clipData = data.getClipData();
		// Multi-select results arrive as ClipData and are copied item by item into the array.
		if (clipData != null) {
		    results = new Uri[clipData.getItemCount()];
		    for (int i = 0; i < clipData.getItemCount(); i++) {
			ClipData.Item item = clipData.getItemAt(i);
			results[i] = item.getUri();
		    }
		}
		// A single data URI, when present, replaces the array built from the clip items.
		if (dataString != null)
		    results = new Uri[]{Uri.parse(dataString)};
	    }
	    // Cancel sends null, and clearing the field stops a later result from reaching this
	    // callback twice.
	    mUploadMessageLollipop.onReceiveValue(results);
	    mUploadMessageLollipop = null;
        }
    }

    /**
     * 选择图片
     */
    protected void launchFileChooser() {
	if (mListener == null) {
	    return;
	}
	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	i.addCategory(Intent.CATEGORY_OPENABLE);
	i.setType("image/*");
	// 132 must match the request code tested in onActivityResult.
	mListener.startActivityForResult(Intent.createChooser(i, "请选择需要上传的文件"), 132);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 132) {
            return;
        }
	if (mUploadMessage == null && mUploadMessageLollipop == null)
	    return;
	Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
	if (mUploadMessageLollipop != null) {
	    handleFileChooserResult(requestCode, resultCode, data);
	} else if (mUploadMessage != null) {
	    mUploadMessage.onReceiveValue(result);
	    mUploadMessage = null;
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
					long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
	// Always 5 * 1024 * 1024 = 5,242,880 bytes, whatever size was requested.
	quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    // For Android 5.0
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	this.mUploadMessageLollipop = filePathCallback;
	launchFileChooser();
	// Returning true tells the WebView that this client will answer filePathCallback.
	return true;
    }

    public interface IntentLauncher {
        void startActivityForResult(Intent intent, int requestCode);
    }

}
