/*
 * Implements two image-loading interfaces with Glide: one for the Unicorn SDK, which takes a
 * bitmap back through a listener, and one for the app, which loads resources, URLs and files into
 * ImageViews. The SDK path posts its work to the main looper of the Context given to the
 * constructor. Each app-facing loading method first calls isFinishing and does nothing for a null,
 * finishing or destroyed activity, so no Glide request is tied to an activity that is going away.
 */
package com.talvavan.constellation.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.File;

import mmc.image.ImageCallback;
import mmc.image.ImageLoader;

public class GlideImgLoader implements UnicornImageLoader, ImageLoader {
    /**
     * loadImage uses both fields, so an instance serving the SDK path must be built with the
     * Context constructor.
     */
    private Context context;
    private Handler handler;

    public GlideImgLoader() {
    }

    public GlideImgLoader(final Context baseContext) {
        context = baseContext;
        // Binding the handler to the main looper lets loadImage be called from any thread while
        // Glide still starts the request on the UI thread.
        handler = new Handler(baseContext.getMainLooper());
    }

    @Override
    public void loadImage(final String url, final int width, final int height, final ImageLoaderListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The requested width and height are not passed to Glide, so the bitmap arrives at
                // the size Glide decodes it.
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadComplete(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        if (listener != null) {
                            // On failure the listener gets null rather than the error drawable.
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
        Glide.with(activity).load(resourceId).into(imageView);
    }

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String imgUrl, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        // The same resource is shown while loading and on error, and the image is center-cropped
        // to the view.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(errorResId).error(errorResId);
        Glide.with(activity).load(imgUrl).apply(options).into(imageView);
    }

    @Override
    public void loadUrlImageToCorner(Activity activity, ImageView imageView, String url, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        // Corners are rounded with radius 8 and the result is sized to 150 by 150 pixels.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).override(150, 150);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView imageView, String imgUrl, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        // Disk and memory caching are both off, so every call fetches the image again and a
        // changed picture at the same URL shows at once.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(activity).load(imgUrl).apply(options).into(imageView);
    }

    @Override
    public void loadFileImage(Activity activity, ImageView imageView, String filePath, int errorResId) {
        if (isFinishing(activity)) {
            return;
        }
        // The path is wrapped in a File so Glide reads it from local storage.
        Glide.with(activity).load(new File(filePath)).into(imageView);
    }

    @Override
    public void clearMemoryCache(Activity activity) {
    }

    @Override
    public void loadImageToBitmap(Activity activity, String url, final ImageCallback callback) {
        if (isFinishing(activity)) {
            return;
        }
        // Glide delivers these callbacks on the main thread; with a null callback the result is
        // dropped.
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null)
                    callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                if (callback != null)
                    callback.onFail();
            }
        });
    }

    /**
     * A null context counts as finishing so callers skip the load, an Activity counts once
     * isFinishing or isDestroyed is true, and any other Context never does.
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
