/*
 * Maps SQL DATE columns and parameters. On input it accepts a Date, dashed date text, or a
 * millisecond count written as text.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DateMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Date dt = null;
      if (value instanceof String) {
         // Only a dash after the first character selects date parsing, which expects
         // yyyy-[m]m-[d]d. A leading dash, as in "-86400000", is read as a negative millisecond
         // count.
         if (((String)value).indexOf('-') > 0)
            dt = Date.valueOf((String)value);
         else {
            // no dash: the string holds epoch milliseconds
            dt = new Date(Long.parseLong((String)value));
         }
      }
      else dt = (Date)value;
      ps.setDate(idx , dt);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getDate returns null for SQL NULL.
      return rs.getDate(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.DATE);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getDate(idx);
   }

}
