/*
 * Maps SQL TIMESTAMP columns and parameters, accepting a Timestamp or its text on input. Out
 * parameters register as TIMESTAMP.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class TimestampMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Timestamp t = null;
      // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...], so text holding only a date throws
      // IllegalArgumentException.
      if (value instanceof String) t = Timestamp.valueOf((String)value);
      else t = (Timestamp)value;
      ps.setTimestamp(idx , t);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getTimestamp returns null for SQL NULL.
      return rs.getTimestamp(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.TIMESTAMP);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getTimestamp(idx);
   }

}
