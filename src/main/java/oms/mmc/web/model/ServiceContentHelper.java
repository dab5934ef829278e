/*
 * Builds the service-content JSON of an online order, which holds only the order id, e.g.
 * {"onLineOrderId":"123"}.
 */
package oms.mmc.web.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service content of an order that an H5 page placed online: it names that order, which the
 * server already holds with its products.
 */
public class ServiceContentHelper {

    public static String getServiceContent(Context context, String onLineOrderId) {
        JSONObject content = new JSONObject();
        try {
            // A null id makes org.json leave the key out, giving "{}".
            content.put("onLineOrderId", onLineOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
