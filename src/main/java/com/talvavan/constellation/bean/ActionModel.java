/*
 * Turns a type and data pair into an action that runs later through a Runnable. toRunnable wraps
 * the private execute method. For "articleId" it calls ConsArticleActivity.start with the data,
 * and for "internal-url" it calls ConsWebBrowserActivity.start with the data and extra. For
 * "model" or "next" it hands the module name and data read from JSON to an OperateListener.
 * buildJson writes the same two keys that parseParams reads.
 */
package com.talvavan.constellation.bean;

import android.content.Context;

import com.talvavan.constellation.ui.activity.ConsArticleActivity;
import com.talvavan.constellation.web.ConsWebBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionModel {

    /**
     * Only the three-argument constructor sets it. Otherwise it stays null, and execute passes
     * null on for "internal-url".
     */
    private String extra;
    private String type;
    /**
     * Not final, because parseParams may overwrite it with a copy that has its backslashes
     * removed.
     */
    private String data;

    public ActionModel(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public ActionModel(String type, String data, String extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Example: buildJson("home", "x") gives an object whose modulename is "home" and whose data is
     * "x". On a JSONException, the keys put so far are kept and that partial object is returned.
     */
    public static String buildJson(String modulename, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("modulename", modulename);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The type is compared with equals in order, and the first match wins. A type that matches no
     * branch does nothing.
     */
    private void execute(Context context, OperateListener listener) {
        // 文章
        if (getType().equals("articleId")) {
            ConsArticleActivity.start(context, getData());
        } else if (getType().equals("internal-url")) {
            ConsWebBrowserActivity.start(context, getData(), getExtra());
        } else if (getType().equals("model")) {
            // Data that is not JSON reaches no listener.
            if (listener != null) {
                String[] params = parseParams();
                if (params != null) {
                    listener.onOperate(params[0], params[1]);
                }
            }
        } else if (getType().equals("next")) {
            if (listener != null) {
                String[] params = parseParams();
                if (params != null) {
                    listener.onOperate(params[0], params[1]);
                }
            }
        }
    }

    /**
     * Nothing runs until the Runnable is run. The context and listener are captured now, so those
     * are the ones used then.
     */
    public Runnable toRunnable(Context context, OperateListener listener) {
        return () -> execute(context, listener);
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns {modulename, data} read from data, or null when data is not JSON. Data that does not
     * parse as it is has every backslash stripped in place and is parsed again, so getData()
     * afterwards returns the stripped text.
     */
    public String[] parseParams() {
        String[] params = null;
        try {
            JSONObject json;
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                data = data.replace("\\", "");
                json = new JSONObject(data);
            }
            String modulename = json.optString("modulename");
            String value = json.optString("data");
            params = new String[]{modulename, value};
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Receives the two values read by parseParams, in the order modulename, then data.
     */
    public interface OperateListener {
        void onOperate(String modulename, String data);
    }

}
