/*
 * Chooses the CLOB writer for a named spec from that spec's lob-type setting in the auto-dao
 * configuration, which defaults to ORACLE9. WEBLOGIC selects LWeblogicLob, while ORACLE9 or any
 * other value selects LOracle9StandardLob. A failure to read the configuration is logged and
 * rethrown as LAF_DAO_008.
 */
package laf.application.dao.lob;

import laf.application.dao.LDaoConstants;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;

/**
 * LOB 의 종류에 따른 <code>LLobIF</code> 구현 객체를 생성해 주는 클래스
 *
 */
public class LLobFactory {
	
	public static LLobIF createLob(String specName) throws LException {
	    // For spec "main" this reads /configuration/laf/auto-dao/spec<main>/lob-type.
	    String path = "/configuration/laf/auto-dao/spec<" + specName + ">/lob-type";
		String clobType = null;
		LLobIF lob = null;
		
		try {
			clobType = LDaoConstants.getConfTypeValue(path, "ORACLE9");
			
			if ("ORACLE9".equals(clobType.toUpperCase())) {
				lob = new LOracle9StandardLob();
			} else if ("WEBLOGIC".equals(clobType.toUpperCase())) {
				lob = new LWeblogicLob();
			} else {
				lob = new LOracle9StandardLob();
			}
		} catch (LException le) {
		    LLog.lafj.println("LAF_DAO_008 : error occurred while getting value(" + path 
			        + ") from configuration file : " + le.getMessage());
		    throw new LafException(
			        "LAF_DAO_008"
		            , "error occurred while getting value(" + path + ") from configuration file"
		            , le);
		}
			
		return lob;
	}
	
}
