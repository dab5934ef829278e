/*
 * Builds one shared Gson in a static initializer. It adds deserializers for the boxed Integer,
 * Long, Float and Double types, so a value that cannot be read as a number becomes -1 instead of
 * failing the whole parse. getGson returns that same instance on every call, so all callers share
 * these settings. The builder also enables non-executable JSON output.
 */
package com.talvavan.constellation.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 数字解析失败时返回 -1 的 Gson
 */

public class GsonHolder {

    /**
     * Built once when the class loads and never replaced.
     */
    private static final Gson gson;

    static {

        GsonBuilder builder = new GsonBuilder();

        // Example: the JSON value "12" reads as 12, while "abc" makes getAsInt throw and gives -1,
        // so the rest of the object still parses. A real -1 sent in the data looks the same as a
        // failed read.
        builder.registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return readInteger(json, typeOfT, context);
            }

            // Catching Exception covers a NumberFormatException from a non-numeric string as well
            // as the exception getAsInt throws when the value is an object.
            public Integer readInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Integer value;
                try {
                    value = json.getAsInt();
                } catch (Exception e) {
                    value = -1;
                }
                return value;
            }
        });

        builder.registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return readLong(json, typeOfT, context);
            }

            // Follows the same pattern as the Integer adapter, with -1L as the fallback.
            public Long readLong(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Long value;
                try {
                    value = json.getAsLong();
                } catch (Exception e) {
                    value = -1L;
                }
                return value;
            }
        });

        builder.registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
            @Override
            public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return readFloat(json, typeOfT, context);
            }

            // The fallback is -1.0f. A numeric string such as "1.5" still parses to 1.5.
            public Float readFloat(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Float value;
                try {
                    value = json.getAsFloat();
                } catch (Exception e) {
                    value = -1.0f;
                }
                return value;
            }
        });
        builder.registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
            @Override
            public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return readDouble(json, typeOfT, context);
            }

            // The fallback is -1.0, read the same way as Float.
            public Double readDouble(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Double value;
                try {
                    value = json.getAsDouble();
                } catch (Exception e) {
                    value = -1.0;
                }
                return value;
            }
        });

        // generateNonExecutableJson only changes toJson output, which gets a prefix that stops it
        // from being run as script. It does not change how input is read.
        gson = builder.generateNonExecutableJson().create();
    }

    public static Gson getGson() {
        return gson;
    }
}
