/*
 * Loads laf.xml once per JVM into a DOM. Every lookup turns its path into an XPath expression and
 * evaluates it against that DOM. getInstance is the only way in, and the text getters all build on
 * getNode. getDom hands out the same live document, so edits made through it, as the test helper
 * makes with setTextContent, show up in later lookups.
 */
package laf.core.config;

import java.io.File;
import java.util.Observable;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ${laf.home}/conf/laf.xml 을 한 번 읽어 두고 경로로 값을 조회하는 싱글톤.
 * 경로는 루트부터의 엘리먼트 이름이며, "name&lt;value&gt;" 단계는 name 속성이 value 인
 * 엘리먼트를 고른다. 예) /configuration/laf/auto-dao/spec&lt;default&gt;/lob-type
 */
public class LConfiguration extends Observable {

    /**
     * Stays null after a failed load, so the next getInstance call tries to parse the file again.
     */
    private static LConfiguration instance = null;

    private Document dom = null;

    /**
     * XPath 객체는 스레드에 안전하지 않으므로 evaluate 는 synchronized 이다.
     */
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    private LConfiguration(Document dom) {
        this.dom = dom;
    }

    public static synchronized LConfiguration getInstance() throws LConfigurationException {
        if (instance == null) {
            File file = new File(System.getProperty("laf.home") + "/conf/laf.xml");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Both features must be set before newDocumentBuilder, because the builder takes
                // the factory's settings when it is created.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                instance = new LConfiguration(factory.newDocumentBuilder().parse(file));
            } catch (Exception e) {
                throw new LConfigurationException("Can't load configuration file : " + file, e);
            }
        }
        return instance;
    }

    /**
     * "/a/spec<default>/b" 를 XPath "/a/spec[@name='default']/b" 로 바꾼다.
     */
    private synchronized Object evaluate(String path, QName type) {
        try {
            // Each "<value>" step becomes a name predicate, e.g.
            // "/configuration/laf/page<std>/class" becomes
            // "/configuration/laf/page[@name='std']/class".
            return xpath.evaluate(path.replaceAll("<([^>]*)>", "[@name='$1']"), dom, type);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Invalid configuration path : " + path, e);
        }
    }

    /**
     * 엘리먼트의 텍스트를 앞뒤 공백 없이 돌려준다. 엘리먼트가 없으면 null.
     */
    public String get(String path) {
        Node node = getNode(path);
        // getTextContent joins the text of all descendants, so an element with children gives
        // their text run together.
        return node == null ? null : node.getTextContent().trim();
    }

    public String getString(String path, String defaultValue) {
        String value = get(path);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String path, boolean defaultValue) {
        String value = get(path);
        // Only "true" in any letter case gives true. Any other text that is present, such as
        // "yes", gives false, not the default.
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    public NodeList getNodeList(String path) {
        return (NodeList) evaluate(path, XPathConstants.NODESET);
    }

    public Node getNode(String path) {
        return (Node) evaluate(path, XPathConstants.NODE);
    }

    public Document getDom() {
        return dom;
    }
}
