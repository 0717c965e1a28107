package laf;

import java.sql.Connection;
import java.sql.Statement;

import laf.core.config.LConfiguration;
import laf.foundation.persistent.db.dao.LConnectionManager;

/**
 * Test helper: runs set-up SQL on the "default" spec and changes a laf.xml value in the loaded
 * configuration.
 */
public class TestDb {

    public static void exec(String... sqls) throws Exception {
        try (Connection conn = LConnectionManager.getConnection("default");
                Statement stmt = conn.createStatement()) {
            // a transaction that a failed test left open makes DROP TABLE fail, not hang
            stmt.execute("SET SESSION lock_wait_timeout = 10");
            for (String sql : sqls) {
                stmt.execute(sql);
            }
        }
    }

    /** A new table ITEM (ID, NAME) holding 1 'one', 2 'two' and 3 'three'. */
    public static void items() throws Exception {
        exec("DROP TABLE IF EXISTS ITEM", "CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))",
                "INSERT INTO ITEM VALUES (1, 'one'), (2, 'two'), (3, 'three')");
    }

    /** Sets the text of an existing element and returns the old text. */
    public static String setConfig(String path, String value) throws Exception {
        LConfiguration config = LConfiguration.getInstance();
        String old = config.get(path);
        config.getNode(path).setTextContent(value);
        return old;
    }
}
