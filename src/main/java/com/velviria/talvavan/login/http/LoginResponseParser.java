/*
 * Static helpers that turn the login server's JSON strings into model objects and patch the cached
 * user-info JSON. Each parse method builds a fresh JSONObject and catches its own exceptions,
 * printing the stack trace and returning null, false or 0 instead of throwing, so callers must
 * check the result. addLoginTime stamps the current time into token JSON, and parseTokenModel
 * later requires that stamp as login_time. saveAvatar and savePhone read the stored user-info
 * string through LoginManager, replace one key, and write the whole string back through
 * CountryCache.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.http.TalvavanUserInFo.Extra;
import com.velviria.talvavan.login.http.TalvavanUserInFo.Third;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:登录解析json数据
 */
public class LoginResponseParser {
    /**
     * Adds the current epoch milliseconds under login_time, replacing any existing value. For
     * example {"access_token":"a"} becomes {"access_token":"a","login_time":<now>}. Returns null
     * for empty input or text that is not a JSON object.
     */
    public static String addLoginTime(String data) {
        if (TextUtils.isEmpty(data)) return null;
        String result = null;
        try {
            JSONObject object = new JSONObject(data);
            object.put("login_time", System.currentTimeMillis());
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing when no user info is stored yet. All other keys in the stored JSON are written
     * back unchanged, with only avatar replaced.
     */
    public static void saveAvatar(Context context, String avatar) {
        String oldData = LoginManager.getInstance().readUserInfoString(context);
        if (!TextUtils.isEmpty(oldData)) {
            JSONObject dataObject;
            try {
                dataObject = new JSONObject(oldData);
                if (dataObject.has("avatar")) {
                    dataObject.remove("avatar");
                }
                dataObject.put("avatar", avatar);
                CountryCache.saveUserInfo(context, dataObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * access_token, expire_in, refresh_token and login_time are read with the throwing getters. If
     * any one is missing, the result is null, and that includes token JSON that never went through
     * addLoginTime. scope is optional and is set only when it is a non-empty array.
     */
    public static TokenModel parseTokenModel(String data) {
        if (TextUtils.isEmpty(data)) return null;
        TokenModel model = null;
        try {
            model = new TokenModel();
            JSONObject object = new JSONObject(data);
            String access_token = object.getString("access_token");
            long expire_in = object.getLong("expire_in");
            String refresh_token = object.getString("refresh_token");
            long login_time = object.getLong("login_time");
            model.setAccessToken(access_token);
            model.setExpireTime(expire_in);
            model.setRefreshToken(refresh_token);
            model.setLoginTime(login_time);
            // An absent or empty scope array leaves the model's scope unset rather than setting an
            // empty list.
            JSONArray scope = object.optJSONArray("scope");
            if (scope != null && scope.length() > 0) {
                List<String> scopes = new ArrayList<>();
                for (int i = 0, len = scope.length(); i < len; i++) {
                    scopes.add(scope.getString(i));
                }
                model.setScope(scopes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards a half-filled model, so callers see either a complete token or null.
            model = null;
        }
        return model;
    }

    /**
     * Same read-modify-write as saveAvatar, for the phone key. It is skipped when nothing is
     * stored.
     */
    public static void savePhone(Context context, String phone) {
        String oldData = LoginManager.getInstance().readUserInfoString(context);
        if (!TextUtils.isEmpty(oldData)) {
            JSONObject dataObject;
            try {
                dataObject = new JSONObject(oldData);
                if (dataObject.has("phone")) {
                    dataObject.remove("phone");
                }
                dataObject.put("phone", phone);
                CountryCache.saveUserInfo(context, dataObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getString throws when the key is absent, so a missing token yields null. In Android's
     * org.json a numeric value is coerced, for example 123 comes back as "123".
     */
    public static String parseToken(String data) {
        if (TextUtils.isEmpty(data)) return null;
        String token = null;
        try {
            JSONObject object = new JSONObject(data);
            token = object.getString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Same rules as parseToken, for the uuid key.
     */
    public static String parseUuid(String data) {
        if (TextUtils.isEmpty(data)) return null;
        String uuid = null;
        try {
            JSONObject object = new JSONObject(data);
            uuid = object.getString("uuid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Same rules as parseToken, for the phone key.
     */
    public static String parsePhone(String data) {
        if (TextUtils.isEmpty(data)) return null;
        String phone = null;
        try {
            JSONObject object = new JSONObject(data);
            phone = object.getString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Has no empty check, so empty or null input fails in the JSONObject constructor and returns
     * null. Missing keys do not fail: strings default to "" and status to false.
     */
    public static VerifyModel parseVerifyModel(String data) {
        VerifyModel model = null;
        try {
            JSONObject object = new JSONObject(data);
            String taskId = object.optString("task_id");
            String phone = object.optString("phone");
            boolean status = object.optBoolean("status");
            String code = object.optString("code");
            String msg = object.optString("msg");
            model = new VerifyModel(taskId, phone, status, code, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns false alike for a missing key, a non-boolean value or unparseable input, so false
     * alone does not show which case happened.
     */
    public static boolean parseState(String data) {
        boolean state = false;
        try {
            JSONObject object = new JSONObject(data);
            state = object.optBoolean("state", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 0 is returned both for "status":0 and for a missing key or bad input.
     */
    public static int parseStatus(String data) {
        int status = 0;
        try {
            JSONObject object = new JSONObject(data);
            status = object.optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 用户信息字段解析：
     * avatar:头像
     * nickname:呢称
     * birthday:出生日期时间戳
     * birth_timezone：出生时区
     * gender:性别
     * job:职业类型
     * marriage:婚姻状态
     * phone:手机号码
     * user_id:用户id
     * password_status：是否设置过密码
     *
     * @param data 用户信息json
     * @return 解析失败时返回null
     */
    public static TalvavanUserInFo parseUserInfo(String data) {
        // Only user_id is required. Without it getString throws and the whole result is null.
        // Every other field falls back to a default: birthday 0, timezone 13, gender 2, job 0,
        // marriage 3, and "" for the strings.
        TalvavanUserInFo userInfo = null;
        try {
            JSONObject object = new JSONObject(data);
            String avatar = object.optString("avatar", "");
            String nickName = object.optString("nickname", "");
            long timeStamp = object.optLong("birthday", 0l);
            //默认时区13
            int birth_timezone = object.optInt("birth_timezone", 13);
            int gender = object.optInt("gender", 2);
            int workStatus = object.optInt("job", 0);
            // Read without a fallback, so a missing work_status becomes "".
            String workExtra = object.optString("work_status");
            int married = object.optInt("marriage", 3);
            String phone = object.optString("phone", "");
            String userId = object.getString("user_id");
            int password_status = object.optInt("password_status");
            // An Extra is created whenever the extra object exists, even an empty one. Its uuid is
            // set only when non-empty, and its third list only when at least one array entry
            // exists.
            JSONObject extra_object = object.optJSONObject("extra");
            Extra extra = null;
            if (extra_object != null) {
                extra = new Extra();
                String uuid = extra_object.optString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    extra.setUuid(uuid);
                }
                JSONArray third_array = extra_object.optJSONArray("third");
                List<Third> thirds = null;
                if (third_array != null && third_array.length() > 0) {
                    thirds = new ArrayList<>();
                    for (int i = 0, len = third_array.length(); i < len; i++) {
                        // Entries that are not objects are skipped. For example
                        // [{"bind_platform":"wechat","unique_id":"x"}, 5] yields one Third.
                        JSONObject third_object = third_array.optJSONObject(i);
                        if (third_object != null) {
                            Third third = new Third();
                            String bind_platform = third_object.optString("bind_platform");
                            String unique_id = third_object.optString("unique_id");
                            third.setPlatform(bind_platform);
                            third.setUniqueid(unique_id);
                            thirds.add(third);
                        }
                    }
                }
                if (thirds != null) {
                    extra.setThird(thirds);
                }
            }
            // The constructor arguments are positional and several share a type. Swapping two of
            // them, such as gender and married, would compile and silently mix the fields.
            userInfo = new TalvavanUserInFo(avatar, nickName, timeStamp, gender, workStatus, married, phone, userId);
            userInfo.setWorkExtra(workExtra);
            if (extra != null) {
                userInfo.setExtra(extra);
            }
            userInfo.setTimezone(birth_timezone);
            userInfo.setPasswordState(password_status);
            // gold is kept as a string. The top-level uuid here is separate from the one inside
            // extra.
            userInfo.setGold(object.optString("gold"));
            userInfo.setScore(object.optInt("score"));
            userInfo.setExp(object.optInt("exp"));
            userInfo.setLevel(object.optInt("level"));
            userInfo.setBirthHourStatus(object.optInt("birth_hour_status"));
            userInfo.setEmail(object.optString("email"));
            userInfo.setUuid(object.optString("uuid"));
            userInfo.setProvince(object.optString("province"));
            userInfo.setCity(object.optString("city"));
            userInfo.setArea(object.optString("area"));
            userInfo.setBirthProvince(object.optString("birth_province"));
            userInfo.setBirthCity(object.optString("birth_city"));
            userInfo.setBirthArea(object.optString("birth_area"));
            userInfo.setRegion(object.optString("region"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

}
