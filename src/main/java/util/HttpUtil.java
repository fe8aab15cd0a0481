package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {
    /**
     * パラメーターをフォーム形式でPOSTし、Content-Typeが一致すればレスポンスを返す
     */
    public static byte[] doPost(String url, Map<String, String[]> header, Map<String, String[]> params,
            String expectContentType) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String[]> e : params.entrySet()) {
            for (String v : e.getValue()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (header != null) {
            for (Map.Entry<String, String[]> e : header.entrySet()) {
                for (String v : e.getValue()) {
                    con.setRequestProperty(e.getKey(), v);
                }
            }
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String type = con.getContentType();
        try (InputStream in = con.getInputStream()) {
            byte[] result = in.readAllBytes();
            return type != null && type.contains(expectContentType) ? result : null;
        }
    }
}
