package laf.foundation.persistent.db.query;

import laf.core.exception.LafException;

/**
 * 쿼리 파일을 찾거나 읽는 중에 발생하는 예외
 */
public class LQueryException extends LafException {

    public LQueryException() {
        this("LAF_QRY_001", "Can't process query");
    }

    public LQueryException(String code, String message) {
        super(code, message);
    }
}
