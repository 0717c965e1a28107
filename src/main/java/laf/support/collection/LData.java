package laf.support.collection;

import java.util.HashMap;

/**
 * 문자열 키로 값을 담는 맵
 */
public class LData extends HashMap {

    public void set(String key, Object value) {
        put(key, value);
    }

    /**
     * 키가 없거나 값이 null 이면 "" 를 돌려준다.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Number 값은 longValue, 그 밖의 값은 문자열을 숫자로 읽는다.
     */
    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.parseLong(getString(key));
    }
}
