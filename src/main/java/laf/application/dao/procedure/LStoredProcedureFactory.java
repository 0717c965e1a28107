package laf.application.dao.procedure;

import laf.application.dao.LDaoConstants;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;

public class LStoredProcedureFactory {

	private final static String PATH_PREFIX = "/configuration/laf/auto-dao/spec<";
	private final static String PATH_SUFFIX = ">/procedure-type";

	/**
	 * Reads procedure-type for the named spec, for example "default" gives
	 * "/configuration/laf/auto-dao/spec<default>/procedure-type". Case is ignored; any value other
	 * than ORACLE yields the standard implementation. Only a lookup LException is logged and
	 * wrapped as LAF_DAO_007.
	 */
	public static LStoredProcedureIF createCallableStatement(String specName) throws LException {		
		
		StringBuffer path = new StringBuffer(PATH_PREFIX).append(specName).append(PATH_SUFFIX);
		
		LAbstractStoredProcedure procedure = null;
		String cstmtType = null;
		
		try {
			cstmtType = LDaoConstants.getCstmtTypeValue(path.toString());			
			if("STANDARD".equals(cstmtType.toUpperCase())) {
				procedure = new LStandardStoredProcedure();
			} else if("ORACLE".equals(cstmtType.toUpperCase())) {
				procedure = new LOracleStoredProcedure();
			} else {
	            procedure = new LStandardStoredProcedure();
			}
		} catch (LException e) {
			LLog.lafj.println("LAF_DAO_007 : error occurred while getting value(" + path + ") from configuration file : " + e.getMessage());	
			throw new LafException("LAF_DAO_007", "error occurred while getting value(" + path + ") from configuration file", e);			
		}		
		return procedure;
	}
}
