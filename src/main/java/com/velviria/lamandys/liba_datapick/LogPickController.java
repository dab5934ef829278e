/*
 * A single eager instance turns usage events into JSON strings and writes them to DebugLog under
 * the tag "LogPick". The scan methods build and log at once. The click, order and pay methods
 * return a Builder for the caller to chain puts on, and nothing is written until
 * build().logConvertJson() is called.
 */
package com.velviria.lamandys.liba_datapick;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.util.DebugLog;

/**
 * Records the app's own usage events (page views, clicks, orders, payments) as JSON lines in the
 * debug log. It sends nothing anywhere.
 */
public class LogPickController {
    private static final String TAG = "LogPick";
    private static final LogPickController instance = new LogPickController();

    public static LogPickController getInstance() {
        return instance;
    }

    public void addEventScanStart(String page) {
        new Builder("scan_start").put("page", page).build().logConvertJson();
    }

    public void addEventScanEnd(String page) {
        new Builder("scan_end").put("page", page).build().logConvertJson();
    }

    public void addScanRecord(Activity activity) {
        // The page is the activity's fully qualified class name, not a title.
        new Builder("scan").put("page", activity.getClass().getName()).build().logConvertJson();
    }

    public Builder addEventClick() {
        return new Builder("click");
    }

    public Builder addEventOrder() {
        return new Builder("order");
    }

    public Builder addEventPay() {
        return new Builder("pay");
    }

    /** The fields of one event. */
    public static class Builder {
        /**
         * Every key and value added before build() lands in this one object; putting a key again
         * replaces its value, so a custom property named "event" or "time" overwrites the seeded
         * one.
         */
        private final JSONObject json = new JSONObject();

        Builder(String event) {
            // Every event starts with its kind and the current time in epoch milliseconds.
            put("event", event).put("time", System.currentTimeMillis());
        }

        private Builder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // a key is never null here
            }
            return this;
        }

        public Builder putModuleName(String name) {
            return put("module", name);
        }

        public Builder putCustomProperty(String key, String value) {
            return put(key, value);
        }

        public Builder putOrderId(String orderId) {
            return put("order_id", orderId);
        }

        public Builder putGoodsName(String name) {
            return put("goods_name", name);
        }

        public Builder putOrderPrice(String price) {
            return put("order_price", price);
        }

        public Builder putPayPrice(String price) {
            return put("pay_price", price);
        }

        public Builder putPayWay(String way) {
            return put("pay_way", way);
        }

        public Builder putStartAppWay(String way) {
            return put("start_app_way", way);
        }

        public Builder putPayResult(boolean success) {
            // Stored as a JSON boolean, while the prices and other fields are stored as the
            // strings given.
            return put("pay_result", success);
        }

        public Event build() {
            // The json is serialized here, so puts made on the Builder afterwards don't change an
            // Event already built.
            return new Event(json.toString());
        }
    }

    /** One event, ready to be recorded. */
    public static class Event {
        private final String json;

        Event(String json) {
            this.json = json;
        }

        public void logConvertJson() {
            DebugLog.log(TAG, json);
        }
    }
}
