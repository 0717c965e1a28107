package laf.support.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 여러 행의 데이터를 키마다 값 목록 하나로 담는다. get(key, row) 는 row 번째 행의 값이다.
 */
public class LMultiData extends LinkedHashMap {

    public void add(String key, Object value) {
        ArrayList values = (ArrayList) get(key);
        if (values == null) {
            values = new ArrayList();
            put(key, values);
        }
        values.add(value);
    }

    public Object get(String key, int row) {
        return ((ArrayList) get(key)).get(row);
    }

    /**
     * 행의 수 (가장 긴 값 목록의 길이)
     */
    public int keySize() {
        int size = 0;
        for (Iterator it = values().iterator(); it.hasNext();) {
            size = Math.max(size, ((ArrayList) it.next()).size());
        }
        return size;
    }

    /**
     * 해당 키의 값의 수, 키가 없으면 0
     */
    public int keySize(String key) {
        ArrayList values = (ArrayList) get(key);
        return values == null ? 0 : values.size();
    }
}
