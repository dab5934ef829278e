// Stands in for the Umeng push SDK (com.umeng.message), which no package registry serves.
package com.umeng.message.entity;

import java.io.Serializable;
import java.util.Map;

/** One push message: a notification the SDK shows, or a custom message handed to the app. */
public class UMessage implements Serializable {

    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String title;
    public String text;
    public int builder_id;
    /** What a tap on its notification does: go_app, go_url, go_activity or go_custom. */
    public String after_open = "go_app";
    /** The key-value pairs that the sender attached. */
    public Map<String, String> extra;
}
