/*
 * Maps binary columns and parameters as byte arrays. For out parameters, the JDBC binary type is
 * chosen from the declared type name.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BytesMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      byte[] ba = null;
      // A String is converted with the platform default charset; any other value must be a byte
      // array.
      if (value instanceof String) ba = ((String)value).getBytes();
      else ba = (byte[])value;
      ps.setBytes(idx , ba);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      return rs.getBytes(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      // Names are matched exactly and case-sensitively, so "varbinary" or "BINARY(16)" fall
      // through to the VARBINARY default.
      if ("BINARY".equals(typeName))
      {
         cstmt.registerOutParameter(idx , Types.BINARY);
      }
      else if ("VARBINARY".equals(typeName))
         cstmt.registerOutParameter(idx , Types.VARBINARY);
      else if ("LONGVARBINARY".equals(typeName))
         cstmt.registerOutParameter(idx , Types.LONGVARBINARY);
      else
         cstmt.registerOutParameter(idx , Types.VARBINARY);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getBytes(idx);
   }

}
