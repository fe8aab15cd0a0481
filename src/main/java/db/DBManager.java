/*
 * Runs one SQL query on the database named by the system properties db.url, db.user and
 * db.password, which fall back to a local PostgreSQL default. It returns every result row as a map
 * from column label to the JDBC value. Any SQLException is rethrown unchecked.
 */
package db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
    /**
     * SQLを実行し、列ラベルをキーとするマップを1行ずつ返す
     */
    public static List<Map<String, Object>> select(String sql) {
        try (Connection con = DriverManager.getConnection(
                System.getProperty("db.url", "jdbc:postgresql://localhost:5432/postgres"),
                System.getProperty("db.user", "postgres"), System.getProperty("db.password", ""));
             ResultSet rs = con.createStatement().executeQuery(sql)) {
            var meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                // JDBC columns count from 1. If two columns share a label, the later column
                // overwrites the earlier one in the row map.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
