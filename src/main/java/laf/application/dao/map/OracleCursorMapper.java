package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An Oracle REF CURSOR is only usable as an out parameter. The input and result-set methods do
 * nothing.
 */
public class OracleCursorMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object val)
      throws SQLException
   {
      // Nothing goes in and you don't set it into a result set
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // Nothing comes out and you don't reference it inside a result set
      return null;
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      // This uses the Oracle driver's cursor type code, so the class needs the Oracle JDBC driver
      // on the classpath.
      cstmt.registerOutParameter(idx , oracle.jdbc.OracleTypes.CURSOR) ;
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
     // For a CURSOR out parameter, the Oracle driver returns a ResultSet from getObject.
     return (ResultSet)cstmt.getObject(idx) ;
   }

}
