/*
 * Saves an image from a WebView page. A long press on an image records its source and shows a
 * small popup at the touch point; tapping the popup loads the image through ImageDownloader. The
 * loaded bitmap, or a base64 data URI decoded after a failed load, passes through a storage
 * permission request, is written as a JPEG to external storage and is announced to the media
 * scanner. The touch listener sets touchX and touchY before each long press, and the long press
 * sets imageUrl before the popup tap, so setupLongPressSave must run once to wire both listeners,
 * and the host activity must forward permission results to onRequestPermissionsResult.
 */
package oms.mmc.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import mmc.image.ImageCallback;
import mmc.image.ImageDownloader;
import oms.mmc.R;
import oms.mmc.permissionshelper.PermissionCallback;
import oms.mmc.permissionshelper.PermissionHelper;

public class WebImageSaver {
    private WebView webView;
    private PermissionHelper permissionHelper;
    private Context context;
    private Activity activity;

    public WebImageSaver(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
        // One helper per saver, so a forwarded permission result reaches the callback set by the
        // latest save.
        permissionHelper = new PermissionHelper();
        context = webView.getContext();
    }

    private void checkPermissionAndSave(final Bitmap bitmap) {

        // Each call replaces the helper's callback; request code 250 is the one the forwarded
        // result must carry.
        permissionHelper
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveBitmap(bitmap);
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        Toast.makeText(context, R.string.lingji_save_no_permission, Toast.LENGTH_SHORT).show();
                    }
                })
                .withActivity(activity)
                .requestPermission(activity, 250, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void saveBitmap(Bitmap bitmap) {

        try {
            // A null bitmap, as left by a failed decode, ends with the photo-fail toast.
            if (bitmap == null || bitmap.equals("")) {
                Toast.makeText(context, R.string.lingji_web_photo_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // When external storage is not mounted, nothing is written and no message is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String galleryPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator
                        + "TalvaVanImage/";
                File appDir = new File(galleryPath);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The file is named by the current time in milliseconds, so saves do not overwrite
                // each other unless two fall in the same millisecond.
                File file = new File(galleryPath, System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // JPEG at quality 90; the finally closes the stream even when compress or
                    // flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Toast.makeText(activity,
                        activity.getString(
                                R.string.lingji_save_path),
                        Toast.LENGTH_SHORT).show();
                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so it appears in the gallery.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

        } catch (Exception e) {
            // Any failure in creating the directory, opening the stream or compressing shows the
            // save-fail toast.
            e.printStackTrace();
            Toast.makeText(context, R.string.lingji_save_fail, Toast.LENGTH_SHORT).show();
        }

    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5 = 68 px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * base64 to picture
     *
     * @param imageData string
     * @return bitmap
     */
    public Bitmap decodeBase64Image(String imageData) {
        Bitmap resultBitmap = null;
        // Takes the part after the first comma of a data URI, e.g. "data:image/png;base64,AAAA"
        // gives "AAAA". A string with no comma throws on imageInfo[1], which is caught, and null
        // is returned, as it also is when the bytes are not an image.
        String[] imageInfo = imageData.split(",");
        try {
            byte[] decodedBytes = Base64.decode(imageInfo[1], Base64.DEFAULT);
            resultBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    private int touchX, touchY;
    private String imageUrl;

    /**
     * save picture
     */
    public void setupLongPressSave() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Returning false leaves the touch to the WebView, so scrolling and clicks still
                // work; the coordinates are only recorded to place the popup.
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                // Returning false for a missing or unknown hit lets the default long-press
                // handling run.
                if (null == hitTestResult) {
                    return false;
                }
                final int hitType = hitTestResult.getType();

                if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                // The popup is built for every known hit type but shown only for images; other
                // types still return true, so the long press is consumed and nothing appears.
                View contentView = View.inflate(context, R.layout.alc_web_popwindow, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        dpToPx(120), dpToPx(45));
                popupWindow.setOutsideTouchable(true);
                popupWindow.getContentView().findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // imageUrl is set only by a long press on an image, so an empty value
                        // means no image has been pressed yet.
                        if (TextUtils.isEmpty(imageUrl)) {
                            Toast.makeText(context, R.string.lingji_web_photo_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ImageDownloader.getInstance().loadImage(activity, imageUrl, new ImageCallback() {
                            @Override
                            public void onFail() {
                                // 加载失败时尝试按 base64 图片解析
                                if (imageUrl.startsWith("data:image")) {
                                    // Decoding runs only after the download fails; a null result
                                    // is reported by saveBitmap once the permission step is done.
                                    Bitmap bitmap = decodeBase64Image(imageUrl);
                                    checkPermissionAndSave(bitmap);
                                } else {
                                    Toast.makeText(context, R.string.lingji_web_photo_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                checkPermissionAndSave(bitmap);
                            }
                        });
                    }
                });

                switch (hitType) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // The hit extra holds the image source, which can be a URL or a data URI;
                        // the popup is placed 10 px below the recorded touch point.
                        imageUrl = hitTestResult.getExtra();
                        //加载前弹出
                        popupWindow.showAtLocation(
                                v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The activity's permission result callback must call this for the save callback to fire.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
