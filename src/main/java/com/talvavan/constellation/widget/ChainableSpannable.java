/*
 * A SpannableStringBuilder that starts from an empty string and overrides append(CharSequence) to
 * return its own type, so appends can be chained.
 */
package com.talvavan.constellation.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class ChainableSpannable extends SpannableStringBuilder {
    private int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public ChainableSpannable() {
        super("");
    }

    @Override
    public ChainableSpannable append(CharSequence text) {
        super.append(text);
        return this;
    }
}
