/*
 * Gives the default locale's language and country codes, such as "zh" and "CN"; the country may be
 * empty.
 */
package oms.mmc.util;

import android.content.Context;

import java.util.Locale;

/**
 * 设备的语言与地区（取自系统当前的默认语言）
 */
public class DeviceInfoUtil {

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getArea(Context context) {
        return Locale.getDefault().getCountry();
    }
}
