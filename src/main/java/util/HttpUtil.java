/*
 * Sends parameters as a form-encoded POST, with any extra headers. It returns the raw response
 * body only when the response Content-Type contains the expected string, and null otherwise.
 */
package util;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringJoiner;

public class HttpUtil {
    /**
     * パラメーターをフォーム形式でPOSTし、Content-Typeが一致すればレスポンスを返す
     */
    public static byte[] doPost(String url, Map<String, String[]> header, Map<String, String[]> params,
            String expectContentType) throws IOException {
        StringJoiner body = new StringJoiner("&");
        params.forEach((k, vs) -> {
            // Each value of a multi-valued parameter becomes its own key=value pair, so key a with
            // values x and y gives a=x&a=y.
            for (String v : vs) body.add(URLEncoder.encode(k, UTF_8) + "=" + URLEncoder.encode(v, UTF_8));
        });
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setDoOutput(true);
        if (header != null) {
            // Several values for one header are sent as a single comma-joined header.
            header.forEach((k, vs) -> con.setRequestProperty(k, String.join(",", vs)));
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        String type = con.getContentType();
        // HttpURLConnection throws IOException here for error status codes, so those never reach
        // the type check.
        byte[] result = con.getInputStream().readAllBytes();
        // This is a substring match, so "application/json; charset=UTF-8" passes for
        // "application/json". A missing Content-Type gives null.
        return type != null && type.contains(expectContentType) ? result : null;
    }
}
