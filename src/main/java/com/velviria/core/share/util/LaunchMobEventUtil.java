/*
 * Sends one tracker event named "launch_image" whose label is the enum constant in lower case.
 */
package com.velviria.core.share.util;

import android.content.Context;

import java.util.Locale;

import oms.mmc.analytics.EventTracker;

/**
 * 启动图的统计
 */
public class LaunchMobEventUtil {

    public enum Event {
        SHOW_LAUNCH_IMAGE,
        ONCLICK_LAUNCH_IMAGE
    }

    public static void onEvent(Context context, Event event) {
        // Locale.ROOT keeps the label independent of the device locale: ONCLICK_LAUNCH_IMAGE
        // always becomes "onclick_launch_image".
        EventTracker.onEvent(context, "launch_image", event.name().toLowerCase(Locale.ROOT));
    }
}
