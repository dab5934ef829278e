package com.talvavan.constellation.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.r;
import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.b.b;
import com.bumptech.glide.request.e;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.File;

import mmc.image.ImageCallback;
import mmc.image.ImageLoader;

/**
 * Image loader used through both the customer-service loader interface and the mmc image
 * interface. Each Activity-based load does nothing when the activity is null, finishing or
 * destroyed.
 */
public class GlideImgLoader implements UnicornImageLoader, ImageLoader {
    private Context context;
    private Handler handler;

    public GlideImgLoader() {
    }

    /**
     * Only this constructor sets context and handler, and loadImage needs both. The handler is
     * tied to the main looper.
     */
    public GlideImgLoader(final Context baseContext) {
        context = baseContext;
        handler = new Handler(baseContext.getMainLooper());
    }

    @Override
    public void loadImage(final String url, final int width, final int height, final ImageLoaderListener listener) {
        // Posted to the main looper, so the load starts on the main thread even when called from a
        // worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                c_2.b(context).f().a(url).a(new f<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, b<? super Bitmap> transition) {
                        // A null listener means the result is dropped.
                        if (listener != null) {
                            listener.onLoadComplete(bitmap);
                        }
                    }

                    @Override
                    public void c(Drawable drawable) {
                        if (listener != null) {
                            // Failure reports null, not the cause.
                            listener.onLoadFailed(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Bitmap loadImageSync(final String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadDrawableResId(Activity activity, ImageView imageView, int resourceId) {
        if (isFinishing(activity)) {
            return;
        }
        c_2.a(activity).a(resourceId).a(imageView);
    }

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String imgUrl, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        e options = new e().h().a(errorResId).b(errorResId);
        c_2.a(activity).a(imgUrl).a(options).a(imageView);
    }

    @Override
    public void loadUrlImageToCorner(Activity activity, ImageView imageView, String url, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        e options = e.a(new r(8)).a(150, 150);
        c_2.a(activity).a(url).a(options).a(imageView);
    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView imageView, String imgUrl, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        e options = e.a().b(h.b).b(true);
        c_2.a(activity).a(imgUrl).a(options).a(imageView);
    }

    @Override
    public void loadFileImage(Activity activity, ImageView imageView, String filePath, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        c_2.a(activity).a(new File(filePath)).a(imageView);
    }

    @Override
    public void clearMemoryCache(Activity activity) {
    }

    @Override
    public void loadImageToBitmap(Activity activity, String url, final ImageCallback callback) {
        if (isFinishing(activity)) {
            return;
        }
        // Unlike loadImage, this is not posted to a handler, so it starts on the calling thread.
        c_2.a(activity).f().a(url).a(new f<Bitmap>() {

            @Override
            public void a(Bitmap resource, b<? super Bitmap> transition) {
                // A null callback means the result is dropped.
                if (callback != null)
                    callback.onSuccess(resource);
            }

            @Override
            public void c(Drawable placeholder) {
                if (callback != null)
                    callback.onFail();
            }
        });
    }

    /**
     * Null counts as finishing, so callers skip the load. A non-Activity Context never counts. An
     * Activity counts once it is finishing or destroyed.
     */
    public boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
            return ((Activity) context).isDestroyed();
        } else {
            return false;
        }
    }
}
