// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/** How the customer-service pages load their images. */
public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
