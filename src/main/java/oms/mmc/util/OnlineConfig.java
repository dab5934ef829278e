/*
 * Keeps remote parameters in the default preferences, each stored under "online_config_" plus its
 * key, where PreferenceUtil reads them back. The fetch in init is asynchronous. Until it succeeds,
 * getValue returns the values stored on an earlier run, or else the caller's default. Keys missing
 * from a newer response stay stored.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 在线参数。init 从在线参数服务取回全部参数并存入偏好设置；getValue 读取存下的值，没有时取调用方给出的默认值。
 */
public class OnlineConfig {

    private static final String URL = "https://config.constellation.example/online/params";
    private static final String PREFIX = "online_config_";
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    /** Fetches the online parameters and keeps each one, its object or array values as JSON text. */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        // Only a parseable success is stored; a failed request changes nothing.
        OkGo.<String>get(URL).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject params = new JSONObject(response.body());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getString also turns numbers and booleans into text, so 1 is stored as
                        // "1".
                        editor.putString(PREFIX + key, params.getString(key));
                    }
                    editor.apply();
                } catch (JSONException e) {
                    // Parse errors show in the log only when DebugLog.isDebug is on.
                    DebugLog.error(e.getMessage(), e);
                }
            }
        });
    }

    public String getValue(Context context, String key, String def) {
        // def must be a String or null, because PreferenceUtil picks the read type from the
        // default and the result is cast to String.
        return (String) PreferenceUtil.get(context, PREFIX + key, def);
    }
}
