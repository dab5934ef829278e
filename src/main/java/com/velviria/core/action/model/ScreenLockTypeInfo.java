/*
 * Reads only importType from a json object; unlike the card parsers, parse lets a JSONException
 * reach its caller.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏消息的导入类型
 */
public class ScreenLockTypeInfo {

    /** "1" push, "2" local notify */
    public String importType;

    public static ScreenLockTypeInfo parse(String json) throws JSONException {
        ScreenLockTypeInfo info = new ScreenLockTypeInfo();
        info.importType = BaseScreenLockInfo.string(new JSONObject(json), "importType");
        return info;
    }
}
