package laf.application.page.dao;

/**
 * SQL:2008 형식(OFFSET ... ROWS FETCH NEXT ... ROWS ONLY)으로 페이지를 자른다.
 * Oracle 12c 이상, MariaDB 10.6 이상, PostgreSQL 에서 동작한다.
 */
public class LStandardPageDao extends LAbstractPageDao {

    protected String toPageQuery(String sql) {
        return sql + " OFFSET ${LAF_PAGE_OFFSET:LONG} ROWS FETCH NEXT ${LAF_PAGE_SIZE:LONG} ROWS ONLY";
    }
}
