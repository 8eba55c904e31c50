/*
 * Thin wrappers over org.json's opt methods, used when parsing entities.
 */
package utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads: a missing key gives "", 0 or null.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        // isNull is also true for an explicit JSON null, which optString on its own would turn
        // into the text "null".
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        // Non-numeric values also give 0; numeric strings are converted to numbers.
        return json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0);
    }

    public static double getDouble(JSONObject json, String key) {
        return json.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }
}
