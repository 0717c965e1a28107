/*
 * Maps binary large objects. Inputs are bound as byte arrays, result-set reads copy the whole Blob
 * into a byte array, and out parameters register as BLOB and come back as the driver's Blob
 * object.
 */
package laf.application.dao.map;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BlobMapper implements Mapper
{
   public void setValue(PreparedStatement ps, int idx, Object value)
      throws SQLException
   {
      byte[] ba = null;
      // A String is converted to bytes with the platform default charset.
      if (value instanceof String) ba = ((String)value).getBytes();
      else ba = (byte[])value;
      ps.setBytes(idx , ba);
   }
   public Object getValue(ResultSet rs, int idx)
      throws SQLException
   {
      Blob bv = rs.getBlob(idx);
      // Blob positions start at 1, so this reads every byte. SQL NULL gives null.
      return (bv != null ? bv.getBytes(1 , (int)bv.length()) : null);
   }

   public void registerOutParameter(CallableStatement cstmt, int idx, String typeName)
      throws SQLException
   {
      cstmt.registerOutParameter(idx , Types.BLOB);
   }

   public Object getValue(CallableStatement cstmt, int idx)
      throws SQLException
   {
      return cstmt.getBlob(idx);
   }

}
