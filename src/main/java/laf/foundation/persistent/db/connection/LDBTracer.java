package laf.foundation.persistent.db.connection;

import java.util.List;

import laf.core.log.LLog;

/**
 * 문장 실행 한 건을 LLog.lafj 에 한 줄로 남긴다.
 * 예) [CSTMT.EU] 3ms sql={call p(?)} params=[7] result=1
 */
public class LDBTracer {

	public static void trace(String kind, long elapsed, String sql, List params, Object result) {
		LLog.lafj.println(new StringBuffer("[").append(kind).append("] ").append(elapsed).append("ms sql=")
				.append(sql).append(" params=").append(params).append(" result=").append(result).toString());
	}

	public static void trace(String kind, String sql, List params) {
		LLog.lafj.println(new StringBuffer("[").append(kind).append("] sql=").append(sql).append(" params=")
				.append(params).toString());
	}
}
