/*
 * A screen-lock card that adds a url to the shared fields. Its parser, also named parseModuleData,
 * returns null for null input or any JSONException, and never returns a half-filled card.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开网址的锁屏卡片
 */
public class UrlWithScreenLockInfo extends BaseScreenLockInfo {

    public String url;

    /** The card read from the json, or null when the json is bad. */
    public static UrlWithScreenLockInfo parseModuleData(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UrlWithScreenLockInfo info = new UrlWithScreenLockInfo();
            parseAndAddScreenLockData(info, object);
            info.url = string(object, "url");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
