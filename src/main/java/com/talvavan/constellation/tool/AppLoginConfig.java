/*
 * Configures login for this app by overriding the default login delegate: it returns fixed strings
 * for the type, flavor and privacy value, reports both normal and one-key login as disabled, and
 * passes app name, preload and extra packs straight to the parent.
 */
package com.talvavan.constellation.tool;

import android.content.Context;

import com.velviria.talvavan.login.delegate.DefaultLoginDelegate;

public class AppLoginConfig extends DefaultLoginDelegate {
    @Override
    public String getType() {
        return "2056";
    }

    @Override
    public String getAppName(Context context, boolean toLocale) {
        return super.getAppName(context, toLocale);
    }

    @Override
    public boolean isLoginEnabled(Context context) {
        return false;
    }

    @Override
    public boolean isOneKeyEnabled(Context context) {
        return false;
    }

    @Override
    public String getPrivacyUrl(Context context) {
        return "app_az_2056";
    }

    @Override
    public String getFlavor() {
        return "app_az_2056";
    }

    @Override
    public void preload(Context context) {
        super.preload(context);
    }

    @Override
    public android.support.v4.util.ArrayMap<String, String> getOtherPacks(Context context) {
        return super.getOtherPacks(context);
    }
}
