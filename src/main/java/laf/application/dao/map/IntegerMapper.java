/*
 * Maps 32-bit INTEGER columns and parameters. It accepts an Integer or its decimal text on input
 * and boxes primitive reads.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class IntegerMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Integer ba = null;
      // Text must be a plain decimal within int range, so "12.5" or "3000000000" throws
      // NumberFormatException.
      if (value instanceof String) ba = new Integer((String)value);
      else ba = (Integer)value;
      ps.setInt(idx , ba);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getInt returns 0 for SQL NULL, so a null column and zero read the same.
      return new Integer(rs.getInt(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.INTEGER);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Integer(cstmt.getInt(idx));
   }

}
