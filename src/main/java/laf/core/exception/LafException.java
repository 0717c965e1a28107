package laf.core.exception;

/**
 * 오류 코드를 가진 예외. 메시지는 "코드 : 내용" 형태로 시작한다.
 * 예) "LAF_DAO_002 : Does not exist Query String(...)"
 */
public class LafException extends LException {

    public LafException(String code, String message) {
        super(code + " : " + message);
    }

    public LafException(String code, String message, Throwable cause) {
        super(code + " : " + message, cause);
    }
}
