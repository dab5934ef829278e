// Stands in for MobTools' AsyncImageView (com.mob.tools), which no registry serves.
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** An ImageView that loads a URL with Glide and clips itself to rounded corners. */
public class AsyncImageView extends ImageView {

    private float round;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in pixels. */
    public void setRound(float radius) {
        round = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), round);
            }
        });
        setClipToOutline(true);
    }

    /** Shows defaultRes while the URL loads and errorRes when it fails. */
    public void execute(String url, int defaultRes, int errorRes) {
        Glide.with(getContext()).load(url).apply(new RequestOptions().placeholder(defaultRes).error(errorRes)).into(this);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
