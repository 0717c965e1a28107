/*
 * Shows the LAF home layout in a Swing window. Each configured path becomes a tree node marked
 * [OK] or [NOT FOUND] by a file-system check, and the navigation and DCO arrays expand into one
 * path node per entry. The parsed laf.xml document hangs below the LAF.XML node as a recursive
 * element tree. The constructor builds the whole tree before it makes the frame visible.
 */
package laf.application.util;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LConfigTreeViewer<br />
 * LAF 홈의 폴더, 파일과 laf.xml 의 엘리먼트 트리를 JTree 창으로 보여준다.
 * 생성자가 창을 띄운다. (headless JVM 에서는 HeadlessException 을 던진다.)
 */
public class LConfigTreeViewer extends JFrame {

  /**
   * @param navigation "이름,폴더" 형태의 배열
   * @param dco        "이름,폴더" 형태의 배열
   */
  public LConfigTreeViewer(Document doc, String lafHome, String lafConf, String lafConfig,
      String message, String[] navigation, String[] dco, String application, String log) {
    super("LAF/J Configuration - " + lafHome);

    DefaultMutableTreeNode root = pathNode("LAF-HOME", lafHome);
    root.add(pathNode("CONF", lafConf));
    DefaultMutableTreeNode config = pathNode("LAF.XML", lafConfig);
    // Only the document element is passed in, and elementNode walks everything below it.
    config.add(elementNode(doc.getDocumentElement()));
    root.add(config);
    root.add(pathNode("MESSAGE", message));
    root.add(listNode("NAVIGATION", navigation));
    root.add(listNode("DCO", dco));
    root.add(pathNode("APPLICATION", application));
    root.add(pathNode("LOG", log));

    getContentPane().add(new JScrollPane(new JTree(root)));
    // Closing this window ends the whole JVM, not just the frame.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(640, 720);
    setVisible(true);
  }

  /**
   * 예) "LOG : ./log [OK]", 없는 경로는 [NOT FOUND]
   */
  private DefaultMutableTreeNode pathNode(String label, String path) {
    // A null path counts as missing, and its label reads "label : null [NOT FOUND]".
    boolean exists = path != null && new File(path).exists();
    return new DefaultMutableTreeNode(label + " : " + path + (exists ? " [OK]" : " [NOT FOUND]"));
  }

  private DefaultMutableTreeNode listNode(String label, String[] entries) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
    for (int i = 0; i < entries.length; i++) {
      // Each entry needs a comma: "MAIN,./nav" gives label MAIN and path ./nav. Without a comma,
      // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
      int comma = entries[i].indexOf(',');
      node.add(pathNode(entries[i].substring(0, comma), entries[i].substring(comma + 1)));
    }
    return node;
  }

  /**
   * 엘리먼트 이름과 속성, 그 아래 텍스트와 자식 엘리먼트
   */
  private DefaultMutableTreeNode elementNode(Node element) {
    StringBuffer label = new StringBuffer("<").append(element.getNodeName());
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      label.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(label.append('>').toString());
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      // Comments, CDATA sections and whitespace-only text between elements are dropped, while
      // other text becomes a trimmed leaf under its element.
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        node.add(elementNode(child));
      } else if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0) {
        node.add(new DefaultMutableTreeNode(child.getNodeValue().trim()));
      }
    }
    return node;
  }
}
