/*
 * Shares one Gson instance for reading and writing JSON; fromJson returns Object, so callers cast
 * it to the type they asked for.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
