/*
 * Tests LMultiDao, which queues bound data rows against one statement and runs them together,
 * keeping one affected count per row. It refuses standalone queries while rows are queued, and it
 * can hold a transaction open across several executeUpdate calls until commit or rollback. data
 * and count come from LCommonDaoTest, and ITEM is rebuilt before each test.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.count;
import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import laf.TestDb;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

class LMultiDaoTest {

    @BeforeEach
    void table() throws Exception {
        TestDb.items();
    }

    @Test
    void addedRowsRunTogetherWithOneCountEach() throws Exception {
        // ">=" makes each queued row touch a different number of rows.
        LMultiDao dao = new LMultiDao("UPDATE ITEM SET NAME = ${name:STRING} WHERE ID >= ${id:INTEGER}");
        dao.add(data("id", "3", "name", "x"));
        dao.add(data("id", "2", "name", "y"));
        dao.add(data("id", "9", "name", "z"));
        dao.executeUpdate();

        // Counts follow add order: id >= 3 updates one row, id >= 2 two rows (row 3 again), id >=
        // 9 none; the second row ran after the first, so rows 2 and 3 both end named y.
        assertArrayEquals(new int[] { 1, 2, 0 }, dao.getAffectedRowCount());
        assertEquals(2, count("WHERE NAME = 'y'"));
    }

    @Test
    void multiDataAddsOneRowPerIndexAndKeyNamesRepeatTheOthers() throws Exception {
        LMultiData rows = new LMultiData();
        // An LMultiData added directly yields one insert per index: index 0 is id 4 named four,
        // index 1 is id 5 named five.
        rows.add("id", "4");
        rows.add("name", "four");
        rows.add("id", "5");
        rows.add("name", "five");
        LMultiDao dao = new LMultiDao("item/insert");
        dao.add(rows);
        dao.executeUpdate();
        assertEquals(1, count("WHERE ID = 5 AND NAME = 'five'"));

        LMultiData ids = new LMultiData();
        ids.add("id", "6");
        ids.add("id", "7");
        ids.add("name", "same");
        // The key-name string lists the keys taken per index; name has only one value, so it is
        // repeated into both rows, giving ids 6 and 7 both named same.
        dao.add("id, ", ids);
        dao.executeUpdate();
        // Only two counts, so the earlier executeUpdate emptied the queue.
        assertArrayEquals(new int[] { 1, 1 }, dao.getAffectedRowCount());
        assertEquals(2, count("WHERE NAME = 'same'"));

        // The same uneven data added without key names is refused.
        assertThrows(LException.class, () -> dao.add(ids));
    }

    @Test
    void aFailingRowRollsBackEveryRow() throws Exception {
        LMultiDao dao = new LMultiDao("item/insert");
        dao.add(data("id", "10", "name", "ten"));
        dao.add(data("id", "1", "name", "duplicate"));
        // Row 10 is valid, but the duplicate id 1 fails and takes row 10 down with it.
        assertThrows(LException.class, dao::executeUpdate);
        assertEquals(0, count("WHERE ID = 10"));
    }

    @Test
    void queriesRunAloneAndAreRefusedWhileAddsAreQueued() throws Exception {
        LMultiDao dao = new LMultiDao("item/insert");
        assertEquals(3, dao.executeQuery("item/list", new LData()).keySize());
        assertEquals("two", dao.executeQueryForSingle("item/byId", data("id", "2")).get("NAME"));
        // the spec "limited" returns one row at most
        assertEquals(1, dao.executeQuery("item/list", new LData(), "limited").keySize());

        dao.add(data("id", "11", "name", "eleven"));
        // Once a row is queued, both query methods throw until executeUpdate empties the queue.
        assertThrows(LException.class, () -> dao.executeQuery("item/list", new LData()));
        assertThrows(LException.class, () -> dao.executeQueryForSingle("item/list", new LData()));
    }

    @Test
    void transactionSpansSeveralUpdatesUntilCommitOrRollback() throws Exception {
        LMultiDao dao = new LMultiDao("item/insert");
        dao.startTransaction();
        // A second startTransaction before commit or rollback fails with LAF_ADAO_012.
        LException twice = assertThrows(LException.class, dao::startTransaction);
        assertTrue(twice.getMessage().startsWith("LAF_ADAO_012"));
        dao.add(data("id", "20", "name", "a"));
        dao.executeUpdate();
        dao.add(data("id", "21", "name", "b"));
        dao.executeUpdate();
        // A query on the same DAO sees the uncommitted inserts, while count, on its own DAO, sees
        // none after the rollback.
        assertEquals(2, dao.executeQuery("SELECT ID FROM ITEM WHERE ID >= 20", new LData()).keySize());
        dao.rollback();
        assertEquals(0, count("WHERE ID >= 20"));

        // After rollback a new transaction can start on the same DAO.
        dao.startTransaction();
        dao.add(data("id", "22", "name", "c"));
        dao.executeUpdate();
        dao.commit();
        assertEquals(1, count("WHERE ID = 22"));
    }

    @Test
    void addWithoutAQueryIsRefused() {
        // A DAO built without a query has nothing to bind rows to, so add throws.
        assertThrows(LException.class, () -> new LMultiDao().add(data("id", "1")));
    }
}
