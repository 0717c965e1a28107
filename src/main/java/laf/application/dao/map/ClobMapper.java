/*
 * Maps character large objects. String inputs are streamed in, result-set reads copy the full
 * text, and out parameters register as CLOB.
 */
package laf.application.dao.map;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ClobMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      String sv = (String)value;
      // The value must be a String. Its length is passed as the stream length, so the driver reads
      // exactly that many characters.
      ps.setCharacterStream(idx , new StringReader(sv) , sv.length());
   }

   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      Clob cv = rs.getClob(idx);
      // Positions start at 1, so this returns the whole text. SQL NULL gives null.
      return (cv != null ? cv.getSubString(1 , (int)cv.length()) : null);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.CLOB);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getClob(idx);
   }

}
