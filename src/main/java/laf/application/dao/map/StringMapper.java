/*
 * Maps character columns and parameters as Strings. For out parameters, CHAR, VARCHAR or
 * LONGVARCHAR is chosen from the declared type name.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class StringMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      // The value must already be a String; no conversion is applied.
      ps.setString(idx , (String)value);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getString returns null for SQL NULL.
      return rs.getString(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      // Names match exactly, so "varchar" or "CHAR(10)" fall through to the VARCHAR default.
      if ("CHAR".equals(typeName))
      {
         cstmt.registerOutParameter(idx , Types.CHAR);
      }
      else if ("VARCHAR".equals(typeName))
         cstmt.registerOutParameter(idx , Types.VARCHAR);
      else if ("LONGVARCHAR".equals(typeName))
         cstmt.registerOutParameter(idx , Types.LONGVARCHAR);
      else
         cstmt.registerOutParameter(idx , Types.VARCHAR);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getString(idx);
   }

}
