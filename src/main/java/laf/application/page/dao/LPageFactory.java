/*
 * Builds the page DAO for one request. It looks up the class configured under the DAO name,
 * creates it through its no-argument constructor, and then sets its database spec, page number and
 * page size through the package-private init. The DAO it returns still has binding off, so the
 * caller must call setBindEnabled(true) before execute.
 */
package laf.application.page.dao;

import laf.core.config.LConfiguration;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.support.collection.LData;

/**
 * /configuration/laf/page&lt;daoName&gt;/class 에 지정된 페이지 DAO 를 만든다.
 */
public class LPageFactory {

    private String dbSpec = null;

    public LPageFactory(String dbSpec) {
        this.dbSpec = dbSpec;
    }

    /**
     * data 의 LAF_PAGE_NO (1부터) 와 LAF_PAGE_SIZE (페이지당 행 수) 로 페이지를 정한다.
     */
    public LAbstractPageDao createDao(String daoName, LData data) throws LException {
        // The name becomes a name-attribute match, so daoName "std" selects the page element whose
        // name attribute is std.
        String className = LConfiguration.getInstance().get("/configuration/laf/page<" + daoName + ">/class");
        if (className == null) {
            throw new LafException("LAF_PAGE_001", "Page dao class is not configured : " + daoName);
        }
        LAbstractPageDao dao = null;
        try {
            dao = (LAbstractPageDao) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new LafException("LAF_PAGE_002", "Can't create page dao : " + className, e);
        }
        try {
            // A missing key reads as "" and fails parseLong, so it also ends as LAF_PAGE_003.
            dao.init(dbSpec, data.getLong("LAF_PAGE_NO"), data.getLong("LAF_PAGE_SIZE"));
        } catch (NumberFormatException e) {
            throw new LafException("LAF_PAGE_003", "LAF_PAGE_NO and LAF_PAGE_SIZE must be numbers : "
                    + data.get("LAF_PAGE_NO") + ", " + data.get("LAF_PAGE_SIZE"), e);
        }
        return dao;
    }
}
