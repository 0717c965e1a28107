package laf.application.page.dao;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * 한 페이지를 조회하는 DAO. 페이지 쿼리는 LCommonDao 로 실행하므로 sql 의 ${key:TYPE} 와
 * 시작 위치(LAF_PAGE_OFFSET), 행 수(LAF_PAGE_SIZE) 모두 바인드 변수로 넘어간다.
 * 값을 SQL 문에 붙여 넣는 방식은 없으므로 setBindEnabled(true) 후에만 실행한다.
 */
public abstract class LAbstractPageDao {

    private String dbSpec = null;
    private long pageNo = 1;
    private long pageSize = 0;
    private boolean bindEnabled = false;

    void init(String dbSpec, long pageNo, long pageSize) {
        this.dbSpec = dbSpec;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public void setBindEnabled(boolean bindEnabled) {
        this.bindEnabled = bindEnabled;
    }

    /**
     * sql 에 ${LAF_PAGE_OFFSET:LONG}, ${LAF_PAGE_SIZE:LONG} 로 페이지 조건을 붙인 쿼리를 만든다.
     */
    protected abstract String toPageQuery(String sql);

    public LMultiData execute(String sql, LData data) throws LException {
        if (!bindEnabled) {
            throw new LafException("LAF_PAGE_004", "Page query runs with bind variables only : call setBindEnabled(true)");
        }
        LData pageData = new LData();
        pageData.putAll(data);
        pageData.set("LAF_PAGE_OFFSET", Long.valueOf((pageNo - 1) * pageSize));
        pageData.set("LAF_PAGE_SIZE", Long.valueOf(pageSize));
        LCommonDao dao = new LCommonDao();
        return dao.executeQuery(toPageQuery(sql), pageData, dbSpec);
    }
}
