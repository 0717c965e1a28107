/*
 * Writes one string field of an LData into a Clob obtained through the WebLogic Oracle driver by
 * casting it to OracleThinClob and writing through its character output stream. SQL, I/O and all
 * other exceptions are each logged and rethrown as LafException with code LAF_ADAO_006.
 */
package laf.application.dao.lob;

import java.io.IOException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.core.log.LLogUtils;
import laf.support.collection.LData;

import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * 웹로직 오라클 드라이버에 의하여 Clob 컬럼을 처리하는 클래스
 *
 */
public class LWeblogicLob implements LLobIF {
	
	public void writeClob(Clob clob, LData data, String columnName) throws LException {
		Writer cout = null;
		
		try {
			// The cast throws ClassCastException when the Clob is not an OracleThinClob, and the
			// generic catch below reports that as LAF_ADAO_006 as well.
			cout = ((OracleThinClob) clob).getCharacterOutputStream();
			// The whole value of data.getString(columnName) is written in one call.
			cout.write(data.getString(columnName));
		} catch (SQLException sqle) {
			LLog.lafj.println(
				LLogUtils.toDefaultLogForm( 
					"LWeblogicLob", "writeClob", "LAF_ADAO_006" 
					, "Error on getting character output stream from Clob in LOracle9StandardLob class : " 
						+ sqle.getMessage() 
				) 
			);
			throw new LafException( "LAF_ADAO_006", sqle.getMessage(), sqle );
		} catch (IOException ioe) {
			LLog.lafj.println(
				LLogUtils.toDefaultLogForm( 
					"LWeblogicLob", "writeClob", "LAF_ADAO_006" 
					, "Error on writing clob data string in LOracle9StandardLob class : " 
						+ ioe.getMessage() 
				) 
			);
			throw new LafException( "LAF_ADAO_006", ioe.getMessage(), ioe );
		} catch (Exception e) {
			LLog.lafj.println(
				LLogUtils.toDefaultLogForm( 
					"LWeblogicLob", "writeClob", "LAF_ADAO_006" 
					, "Error in LOracle9StandardLob class : " + e.getMessage() 
				) 
			);
			throw new LafException( "LAF_ADAO_006", e.getMessage(), e );
		} finally {
			// Closing in finally releases the writer on both success and failure; an IOException
			// from close is ignored.
			try { if (cout != null) cout.close(); } catch ( IOException ignored ) {}
		}
	}
}
