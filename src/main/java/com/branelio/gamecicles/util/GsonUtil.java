/*
 * Parses and writes JSON through one shared Gson instance, which starts as JsonHelper.createJson()
 * and can be replaced with setGson for all later calls. The Class-based overloads add a check on
 * CheckNull-annotated fields, while the Type-based ones return Gson's result unchanged.
 */
package com.branelio.gamecicles.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.branelio.circle.netutil.JsonHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class GsonUtil {
    private static Gson gson = JsonHelper.createJson();

    public static void setGson(Gson gson) {
        GsonUtil.gson = gson;
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return fromJson(gson, json, classOfT);
    }

    /**
     * Returns null if any field annotated with {@link CheckNull} is null after parsing.
     */
    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT) {
        T ret = gson.fromJson(json, classOfT);
        // Only fields declared on classOfT itself are checked, not inherited ones. If Gson returns
        // null, reading an instance field from null throws, the catch sets f, and null is
        // returned.
        Field fs[] = classOfT.getDeclaredFields();
        boolean f = false;
        for (Field field : fs) {
            if (field.isAnnotationPresent(CheckNull.class)) {
                try {
                    field.setAccessible(true);
                    if (field.get(ret) == null) {
                        f = true;
                        break;
                    }
                } catch (Exception e) {
                    f = true;
                    e.printStackTrace();
                }
            }
        }
        if (f) {
            ret = null;
        }
        return ret;
    }

    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        return fromJson(gson, json, typeOfT);
    }

    public static <T> String toJson(T src) {
        return gson.toJson(src);
    }
}
