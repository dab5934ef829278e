/*
 * Forwards every load to one ImageLoader held by a process-wide singleton. The five plain-url
 * methods all end in loader.loadUrlImage, while the round and bitmap loads go to their own loader
 * methods.
 */
package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The one place the app's screens load images through, on the ImageLoader set at start.
 * displayImage, load, loadInto, loadImage and loadUrlImage are the names the screens use for the
 * same load.
 */
public class ImageDownloader {

    /**
     * Created when the class loads, so getInstance never returns null, but the loader inside stays
     * null until setImageLoader runs.
     */
    private static final ImageDownloader instance = new ImageDownloader();

    /**
     * Every load method dereferences this, so calling one before setImageLoader throws
     * NullPointerException. A later setImageLoader call replaces it for every caller at once.
     */
    private ImageLoader loader;

    public static ImageDownloader getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader loader) {
        this.loader = loader;
    }

    public void loadUrlImage(Activity activity, String url, ImageView imageView, int placeholderResId) {
        // The loader takes the view before the url, and placeholderResId lands in its errorResId
        // parameter.
        loader.loadUrlImage(activity, imageView, url, placeholderResId);
    }

    public void displayImage(Activity activity, String url, ImageView imageView, int placeholderResId) {
        loadUrlImage(activity, url, imageView, placeholderResId);
    }

    public void load(Activity activity, String url, ImageView imageView, int placeholderResId) {
        loadUrlImage(activity, url, imageView, placeholderResId);
    }

    public void loadInto(Activity activity, String url, ImageView imageView, int placeholderResId) {
        loadUrlImage(activity, url, imageView, placeholderResId);
    }

    public void loadImage(Activity activity, String url, ImageView imageView, int placeholderResId) {
        loadUrlImage(activity, url, imageView, placeholderResId);
    }

    public void displayRoundImage(Activity activity, String url, ImageView imageView, int placeholderResId) {
        loader.loadUrlImageToRound(activity, imageView, url, placeholderResId);
    }

    public void loadImage(Activity activity, String url, ImageCallback callback) {
        loader.loadImageToBitmap(activity, url, callback);
    }
}
