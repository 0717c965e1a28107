/*
 * Maps 64-bit BIGINT columns and parameters. It accepts a Long or its decimal text on input and
 * boxes primitive reads.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LongMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Long ba = null;
      // Text must be a decimal integer within long range; a fraction such as "7.0" throws
      // NumberFormatException.
      if (value instanceof String) ba = new Long((String)value);
      else ba = (Long)value;
      ps.setLong(idx , ba.longValue());
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getLong returns 0 for SQL NULL, so a null column and zero read the same.
      return new Long(rs.getLong(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.BIGINT);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Long(cstmt.getLong(idx));
   }

}
