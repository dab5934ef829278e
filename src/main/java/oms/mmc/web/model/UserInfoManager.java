/*
 * Stores people from H5 pages in a private preferences file, keeping one JSON array per
 * "cesuanType" under that type's key. saveUserInfo puts the new entry first and drops an older one
 * with the same "cesuanName". queryUserInfo returns either the first entry or the one with the
 * matching name. Both run synchronized on the one shared instance, so a read-modify-write of a
 * list is never interleaved.
 */
package oms.mmc.web.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the people that H5 pages hand over (MMCOnlineUserInfo) and gives them back
 * (MMCOnlineGetUserInfo). Each entry is the page's JSON with its "cesuanType" and "cesuanName";
 * the entries of one type are kept newest first, one per name.
 */
public class UserInfoManager {

    private static final String PREFS = "oms_mmc_web_user_info";
    private static final String KEY_TYPE = "cesuanType";
    private static final String KEY_NAME = "cesuanName";
    /** userType asking for one person by name; any other type asks for the latest one. */
    private static final int USER_TYPE_BY_NAME = 2;

    private static UserInfoManager instance;

    private final SharedPreferences prefs;

    private UserInfoManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no Activity; later calls
            // ignore their context.
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void saveUserInfo(String json) {
        try {
            JSONObject info = new JSONObject(json);
            String type = info.optString(KEY_TYPE);
            // A missing type reads as the key "" and an unreadable list as empty, so the new entry
            // then starts a fresh list.
            JSONArray kept = read(type);
            JSONArray list = new JSONArray().put(info);
            for (int i = 0; i < kept.length(); i++) {
                JSONObject old = kept.getJSONObject(i);
                // Example: kept [x1, y] plus a new x2 gives [x2, y], with other names keeping
                // their order behind the new entry.
                if (!old.optString(KEY_NAME).equals(info.optString(KEY_NAME))) {
                    list.put(old);
                }
            }
            prefs.edit().putString(type, list.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized JSONObject queryUserInfo(int userType, String cesuanName, String cesuanType) {
        JSONArray list = read(cesuanType);
        for (int i = 0; i < list.length(); i++) {
            JSONObject info = list.optJSONObject(i);
            // For any type other than by-name, the first entry (the most recently saved) is
            // returned.
            if (userType != USER_TYPE_BY_NAME || TextUtils.equals(info.optString(KEY_NAME), cesuanName)) {
                return info;
            }
        }
        // Never null: no match or an empty list gives an empty object.
        return new JSONObject();
    }

    private JSONArray read(String type) {
        try {
            return new JSONArray(prefs.getString(type, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
