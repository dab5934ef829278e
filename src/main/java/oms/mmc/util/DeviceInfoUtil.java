package oms.mmc.util;

import android.content.Context;

import java.util.Locale;

/**
 * 设备的语言与地区（取自当前配置的首选语言）
 */
public class DeviceInfoUtil {

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getArea(Context context) {
        return locale(context).getCountry();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
