/*
 * Checks that each String[] value becomes a JSON array and that embedded double quotes are
 * escaped.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {
    @Test
    public void convertsValuesToArrays() {
        assertEquals("{\"q\":[\"say \\\"hi\\\"\",\"en\"]}",
                JsonUtil.convertToJson(Map.of("q", new String[] {"say \"hi\"", "en"})));
    }
}
