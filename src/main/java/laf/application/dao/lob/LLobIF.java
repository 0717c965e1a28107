package laf.application.dao.lob;

import java.sql.Clob;

import laf.core.exception.LException;
import laf.support.collection.LData;

/**
 * LOB 처리를 위한 메서드를 선언하는 인터페이스
 *
 */
public interface LLobIF {
	
	/**
	 * Writes the string stored under columnName in data into the given CLOB.
	 */
	public void writeClob(Clob clob, LData data, String columnName) throws LException;
}
