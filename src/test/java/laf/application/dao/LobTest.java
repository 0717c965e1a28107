/*
 * Drives the LOB-hidden branch of LCommonDao.executeQuery on mocked JDBC objects. runWith stubs a
 * connection whose query yields one row with a CLOB in column 2. The tests then check that the
 * text bound under BODY is written into that CLOB through its character stream. Which CLOB class
 * is accepted depends on the db spec.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import laf.core.exception.LException;
import weblogic.jdbc.vendor.oracle.OracleThinClob;

/** No Oracle or WebLogic server can be had here: the CLOB paths run on mocked JDBC objects. */
class LobTest {

    /**
     * prepareStatement is stubbed for any string, so the SQL text only has to bind; FOR UPDATE is
     * never run.
     */
    static final String SQL = "SELECT ID, BODY FROM DOC WHERE ID = ${id:INTEGER} FOR UPDATE";

    /** Runs the LOB-hidden executeQuery on spec dbSpec over one row whose BODY column is clob. */
    static LCommonDao runWith(String dbSpec, Clob clob) throws Exception {
        Connection conn = mock(Connection.class);
        PreparedStatement pstmt = mock(PreparedStatement.class);
        ResultSet rs = mock(ResultSet.class);
        ResultSetMetaData meta = mock(ResultSetMetaData.class);
        when(conn.prepareStatement(anyString())).thenReturn(pstmt);
        when(pstmt.executeQuery()).thenReturn(rs);
        when(rs.getMetaData()).thenReturn(meta);
        // Column 2 is reported as a CLOB labelled BODY, the same name as the data key whose text
        // gets written.
        when(meta.getColumnCount()).thenReturn(2);
        when(meta.getColumnType(1)).thenReturn(Types.INTEGER);
        when(meta.getColumnType(2)).thenReturn(Types.CLOB);
        when(meta.getColumnLabel(2)).thenReturn("BODY");
        // Exactly one row, after which next returns false and the read loop ends.
        when(rs.next()).thenReturn(true, false);
        when(rs.getClob(2)).thenReturn(clob);

        // "Y" under LAF_LOB_HIDDEN_KEY selects the LOB path; the override returns the mock for
        // every spec, so dbSpec affects only the CLOB handling.
        LCommonDao dao = new LCommonDao(SQL, data("LAF_LOB_HIDDEN_KEY", "Y", "id", "1", "BODY", "long text"), dbSpec) {
            protected Connection getConnection(String spec) {
                return conn;
            }
        };
        // In this mode executeQuery returns null rather than rows, yet the id must still be bound
        // as INTEGER 1 at index 1.
        assertNull(dao.executeQuery());
        verify(pstmt).setInt(1, 1);
        return dao;
    }

    @Test
    void lobHiddenQueryWritesTheTextIntoTheOracleClobByDefault() throws Exception {
        oracle.sql.CLOB clob = mock(oracle.sql.CLOB.class);
        StringWriter writer = new StringWriter();
        when(clob.getCharacterOutputStream()).thenReturn(writer);

        // Under the "default" spec the DAO writes through oracle.sql.CLOB.
        runWith("default", clob);

        assertEquals("long text", writer.toString());
    }

    @Test
    void weblogicLobTypeWritesThroughOracleThinClob() throws Exception {
        OracleThinClob clob = mock(OracleThinClob.class);
        StringWriter writer = new StringWriter();
        when(clob.getCharacterOutputStream()).thenReturn(writer);

        // Under "wls" it writes through WebLogic's OracleThinClob.
        runWith("wls", clob);

        assertEquals("long text", writer.toString());
    }

    @Test
    void aClobOfAnotherKindIsLafAdao005() {
        // Under "ora" a plain Clob mock is rejected with LAF_ADAO_005.
        LException e = assertThrows(LException.class, () -> runWith("ora", mock(Clob.class)));
        assertTrue(e.getMessage().contains("LAF_ADAO_005"), e.getMessage());
    }
}
