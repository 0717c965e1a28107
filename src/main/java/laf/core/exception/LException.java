/*
 * Root checked exception of the framework; its constructors pass message and cause straight to
 * Exception.
 */
package laf.core.exception;

/**
 * LAF 프레임워크의 최상위 예외 클래스
 */
public class LException extends Exception {

    public LException(String message) {
        super(message);
    }

    public LException(Throwable cause) {
        super(cause);
    }

    public LException(String message, Throwable cause) {
        super(message, cause);
    }
}
