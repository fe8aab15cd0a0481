package util;

import java.util.Map;

public class JsonUtil {
    /**
     * Returns null for any input; the map is never read.
     */
    public static String convertToJson(Map<String, String[]> map) {
        return null;
    }
}
