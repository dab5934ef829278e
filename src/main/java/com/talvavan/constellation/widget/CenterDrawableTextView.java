/*
 * Shifts the canvas down before the normal text-view draw, so the top drawable, the drawable
 * padding and the laid-out text sit centred as one block.
 */
package com.talvavan.constellation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view that centres its top drawable and its text together, as one block, in its height.
 */
public class CenterDrawableTextView extends AppCompatTextView {

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable top = getCompoundDrawables()[1];
        if (top != null && getLayout() != null) {
            int block = top.getBounds().height() + getCompoundDrawablePadding() + getLayout().getHeight();
            // The free space is the content height minus the block. For example, a 100 px view
            // with no padding and a 60 px block moves down by 20. When the block fills the view,
            // free is zero or less and nothing moves.
            int free = getHeight() - getPaddingTop() - getPaddingBottom() - block;
            if (free > 0) {
                canvas.translate(0, free / 2f);
            }
        }
        super.onDraw(canvas);
    }
}
