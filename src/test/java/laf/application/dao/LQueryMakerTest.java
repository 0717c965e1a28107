/*
 * Checks how statement names become SQL under the auto-dao query-type setting: xml by default,
 * plain SQL files, and dynamic fragments. It also covers both XML loaders, cache resets, and the
 * error codes for missing statements and unknown settings. set records the first old value of each
 * setting and resets the LQueryXmlFactory cache so the change takes effect. restore writes every
 * recorded value back and resets again, so settings changed in one test do not carry into the
 * next.
 */
package laf.application.dao;

import static laf.application.dao.LCommonDaoTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import laf.TestDb;
import laf.core.exception.LException;
import laf.foundation.persistent.db.query.LQueryXmlFactory;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

class LQueryMakerTest {

    static final String QUERY_TYPE = "/configuration/laf/auto-dao/query-type";

    /** Old values of the settings a test changed, put back after it. */
    private final Map<String, String> changed = new LinkedHashMap<>();

    private void set(String path, String value) throws Exception {
        // putIfAbsent keeps the value from before the test's first change, so setting the same
        // path twice still restores the original.
        changed.putIfAbsent(path, TestDb.setConfig(path, value));
        // Statements parsed earlier stay cached; without this reset a changed loader or directory
        // would not be seen.
        LQueryXmlFactory.getInstance().reset();
    }

    @BeforeEach
    void table() throws Exception {
        TestDb.items();
    }

    @AfterEach
    void restore() throws Exception {
        for (Map.Entry<String, String> e : changed.entrySet()) {
            TestDb.setConfig(e.getKey(), e.getValue());
        }
        LQueryXmlFactory.getInstance().reset();
    }

    private static void assertCode(String code, Exception e) {
        assertTrue(e.getMessage().startsWith(code), e.getMessage());
    }

    @Test
    void xmlRegexAndDomLoadersGiveTheSameStatement() throws Exception {
        // The SQL from the default loader is captured first; switching on the XML parser must give
        // exactly the same text.
        String byRegex = LQueryXmlFactory.getInstance().get("item", "byId").getSql();
        set("/configuration/laf/xml-query/use-xml-parser", "true");
        assertEquals(byRegex, LQueryXmlFactory.getInstance().get("item", "byId").getSql());
        assertEquals("three", new LCommonDao().executeQuery("item/byId", data("id", "3")).get("NAME", 0));
    }

    @Test
    void resetMakesAChangedFileBeReadAgain(@TempDir Path dir) throws Exception {
        set("/configuration/laf/xml-query/directory", dir.toString());
        Path file = dir.resolve("changing.xml");
        String statement = "<q><statement name=\"value\">SELECT %d AS V</statement></q>";

        Files.writeString(file, String.format(statement, 1));
        assertEquals(1, new LCommonDao().executeQueryForSingle("changing/value", new LData()).get("V"));
        Files.writeString(file, String.format(statement, 2));
        // The file now says 2, but the cached statement still gives 1.
        assertEquals(1, new LCommonDao().executeQueryForSingle("changing/value", new LData()).get("V"));

        // Resetting only this file and statement rereads it; the full reset below drops
        // everything, so value 3 is read.
        LQueryXmlFactory.getInstance().reset("changing", "value");
        assertEquals(2, new LCommonDao().executeQueryForSingle("changing/value", new LData()).get("V"));

        Files.writeString(file, String.format(statement, 3));
        LQueryXmlFactory.getInstance().reset();
        assertEquals(3, new LCommonDao().executeQueryForSingle("changing/value", new LData()).get("V"));
    }

    @Test
    void plainReadsTheSqlFileOfTheName() throws Exception {
        set(QUERY_TYPE, "plain");
        LMultiData rows = new LCommonDao().executeQuery("itemByName", data("name", "two"));
        assertEquals(1, rows.keySize());
        assertEquals(2, rows.get("ID", 0));
    }

    @Test
    void dynamicKeepsAFragmentOnlyWhenItsKeyIsNotEmpty() throws Exception {
        set(QUERY_TYPE, "dynamic");
        // With name empty the dynamic fragment is dropped and all three rows return; with "one" it
        // stays and only id 1 matches.
        assertEquals(3, new LCommonDao().executeQuery("item/search", data("name", "")).keySize());
        LMultiData rows = new LCommonDao().executeQuery("item/search", data("name", "one"));
        assertEquals(1, rows.keySize());
        assertEquals(1, rows.get("ID", 0));
    }

    @Test
    void aMissingStatementIsLafDao002FromEverySource() throws Exception {
        // A missing statement in an existing file gives LAF_DAO_002, but a file that does not
        // exist gives LAF_QRY_007 instead.
        assertCode("LAF_DAO_002", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("item/nosuch", new LData())));
        assertCode("LAF_QRY_007", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("nofile/x", new LData())));

        set(QUERY_TYPE, "plain");
        assertCode("LAF_DAO_002", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("nosuch", new LData())));

        set(QUERY_TYPE, "dynamic");
        assertCode("LAF_DAO_002", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("item/nosuch", new LData())));
    }

    @Test
    void unknownQueryTypeAndBindingAreRefused() throws Exception {
        set(QUERY_TYPE, "json");
        assertCode("LAF_DAO_003", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("item/list", new LData())));
        // Putting xml back lets the next call reach the binding check; the original value recorded
        // by set is still restored afterwards.
        TestDb.setConfig(QUERY_TYPE, "xml");

        set("/configuration/laf/auto-dao/query-binding", "named");
        assertCode("LAF_DAO_004", assertThrows(LException.class,
                () -> new LCommonDao().executeQuery("item/list", new LData())));
    }
}
