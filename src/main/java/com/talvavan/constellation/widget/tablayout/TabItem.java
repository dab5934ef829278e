/*
 * A bare View that only holds a tab's title, icon and index in package-private fields.
 */
package com.talvavan.constellation.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class TabItem extends View {
    CharSequence title;
    Drawable icon;
    int index;

    public TabItem(Context context) {
        super(context);
    }
}
