/*
 * Copies JDBC results into the framework's map types, with every value keyed by its column label.
 * toMultiData and writeLobData read the result set to its end, toData advances it by at most one
 * row, and none of them closes it.
 */
package laf.support.tools.converter;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import laf.application.dao.lob.LLobFactory;
import laf.application.dao.lob.LLobIF;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * ResultSet 을 LData / LMultiData 로 옮긴다. 키는 컬럼 라벨이다.
 */
public class LResultSetConverter {

    /**
     * 모든 행을 읽는다.
     */
    public static LMultiData toMultiData(ResultSet rs) throws SQLException {
        LMultiData result = new LMultiData();
        ResultSetMetaData meta = rs.getMetaData();
        int count = meta.getColumnCount();
        while (rs.next()) {
            for (int i = 1; i <= count; i++) {
                // Each row appends one value per column to that label's list, so row r of column N
                // is get("N", r). Two columns with the same label both append to one list, which
                // doubles its length.
                result.add(meta.getColumnLabel(i), rs.getObject(i));
            }
        }
        return result;
    }

    /**
     * 첫 행만 읽는다. 행이 없으면 빈 LData.
     */
    public static LData toData(ResultSet rs) throws SQLException {
        LData result = new LData();
        if (rs.next()) {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            for (int i = 1; i <= count; i++) {
                // When a label repeats, the rightmost column's value wins.
                result.set(meta.getColumnLabel(i), rs.getObject(i));
            }
        }
        return result;
    }

    /**
     * 각 행의 CLOB 컬럼마다 data 에서 컬럼 라벨로 찾은 값을 써 넣는다.
     */
    public static void writeLobData(ResultSet rs, LData data, String dbSpec) throws SQLException, LException {
        LLobIF lob = LLobFactory.createLob(dbSpec);
        ResultSetMetaData meta = rs.getMetaData();
        int count = meta.getColumnCount();
        while (rs.next()) {
            for (int i = 1; i <= count; i++) {
                // Only columns reported as Types.CLOB are written, each from the data value under
                // that column's label.
                if (meta.getColumnType(i) == Types.CLOB) {
                    lob.writeClob(rs.getClob(i), data, meta.getColumnLabel(i));
                }
            }
        }
    }
}
