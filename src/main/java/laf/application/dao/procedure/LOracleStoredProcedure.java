/*
 * Handles procedures that return result sets as cursor OUT parameters rather than as statement
 * results. After execute, each position typed "ORACLECURSOR" is fetched with getObject, cast to
 * ResultSet and converted, while OUT/INOUT positions are read through dao.getValue. execute simply
 * delegates to executeQuery, and executeUpdate returns OUT values without an update count.
 * Failures are logged and rethrown with code LAF_ADAO_003.
 */
package laf.application.dao.procedure;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.core.log.LLogUtils;
import laf.support.collection.LData;
import laf.support.tools.converter.LResultSetConverter;

public class LOracleStoredProcedure extends LAbstractStoredProcedure {

	public LData executeQuery(LCommonDao dao, final CallableStatement cstmt) throws LException {
				
		initParameter(dao);

		LData spResultSets = new LData();
		ResultSet rs = null;

		try {
			cstmt.execute();
			for(int i=0; i<keys.size(); i++) {
				// The cursor test comes first, so a position typed "ORACLECURSOR" is read as a
				// cursor whatever its param entry says. With keys [DEPT, CUR] where CUR is typed
				// "ORACLECURSOR", getObject(2) is converted and stored under CUR.
				if("ORACLECURSOR".equals(dataTypes.get(i))) {
					rs = (ResultSet)cstmt.getObject(i+1);
					spResultSets.set((String)keys.get(i), LResultSetConverter.toMultiData(rs));
					// Each cursor is closed before the next position is read; nulling rs keeps the
					// finally block from closing it again.
					rs.close();
					rs = null;					
				} else if("OUTPARAM".equals(paramTypes.get(i)) || "INOUTPARAM".equals(paramTypes.get(i))) {					
					spResultSets.set((String)keys.get(i), dao.getValue(cstmt, i+1, (String)dataTypes.get(i)));
				}
			}
						
			return spResultSets;			
		} catch(SQLException sqle) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LOracleCallableStatement", "executeQuery", "LAF_ADAO_003"
							   , "error occured while executing Stored Procedure or getting results : " + sqle.getMessage()));
			throw new LafException("LAF_ADAO_003", sqle.getMessage(), sqle);
		} catch(Exception e) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LOracleCallableStatement", "executeQuery", "LAF_ADAO_003"
							   , "error occured while executing Stored Procedure or getting results : " + e.getMessage()));
			throw new LafException("LAF_ADAO_003", e.getMessage(), e);
		} finally {
			if( rs != null )
			{
				try
				{
					rs.close();
					rs = null;
				}
				catch ( Exception e )
				{
					LLog.lafj.println("Exception Occured while ResultSet close : " + e.getMessage());
					throw new LException(e);
				}
			}			
		}		
	}

	
	public LData executeUpdate(LCommonDao dao, final CallableStatement cstmt) throws LException {
		
		initParameter(dao);

		LData spUpdateResultSets = new LData();

		try {
			// Uses execute instead of executeUpdate, so no update count is obtained or stored.
			cstmt.execute();			
	
			for(int i=0; i<keys.size(); i++) {
				if("OUTPARAM".equals(paramTypes.get(i)) || "INOUTPARAM".equals(paramTypes.get(i))) {					
					spUpdateResultSets.set((String)keys.get(i), dao.getValue(cstmt, i+1, (String)dataTypes.get(i)));
				}
			}			
			return spUpdateResultSets;						
		} catch(SQLException sqle) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LOracleCallableStatement", "executeUpdate", "LAF_ADAO_003"
							   , "error occured while executing Stored Procedure or getting results : " + sqle.getMessage()));
			throw new LafException("LAF_ADAO_003", sqle.getMessage(), sqle);
		} catch(Exception e) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LOracleCallableStatement", "executeUpdate", "LAF_ADAO_003"
							   , "error occured while executing Stored Procedure or getting results : " + e.getMessage()));
			throw new LafException("LAF_ADAO_003", e.getMessage(), e);
		}		
	}	
	
	/**
	 * Multiple results arrive as cursor parameters here, so the general mode is identical to
	 * executeQuery.
	 */
	public LData execute(LCommonDao dao, final CallableStatement cstmt) throws LException {
		return executeQuery(dao, cstmt);
	}
}
