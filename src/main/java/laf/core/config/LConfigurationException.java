package laf.core.config;

import laf.core.exception.LException;

/**
 * laf.xml 을 읽거나 해석하지 못했을 때 발생하는 예외
 */
public class LConfigurationException extends LException {

    public LConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
