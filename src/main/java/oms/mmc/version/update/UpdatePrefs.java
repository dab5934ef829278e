/*
 * Reads and writes typed values in the private "update_data" SharedPreferences file. putValue
 * chooses the typed setter from the runtime type of the value, and getValue chooses the getter
 * from the type of the default. A key must therefore be read with a default of the type it was
 * written with, or SharedPreferences throws ClassCastException. Writes finish through
 * EditorCompat, which prefers apply and falls back to commit.
 */
package oms.mmc.version.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UpdatePrefs {
    public UpdatePrefs() {
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            // Any other type is stored as its toString text; a null value throws
            // NullPointerException here.
            editor.putString(key, value.toString());
        }

        EditorCompat.applyOrCommit(editor);
    }

    /**
     * A null default, or one of an unlisted type, returns null without reading, so callers that
     * cast and unbox the result, like the Integer reads of SP_CLOSE_TIME, must pass a typed
     * default.
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("update_data", Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, ((Long) defaultObject).longValue());
        } else {
            return null;
        }
    }

    private static class EditorCompat {
        /**
         * Looked up once by reflection when the class initializes; null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApply();

        private static Method findApply() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply updates memory at once and writes to disk asynchronously, so a getValue right
         * after putValue sees the new value; when apply is missing or its invocation fails, commit
         * writes synchronously instead.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (InvocationTargetException ignored) {
                ;
            } catch (IllegalArgumentException ignored) {
                ;
            } catch (IllegalAccessException ignored) {
                ;
            }

            editor.commit();
        }
    }
}
