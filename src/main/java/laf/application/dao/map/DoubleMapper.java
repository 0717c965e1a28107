/*
 * Maps double-precision columns and parameters. It accepts a Double or its text on input and boxes
 * primitive reads.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Double ba = null;
      // Text is parsed as a double, so "1e3" gives 1000.0. A null value fails at doubleValue.
      if (value instanceof String) ba = new Double((String)value);
      else ba = (Double)value;
      ps.setDouble(idx , ba.doubleValue());
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getDouble returns 0.0 for SQL NULL, so a null column reads as zero.
      return new Double(rs.getDouble(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.DOUBLE);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Double(cstmt.getDouble(idx));
   }

}
