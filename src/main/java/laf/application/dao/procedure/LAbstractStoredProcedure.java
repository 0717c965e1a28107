/*
 * Runs a prepared CallableStatement in one of three modes and gathers its results and OUT/INOUT
 * parameter values into a single LData. Each method first calls initParameter, which loads three
 * parallel lists from the dao's query argument; position i in those lists describes JDBC parameter
 * i+1. executeQuery stores one converted result set, executeUpdate stores the update count, and
 * execute walks every result set and update count the statement produces. In each method, failures
 * are logged and rethrown as LafException with code LAF_ADAO_004.
 */
package laf.application.dao.procedure;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.core.log.LLogUtils;
import laf.support.collection.LData;
import laf.support.tools.converter.LResultSetConverter;

public abstract class LAbstractStoredProcedure implements LStoredProcedureIF {

	/**
	 * Parameter names, used as LData keys for values read back; same length and order as dataTypes
	 * and paramTypes.
	 */
	protected LinkedList keys;
	/**
	 * Type names handed to dao.getValue to choose how each OUT value is read.
	 */
	protected LinkedList dataTypes;
	/**
	 * Only entries equal to "OUTPARAM" or "INOUTPARAM" are read back after execution; any other
	 * value is skipped.
	 */
	protected LinkedList paramTypes;
	
	
	/**
	 * Overwrites the three fields on every call, so they always describe the statement of the
	 * current call. The casts require LinkedList values, and this runs before each caller's try
	 * block, so a cast failure propagates unwrapped.
	 */
	protected void initParameter(LCommonDao dao) {
	    
	    LData queryArgument = dao.getQueryMaker().getQueryArgument();
	    keys = (LinkedList)queryArgument.get("key");
	    dataTypes = (LinkedList)queryArgument.get("type");
	    paramTypes = (LinkedList)queryArgument.get("param");	    
	}
	
	
	
	/**
	 * Expects the statement to return one result set. It is converted by
	 * LResultSetConverter.toMultiData and stored under STORED_PROCEDURE_SINGLE_RESULTSET, and OUT
	 * values are added under their own keys.
	 */
	public LData executeQuery(LCommonDao dao, final CallableStatement cstmt) throws LException {
					
		initParameter(dao);

		LData spResultSets = new LData();
		ResultSet rs = null;

		try {
			rs = cstmt.executeQuery();
						
			spResultSets.set("STORED_PROCEDURE_SINGLE_RESULTSET"
								, LResultSetConverter.toMultiData(rs));
						
			// OUT values are read only after the result set is consumed, since some drivers make
			// them available only then.
			for(int i=0; i<keys.size(); i++) {
				if("OUTPARAM".equals(paramTypes.get(i)) || "INOUTPARAM".equals(paramTypes.get(i))) {					
					// JDBC parameter indices start at 1. For example, with keys [ID, NAME] and
					// params [INPARAM, OUTPARAM], only index 2 is read and stored under NAME.
					spResultSets.set((String)keys.get(i), dao.getValue(cstmt, i+1, (String)dataTypes.get(i)));
				}
			}	
			return spResultSets;			
		} catch(SQLException sqle) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeQuery", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure or getting results : " + sqle.getMessage()));
			throw new LafException("LAF_ADAO_004", sqle.getMessage(), sqle);
		} catch(Exception e) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeUpdate", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure or getting results : " + e.getMessage()));
			throw new LafException("LAF_ADAO_004", e.getMessage(), e);
		} finally {
			// Closes the result set when conversion or an OUT read failed before the method
			// returned.
			if( rs != null ) {
				try {
					rs.close();
					rs = null;
				} catch ( Exception e ) {
					LLog.lafj.println("Exception Occured while ResultSet close : " + e.getMessage());
					throw new LException(e);
				}
			}
		}		
	}
	

	/**
	 * Stores OUT values first and the update count last under STORED_PROCEDURE_UPDATE_COUNT, so an
	 * OUT key with that name would be replaced by the count.
	 */
	public LData executeUpdate(LCommonDao dao, final CallableStatement cstmt) throws LException {
		
		initParameter(dao);

		LData spUpdateResultSets = new LData();

		try {
			int rtnCount = cstmt.executeUpdate();			
				
			for(int i=0; i<keys.size(); i++) {
				if("OUTPARAM".equals(paramTypes.get(i)) || "INOUTPARAM".equals(paramTypes.get(i))) {					
					spUpdateResultSets.set((String)keys.get(i), dao.getValue(cstmt, i+1, (String)dataTypes.get(i)));
				}		
			}
			
			spUpdateResultSets.set("STORED_PROCEDURE_UPDATE_COUNT", new Integer(rtnCount));	
			
			return spUpdateResultSets;						
		} catch(SQLException sqle) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeUpdate", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure : " + sqle.getMessage()));
			throw new LafException("LAF_ADAO_004", sqle.getMessage(), sqle);
		} catch(Exception e) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeUpdate", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure : " + e.getMessage()));
			throw new LafException("LAF_ADAO_004", e.getMessage(), e);
		}		
	}
	
	
	/**
	 * Handles any mix of result sets and update counts. Both lists keep arrival order: a procedure
	 * yielding a result set, a count of 3, then another result set gives two converted sets and
	 * counts [3].
	 */
	public LData execute(LCommonDao dao, final CallableStatement cstmt) throws LException {
		
		initParameter(dao);
		
		LData spResultSets = new LData();
		ResultSet rs = null;
		// JDBC reports -1 when the current result is not an update count.
		int rtnCount = -1;
		
		try {
			List spUpdateCounts = new ArrayList();
			List spResultSetList = new ArrayList();
			
			// walk all results until neither a result set nor an update count remains
			boolean isResultSet = cstmt.execute();
			while(true) {
				if(isResultSet) {
					rs = cstmt.getResultSet();
					spResultSetList.add(LResultSetConverter.toMultiData(rs));
					rs.close();
					// Nulling after close means the finally block only closes a result set left
					// open by a failure during conversion.
					rs = null;
				} else {
					rtnCount = cstmt.getUpdateCount();
					// A false flag together with -1 is the JDBC signal that no results remain;
					// this is the loop's only exit.
					if(rtnCount == -1){
						break;
					} else {
						spUpdateCounts.add(new Integer(rtnCount));
					}	
				}
				isResultSet = cstmt.getMoreResults();
			}
						
			for(int i=0; i<keys.size(); i++) {
				if("OUTPARAM".equals(paramTypes.get(i)) || "INOUTPARAM".equals(paramTypes.get(i))) {					
					spResultSets.set((String)keys.get(i), dao.getValue(cstmt, i+1, (String)dataTypes.get(i)));
				}
			}	
			// Both lists are stored even when empty, so callers can read them without a presence
			// check.
			spResultSets.set("STORED_PROCEDURE_MULTIPLE_RESULTSETS", spResultSetList);
			spResultSets.set("STORED_PROCEDURE_MULTIPLE_UPDATE_COUNTS", spUpdateCounts);
			return spResultSets;						
		} catch(SQLException sqle) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeUpdate", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure : " + sqle.getMessage()));
			throw new LafException("LAF_ADAO_004", sqle.getMessage(), sqle);
		} catch(Exception e) {
			LLog.lafj.println(LLogUtils.toDefaultLogForm(
							   "LAbstractCallableStatement", "executeUpdate", "LAF_ADAO_004"
							   , "error occured while executing Stored Procedure : " + e.getMessage()));
			throw new LafException("LAF_ADAO_004", e.getMessage(), e);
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
}
