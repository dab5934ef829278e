/*
 * Keeps downloaded images as files in a ling_cache_img folder under the app's external files dir,
 * each file named after its URL. Creating an instance starts a background pass that empties the
 * folder once its top-level files add up to more than 10 MB. fetchBitmap starts an OkGo download
 * into that name when the file is absent, and loadBitmap decodes the same file, so an image
 * fetched on one run can be shown on a later run.
 */
package com.velviria.core.share.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

import oms.mmc.util.DebugLog;

public class ImageCache {
    private final static String TAG = "";
    private Context appContext;

    public ImageCache(Context context) {
        appContext = context.getApplicationContext();

        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    long sizeOfImage = sizeOf(cacheDir(context)); // byte
                    // The size is in bytes, so 11,534,336 bytes gives 11.0 and the folder is
                    // cleared, while exactly 10,485,760 bytes gives 10.0 and the folder is kept.
                    if (sizeOfImage / (1024 * 1024.0f) > 10) {
                        // 大于10M清理
                        DebugLog.log(TAG, cacheDir(context) + "目录文件缓存.");
                        clearDirectory(cacheDir(context));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private File cacheDir(Context c) {
        // Called on every lookup, so the folder is recreated if something removed it; the result
        // of mkdirs is ignored.
        File file = new File(c.getExternalFilesDir(null), "ling_cache_img");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private long sizeOf(File directory) {
        if (directory == null) {
            return 0;
        }
        String[] children = directory.list();
        if (children == null) {
            return 0;
        }
        long size = 0;

        for (int i = 0; i < children.length; i++) {
            long length = new File(directory, children[i]).length();
            size += length;
        }
        return size;
    }

    /**
     * Static synchronized, so clears started by different instances run one at a time; only direct
     * children are deleted.
     */
    private static synchronized void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }

            DebugLog.log(TAG, "");
        }
    }

    /** The file in the folder that holds the image at path. */
    private File cacheFile(String path) {
        path = path.replace("/", "_").replace(":", "&");
        return new File(cacheDir(appContext), path);
    }

    public Bitmap loadBitmap(String path) {
        File file = cacheFile(path);
        // decodeFile returns null when the file is absent or can't be decoded, so callers get null
        // until a download has finished.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Whether the image at url is in the folder; when it is not, downloads it there under the name
     * that loadBitmap(url) reads, for the next time.
     */
    public boolean fetchBitmap(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return true;
        }
        // The download runs asynchronously and writes straight to the cache name, and onSuccess
        // does nothing, so this call returns false before the file exists.
        OkGo.<File>get(url).execute(new FileCallback(file.getParent(), file.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
            }
        });
        return false;
    }
}
