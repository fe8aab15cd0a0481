/*
 * Serializes a map of string arrays to JSON text.
 */
package util;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    public static String convertToJson(Map<String, String[]> map) {
        return new JSONObject(map).toString();
    }
}
