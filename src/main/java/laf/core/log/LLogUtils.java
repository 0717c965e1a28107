package laf.core.log;

/**
 * 로그 한 줄의 기본 형식을 만든다.
 */
public class LLogUtils {

    /**
     * 예) "[LOracle9StandardLob.writeClob] LAF_ADAO_005 : message"
     */
    public static String toDefaultLogForm(String className, String methodName, String code, String message) {
        return "[" + className + "." + methodName + "] " + code + " : " + message;
    }
}
