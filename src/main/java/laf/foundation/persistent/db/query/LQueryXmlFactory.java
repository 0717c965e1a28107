/*
 * Loads named SQL statements from XML files in a configured directory and caches each one as an
 * LQuery under a key made of the file path and the statement name. The single shared instance
 * registers itself as an observer of LConfiguration, and each notification clears the whole cache
 * through update and reset. get builds the file path from the configured directory and the
 * caller's file id. On a cache miss it loads every statement of that file at once, with either a
 * DOM parser or a regex as a configuration flag chooses. reset with two arguments drops one entry,
 * so the next get reads that file again.
 */
package laf.foundation.persistent.db.query;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import laf.core.config.LConfiguration;
import laf.core.config.LConfigurationException;
import laf.core.log.LLog;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LQueryXmlFactory implements Observer {
    
    //singleton instance
    private static final LQueryXmlFactory instance  = new LQueryXmlFactory();

    //query cache
    private Map queryCache                          = null;    //query cache

    //used keys.
    private static final String DIRECTORY_KEY       = "/configuration/laf/xml-query/directory";
    /**
     * Cache keys are the full file path, this separator and the statement name, for example
     * "/app/sql/query.xml--selectUser".
     */
    private static final String KEY_SEPARATOR       = "--";
    private static final String STATEMENT_TAG       = "statement";
    private static final String USE_XML_PARSER_KEY  = "/configuration/laf/xml-query/use-xml-parser";

    /**
     * Group 1 is a name of word characters in double quotes, and no other attribute may appear in
     * the tag. Group 2 is the raw body up to the first closing tag, so CDATA markers and entities
     * stay in the text, unlike the parser path. DOTALL lets a body span lines, and
     * CASE_INSENSITIVE also matches tags such as STATEMENT.
     */
    private static String STATEMENT_REGEX           = "<statement\\s+name\\s*=\\s*\"(\\w+)\"\\s*>(.*?)</statement>";
    private static Pattern STATEMENT_PATTERN        = Pattern.compile(STATEMENT_REGEX, Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    
    private final int BUFFER_SIZE                   = 1024 * 4;

    //constructor
    private LQueryXmlFactory() {
        
        // The cache is created before the factory registers as an observer, so an early update
        // call finds a map to clear.
        this.queryCache = new HashMap();
        
        // A failed registration is only logged; the factory still serves queries, but
        // configuration changes will no longer clear its cache.
        try {
            LConfiguration.getInstance().addObserver(this);

        } catch(LConfigurationException configurationEx) {
            LLog.lafj.println("LQueryXmlFactory-initialize Error : " + configurationEx.getMessage());
            configurationEx.printStackTrace(LLog.lafj);
        }

    }

    /**
     * get a LQuery object by statement id from the "query" xml file.
     */
    public LQuery get(String queryId) throws LQueryException {
        // The file id "query" resolves to query.xml in the configured directory.
        return get("query", queryId);
    }

    /**
     * get a LQuery object by statement id from a query xml file.
     * queryXMLId is file relative path. and Directory is get from configuration.
     * Synchronized like reset, so the cache is never read or filled while another thread
     * changes it.
     */
    public synchronized LQuery get(String queryXMLId, String queryId) throws LQueryException {

        LQuery query = null;
        String tmpQueryXmlPath = null;

        try {

            LConfiguration config = LConfiguration.getInstance();

            String directory = config.getString(DIRECTORY_KEY, null);

            if(directory == null) {
                throw new LQueryException("LAF_QRY_005",
                        "Can't find LQuery xml File directory information from configuration file.");
            }

            // The join leaves exactly one slash between the parts: "/app/sql/" with "/user" and
            // "/app/sql" with "user" both give "/app/sql/user", and the else branch covers the
            // case where exactly one side already has the slash.
            if(directory.endsWith("/") && queryXMLId.startsWith("/")) {
                tmpQueryXmlPath = directory + queryXMLId.substring(1);

            } else if (!directory.endsWith("/") && !queryXMLId.startsWith("/")) {
                tmpQueryXmlPath = directory + "/" + queryXMLId;

            } else {
                tmpQueryXmlPath = directory + queryXMLId;
            }

            // The check is case-sensitive, so "q.XML" becomes "q.XML.xml".
            if(!tmpQueryXmlPath.endsWith(".xml")) {
                tmpQueryXmlPath = tmpQueryXmlPath + ".xml";
            }
            
            // A miss reloads the whole file and overwrites that file's entries. If the file has no
            // such statement, the key stays absent, and every later call reads the file again and
            // returns null.
            if(!this.queryCache.containsKey(tmpQueryXmlPath + KEY_SEPARATOR + queryId)) {

                //메모리 캐시에서 얻은 파일명으로 쿼리가 있는지 파악한다.
                // if in query cache is not just load from file.
                if(config.getBoolean(USE_XML_PARSER_KEY, false)) {
                    loadWithXmlParser(tmpQueryXmlPath);
                } else {
                    loadWithRegex(tmpQueryXmlPath);
                }
            
            }

            // Null when the loaded file held no statement with this name.
            query = (LQuery)this.queryCache.get(tmpQueryXmlPath + KEY_SEPARATOR + queryId);

        } catch(LConfigurationException configEx) {
            // The message of the configuration exception is not carried into the new exception.
            throw new LQueryException("LAF_QRY_002", "Can't load Configuration Info.");
        }

        return query;
        
    }

    private void loadWithXmlParser(String queryXmlPath) throws LQueryException {

        try {

            DocumentBuilderFactory domFactory        = null;
            DocumentBuilder domBuilder               = null;
            Document xmlDoc                          = null;
            NodeList nodeList                        = null;
            Element root                             = null;
            Element statementNode                    = null;
            Attr statementId                         = null;
            String statementName                     = null;

            domFactory = DocumentBuilderFactory.newInstance();
            // These two features turn off expansion of external entities. If a parser does not
            // support them, setFeature throws ParserConfigurationException, which is caught below.
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domBuilder = domFactory.newDocumentBuilder();
            xmlDoc   = domBuilder.parse(new File(queryXmlPath));

            root = xmlDoc.getDocumentElement();
            // Matching statement elements are found at any depth in document order. When two share
            // a name, the later one replaces the earlier one in the cache.
            nodeList = root.getElementsByTagName(STATEMENT_TAG);

            for(int i = 0 ; i < nodeList.getLength() ; i++) {
                statementNode = (Element)nodeList.item(i);
                statementId = statementNode.getAttributeNode("name");
                statementName = null;

                if(statementId != null) {
                    statementName = statementId.getValue();
                }

                // A statement with no name attribute stops the load with a bare LQueryException,
                // but the statements already put into the cache stay there.
                if(statementName == null) {
                    throw new LQueryException();
                }

                // every text and CDATA part of the body, comments left out; "" for an empty body
                String statementString = statementNode.getTextContent();

                this.queryCache.put(queryXmlPath + KEY_SEPARATOR + statementName, new LQuery(statementString));
            }

            
        } catch(IOException ioEx) {
            throw new LQueryException("LAF_QRY_007", "Can't load a File : " + ioEx.toString());

        } catch (SAXException e) {
            throw new LQueryException("LAF_QRY_006", "Can't process xml file : " + e.toString());

        } catch (ParserConfigurationException e) {
            throw new LQueryException("LAF_QRY_006", "Can't process xml file : " + e.toString());
        }

    }

    private String readFile(String file) throws IOException {

        InputStream         input       = null;
        InputStreamReader   reader      = null;
        String              result      = "";

        try {

            input = new FileInputStream(file);

            // No charset is given, so the file is decoded with the platform default charset.
            reader = new InputStreamReader(input);
            StringWriter writer = new StringWriter();

            copy(reader, writer);
            return writer.toString();

        } finally {

            // Closing the reader also closes the stream. The stream is still closed on its own in
            // case the reader was never created.
            if(reader != null) {
                reader.close();
            }

            if(input != null) {
                input.close();
            }

        }

    }

    /**
     * Copies until end of input in chunks of BUFFER_SIZE and returns the number of characters
     * copied. It neither flushes nor closes either side.
     */
    public int copy(Reader reader, Writer writer) throws IOException {

        char[]    buffer               = new char[BUFFER_SIZE];
        int       readCount            = 0;
        int       totalReadCount       = 0;

        while(-1 != (readCount = reader.read(buffer)))  {
            writer.write(buffer, 0, readCount);
            totalReadCount = totalReadCount + readCount;
        }

        return totalReadCount;

    }

    private void loadWithRegex(String tmpQueryXmlPath) throws LQueryException {

        String content;

        try {

            content = readFile(tmpQueryXmlPath);

            Matcher matcher = STATEMENT_PATTERN.matcher(content);

            // A statement whose tag does not fit the pattern, for example one with single quotes
            // or an extra attribute, is skipped without error. A repeated name keeps the last
            // body.
            while(matcher.find()) {
                    
                String statementName    = matcher.group(1);
                String statementValue   = matcher.group(2);

                //쿼리 정보를 쿼리 XML 파일 정보와 같이 저장한다.
                this.queryCache.put(tmpQueryXmlPath + KEY_SEPARATOR + statementName, new LQuery(statementValue));
            }

        } catch(IOException ioEx) {
            throw new LQueryException("LAF_QRY_007", "Can't load a File : " + ioEx.toString());

        } catch (Exception e) {
            throw new LQueryException("LAF_QRY_006", "Can't process xml file : " + e.toString());

        }

    }

    public static LQueryXmlFactory getInstance() {
        return LQueryXmlFactory.instance;
    }

    public void reset() {
        synchronized (this) {
            if(this.queryCache != null) {
                this.queryCache.clear();
            }
        }
    }

    /**
     * The path must be built exactly as in get, or the key will not match the cached entry. Only
     * the removal runs under the lock, and a missing key is ignored.
     */
    public void reset(String queryXMLId, String queryId) throws Exception {

        String directory = null;
        String tmpQueryXmlPath = "";
        LConfiguration config = LConfiguration.getInstance();

        directory = config.getString(DIRECTORY_KEY, null);

        if (directory == null) {

            throw new LQueryException(
                    "LAF_QRY_005",
                    "Can't find LQuery xml File directory information from configuration file."
            );

        }

        if (directory.endsWith("/") && queryXMLId.startsWith("/")) {
            tmpQueryXmlPath = directory + queryXMLId.substring(1);

        } else if (!directory.endsWith("/") && !queryXMLId.startsWith("/")) {
            tmpQueryXmlPath = directory + "/" + queryXMLId;

        } else {
            tmpQueryXmlPath = directory + queryXMLId;

        }

        if (!tmpQueryXmlPath.endsWith(".xml")) {
            tmpQueryXmlPath = tmpQueryXmlPath + ".xml";
        }

        synchronized (this) {

            if (this.queryCache != null) {
                this.queryCache.remove(tmpQueryXmlPath + KEY_SEPARATOR + queryId);
            }

        }
        
    }

    /**
     * The observable and the argument are ignored, so each notification clears the whole cache.
     */
    public void update(Observable observable, Object arg) {
        this.reset();
    }

}
