/*
 * Opens the Unicorn customer-service screen with a consult source and a user profile registered
 * beforehand. The default entry passes group 0, which the group variant replaces with a fixed
 * robot group. The user id and a JSON array of labelled fields are set on the SDK before the
 * screen opens. A null user falls back to the device id for both. Nothing opens when the SDK
 * reports the service unavailable.
 */
package com.talvavan.constellation.tool;

import android.content.Context;
import android.text.TextUtils;

import com.talvavan.constellation.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;

import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.UdidUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerServiceUtils {

    /**
     * 打开客服（默认组）
     */
    public static void openCustomerService(Context context, TalvavanUserInFo userInFo) {
        openCustomerServiceWithGroup(context, userInFo, 0);
    }

    /**
     * 打开客服（指定组 groupId == 0 使用默认组）
     */
    public static void openCustomerServiceWithGroup(Context context, TalvavanUserInFo userInFo, long groupId) {

        // The title and the service label both reuse the app name; the label also carries the
        // version, so app name X at version 1.2 gives Android_X_v1.2.
        String title = context.getString(R.string.app_name) + "客服";
        String service = "Android_" + context.getString(R.string.app_name) + "_v" + AppInfoUtil.getVersionName(context);

        final ConsultSource consultSource = new ConsultSource("MainActivity", service,
                context.getString(R.string.app_name) + "进入");
        // A groupId of 0 means no group was chosen, so the fixed default group id is used; any
        // other value is passed through unchanged.
        consultSource.faqGroupId = groupId == 0 ? 11112 : groupId; // 匹配机器人技能组 示例：faqGroupId = 123;
        consultSource.quickEntryList = new ArrayList<>();  // 机器人回复，客户启动就会有的快捷服务（商品/订单）

        // User info is set and the screen opened only when the SDK reports the service available;
        // otherwise the call returns without any effect.
        if (Unicorn.isServiceAvailable()) {
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            // A logged-in user is identified by their user id, and without a user the device id is
            // used, so anonymous sessions stay tied to the device.
            ysfUserInfo.userId = userInFo == null ? UdidUtil.getUdid(context) : "" + userInFo.getUserId();
            ysfUserInfo.data = buildUserInfoData(context, userInFo);
            Unicorn.setUserInfo(ysfUserInfo);
            Unicorn.openServiceActivity(context, title, consultSource);
        }
    }

    /**
     * Builds the JSON array string given to the SDK as extra user data. Each non-empty field
     * becomes one object with key and value, and the indexed ones also carry a label for display
     * order. A JSON error is printed and whatever was added so far is returned, so the result is
     * at least [].
     */
    public static String buildUserInfoData(Context context, TalvavanUserInFo userInFo) {
        JSONArray data = new JSONArray();
        try {
            String deviceId = UdidUtil.getUdid(context);
            if (userInFo != null) {
                String userId = userInFo.getUserId();
                String nickName = userInFo.getNickName();
                String phone = userInFo.getPhone();
                String email = userInFo.getEmail();
                String uuid = userInFo.getUuid();
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject userIDJS = new JSONObject();
                    userIDJS.put("key", "real_name");
                    userIDJS.put("value", userId);
                    data.put(userIDJS);
                }
                if (!TextUtils.isEmpty(phone)) {
                    JSONObject phoneJS = new JSONObject();
                    phoneJS.put("key", "mobile_phone");
                    phoneJS.put("value", phone);
                    data.put(phoneJS);
                }
                if (!TextUtils.isEmpty(email)) {
                    JSONObject emailJS = new JSONObject();
                    emailJS.put("key", "email");
                    emailJS.put("value", email);
                    data.put(emailJS);
                }

                if (!TextUtils.isEmpty(nickName)) {
                    JSONObject nameJS = new JSONObject();
                    nameJS.put("index", 0);
                    nameJS.put("key", "name");
                    nameJS.put("label", "昵称");
                    nameJS.put("value", nickName);
                    data.put(nameJS);
                }
                if (!TextUtils.isEmpty(uuid)) {
                    JSONObject uidJS = new JSONObject();
                    uidJS.put("index", 1);
                    uidJS.put("key", "uid");
                    uidJS.put("label", "UserId");
                    uidJS.put("value", uuid);
                    data.put(uidJS);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject deviceJS = new JSONObject();
                    deviceJS.put("index", 2);
                    deviceJS.put("key", "device");
                    deviceJS.put("label", "设备号");
                    deviceJS.put("value", deviceId);
                    data.put(deviceJS);
                }
            } else {
                // With no user, the device id fills both the real_name slot and a device row at
                // index 0; an empty device id gives [].
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject deviceJS = new JSONObject();
                    deviceJS.put("key", "real_name");
                    deviceJS.put("value", deviceId);
                    data.put(deviceJS);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject deviceJS = new JSONObject();
                    deviceJS.put("index", 0);
                    deviceJS.put("key", "device");
                    deviceJS.put("label", "设备号");
                    deviceJS.put("value", deviceId);
                    data.put(deviceJS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data.toString();
    }

}
