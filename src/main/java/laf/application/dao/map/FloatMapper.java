package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps single-precision columns and parameters as Float. Out parameters register as REAL, the JDBC
 * single-precision type.
 */
public class FloatMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Float ba = null;
      // Text is parsed as a float, so "0.1" is stored as the nearest float value.
      if (value instanceof String) ba = new Float((String)value);
      else ba = (Float)value;
      ps.setFloat(idx , ba);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getFloat returns 0 for SQL NULL, so a null column reads as zero.
      return new Float(rs.getFloat(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.REAL);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Float(cstmt.getFloat(idx));
   }

}
