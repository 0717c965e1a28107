/*
 * Contract for running a prepared CallableStatement through an LCommonDao in query, update or
 * general mode. Each mode returns its results and OUT values together in one LData.
 */
package laf.application.dao.procedure;

import java.sql.CallableStatement;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.support.collection.LData;

public interface LStoredProcedureIF {
	
	public LData executeQuery(LCommonDao dao, CallableStatement cstmt) throws LException;
	public LData executeUpdate(LCommonDao dao, CallableStatement cstmt) throws LException;
	public LData execute(LCommonDao dao, final CallableStatement cstmt) throws LException;
}
