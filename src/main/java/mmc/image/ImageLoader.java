/*
 * Contract that ImageDownloader calls into. It fixes no library, so the app's implementation
 * decides caching, threading and how errorResId is shown.
 */
package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Loads images into views; the app hands one to ImageDownloader at start.
 */
public interface ImageLoader {

    void loadDrawableResId(Activity activity, ImageView imageView, int resourceId);

    void loadUrlImage(Activity activity, ImageView imageView, String url, int errorResId);

    void loadUrlImageToCorner(Activity activity, ImageView imageView, String url, int errorResId);

    void loadUrlImageToRound(Activity activity, ImageView imageView, String url, int errorResId);

    void loadFileImage(Activity activity, ImageView imageView, String filePath, int errorResId);

    void clearMemoryCache(Activity activity);

    /**
     * The result comes back through ImageCallback rather than into a view.
     */
    void loadImageToBitmap(Activity activity, String url, ImageCallback callback);
}
