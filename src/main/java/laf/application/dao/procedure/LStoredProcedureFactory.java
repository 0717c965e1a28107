package laf.application.dao.procedure;

import laf.application.dao.LDaoConstants;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;

public class LStoredProcedureFactory {

	private final static String PATH_PREFIX = "/configuration/laf/auto-dao/spec<";
	private final static String PATH_SUFFIX = ">/procedure-type";

	/**
	 * Reads procedure-type for the named procedure, for example "proc" gives
	 * "/configuration/laf/auto-dao/spec<proc>/procedure-type". Case is ignored; any value other
	 * than ORACLE yields the standard implementation. Only a lookup LException is logged and
	 * wrapped as LAF_DAO_007.
	 */
	public static LStoredProcedureIF createCallableStatement(String procedureName) throws LException {		
		
		StringBuffer xmlParserPath = new StringBuffer(PATH_PREFIX).append(procedureName).append(PATH_SUFFIX);
		
		LAbstractStoredProcedure stdProcedure = null;
		String cstmtType = null;
		
		try {
			cstmtType = LDaoConstants.getCstmtTypeValue(xmlParserPath.toString());			
			if("STANDARD".equals(cstmtType.toUpperCase())) {
				stdProcedure = new LStandardStoredProcedure();
			} else if("ORACLE".equals(cstmtType.toUpperCase())) {
				stdProcedure = new LOracleStoredProcedure();
			} else {
	            stdProcedure = new LStandardStoredProcedure();
			}
		} catch (LException e) {
			LLog.lafj.println("LAF_DAO_007 : error occurred while getting value(" + xmlParserPath + ") from configuration file : " + e.getMessage());	
			throw new LafException("LAF_DAO_007", "error occurred while getting value(" + xmlParserPath + ") from configuration file", e);			
		}		
		return stdProcedure;
	}
}
