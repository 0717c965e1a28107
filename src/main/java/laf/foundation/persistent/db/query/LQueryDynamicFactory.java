package laf.foundation.persistent.db.query;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import laf.support.collection.LData;

/**
 * DYNAMIC 쿼리: LQueryXmlFactory 의 문장에서 &lt;isNotEmpty property="KEY"&gt;...&lt;/isNotEmpty&gt;
 * 조각을 data 의 KEY 값이 비어 있지 않을 때만 (태그를 떼고) 남긴다.
 */
public class LQueryDynamicFactory {

    private static final LQueryDynamicFactory instance = new LQueryDynamicFactory();

    private static final Pattern IS_NOT_EMPTY_PATTERN = Pattern.compile(
            "<isNotEmpty\\s+property\\s*=\\s*\"(\\w+)\"\\s*>(.*?)</isNotEmpty>", Pattern.DOTALL);

    public static LQueryDynamicFactory getInstance() {
        return instance;
    }

    /**
     * 문장이 없으면 sql 이 null 인 LQuery 를 돌려준다.
     */
    public LQuery get(String queryXMLId, String queryId, LData data) throws LQueryException {
        LQuery query = LQueryXmlFactory.getInstance().get(queryXMLId, queryId);
        if (query == null || query.getSql() == null) {
            return new LQuery(null);
        }

        Matcher matcher = IS_NOT_EMPTY_PATTERN.matcher(query.getSql());
        StringBuffer sql = new StringBuffer();
        while (matcher.find()) {
            String fragment = data.getString(matcher.group(1)).equals("") ? "" : matcher.group(2);
            matcher.appendReplacement(sql, Matcher.quoteReplacement(fragment));
        }
        matcher.appendTail(sql);
        return new LQuery(sql.toString());
    }
}
