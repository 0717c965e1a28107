package laf.application.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import laf.TestDb;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

class LCommonDaoTest {

    @BeforeEach
    void table() throws Exception {
        TestDb.exec("DROP TABLE IF EXISTS ITEM",
                "CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))",
                "INSERT INTO ITEM VALUES (1, 'one'), (2, 'two'), (3, 'three')");
    }

    @Test
    void executeQueryRunsAnXmlStatementWithATypedBind() throws Exception {
        LData data = new LData();
        data.set("id", "2");

        LMultiData rows = new LCommonDao().executeQuery("item/byId", data);

        assertEquals(1, rows.keySize());
        assertEquals(2, rows.get("ID", 0));
        assertEquals("two", rows.get("NAME", 0));
    }
}
