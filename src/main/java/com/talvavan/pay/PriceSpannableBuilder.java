/*
 * Fills the placeholders of a format string one call at a time and styles each piece it fills in.
 */
package com.talvavan.pay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A format string such as "原价：%s" whose %s is replaced by styled text.
 */
public class PriceSpannableBuilder extends SpannableStringBuilder {

    public PriceSpannableBuilder(String format) {
        super(format);
    }

    /**
     * Puts the text at the first %s (at the end when there is none left), with the spans over it.
     */
    public PriceSpannableBuilder append(String text, Object... spans) {
        // The search runs over the current text, so successive calls fill each %s in order. For
        // example, "原价：%s" with "¥30" becomes "原价：¥30", and the spans cover 3 to 6.
        int start = toString().indexOf("%s");
        if (start < 0) {
            start = length();
            append(text);
        } else {
            replace(start, start + 2, text);
        }
        for (Object span : spans) {
            setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
