/*
 * Maps 16-bit SMALLINT columns and parameters. It accepts a Short or its decimal text on input and
 * boxes primitive reads.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ShortMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Short ba = null;
      // Text must be a decimal in -32768..32767, so "40000" throws NumberFormatException.
      if (value instanceof String) ba = new Short((String)value);
      else ba = (Short)value;
      ps.setShort(idx , ba);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getShort returns 0 for SQL NULL, so a null column and zero read the same.
      return new Short(rs.getShort(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.SMALLINT);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Short(cstmt.getShort(idx));
   }

}
