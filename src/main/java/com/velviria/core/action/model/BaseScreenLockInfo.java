/*
 * Plain holder for a screen-lock card's shared fields. parseAndAddScreenLockData fills an instance
 * that already exists, so GoMoudleWithScreenLockInfo and UrlWithScreenLockInfo call it on their
 * own object and then read their extra key with the same string helper.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏卡片的公共数据，json 的键与字段同名
 */
public class BaseScreenLockInfo {

    public String actionCode;
    /** "1" push, "2" local notify */
    public String importType;
    public boolean isOpen;
    public String imageUrl;
    /** "yyyy-MM-dd HH:mm:ss", or none for no limit */
    public String startTime;
    public String endTime;
    public String contentTitle;
    /** "#rrggbb" */
    public String contentTitleColor;
    /** sp */
    public String contentTitleTextSize;
    public String lockSwipeTip;
    public String lockSwipeTipColor;
    public String lockSwipeTipTextSize;

    /** Fills the fields from the json; a key that is missing leaves its field null (isOpen false). */
    public static void parseAndAddScreenLockData(BaseScreenLockInfo info, JSONObject json) throws JSONException {
        info.actionCode = string(json, "actionCode");
        info.importType = string(json, "importType");
        // optBoolean yields false both for a missing key and for a value it can't read as a
        // boolean.
        info.isOpen = json.optBoolean("isOpen");
        info.imageUrl = string(json, "imageUrl");
        info.startTime = string(json, "startTime");
        info.endTime = string(json, "endTime");
        info.contentTitle = string(json, "contentTitle");
        info.contentTitleColor = string(json, "contentTitleColor");
        info.contentTitleTextSize = string(json, "contentTitleTextSize");
        info.lockSwipeTip = string(json, "lockSwipeTip");
        info.lockSwipeTipColor = string(json, "lockSwipeTipColor");
        info.lockSwipeTipTextSize = string(json, "lockSwipeTipTextSize");
    }

    static String string(JSONObject json, String key) throws JSONException {
        // isNull is true for a missing key and for JSON null, so both end as a null field rather
        // than as text; only getString can throw here.
        return json.isNull(key) ? null : json.getString(key);
    }
}
