/*
 * Rating bar that is set to indicator mode in its constructor, so touches never change the shown
 * rating. Only the (Context, AttributeSet) constructor used for XML inflation is provided.
 */
package com.talvavan.constellation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Shows a score in stars; the user cannot change it.
 */
public class BanSelectRatingBar extends RatingBar {

    public BanSelectRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }
}
