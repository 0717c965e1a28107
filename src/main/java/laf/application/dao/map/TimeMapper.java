/*
 * Maps SQL TIME columns and parameters, accepting a Time or its text on input. Out parameters
 * register as TIME and are read back as Time.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

public class TimeMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Time t = null;
      // Time.valueOf needs hh:mm:ss, so "09:30:00" binds and "09:30" throws
      // IllegalArgumentException.
      if (value instanceof String) t = Time.valueOf((String)value);
      else t = (Time)value;
      ps.setTime(idx , t);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getTime returns null for SQL NULL.
      return rs.getTime(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.TIME);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getTime(idx);
   }

}
