/*
 * Tests stored-procedure handling for the "ora" procedure type on mocked JDBC. It checks which
 * handler the factory returns for each type. It also checks how the Oracle handler registers a
 * cursor OUT parameter, reads the cursor into rows, and reads scalar OUT values. MockedDao returns
 * one mock Connection for every call, so prepareCall can be stubbed and verified.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import laf.application.dao.procedure.LOracleStoredProcedure;
import laf.application.dao.procedure.LStandardStoredProcedure;
import laf.application.dao.procedure.LStoredProcedureFactory;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;
import oracle.jdbc.OracleTypes;

/** No Oracle server can be had here: the Oracle paths run on mocked JDBC objects. */
class OracleProcedureTest {

    static class MockedDao extends LCommonDao {
        final Connection conn = mock(Connection.class);

        protected Connection getConnection(String dbSpec) {
            return conn;
        }
    }

    @Test
    void procedureTypeChoosesTheHandler() throws Exception {
        assertTrue(LStoredProcedureFactory.createCallableStatement("ora") instanceof LOracleStoredProcedure);
        assertTrue(LStoredProcedureFactory.createCallableStatement("default") instanceof LStandardStoredProcedure);
        // A type with no configured handler falls back to the standard one.
        assertTrue(LStoredProcedureFactory.createCallableStatement("absent") instanceof LStandardStoredProcedure);
    }

    @Test
    void cursorAndOutParametersAreReadFromTheStatement() throws Exception {
        MockedDao dao = new MockedDao();
        CallableStatement cstmt = mock(CallableStatement.class);
        when(dao.conn.prepareCall(anyString())).thenReturn(cstmt);
        ResultSet cursor = mock(ResultSet.class);
        ResultSetMetaData meta = mock(ResultSetMetaData.class);
        when(cursor.getMetaData()).thenReturn(meta);
        when(meta.getColumnCount()).thenReturn(1);
        when(meta.getColumnLabel(1)).thenReturn("NAME");
        // Two rows with one NAME column, then the cursor is exhausted.
        when(cursor.next()).thenReturn(true, true, false);
        when(cursor.getObject(1)).thenReturn("one", "two");
        // The cursor is returned as the OUT value at index 2, and index 3 carries a plain string.
        when(cstmt.getObject(2)).thenReturn(cursor);
        when(cstmt.getString(3)).thenReturn("done");

        // proc/cursor binds id as INTEGER 7 at index 1, registers index 2 as an Oracle CURSOR and
        // index 3 as VARCHAR.
        LData result = dao.executeQueryProcedure("proc/cursor", data("id", "7"), "ora");

        verify(dao.conn).prepareCall("{call p_cur(?, ?, ?)}");
        verify(cstmt).setInt(1, 7);
        verify(cstmt).registerOutParameter(2, OracleTypes.CURSOR);
        verify(cstmt).registerOutParameter(3, Types.VARCHAR);
        verify(cstmt).execute();
        // The cursor is closed once its rows have been copied out.
        verify(cursor).close();
        LMultiData rows = (LMultiData) result.get("rows");
        assertEquals(2, rows.keySize());
        assertEquals("two", rows.get("NAME", 1));
        assertEquals("done", result.get("msg"));
        // Cursor rows sit under their parameter name rows, and no SINGLE_RESULTSET entry is added,
        // unlike the standard handler in ProcedureTest.
        assertFalse(result.containsKey(LDaoConstants.SINGLE_RESULTSET));

        // For proc/io the OUT parameter b is at index 2; the update call adds no
        // SINGLE_UPDATE_COUNT entry either.
        when(cstmt.getString(2)).thenReturn("updated");
        result = dao.executeUpdateProcedure("proc/io", data("a", "1", "c", "2"), "ora");
        assertEquals("updated", result.get("b"));
        assertFalse(result.containsKey(LDaoConstants.SINGLE_UPDATE_COUNT));
    }
}
