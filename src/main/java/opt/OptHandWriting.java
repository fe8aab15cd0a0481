/*
 * Reads the most recently updated category '3' image from the STY_臨時画像 table, posts it to a
 * handwriting OCR endpoint and reports when no text was recognized. excute drives the flow:
 * getHandWritingPicStr supplies the mtfile string, identifyHandWriting builds the request through
 * createRequestParams, lets AuthV3Util add signing parameters from the key pair, then parses the
 * JSON reply. A missing row, missing response or nonzero errorCode each yield null, so excute
 * needs only one null check.
 */
package opt;

import db.DBManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.AuthV3Util;
import util.HttpUtil;

public class OptHandWriting {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static void main(String[] args) throws Exception {
        new OptHandWriting().excute(args);
    }

    public void excute(String[] parameter) throws Exception {
        System.out.println("==================OptHandWriting.excute実行開始！==================");
        // 手書きを取得する
        String picStr = getHandWritingPicStr();

        // 手書きの認識結果を取得する
        String content = picStr == null ? null : identifyHandWriting(picStr);

        // Null means no image, no response, a nonzero errorCode, or an empty recognition result.
        if(content == null) {
            System.out.println("書き込み内容は認識できません。");
        }

        System.out.println("==================OptHandWriting.excute実行終了！==================");
    }

    private String getHandWritingPicStr() {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append("\r\n");
        sql.append("	\"連番\" as seq,").append("\r\n");
        sql.append("	\"区分\" as kbn,").append("\r\n");
        sql.append("	\"元ファイル\" as mtfile,").append("\r\n");
        sql.append("	\"縮略ファイル\" as tbfile,").append("\r\n");
        sql.append("	\"登録ID\" as rgtid,").append("\r\n");
        sql.append("	\"更新ID\" as uptid,").append("\r\n");
        sql.append("	\"登録日時\" as rgtdate,").append("\r\n");
        sql.append("	\"更新日時\" as uptdate").append("\r\n");
        sql.append("FROM").append("\r\n");
        sql.append("	\"STY_臨時画像\"").append("\r\n");
        sql.append("WHERE").append("\r\n");
        sql.append("	\"区分\" = '3'").append("\r\n");
        sql.append("ORDER BY").append("\r\n");
        sql.append("	\"更新日時\" desc").append("\r\n");
        sql.append("LIMIT").append("\r\n");
        sql.append("	1").append("\r\n");

        System.out.println(sql.toString());

        // LIMIT 1 after the descending sort keeps only the most recently updated one.
        Map record = DBManager.select(sql.toString()).stream().findFirst().orElse(Map.of());
        String picStr = (String) record.get("mtfile");

        return picStr;
    }

    private String identifyHandWriting(String pic) throws NoSuchAlgorithmException, IOException  {

		/*
		 * 認証パラメーター
		 */
        Map<String, String[]> params = createRequestParams(pic);
        // Must run after the map is built, since the authentication parameters are added into the
        // same map that is posted.
        AuthV3Util.addAuthParams(APP_KEY, APP_SECRET, params);

		/*
		 * API 呼び出し
		 */
        byte[] result = HttpUtil.doPost(System.getProperty("ocr.url", "https://openapi.youdao.com/ocr_hand_writing"), null, params, "application/json");

        if (null != result) {
            System.out.println(new String(result, StandardCharsets.UTF_8));
        }

        if (null == result) {
            return null;
        }

        // 手書き認識結果を取得
        JSONObject json = new JSONObject(new String(result, StandardCharsets.UTF_8));
        // getInt throws a JSONException when the reply has no numeric errorCode, so a malformed
        // body propagates out of excute.
        int errorCode = json.getInt("errorCode");

        if(errorCode == 0) {
            // The JSON pointer /0/text takes only the first paragraph's text; optQuery returns
            // null when that element is absent.
            return (String) json.getJSONObject("Result").getJSONArray("paragraphs").optQuery("/0/text");
        }

        return null;
    }

    /**
     * 手書き認識APIのリクエストパラメーターを作成する
     */
    private static Map<String, String[]> createRequestParams(String img) throws IOException {

        // データURLのヘッダー部分（カンマまで）を取り除く
        int start = img.indexOf(",") + 1;
        // Example: for data:image/png;base64,AAAA the comma is at index 21, so start is 22 and
        // only AAAA remains; with no comma, indexOf gives -1, start is 0 and the whole string is
        // kept.
        img = img.substring(start);

        // 言語タイプ
        String langType = "en";

        // 角度
        String angle = "0";

        String concatLines = "0";

		/*
		 * パラメーター
		 */
        Map<String, String[]> map = new HashMap<>();
        // The same base64 body goes under both q and img, each value wrapped in a one-element
        // array.
        map.put("q", new String[] {img});
        map.put("img", new String[] {img});
        map.put("langType", new String[] {langType});
        map.put("angle", new String[] {angle});
        map.put("concatLines", new String[] {concatLines});
        map.put("imageType", new String[] {"1"});
        map.put("docType", new String[] {"json"});

        return map;
    }
}
