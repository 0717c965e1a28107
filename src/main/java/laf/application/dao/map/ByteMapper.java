/*
 * Maps single-byte TINYINT columns and parameters. It accepts a Byte or its decimal text on input
 * and boxes primitive reads.
 */
package laf.application.dao.map;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ByteMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      Byte bv = null;
      // Text must be a decimal in -128..127, so "200" throws NumberFormatException.
      if (value instanceof String) bv = new Byte((String)value);
      else bv = (Byte)value;
      ps.setByte(idx , bv);
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      // getByte returns 0 for SQL NULL, so a null column and zero read the same.
      return new Byte(rs.getByte(idx));
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.TINYINT);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return new Byte(cstmt.getByte(idx));
   }

}
