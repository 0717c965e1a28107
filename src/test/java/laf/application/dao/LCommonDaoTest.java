/*
 * Exercises LCommonDao against the ITEM table, which TestDb.items() rebuilds before every test. It
 * covers XML-named and inline SQL queries, first-row reads, commit and rollback of updates,
 * choosing the insert, update or delete query by a filter value, typed ${key:TYPE} binds and
 * IN-list expansion. The static helpers data and count are also imported by the other DAO tests.
 * count itself runs through a fresh LCommonDao, so every check on table contents goes through the
 * query path under test. SpyDao exposes the connection of its latest call as a Mockito spy, so
 * transaction calls on it can be verified.
 */
package laf.application.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.math.BigDecimal;
import java.sql.Connection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import laf.TestDb;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

class LCommonDaoTest {

    /** Keeps the connection it hands out, as a spy, so commit and rollback can be checked. */
    static class SpyDao extends LCommonDao {
        /**
         * Replaced on every getConnection call, so it always holds the connection of the latest
         * DAO call only.
         */
        Connection conn;

        /**
         * The spy delegates to the real connection from the superclass, so the SQL still reaches
         * the database while each call is recorded.
         */
        protected Connection getConnection(String dbSpec) throws Exception {
            conn = spy(super.getConnection(dbSpec));
            return conn;
        }
    }

    /**
     * Pairs up alternating arguments, so data("id", "2") sets id to "2"; an odd count makes
     * keyValues[i + 1] overrun the array, and a non-String key fails the cast.
     */
    static LData data(Object... keyValues) {
        LData data = new LData();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.set((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    /**
     * The where text is appended verbatim after the table name, so an empty string counts every
     * row; COUNT may come back as any Number subtype, hence longValue instead of a cast.
     */
    static long count(String where) throws LException {
        return ((Number) new LCommonDao().executeQueryForSingle("SELECT COUNT(*) AS C FROM ITEM " + where, new LData())
                .get("C")).longValue();
    }

    @BeforeEach
    void table() throws Exception {
        // Starting each test from the same three rows (ids 1 to 3, named one, two, three) keeps
        // inserts such as id 4 or 7 from colliding with rows left by an earlier test.
        TestDb.items();
    }

    @Test
    void executeQueryRunsAnXmlStatementWithATypedBind() throws Exception {
        // "item/byId" names statement byId in XML query file item; the string "2" goes through the
        // statement's typed bind and matches exactly one row.
        LMultiData rows = new LCommonDao().executeQuery("item/byId", data("id", "2"));

        assertEquals(1, rows.keySize());
        assertEquals(2, rows.get("ID", 0));
        assertEquals("two", rows.get("NAME", 0));
    }

    @Test
    void executeQueryGivesEveryRowAndForSingleTheFirstOrNone() throws Exception {
        LMultiData rows = new LCommonDao().executeQuery("item/list", new LData());
        // keySize is the row count of an LMultiData, and row index 2 is the last of the three
        // rows.
        assertEquals(3, rows.keySize());
        assertEquals("three", rows.get("NAME", 2));

        // Inline SQL is accepted as well, and only the first row is kept, here the highest id
        // because of DESC.
        LData first = new LCommonDao().executeQueryForSingle("SELECT NAME FROM ITEM ORDER BY ID DESC", new LData());
        assertEquals("three", first.get("NAME"));

        // With no matching row the result is an empty LData, not null.
        assertTrue(new LCommonDao().executeQueryForSingle("item/byId", data("id", "9")).isEmpty());
    }

    @Test
    void executeUpdateCommitsOnSuccessAndRollsBackOnFailure() throws Exception {
        SpyDao dao = new SpyDao();
        // The return value is the affected row count; success shows auto-commit switched off and
        // exactly one commit.
        assertEquals(1, dao.executeUpdate("item/insert", data("id", "4", "name", "four")));
        verify(dao.conn).setAutoCommit(false);
        verify(dao.conn).commit();
        assertEquals(1, count("WHERE ID = 4"));

        // Id 1 already exists, so the insert fails and the SQL error arrives wrapped in an
        // LException whose message starts with LAF_DAO_006.
        LException e = assertThrows(LException.class,
                () -> dao.executeUpdate("item/insert", data("id", "1", "name", "again")));
        assertTrue(e.getMessage().startsWith("LAF_DAO_006"), e.getMessage());
        // executeUpdate fetched a new connection for this call, so these checks see only the
        // failing call: a rollback and no commit, even though the first call committed.
        verify(dao.conn).rollback();
        verify(dao.conn, never()).commit();
    }

    @Test
    void nonTransactionSettingAndSetterLeaveAutoCommitAlone() throws Exception {
        SpyDao dao = new SpyDao();
        // With nonTransaction set, auto-commit and commit are never touched, yet the row is still
        // visible to the separate connection used by count.
        dao.setNonTransaction(true);
        dao.executeUpdate("item/insert", data("id", "5", "name", "five"));
        verify(dao.conn, never()).setAutoCommit(anyBoolean());
        verify(dao.conn, never()).commit();
        assertEquals(1, count("WHERE ID = 5"));

        // setConfig returns the previous value so finally can put it back; leaving it changed
        // would run later tests without transactions.
        String old = TestDb.setConfig("/configuration/laf/auto-dao/non-transaction", "true");
        try {
            SpyDao configured = new SpyDao();
            configured.executeUpdate("item/insert", data("id", "6", "name", "six"));
            verify(configured.conn, never()).commit();
            assertEquals(1, count("WHERE ID = 6"));
        } finally {
            TestDb.setConfig("/configuration/laf/auto-dao/non-transaction", old);
        }
    }

    @Test
    void executeUpdateWithJobTypeRunsTheQueryOfTheFilterValue() throws Exception {
        LCommonDao dao = new LCommonDao();
        dao.setInsertQuery("item/insert");
        dao.setUpdateQuery("UPDATE ITEM SET NAME = ${name:STRING} WHERE ID = ${id:INTEGER}");
        dao.setDeleteQuery("DELETE FROM ITEM WHERE ID = ${id:INTEGER}");

        // The value under LAF_CUD_FILTER_KEY selects which of the three configured queries runs;
        // the insert here is an XML name while the other two are inline SQL.
        dao.executeUpdateWithJobType(data(LDaoConstants.LAF_CUD_FILTER_KEY, LDaoConstants.LAF_CREATE_KEY, "id", "7", "name", "seven"));
        assertEquals(1, count("WHERE ID = 7 AND NAME = 'seven'"));

        dao.executeUpdateWithJobType(data(LDaoConstants.LAF_CUD_FILTER_KEY, LDaoConstants.LAF_UPDATE_KEY, "id", "7", "name", "SEVEN"));
        assertEquals(1, count("WHERE ID = 7 AND NAME = 'SEVEN'"));

        // An unrecognised filter value runs no query and raises nothing, so row 7 keeps its name.
        dao.executeUpdateWithJobType(data(LDaoConstants.LAF_CUD_FILTER_KEY, "OTHER", "id", "7"));
        assertEquals(1, count("WHERE ID = 7"));

        dao.executeUpdateWithJobType(data(LDaoConstants.LAF_CUD_FILTER_KEY, LDaoConstants.LAF_DELETE_KEY, "id", "7"));
        assertEquals(0, count("WHERE ID = 7"));
    }

    @Test
    void everyTypeAliasBindsAndEmptyNumbersBindNull() throws Exception {
        // One column per type alias in the insert below; TS is declared NULL explicitly so that a
        // null timestamp can be stored.
        TestDb.exec("DROP TABLE IF EXISTS TYPES", "CREATE TABLE TYPES (S VARCHAR(10), I INT, L BIGINT, D DOUBLE,"
                + " BD DECIMAL(10,2), N DECIMAL(10,2), B BOOLEAN, DT DATE, TM TIME, TS TIMESTAMP NULL, BI VARBINARY(4), C TEXT)");
        // The alias after the colon chooses how each value is bound; NUMERIC carries its precision
        // and scale in parentheses.
        String insert = "INSERT INTO TYPES VALUES (${s:STRING}, ${i:INTEGER}, ${l:LONG}, ${d:DOUBLE}, ${bd:BIGDECIMAL},"
                + " ${n:NUMERIC(10,2)}, ${b:BOOLEAN}, ${dt:DATE}, ${tm:TIME}, ${ts:TIMESTAMP}, ${bi:BYTES}, ${c:CLOB})";
        ZoneId zone = ZoneId.systemDefault();
        // Date, time and timestamp are passed as epoch milliseconds in the system zone, which is
        // also the zone they are read back in; the date and timestamp go in as Strings and the
        // time as a Long, so both forms must be accepted.
        long day = LocalDate.of(2024, 1, 2).atStartOfDay(zone).toInstant().toEpochMilli();
        long time = LocalDateTime.of(1970, 1, 1, 10, 20, 30).atZone(zone).toInstant().toEpochMilli();
        long stamp = LocalDateTime.of(2024, 1, 2, 3, 4, 5).atZone(zone).toInstant().toEpochMilli();
        new LCommonDao().executeUpdate(insert, data("s", "text", "i", "12", "l", "123456789012", "d", "1.5",
                "bd", "12.34", "n", "5.60", "b", "true", "dt", String.valueOf(day), "tm", Long.valueOf(time),
                "ts", String.valueOf(stamp), "bi", new byte[] { 1, 2 }, "c", "long text"));

        LData row = new LCommonDao().executeQueryForSingle("SELECT * FROM TYPES", new LData());
        assertEquals("text", row.get("S"));
        assertEquals(12, row.get("I"));
        assertEquals(123456789012L, row.get("L"));
        assertEquals(1.5, row.get("D"));
        // BigDecimal.equals also compares scale, so "5.60" must come back with scale 2 to equal
        // new BigDecimal("5.60").
        assertEquals(new BigDecimal("12.34"), row.get("BD"));
        assertEquals(new BigDecimal("5.60"), row.get("N"));
        assertEquals(Boolean.TRUE, row.get("B"));
        assertEquals("2024-01-02", row.get("DT").toString());
        assertEquals("10:20:30", row.get("TM").toString());
        // Compared through getTime, so the check does not depend on how the driver formats the
        // timestamp.
        assertEquals(stamp, ((java.sql.Timestamp) row.get("TS")).getTime());
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) row.get("BI"));
        assertEquals("long text", row.get("C"));

        TestDb.exec("DELETE FROM TYPES");
        // All keys except bi are bound to empty strings: S keeps "", every other column comes back
        // null, and BI, left out of the data, is null as well.
        new LCommonDao().executeUpdate(insert, data("s", "", "i", "", "l", "", "d", "", "bd", "", "n", "", "b", "",
                "dt", "", "tm", "", "ts", "", "c", ""));
        row = new LCommonDao().executeQueryForSingle("SELECT * FROM TYPES", new LData());
        assertEquals("", row.get("S"));
        for (String column : new String[] { "I", "L", "D", "BD", "N", "B", "DT", "TM", "TS", "BI" }) {
            assertNull(row.get(column), column);
        }
    }

    @Test
    void unknownTypeIsRefusedWithLafDao005() {
        LException e = assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("SELECT * FROM ITEM WHERE ID = ${id:WHATEVER}", data("id", "1")));
        assertTrue(e.getMessage().contains("LAF_DAO_005"), e.getMessage());
    }

    @Test
    void inListsExpandIntoOnePlaceholderPerValue() throws Exception {
        // ${ids:IN} takes a List and expands into one placeholder per element, so the two strings
        // become two placeholders.
        LData strings = data("ids", new ArrayList(Arrays.asList("1", "3")));
        LMultiData rows = new LCommonDao().executeQuery("SELECT ID FROM ITEM WHERE ID IN (${ids:IN}) ORDER BY ID", strings);
        assertEquals(2, rows.keySize());
        // ORDER BY ID puts id 3 at row index 1.
        assertEquals(3, rows.get("ID", 1));
        // the list is still there for the same data resolved again, or the same key used twice
        rows = new LCommonDao().executeQuery("SELECT ID FROM ITEM WHERE ID IN (${ids:IN}) OR ID IN (${ids:IN})", strings);
        assertEquals(2, rows.keySize());

        LData integers = data("ids", new ArrayList(Arrays.asList(2, 3, 9)));
        // With INTEGER:IN each element is bound as an integer; id 9 has no row, so three values
        // give two rows, and a second run on the same data gives the same two.
        rows = new LCommonDao().executeQuery("SELECT ID FROM ITEM WHERE ID IN (${ids:INTEGER:IN}) ORDER BY ID", integers);
        assertEquals(2, rows.keySize());
        assertEquals(2, rows.get("ID", 0));
        rows = new LCommonDao().executeQuery("SELECT ID FROM ITEM WHERE ID IN (${ids:INTEGER:IN}) ORDER BY ID", integers);
        assertEquals(2, rows.keySize());
    }
}
