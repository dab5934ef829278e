/*
 * Reads a channel label in two ways, and both return "" rather than null when nothing is found.
 * getChannel looks for a text entry inside the installed package file, and getMetaData reads the
 * application's manifest meta-data.
 */
package oms.mmc.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打包时写进安装包 META-INF 的渠道，或清单里的 meta-data
 */
public class ChannelUtil {

    /**
     * The first line of the installed package's entry META-INF/&lt;key&gt;, which a channel build
     * writes there; "" when the package carries none.
     */
    public static String getChannel(Context context, String key) {
        // Opens the installed package as a zip; try-with-resources closes it on every return,
        // including the early ones.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            // For key "channel" the entry looked up is "META-INF/channel".
            ZipEntry entry = apk.getEntry("META-INF/" + key);
            if (entry == null) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), "UTF-8"));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            // Any failure, from a missing file to a read error, also gives "", so callers cannot
            // tell it apart from an absent entry.
            return "";
        }
    }

    /** The manifest's application meta-data of that name as text; "" when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            // Without the GET_META_DATA flag the returned metaData stays null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns non-text values into text, e.g. an Integer 1001 becomes "1001".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
