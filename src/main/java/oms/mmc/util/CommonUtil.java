/*
 * Small pay-page helpers: reading the encrypt mode from the online parameters, checking for the
 * Play Store package, and appending spanned text.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Helpers of the pay page.
 */
public class CommonUtil {

    /** Whether the online config's values come encrypted (not 0), as the online config says. */
    public static int getEncryptMode(Context context) {
        try {
            // The stored text is trimmed before parsing, so " 1 " gives 1. The default "0" applies
            // until OnlineConfig has stored the key, and any non-number gives 0.
            return Integer.parseInt(OnlineConfig.getInstance().getValue(context, "encrypt_mode", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the Google Play Store app is installed. */
    public static boolean isGooglePlayAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Appends the text with each span over it. */
    public static void appendSpans(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            // start is taken before the append, so each span covers only the new text: appending
            // "cd" to "ab" spans 2 to 4. With EXCLUSIVE_EXCLUSIVE, text inserted later at either
            // end is not covered.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
