/*
 * Stand-in for WebLogic's OracleThinClob (WebLogic is a host program and is not rebuilt here).
 * It holds only what LWeblogicLob calls: a Clob whose character output stream can be written.
 */
package weblogic.jdbc.vendor.oracle;

import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public interface OracleThinClob extends Clob {

    Writer getCharacterOutputStream() throws SQLException;
}
