/*
 * Formats a count of seconds for a countdown.
 */
package oms.mmc.util;

import java.util.Locale;

/**
 * Time as text.
 */
public class TimeUtil {

    /** Seconds as "mm:ss"; minutes past an hour keep counting (75:00). */
    public static String formatCountdown(int seconds) {
        // Negative input shows as "00:00", and 125 gives "02:05".
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
