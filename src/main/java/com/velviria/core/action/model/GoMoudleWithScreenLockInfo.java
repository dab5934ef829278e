/*
 * A screen-lock card that adds the module name to the shared fields. parseModuleData returns null
 * for null input and for any JSONException, non-object text included, so callers must check for
 * null instead of catching.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开内部模块的锁屏卡片
 */
public class GoMoudleWithScreenLockInfo extends BaseScreenLockInfo {

    public String moudleName;

    /** The card read from the json, or null when the json is bad. */
    public static GoMoudleWithScreenLockInfo parseModuleData(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            GoMoudleWithScreenLockInfo info = new GoMoudleWithScreenLockInfo();
            parseAndAddScreenLockData(info, object);
            info.moudleName = string(object, "moudleName");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
