/*
 * Declares the four conversions each column mapper provides: binding an input, reading a
 * result-set column, registering an out parameter by type name, and reading that parameter back.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface Mapper
{
   void setValue(PreparedStatement ps, int idx, Object val)
      throws SQLException;

   Object getValue(ResultSet rs, int idx)
      throws SQLException;

   void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException;

   Object getValue(CallableStatement cstmt, int idx)
      throws SQLException;
}
