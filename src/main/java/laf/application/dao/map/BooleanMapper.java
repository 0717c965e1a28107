/*
 * Maps boolean columns and parameters. String inputs are parsed, and primitive reads are wrapped
 * in Boolean objects.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Boolean ba = null;
      // This parsing yields true only for "true" in any letter case, so "yes" or "1" give false.
      if (value instanceof String) ba = new Boolean((String)value);
      else ba = (Boolean)value;
      ps.setBoolean(idx , ba);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getBoolean returns false for SQL NULL, so a null column reads as false, not null.
      return new Boolean(rs.getBoolean(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      // Only the exact names "BIT" and "BOOLEAN" register anything; other names leave the
      // parameter unregistered.
      if ("BIT".equals(typeName))
         cstmt.registerOutParameter(idx , Types.BIT);
      else if ("BOOLEAN".equals(typeName))
         cstmt.registerOutParameter(idx , Types.BOOLEAN);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Boolean(cstmt.getBoolean(idx));
   }

}
