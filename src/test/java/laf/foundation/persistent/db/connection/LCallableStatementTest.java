/*
 * Checks that a call prepared on the "default" connection is an LCallableStatement, and that
 * parameters set by name in any order are traced in the procedure's column order. The LLog.lafj
 * stream is swapped for an in-memory one, restored in finally, and the captured text is asserted
 * afterwards.
 */
package laf.foundation.persistent.db.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import laf.TestDb;
import laf.core.log.LLog;
import laf.foundation.persistent.db.dao.LConnectionManager;

class LCallableStatementTest {

    @Test
    void namedSettersRecordThePositionOfTheProcedureColumn() throws Exception {
        // Columns are declared a, b, c, but the test sets them c, b, a, so the trace order shows
        // names mapped to positions.
        TestDb.exec("CREATE OR REPLACE PROCEDURE p_named(IN a INT, OUT b VARCHAR(20), INOUT c INT) BEGIN"
                + " SET b = CONCAT('a=', a); SET c = c + a; END");
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        PrintStream lafj = LLog.lafj;
        LLog.lafj = new PrintStream(trace, true);
        try (Connection conn = LConnectionManager.getConnection("default");
                CallableStatement cs = conn.prepareCall("{call p_named(?, ?, ?)}")) {
            assertTrue(cs instanceof LCallableStatement);
            cs.registerOutParameter("c", Types.INTEGER);
            cs.setInt("c", 5);
            cs.registerOutParameter("b", Types.VARCHAR);
            cs.setInt("a", 3);
            cs.execute();

            assertEquals("a=3", cs.getString("b"));
            // The INOUT value 5 plus a=3 gives 8.
            assertEquals(8, cs.getInt("c"));
        } finally {
            LLog.lafj = lafj;
        }
        // Expected order is position 1 (3), position 2 (the VARCHAR out marker), then position 3
        // (5).
        assertTrue(trace.toString().contains(" params=[3, sqlType:Types.VARCHAR, 5] result=0"), trace.toString());
    }
}
