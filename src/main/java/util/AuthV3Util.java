/*
 * Signs the request text in parameter q with SHA-256, using a random salt and the current time. It
 * writes the key, salt, time, sign type and hex signature back into the caller's mutable map.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

public class AuthV3Util {
    /**
     * qからv3署名を計算し、認証パラメーターを追加する
     */
    public static void addAuthParams(String appKey, String appSecret, Map<String, String[]> params)
            throws NoSuchAlgorithmException {
        // The map must hold q with at least one value, and only the first value is signed.
        String q = params.get("q")[0];
        // A q longer than 20 characters is cut to its first 10 characters, its length and its last
        // 10 characters. For example, a 25-character q becomes characters 0–9, then "25", then
        // characters 15–24.
        String input = q.length() <= 20 ? q : q.substring(0, 10) + q.length() + q.substring(q.length() - 10);
        String salt = UUID.randomUUID().toString();
        // Unix time in whole seconds.
        String curtime = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((appKey + input + salt + curtime + appSecret).getBytes(StandardCharsets.UTF_8));
        params.put("appKey", new String[] {appKey});
        params.put("salt", new String[] {salt});
        params.put("curtime", new String[] {curtime});
        params.put("signType", new String[] {"v3"});
        params.put("sign", new String[] {HexFormat.of().formatHex(digest)});
    }
}
