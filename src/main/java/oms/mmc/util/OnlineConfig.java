package oms.mmc.util;

import android.content.Context;

/**
 * 在线参数。没有可达的在线参数服务，每个键都取调用方给出的默认值。
 */
public class OnlineConfig {

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(Context context, String key, String def) {
        return def;
    }
}
