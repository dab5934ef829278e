/*
 * Turns a url into a view intent for whatever app handles it, and a module json into an explicit
 * intent for an activity of this app. openModule relies on resolveModule, which returns null for
 * anything it can't resolve, so a bad module is silently skipped.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens urls in the system browser and modules as the app's own activities. The screen-lock
 * callbacks do nothing here; a subclass that keeps screen-lock cards fills them in.
 */
public class BaseMessageHandler implements MessageHandler {

    /**
     * The intent of the module that the json names under "moudleName" (an activity class of this
     * app), or null when the json is bad or the app has no such activity.
     */
    public static Intent resolveModule(Context context, String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            // Every backslash is stripped before parsing, so input whose quotes arrive escaped as
            // \" parses as plain json; a missing key gives an empty string, which is rejected just
            // below.
            String name = new JSONObject(config.replace("\\", "")).optString("moudleName");
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            Intent intent = new Intent().setClassName(context.getPackageName(), name);
            // The name must be a fully qualified class name; with flags 0, resolveActivity gives
            // null when this package has no such activity, so no start is tried for it.
            return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may be a receiver's or the application's, and
        // starting an activity from outside an Activity context requires it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void openModule(Context context, String actionContent) {
        Intent intent = resolveModule(context, actionContent);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void showUrlScreenLock(Context context, String config) {
    }

    @Override
    public void showModuleScreenLock(Context context, String config) {
    }

    @Override
    public void dismissScreenLock(Context context, String data) {
    }
}
