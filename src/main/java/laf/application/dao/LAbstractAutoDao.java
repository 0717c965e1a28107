package laf.application.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.HashMap;

import laf.application.dao.map.BigDecimalMapper;
import laf.application.dao.map.BlobMapper;
import laf.application.dao.map.BooleanMapper;
import laf.application.dao.map.ByteMapper;
import laf.application.dao.map.BytesMapper;
import laf.application.dao.map.ClobMapper;
import laf.application.dao.map.DateMapper;
import laf.application.dao.map.DoubleMapper;
import laf.application.dao.map.FloatMapper;
import laf.application.dao.map.IntegerMapper;
import laf.application.dao.map.LongMapper;
import laf.application.dao.map.Mapper;
import laf.application.dao.map.OracleCursorMapper;
import laf.application.dao.map.ShortMapper;
import laf.application.dao.map.StringMapper;
import laf.application.dao.map.TimeMapper;
import laf.application.dao.map.TimestampMapper;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.foundation.persistent.db.dao.LConnectionManager;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * SQL Jdbc Type - Java Wrapper Type Mapping code.
 *
 */

public abstract class LAbstractAutoDao {

    /**
     * Filled once during class initialization and shared by every subclass. Keys are exact
     * upper-case names, so lookups are case-sensitive. Several SQL names map to the same mapper
     * class, e.g. CHAR, VARCHAR and LONGVARCHAR all use StringMapper.
     */
    protected static HashMap mappers = new HashMap();

    static {
        mappers.put("BYTE", new ByteMapper());
        mappers.put("BYTES", new BytesMapper());
        mappers.put("DATE", new DateMapper());
        mappers.put("BOOLEAN", new BooleanMapper());
        mappers.put("DOUBLE", new DoubleMapper());
        mappers.put("FLOAT", new FloatMapper());
        mappers.put("INTEGER", new IntegerMapper());
        mappers.put("BIGDECIMAL", new BigDecimalMapper());
        mappers.put("LONG", new LongMapper());
        mappers.put("SHORT", new ShortMapper());
        mappers.put("STRING", new StringMapper());
        mappers.put("TIME", new TimeMapper());
        mappers.put("TIMESTAMP", new TimestampMapper());
        mappers.put("CLOB", new ClobMapper());
        mappers.put("BLOB", new BlobMapper());
        mappers.put("CHAR", new StringMapper());
        mappers.put("VARCHAR", new StringMapper());
        mappers.put("LONGVARCHAR", new StringMapper());
        mappers.put("DECIMAL", new BigDecimalMapper());
        mappers.put("NUMERIC", new BigDecimalMapper());
        mappers.put("BIT", new BooleanMapper());
        mappers.put("TINYINT", new ByteMapper());
        mappers.put("SMALLINT", new ShortMapper());
        mappers.put("BIGINT", new LongMapper());
        mappers.put("REAL", new FloatMapper());

        mappers.put("BINARY", new BytesMapper());
        mappers.put("VARBINARY", new BytesMapper());
        mappers.put("LONGVARBINARY", new BytesMapper());
        mappers.put("ORACLECURSOR", new OracleCursorMapper()); // oracle cursor type
    }

    /**
     * DB spec and source SQL statements
     */
    protected String dbSpec = "default";
    /**
     * Empty until set through the setters below.
     */
    protected String insertQuery = "";
    protected String updateQuery = "";
    protected String deleteQuery = "";

    /**
     * Whether using transaction or not.
     */
    protected boolean nonTransactionConfValue = false;
    protected boolean isNonTransaction = false;
    protected boolean isSetTransaction = false;


    /**
     * Get DB Connection from Connection Pool Manager.
     *
     * @param dbSpec
     */

    protected Connection getConnection(String dbSpec) throws Exception {
        // Each call asks the connection manager for a connection for the given DB spec.
        return LConnectionManager.getConnection(dbSpec);
    }


    /**
     * Get the mapper registered for the given SQL type name.
     *
     * @param name
     */
    protected Mapper getMapper(String name) {
        // Returns null for any name not registered in the static block.
        return (Mapper) mappers.get(name);
    }

    /**
     * set input Value according to Database data type
     *
     * @param ps PreparedStatement objects
     * @param pl placeholder index of PreparedStatement
     * @param value value to want to use the Database
     * @param type data type of Database
     * @exception LafException
     */
    protected void setValue(PreparedStatement ps, int pl, Object value, String type) throws LException {
        String sqlType = type;
        // In case of NUMERIC and DECIMAL, the precision and scale information should be omitted.
        if (sqlType.startsWith("NUMERIC(")) {
            sqlType = "NUMERIC";
        } else if (sqlType.startsWith("DECIMAL(")) {
            sqlType = "DECIMAL";
        }

        try {
            if (value == null) {
                // A null value is always bound as Types.VARCHAR, whatever type was declared, and
                // no mapper is looked up for it.
                ps.setNull(pl, Types.VARCHAR);
            } else {
                Mapper mapper = getMapper(sqlType);
                // An unknown type name binds nothing and raises no error, so the placeholder stays
                // unset.
                if (mapper != null) {
                    mapper.setValue(ps, pl, value);
                }
            }
        } catch (Exception e) {
            LLog.lafj.println("LAF_DAO_001 : Watch your SQL Statement(in SQL File) and LData");

            // Every failure, including runtime exceptions from a mapper, is logged and rethrown
            // under the single code LAF_DAO_001 with the original as cause.
            throw new LafException("LAF_DAO_001", "Watch your SQL Statement(in SQL File) and LData", e);
        }
    }

    /**
     * get output data according to Database data type
     *
     * @param cs CallableStatement objects
     * @param pl placeholder index of CallableStatement
     * @param type data type of Database
     * @return object
     * @exception LafException
     */
    public Object getValue(CallableStatement cs, int pl, String type) throws LException {

        String sqlType = type;

        // In case of NUMERIC and DECIMAL, the precision and scale information should be omitted.

        if (sqlType.startsWith("NUMERIC(")) {
            sqlType = "NUMERIC";
        } else if (sqlType.startsWith("DECIMAL(")) {
            sqlType = "DECIMAL";
        }

        Object value = null;
        try {
            Mapper mapper = getMapper(sqlType);
            // With no mapper for the type, the method returns null.
            if (mapper != null) {
                value = mapper.getValue(cs, pl);
            }

        } catch (Exception e) {
            LLog.lafj.println("LAF_DAO_001 : Watch your SQL Statement(in SQL File) and LData");

            throw new LafException("LAF_DAO_001", "Watch your SQL Statement(in SQL File) and LData", e);
        }

        return value;
    }

    /**
     * register output data according to Database data type
     *
     * @param cs CallableStatement objects
     * @param pl placeholder index of CallableStatement
     * @param type data type of Database
     * @exception LafException
     */
    public void registerOutParameter(CallableStatement cs, int pl, String type) throws LException {
        String sqlType = type;

        // In case of NUMERIC and DECIMAL, the precision and scale information should be omitted.

        if (sqlType.startsWith("NUMERIC(")) {
            sqlType = "NUMERIC";
        } else if (sqlType.startsWith("DECIMAL(")) {
            sqlType = "DECIMAL";
        }

        try {
            Mapper mapper = getMapper(sqlType);
            // With no mapper for the type, the out parameter is not registered.
            if (mapper != null) {
                // The mapper receives the type string as given, including any precision and scale;
                // only the lookup uses the stripped name.
                mapper.registerOutParameter(cs, pl, type);
            }

        } catch (Exception e) {
            LLog.lafj.println("LAF_DAO_001 : Watch your SQL Statement(in SQL File) and LData");

            throw new LafException("LAF_DAO_001", "Watch your SQL Statement(in SQL File) and LData", e);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // LAutoDao Using method section
    // /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * set insert query statement from DaoBean
     */
    public void setInsertQuery(String query) {
        this.insertQuery = query;
    }

    /**
     * set update query statement from DaoBean
     */
    public void setUpdateQuery(String query) {
        this.updateQuery = query;
    }

    /**
     * set delete query statement from DaoBean
     */
    public void setDeleteQuery(String query) {
        this.deleteQuery = query;
    }

    /**
     * set whether the Dao runs without a transaction
     */
    public void setNonTransaction(boolean nonTransaction) {
        // Marks that a value was set explicitly, so isNonTransaction() uses it instead of the
        // global default.
        this.isSetTransaction = true;
        this.isNonTransaction = nonTransaction;
    }

    protected abstract LMultiData executeQuery(Connection conn) throws LException;

    protected abstract LData executeQueryForSingle(Connection conn) throws LException;

    protected abstract int executeUpdate(Connection conn) throws LException;

    public abstract int executeUpdate() throws LException;

    public boolean isNonTransaction() throws LException {
        // Until setNonTransaction has been called, the global setting from LDaoConstants applies.
        if (isSetTransaction) {
            return this.isNonTransaction;
        } else {
            return LDaoConstants.getNonTransactionValue();
        }
    }

}
