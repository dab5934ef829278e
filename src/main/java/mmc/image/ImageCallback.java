/*
 * Receives the outcome of ImageLoader.loadImageToBitmap: the bitmap on success, or a bare onFail.
 */
package mmc.image;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onSuccess(Bitmap bitmap);

    void onFail();
}
