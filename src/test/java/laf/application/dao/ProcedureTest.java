/*
 * Runs stored procedures through LCommonDao on the test database. Setup creates five procedures
 * and points LLog.lafj at a buffer, so each test can match the trace line written for its call.
 * The three entry points return different things. executeQueryProcedure gives OUT values plus one
 * result set, executeUpdateProcedure gives OUT values plus the update count, and executeProcedure
 * gives every result set and update count. The original stream is put back after each test.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

import laf.TestDb;
import laf.core.exception.LException;
import laf.core.log.LLog;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

class ProcedureTest {

    /**
     * The stream replaced in setup, kept so restoreLog can put it back.
     */
    private PrintStream lafj;
    private final ByteArrayOutputStream trace = new ByteArrayOutputStream();

    @BeforeEach
    void procedures() throws Exception {
        TestDb.items();
        // CREATE OR REPLACE lets setup run before every test without dropping the procedures;
        // p_fail always signals an error.
        TestDb.exec("CREATE OR REPLACE PROCEDURE p_io(IN a INT, OUT b VARCHAR(20), INOUT c INT) BEGIN"
                        + " SET b = CONCAT('a=', a); SET c = c + a; SELECT ID, NAME FROM ITEM WHERE ID <= a ORDER BY ID; END",
                "CREATE OR REPLACE PROCEDURE p_rename(IN i INT, IN n VARCHAR(20), OUT cnt VARCHAR(20)) BEGIN"
                        + " UPDATE ITEM SET NAME = n WHERE ID >= i; SET cnt = ROW_COUNT(); END",
                "CREATE OR REPLACE PROCEDURE p_two(IN a INT) BEGIN SELECT ID FROM ITEM WHERE ID <= a ORDER BY ID;"
                        + " SELECT NAME FROM ITEM WHERE ID > a ORDER BY ID; END",
                "CREATE OR REPLACE PROCEDURE p_double(IN a DECIMAL(10,2), OUT b DECIMAL(10,2)) SET b = a * 2",
                "CREATE OR REPLACE PROCEDURE p_fail(IN a INT) BEGIN"
                        + " SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'refused by p_fail'; END");
        lafj = LLog.lafj;
        // Autoflush is on, so each trace line is in the buffer as soon as it is printed.
        LLog.lafj = new PrintStream(trace, true);
    }

    @AfterEach
    void restoreLog() {
        LLog.lafj = lafj;
    }

    @Test
    void executeQueryProcedureGivesOutValuesAndTheResultSet() throws Exception {
        // With a = 2 and c = 10: b becomes "a=2", c becomes 10 + 2 = 12, and the SELECT gives ids
        // 1 and 2.
        LData result = new LCommonDao().executeQueryProcedure("proc/io", data("a", "2", "c", "10"));

        assertEquals("a=2", result.get("b"));
        assertEquals(12, result.get("c"));
        LMultiData rows = (LMultiData) result.get(LDaoConstants.SINGLE_RESULTSET);
        assertEquals(2, rows.keySize());
        assertEquals("two", rows.get("NAME", 1));
        // The whole buffer must match one trace line: tag, elapsed ms, call SQL, parameters with
        // OUT ones shown as sqlType, and result=0.
        assertTrue(trace.toString().matches("(?s)\\[CSTMT\\.EQ\\] \\d+ms sql=\\{call p_io\\(\\?, \\?, \\?\\)\\}"
                + " params=\\[2, sqlType:Types\\.VARCHAR, sqlType:Types\\.INTEGER\\] result=0\\R"), trace.toString());

        // a placeholder with an empty mode is an input
        result = new LCommonDao().executeQueryProcedure("proc/ioNoMode", data("a", "1", "c", "0"));
        // The same procedure through a statement with an empty mode; with a = 1, b becomes "a=1".
        assertEquals("a=1", result.get("b"));
    }

    @Test
    void theResultSetIsReadBeforeTheOutValues() throws Exception {
        OracleProcedureTest.MockedDao dao = new OracleProcedureTest.MockedDao();
        CallableStatement cstmt = mock(CallableStatement.class);
        when(dao.conn.prepareCall(anyString())).thenReturn(cstmt);
        ResultSet rs = mock(ResultSet.class);
        // The metadata mock reports zero columns and next returns false, so the result set is read
        // as empty.
        when(rs.getMetaData()).thenReturn(mock(ResultSetMetaData.class));
        when(cstmt.executeQuery()).thenReturn(rs);

        dao.executeQueryProcedure("proc/io", data("a", "1", "c", "2"));

        // The order is pinned: the result set's next comes before getString(2) reads OUT b.
        InOrder order = inOrder(rs, cstmt);
        order.verify(rs).next();
        order.verify(cstmt).getString(2);
    }

    @Test
    void decimalOutParameterTakesTheScaleOfItsType() throws Exception {
        LData result = new LCommonDao().executeUpdateProcedure("proc/double", data("a", "1.25"));

        // 1.25 * 2 = 2.50, and BigDecimal.equals compares scale, so the OUT value must keep scale
        // 2 from DECIMAL(10,2).
        assertEquals(new BigDecimal("2.50"), result.get("b"));
    }

    @Test
    void executeUpdateProcedureGivesTheCountAndTwoPartOutValues() throws Exception {
        // id >= 2 renames rows 2 and 3: cnt, a VARCHAR, comes back as "2", while
        // SINGLE_UPDATE_COUNT holds Integer 2.
        LData result = new LCommonDao().executeUpdateProcedure("proc/rename", data("id", "2", "name", "renamed"));

        assertEquals("2", result.get("count"));
        assertEquals(Integer.valueOf(2), result.get(LDaoConstants.SINGLE_UPDATE_COUNT));
        assertEquals(2, LCommonDaoTest.count("WHERE NAME = 'renamed'"));
        assertTrue(trace.toString().contains("[CSTMT.EU]"), trace.toString());
    }

    @Test
    void executeProcedureGivesEveryResultSet() throws Exception {
        // With a = 1 the first set holds id 1 only and the second the names of ids 2 and 3; the
        // update counts list is a single 0.
        LData result = new LCommonDao().executeProcedure("proc/two", data("a", "1"));

        List sets = (List) result.get(LDaoConstants.MULTIPLE_RESULTSETS);
        assertEquals(2, sets.size());
        assertEquals(1, ((LMultiData) sets.get(0)).get("ID", 0));
        assertEquals("three", ((LMultiData) sets.get(1)).get("NAME", 1));
        assertEquals(List.of(0), result.get(LDaoConstants.MULTIPLE_UPDATE_COUNTS));
        assertTrue(trace.toString().contains("[CSTMT.E] "), trace.toString());
    }

    @Test
    void aProcedureErrorIsLafDao006AndItsTraceCarriesTheError() {
        LException e = assertThrows(LException.class, () -> new LCommonDao().executeUpdateProcedure("proc/fail", data("a", "1")));

        assertTrue(e.getMessage().startsWith("LAF_DAO_006"), e.getMessage());
        // The trace line is still written, with the SQLException in place of the result, followed
        // by more text.
        assertTrue(trace.toString().matches("(?s)\\[CSTMT\\.EU\\] \\d+ms sql=\\{call p_fail\\(\\?\\)\\} params=\\[1\\]"
                + " result=java\\.sql\\.SQL\\w*Exception: refused by p_fail\\R.*"), trace.toString());
    }
}
