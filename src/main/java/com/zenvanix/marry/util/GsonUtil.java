/*
 * Turns a JSON string into an object of the given class, reusing one shared Gson instance.
 */
package com.zenvanix.marry.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
