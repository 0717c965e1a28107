package laf.foundation.persistent.db.query;

/**
 * 쿼리 파일에서 읽은 SQL 문 하나
 */
public class LQuery {

    private String sql = null;

    public LQuery(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
