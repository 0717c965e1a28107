package laf.application.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import laf.core.config.LConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LafInfo<br />
 * Configuration 설정과 관련된 파일및 폴더 위치를 체크하고 조회한다.
 * 사용법 : java -Dlaf.home=laf.xml 파일이 존재하는 폴더 laf.application.util.LafInfo
 */
public final class LafInfo {

  private String lafHome     = null;
  private LConfiguration config         = null;
  /**
   * Call setLogStream before process() to redirect output.
   */
  private PrintStream    logStream      = System.err;
  /**
   * This is resolved against the working directory the tool is started from.
   */
  private String         logFile        = "./LafInfoException.txt";

  /**
   * 로그를 기록할 스트림을 설정한다.
   */
  public void setLogStream(PrintStream logStream) {
    this.logStream = logStream;
  }

  /**
   * 라인 한줄을 출력한다.
   */
  private void printLine(String str) {
    logStream.println(str);
  }

  /**
   * 줄바꿈 없이 문자열을 출력한다.
   */
  private void print(String str) {
    logStream.print(str);
  }

  /**
   * 예외형태의 에러를 출력한다.
   */
  private void printError(String str, Throwable e) {
    logStream.print(str);
    // Only the message goes to logStream. The stack trace is appended to logFile.
    FileLogUtil.log(logFile, e);
  }

  /**
   * 특정파일이 존재하는지 체크하고 상태를 표시해준다.
   * @param path          체크할 파일
   * @param desc          파일명에 대한 설명
   * @param stopWhenError 체크할 파일이 오류시 시스템을 종료할 것인가?
   */
  private void checkFile(String path, String desc, boolean stopWhenError) {
    // No newline is printed here, so the result appears on the same line. A failure message starts
    // with its own newline.
    print(" └───FILE-CHECKING [" + path + "] - [" + desc + "] ");
    String errorLevel = stopWhenError ? "[ERROR]" : "[WARNING]";
    try {
      File file = new File(path);
      if (!file.exists() || !file.canRead()) {
        printLine("\n       └───" + errorLevel + " : 폴더 또는 파일[" + path + "] - [" + desc
            + "]이 존재하지 않거나, 읽을 수 없습니다.");
        // A non-fatal failure returns before the success line is printed.
        if ( ! stopWhenError) {
          return;
        }
        else {
          System.exit(1);
        }
      }
    }
    catch (Exception e) {
      // This catches exceptions thrown while checking the file, such as a security check refusing
      // access.
      printError(" └───" + errorLevel + " : 폴더 또는 파일 [" + path + "]이 존재하지 않거나, 읽을 수 없습니다.",
          e);
      if ( ! stopWhenError) {
        return;
      }
      else {
        System.exit(1);
      }
    }
    printLine(" [SUCCESSFUL] ");
  }

  /**
   * 실행에 필요한 laf.home 환경변수값을 읽어 설정 여부를 체크한다.
   */
  private void checkLafHome() {
    print(" ■ LAF-HOME CHECKING [laf.home] - [LAF/J 환경변수] ");
    lafHome = System.getProperty("laf.home");
    if (lafHome == null) {
      printLine(" └───[ERROR] Usage : java -Dlaf.home=<laf.xml파일이 존재하는 폴더명> LafInfo ");
      System.exit(1);
    }
    printLine(" [SUCCESSFUL] ");
  }

  /**
   * Configuration 객체를 가져온다.
   */
  private void loadConfig() {
    print("\n ■ CONFIG-OBJECT CHECKING [LConfiguration] - [LAF/J Configuration Object] ");
    try {
      config = LConfiguration.getInstance();
    }
    catch (Throwable e) {
      e.printStackTrace();
      printError(" └───[ERROR] laf.xml 파일로 부터 LConfiguration 을 가져오지 못했습니다.", e);
      System.exit(1);
    }
    printLine(" [SUCCESSFUL] ");
  }

  /**
   * 특정 Configuration 에 대한 체크를 수행한다.
   * @param singleConfig  Configuration 경로 (ex. /configuration/laf/log/directory )
   * @param desc          Configuration 의 설명
   * @param stopWhenError - 오류시 시스템을 종료할것인가?
   */
  private void checkSingle(String singleConfig, String desc, boolean stopWhenError) {
    print("\n ■ SINGLE-CHECKING [" + singleConfig + "] - [" + desc + "]\n");
    try {
      String value = config.get(singleConfig);
      // A blank or whitespace-only value counts as unset.
      if (value == null || value.trim().equals("")) {
        printLine(" └───[WARNING] SINGLE-CONFIG [" + singleConfig + "]는 laf.xml 에 설정되지 않았습니다.");
        if (stopWhenError) {
          System.exit(1);
        }
      }
      else {
        checkFile(value, desc, stopWhenError);
      }
    }
    catch (Exception e) {
      // Any failure to read the configuration exits, whatever stopWhenError is.
      printError(" └───[ERROR] LConfiguration 으로 부터 [" + singleConfig + "] 을 가져오지 못했습니다.", e);
      System.exit(1);
    }
  }

  /**
   * 특정 Configuration 에 대한 체크를 수행한다.
   * @param multiConfig   Configuration 경로 (ex. /configuration/laf/navigation )
   * @param attribute     Configuration 의 vAttribute (ex. directory )
   * @param desc          Configuration 의 설명
   * @param stopWhenError - 오류시 시스템을 종료할것인가?
   */
  private void checkMulti(String multiConfig, String attribute, String desc,
      boolean stopWhenError) {
    printLine("\n □ MULTI-CHECKING [" + multiConfig + "] - [" + desc + "] ");
    try {
      NodeList nodes = config.getNodeList(multiConfig);
      // An absent section only warns, even when stopWhenError is true.
      if (nodes.getLength() < 1) {
        printLine(" └───[WARNING] MULTI-CONFIG [" + multiConfig + "]는 laf.xml 에 설정되지 않았습니다.");
      }
      else {
        int nodeLength = nodes.getLength();
        for (int i = 0; i < nodeLength; i++) {
          // Only the first attribute of each node is read and treated as its name, whatever that
          // attribute is called. A node with no attributes ends the program even when
          // stopWhenError is false.
          Node attrs = nodes.item(i).getAttributes().item(0);
          if (attrs == null) {
            printLine(" └───[ERROR] MULTI-CONFIG [" + multiConfig
                + "]에 설정된 Attribute Name 이 없습니다. (ex <navigation name=\"default\" > )");
            System.exit(1);
          }
          else {
            String attributeName = attrs.getNodeValue();
            // With attribute name "default" and attribute "directory", this gives
            // "/configuration/laf/navigation<default>/directory".
            String attributePath = multiConfig + "<" + attributeName + ">/" + attribute;
            printLine(" ▼ ATTRIBUTE [" + attributeName + "]");
            String value = config.get(attributePath);
            if (value == null || value.trim().equals("")) {
              printLine(" └───[WARNING] MULTI-CONFIG [" + multiConfig + "-" + attributeName
                  + "] 의 Attribute Name [" + attribute + "] 이  laf.xml 에 설정되지 않았습니다.");
              if (stopWhenError) {
                System.exit(1);
              }
              else {
                // A missing value skips only this node, and checking goes on with the next one.
                continue;
              }
            }
            checkFile(value, desc, stopWhenError);
          }
        }
      }
    }
    catch (Exception e) {
      printError(" └───[ERROR] LConfiguration 으로 부터 [" + multiConfig + "] 을 가져오지 못했습니다.", e);
      System.exit(1);
    }
    // This is printed after warnings too, because warnings do not exit when stopWhenError is
    // false.
    printLine(" ■ MULTI-CHECKING [" + multiConfig + "] - [" + desc + "]  [SUCCESSFUL] ");
  }

  /**
   * 특정 multiConfig 의 Attribute 값들을 반환한다.
   * @param multiConfig   Configuration 경로 (ex. /configuration/laf/navigation )
   * @param attribute     Configuration 의 vAttribute (ex. directory )
   * @return String[] - 조회된 결과를 담은 문자열 배열, "정의된 문서명,해당 파일의 설정내용"
   */
  private String[] getAttributeValues(String multiConfig, String attribute) {
    String[] result = new String[0];
    NodeList nodes = null;
    try {
      nodes = config.getNodeList(multiConfig);
      result = new String[nodes.getLength()];
      String attributePath = null;
      String attributeName = null;
      int nodeLength = nodes.getLength();
      for (int i = 0; i < nodeLength; i++) {
        attributeName = nodes.item(i).getAttributes().item(0).getNodeValue();
        attributePath = multiConfig + "<" + attributeName + ">/" + attribute;
        // Each entry has the form "name,value", such as "default,/app/nav". If the value is null,
        // the entry ends in the text "null".
        result[i] = attributeName + "," + config.get(attributePath);
      }
    }
    catch (Throwable e) {
      printError(" └───[ERROR] LConfiguration 으로부터 [" + multiConfig + "/" + attribute
          + "] 을 가져오지 못했습니다.", e);
      System.exit(1);
    }
    return result;
  }

  /**
   * 특정 multiConfig 의 Child 속성의 Attribute 값들을 반환한다.
   * @param parentConfig  Configuration 경로 (ex. /configuration/laf/navigation )
   * @param attribute     Configuration 의 vAttribute (ex. directory )
   * @return String[] - 조회된 결과를 담은 문자열 배열, "정의된 문서명,해당 파일의 설정내용"
   */
  private String[] getChildAttributeValues(String parentConfig, String attribute) {
    List result = new ArrayList();
    NodeList nodes = null;
    // This is declared outside the try so the error message can name the child that was being
    // processed.
    String childNodeName = "";
    try {
      Node parentNode = config.getNode(parentConfig);
      nodes = parentNode.getChildNodes();
      String attributePath = null;
      String attributeName = null;
      int nodeLength = nodes.getLength();
      for (int i = 0; i < nodeLength; i++) {
        Node node = nodes.item(i);
        // Text and whitespace children are skipped, so only element children are read.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          childNodeName = node.getNodeName();
          // The "laf" child is excluded; every other element is read through its first attribute.
          if ( ! childNodeName.equals("laf")) {
            attributeName = node.getAttributes().item(0).getNodeValue();
            attributePath = parentConfig + "/" + childNodeName + "<" + attributeName + ">/"
                + attribute;
            result.add(attributeName + "," + config.get(attributePath));
          }
        }
      }
    }
    catch (Throwable e) {
      printError(" └───[ERROR] LConfiguration 으로부터 [" + parentConfig + "/" + childNodeName + "/"
          + attribute + "] 을 가져오지 못했습니다.", e);
      System.exit(1);
    }
    return (String[]) result.toArray(new String[result.size()]);
  }

  /**
   * 실행을 담당하고 있는 메인 메소드
   */
  public void process() {
    printLine("\n \u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
    printLine(" │     LAF/J II Configuration Validation Utility        │");
    printLine(" \u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518\n");

    // Load : laf.home
    checkLafHome();

    // Check : LAF/J 환경변수가 설정된 폴더
    checkFile(lafHome, "LAF/J 환경변수 루트", true);

    // Check : LAF/J 환경변수 하부의 설정폴더 존재 여부
    checkFile(lafHome + "/conf", "laf.xml 파일 폴더 위치", true);

    // Check : LAF/J 환경변수 하부의 설정파일 laf.xml 존재 여부
    checkFile(lafHome + "/conf/laf.xml", "laf.xml 파일 위치", true);

    try {
      // This must finish before the configuration checks below, which read config.
      loadConfig();
    }
    catch (Throwable e) {
      e.printStackTrace();
    }

    // Only a missing log directory is fatal. The other entries only warn.
    checkSingle("/configuration/laf/log/directory", "LAF/J 로그 폴더 위치", true);
    checkSingle("/configuration/laf/date/holiday-path", "LDate 휴일 설정 파일 위치", false);
    checkMulti("/configuration/laf/navigation", "directory", "LAF/J 화면 Navigation Control 사용 파일 위치", false);
    checkSingle("/configuration/laf/dco/directory", "LAF/J DCO Control 사용 파일 위치", false);
    checkSingle("/configuration/laf/xml-query/directory", "LXMLQuery 사용 파일 위치", false);
    checkMulti("/configuration/laf/query", "directory", "LQuery 사용 파일 위치 ", false);
    checkMulti("/configuration/laf/upload/policy", "target-directory", "LFileUpload 사용 업로드 폴더 위치", false);
    checkMulti("/configuration/laf/upload/policy", "temporary-directory", "LFileUpload 사용 임시 폴더 위치", false);

    try {
      Document doc = LConfiguration.getInstance().getDom();
      String lafConf = this.lafHome + "/conf";
      String lafConfig = lafConf + "/laf.xml";
      String message = this.lafHome + "/message";
      String[] navigation = getAttributeValues("/configuration/laf/navigation", "directory");
      String[] dco = getChildAttributeValues("/configuration", "src");
      String application = this.lafHome + "/application";
      String log = config.get("/configuration/laf/log/directory");
      // The viewer is constructed for its effect, and the reference is not kept.
      new LConfigTreeViewer(doc, lafHome, lafConf, lafConfig, message, navigation, dco, application, log);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 실행을 시작한다.
   * @param args 명령행 인자.
   */
  public static void main(String[] args) {
    new LafInfo().process();
  }

  /**
   * This appends error text to a file, opening and closing it on every call.
   */
  static class FileLogUtil {
    /**
     * Throwable 객체를 Stack 문자열로 변환한다.
     * @param th - Throwable 객체
     * @return String StackTrace 문자열
     */
    private static String toText(Throwable th) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The stack trace is captured in memory and turned into text with the platform's default
      // charset.
      th.printStackTrace(new PrintStream(baos));
      return baos.toString();
    }

    /**
     * 에러를 문서에 기록한다.
     * @param fileDir String 에러를 기록할 문서명.
     * @param th Throwable 기록할 에러 객체.
     */
    public static void log(String fileDir, Throwable th) {
      log(fileDir, toText(th));
    }

    /**
     * 문자열을 문서에 기록한다.
     * @param filename String 기록할 문서명.
     * @param str String 기록할 내용.
     */
    public static void log(String filename, String str) {
      FileOutputStream fos     = null;
      PrintStream      printer = null;

      try {
        // Append mode keeps entries from earlier runs.
        fos = new FileOutputStream(filename, true);
        printer = new PrintStream(fos);
        printer.println(str);
        printer.flush();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        try {
          if( printer!=null ) {
            // Closing the PrintStream also closes fos. The separate fos close covers the case
            // where the PrintStream was never created.
            printer.close() ;
          }
          if( fos!=null ) {
            fos.close() ;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
