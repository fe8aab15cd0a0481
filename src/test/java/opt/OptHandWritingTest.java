/*
 * End-to-end test of the handwriting OCR path. It starts a Python OCR stub on a free port and
 * loads the schema. It stores a PNG as a base64 data URL in STY_臨時画像 with 区分 '3'. Once the stub
 * accepts connections, it points ocr.url at the stub. It then runs OptHandWriting.excute with
 * stdout captured and expects "HELLO WORLD" in the output.
 */
package opt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;

import org.junit.Test;

public class OptHandWritingTest {
    @Test
    public void printsWordsOfNewestImage() throws Exception {
        // Binding to port 0 lets the OS choose a free port, which is released at once so the stub
        // can bind it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Process stub = new ProcessBuilder("python3", "stubs/ocr_server.py", "" + port, "YOUR_APP_KEY", "YOUR_APP_SECRET").start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost/postgres?user=postgres")) {
            con.createStatement().execute(new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), UTF_8));
            PreparedStatement ps = con.prepareStatement("INSERT INTO \"STY_臨時画像\" (\"区分\", \"元ファイル\") VALUES ('3', ?)");
            byte[] png = getClass().getResourceAsStream("/hello.png").readAllBytes();
            ps.setString(1, "data:image/png;base64," + Base64.getEncoder().encodeToString(png));
            ps.executeUpdate();
            // Polls every 100 ms until a connection succeeds, so excute only runs once the stub is
            // listening.
            while (true) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            System.setProperty("ocr.url", "http://localhost:" + port + "/ocr_hand_writing");
            System.setOut(new PrintStream(out, true, UTF_8));
            new OptHandWriting().excute(new String[0]);
        } finally {
            System.setOut(stdout);
            stub.destroy();
        }
        // The captured output is also the failure message, so a failing run shows what was
        // printed.
        assertTrue(out.toString(UTF_8), out.toString(UTF_8).contains("HELLO WORLD"));
    }
}
