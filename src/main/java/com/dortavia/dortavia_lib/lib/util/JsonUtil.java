package com.dortavia.dortavia_lib.lib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gson and org.json helpers. The json argument is the text of a JSON object or array.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * @return the parsed object, or null when the text is empty or not valid for the class
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the parsed list, empty when the text is empty or not a valid array
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        try {
            ArrayList<T> list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            if (list != null) {
                return list;
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * @return the value under key as text (objects and arrays as their JSON text), or def when
     * the key is missing, its value is null, or json is not an object
     */
    public static String getString(String json, String key, String def) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key) || object.isNull(key)) {
                return def;
            }
            return object.get(key).toString();
        } catch (Exception e) {
            return def;
        }
    }
}
