/*
 * Checks LCommonDao page queries against table PAGED, whose N holds 1 to 25 and which is built
 * once per class from the seq_1_to_25 sequence table. Each case filters with N > min and takes a
 * slice by page number and size. assertRows checks both the row count and every value.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import laf.TestDb;
import laf.support.collection.LMultiData;

class LCommonDaoPageTest {

    static final String SQL = "SELECT N FROM PAGED WHERE N > ${min:INTEGER} ORDER BY N";

    @BeforeAll
    static void twentyFiveRows() throws Exception {
        TestDb.exec("DROP TABLE IF EXISTS PAGED", "CREATE TABLE PAGED (N INT PRIMARY KEY)",
                "INSERT INTO PAGED SELECT seq FROM seq_1_to_25");
    }

    static void assertRows(int first, int last, LMultiData page) {
        assertEquals(last - first + 1, page.keySize());
        for (int row = 0; row < page.keySize(); row++) {
            assertEquals(first + row, page.get("N", row));
        }
    }

    @Test
    void everyOverloadGivesTheRequestedPage() throws Exception {
        LCommonDao dao = new LCommonDao();
        // With N > 0, page 2 of size 10 skips 10 rows and gives 11..20, while page 3 gives only
        // 21..25 because five rows remain.
        assertRows(11, 20, dao.executeQueryForPage(SQL, data("min", "0", "LAF_PAGE_NO", "2", "LAF_PAGE_SIZE", "10")));
        assertRows(21, 25, dao.executeQueryForPage(SQL, "default", data("min", "0", "LAF_PAGE_NO", "3", "LAF_PAGE_SIZE", "10")));
        assertRows(6, 8, dao.executeQueryForPage(SQL, "default", data("min", "5", "LAF_PAGE_NO", "1", "LAF_PAGE_SIZE", "3"), "default"));

        dao.setQueryString(SQL, data("min", "20", "LAF_PAGE_NO", "2", "LAF_PAGE_SIZE", "2"));
        // min 20 leaves 21..25, and page 2 of size 2 skips two rows, giving 23 and 24.
        assertRows(23, 24, dao.executeQueryForPage());
    }

    @Test
    void twoMapsTakeThePageFromTheFirstAndTheBindsFromTheSecond() throws Exception {
        LCommonDao dao = new LCommonDao();
        // Page 2 of size 3 from the first map skips 3 rows, and min 10 from the second starts at
        // 11, giving 14..16; the expected rows show the first map's min and the second map's page
        // values go unused.
        assertRows(14, 16, dao.executeQueryForPage(SQL, data("min", "99", "LAF_PAGE_NO", "2", "LAF_PAGE_SIZE", "3"),
                data("min", "10", "LAF_PAGE_NO", "9", "LAF_PAGE_SIZE", "9")));
        assertRows(21, 22, dao.executeQueryForPage(SQL, "default", data("LAF_PAGE_NO", "3", "LAF_PAGE_SIZE", "2"),
                data("min", "16")));
    }
}
