// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The customer-service entry: no chat server is reachable, so opening the service shows a plain
 * page with the source and the user data that it was handed.
 */
public final class Unicorn {

    private static boolean initialized;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        // This stub ignores the options and the image loader, while Qiyu's SDK takes its settings
        // and image loading from them.
        initialized = context != null && appKey != null;
    }

    /** True once init has run. */
    public static boolean isServiceAvailable() {
        return initialized;
    }

    /** The user whom later chats are for. */
    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServicePageActivity.class)
                .putExtra(ServicePageActivity.EXTRA_TITLE, title)
                .putExtra(ServicePageActivity.EXTRA_SOURCE, source.uri + " | " + source.title + " | "
                        + source.custom + " | " + source.faqGroupId);
        if (userInfo != null) {
            intent.putExtra(ServicePageActivity.EXTRA_USER_ID, userInfo.userId)
                    .putExtra(ServicePageActivity.EXTRA_USER_DATA, userInfo.data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
