/*
 * Binds, reads and registers fixed-point decimal values as BigDecimal, both for prepared-statement
 * inputs and for callable-statement outputs. String inputs are parsed before binding. For out
 * parameters, the scale comes from the declared type name.
 */
package laf.application.dao.map;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BigDecimalMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      BigDecimal bd = null;
      // A String goes through the BigDecimal constructor, so "12.50" keeps scale 2 and non-numeric
      // text throws NumberFormatException. Any other value must already be a BigDecimal.
      if (value instanceof String) bd = new BigDecimal((String)value);
      else bd = (BigDecimal)value;
      ps.setBigDecimal(idx , bd);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      return rs.getBigDecimal(idx);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      // Both prefixes are eight characters long, so substring(8) starts just after the '('. Any
      // other type name registers NUMERIC with no scale.
      if (typeName.startsWith("NUMERIC(") || typeName.startsWith("DECIMAL("))
      {
         // The text up to the first ')' is "precision" or "precision,scale", and the scale is
         // registered. For example, "DECIMAL(10,2)" registers scale 2 and "DECIMAL(4)" scale 0.
         String size = typeName.substring(8, typeName.indexOf(')'));
         cstmt.registerOutParameter(idx , Types.NUMERIC , size.indexOf(',') < 0 ? 0 : Integer.parseInt(size.substring(size.indexOf(',') + 1).trim()));
      }
      else
         cstmt.registerOutParameter(idx , Types.NUMERIC);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getBigDecimal(idx);
   }

}
