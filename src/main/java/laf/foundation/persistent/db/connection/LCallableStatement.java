/*
 * Wraps a JDBC CallableStatement so that calls are forwarded to a delegate while the values bound
 * to its parameters are recorded for tracing. Each setter and registerOutParameter first stores a
 * trace-friendly form of its argument in a positional list through saveParam, then calls the
 * delegate; named parameters get a position only on MySQL, from the procedure's column metadata.
 * The execute, executeUpdate, executeQuery and executeBatch variants time the delegate call with
 * LStopWatch and pass a tag, the elapsed time, the SQL, the recorded list and either the outcome
 * or the exception text to LDBTracer, rethrowing any SQLException. The recorded list persists
 * across executions until clearParameters empties it, while getters, configuration and lifecycle
 * calls pass straight through.
 */
package laf.foundation.persistent.db.connection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import laf.core.log.LLog;
import laf.support.tools.time.LStopWatch;

public class LCallableStatement implements CallableStatement {
	/**
	 * The statement that does the real work; every forwarded call goes here and its results and
	 * exceptions reach the caller unchanged.
	 */
	private CallableStatement delegate;
	/**
	 * SQL text given at construction; it is what the execute methods without an SQL argument
	 * trace, and extractProcedureName parses it to find the procedure for named parameters.
	 */
	private String sql = null;
	/**
	 * Slot i holds what was bound to parameter i+1, or null for a gap, a setNull call or a null
	 * value, so the trace cannot tell these apart.
	 */
	private ArrayList<Object> params = new ArrayList<Object>();

	/**
	 * Records a value at a 1-based JDBC index, growing the list as needed so indexes can be bound
	 * in any order. Example: on an empty list, saveParam(3, "x") first pads to [null, null, null]
	 * and then sets slot 2, giving [null, null, "x"]; a later saveParam(1, 5) only replaces slot
	 * 0.
	 */
	private void saveParam(int idx, Object value) {
		// Index 0 or a negative index is dropped without recording; the caller still forwards it
		// to the delegate, which decides whether to reject it.
		if (idx < 1)
			return;

		// Padding with null keeps set() below within bounds, since ArrayList.set throws for an
		// index at or past size().
		while (idx > params.size()) {
			params.add(null);
		}

		// Binding the same index again overwrites the earlier entry, so the trace shows only the
		// latest value per parameter.
		params.set(idx - 1, value);
	}

	// Named parameters are only traced on MySQL, where their position is looked up from the procedure columns.
	private void saveParam(String name, Object value) {
		// Computed before the try, on every named setter, whether or not the database turns out to
		// be MySQL.
		String procedureName = extractProcedureName();
		boolean isMysql = false;

		try {
			// No result is cached, so each named setter costs a metadata lookup and, on MySQL, a
			// procedure-column query on the delegate's connection.
			DatabaseMetaData metaData = delegate.getConnection()
					.getMetaData();

			// The product name is compared ignoring case, so "MySQL" or "mysql" both match; any
			// other product leaves isMysql false and nothing is recorded.
			if ("MYSQL".equalsIgnoreCase(metaData.getDatabaseProductName())) {
				isMysql = true;
			}

			// With no "CALL " in the SQL the procedure name is null and the named value is not
			// recorded, though the delegate setter is still called by the caller.
			if (isMysql && procedureName != null) {
				// Arguments are the connection's current catalog, a null schema pattern (no schema
				// filter), the procedure name used as a name pattern, and "%" to return every
				// column of that procedure.
				ResultSet rs = metaData.getProcedureColumns(delegate.getConnection().getCatalog(), null,
						procedureName, "%");
				// Counts result rows so that each row's 1-based position becomes the list index
				// used for the named parameter.
				int idx = 0;
				while (rs.next()) {
					++idx;

					// Column 4 of the JDBC procedure-column result is COLUMN_NAME. Example: rows
					// a, b, c with name "B" matches the second row, so the value lands at index 2.
					// Every matching row is saved, so a name appearing in several rows is stored
					// at each position.
					if (name.equalsIgnoreCase(rs.getString(4))) {
						saveParam(idx, value);
					}
				}
				// Closed after the full scan, since the loop does not stop at the first match.
				rs.close();
			}
		} catch (SQLException e) {
			// A metadata failure is downgraded to a warning so the named setter still reaches the
			// delegate; only the trace entry is missing.
			LLog.warn.println(new StringBuffer("Faild executing saveParam() method of LCallableStatment.")
					.append(" - ").append(e.toString()).toString());
		}
	}

	/**
	 * Turns a java.sql.Types code into a readable label such as "Types.INTEGER" for out-parameter
	 * trace entries. Codes not listed, such as Types.NVARCHAR or Types.SQLXML, fall through and
	 * return null.
	 */
	private String sqlTypeName(int sqlType) {
		String ret = null;

		if (sqlType == Types.ARRAY) {
			ret = "Types.ARRAY";
		} else if (sqlType == Types.BIGINT) {
			ret = "Types.BIGINT";
		} else if (sqlType == Types.BINARY) {
			ret = "Types.BINARY";
		} else if (sqlType == Types.BIT) {
			ret = "Types.BIT";
		} else if (sqlType == Types.BLOB) {
			ret = "Types.BLOB";
		} else if (sqlType == Types.BOOLEAN) {
			ret = "Types.BOOLEAN";
		} else if (sqlType == Types.CHAR) {
			ret = "Types.CHAR";
		} else if (sqlType == Types.CLOB) {
			ret = "Types.CLOB";
		} else if (sqlType == Types.DATALINK) {
			ret = "Types.DATALINK";
		} else if (sqlType == Types.DATE) {
			ret = "Types.DATE";
		} else if (sqlType == Types.DECIMAL) {
			ret = "Types.DECIMAL";
		} else if (sqlType == Types.DISTINCT) {
			ret = "Types.DISTINCT";
		} else if (sqlType == Types.DOUBLE) {
			ret = "Types.DOUBLE";
		} else if (sqlType == Types.FLOAT) {
			ret = "Types.FLOAT";
		} else if (sqlType == Types.INTEGER) {
			ret = "Types.INTEGER";
		} else if (sqlType == Types.JAVA_OBJECT) {
			ret = "Types.JAVA_OBJECT";
		} else if (sqlType == Types.LONGVARBINARY) {
			ret = "Types.LONGVARBINARY";
		} else if (sqlType == Types.LONGVARCHAR) {
			ret = "Types.LONGVARCHAR";
		} else if (sqlType == Types.NULL) {
			ret = "Types.NULL";
		} else if (sqlType == Types.NUMERIC) {
			ret = "Types.NUMERIC";
		} else if (sqlType == Types.OTHER) {
			ret = "Types.OTHER";
		} else if (sqlType == Types.REAL) {
			ret = "Types.REAL";
		} else if (sqlType == Types.REF) {
			ret = "Types.REF";
		} else if (sqlType == Types.SMALLINT) {
			ret = "Types.SMALLINT";
		} else if (sqlType == Types.STRUCT) {
			ret = "Types.STRUCT";
		} else if (sqlType == Types.TIME) {
			ret = "Types.TIME";
		} else if (sqlType == Types.TIMESTAMP) {
			ret = "Types.TIMESTAMP";
		} else if (sqlType == Types.TINYINT) {
			ret = "Types.TINYINT";
		} else if (sqlType == Types.VARBINARY) {
			ret = "Types.VARBINARY";
		} else if (sqlType == Types.VARCHAR) {
			ret = "Types.VARCHAR";
		}
		// A null result is appended by StringBuffer as the text "null", giving entries like
		// "sqlType:null".
		return ret;
	}

	/**
	 * Pulls the procedure name out of a call statement, keeping its original case. Example: "{call
	 * my_proc(?, ?)}" upper-cases to find "CALL " at index 1, takes "my_proc(?, ?)}" from the
	 * original text and reads up to "(" to give "my_proc"; "{? = call pkg.fn(?)}" gives "pkg.fn".
	 */
	public String extractProcedureName() {

		// Only the upper-cased copy is searched, so "call", "Call" and "CALL" all match, but a tab
		// or newline after the keyword instead of a space does not.
		int idx = sql.toUpperCase().indexOf("CALL ");
		if (idx != -1) {
			StringBuffer buff = new StringBuffer();
			// Skips the five characters of "CALL " and trims, so extra spaces before the name are
			// ignored.
			String call = sql.substring(idx + 5).trim();
			int callLength = call.length();
			for (int i = 0; i < callLength; ++i) {
				char c = call.charAt(i);
				// Whitespace, an opening parenthesis or a placeholder ends the name; a closing
				// brace does not, so "{call p}" gives "p}".
				if (Character.isWhitespace(c) || c == '(' || c == '?')
					break;
				buff.append(c);
			}
			// Can be an empty string when nothing follows the keyword, which the metadata query
			// then uses as the procedure name pattern.
			return buff.toString();
		} else {
			// With no call keyword, saveParam(String, Object) skips the metadata lookup.
			return null;
		}
	}

	/**
	 * Takes an already-prepared statement and the SQL it was prepared from; the SQL is kept only
	 * for tracing and procedure-name parsing and is never sent to the delegate here.
	 */
	public LCallableStatement(CallableStatement delegate, String sql) {
		this.delegate = delegate;
		this.sql = sql;
	}

	/**
	 * Getters such as this one forward directly and do not read or change the recorded list, so
	 * output values never appear in the trace.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return this.delegate.wasNull();
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return this.delegate.getByte(parameterIndex);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return this.delegate.getDouble(parameterIndex);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return this.delegate.getFloat(parameterIndex);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return this.delegate.getInt(parameterIndex);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return this.delegate.getLong(parameterIndex);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return this.delegate.getShort(parameterIndex);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return this.delegate.getBoolean(parameterIndex);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return this.delegate.getBytes(parameterIndex);
	}

	/**
	 * An out parameter has no input value, so its slot holds a description instead. Example:
	 * registerOutParameter(2, Types.INTEGER) stores "sqlType:Types.INTEGER" at list index 1.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).toString());
		this.delegate.registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		// Example: Types.DECIMAL with scale 2 records "sqlType:Types.DECIMAL, scale:2".
		saveParam(parameterIndex,
				(new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).append(", scale:").append(scale).toString());
		this.delegate.registerOutParameter(parameterIndex, sqlType, scale);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return this.delegate.getObject(parameterIndex);
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return this.delegate.getString(parameterIndex);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// The user-defined type name is appended verbatim, so a null typeName shows as
		// "typeName:null".
		saveParam(parameterIndex, (new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).append(", typeName:")
				.append(typeName).toString());
		this.delegate.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return this.delegate.getByte(parameterName);
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return this.delegate.getDouble(parameterName);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return this.delegate.getFloat(parameterName);
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return this.delegate.getInt(parameterName);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return this.delegate.getLong(parameterName);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return this.delegate.getShort(parameterName);
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return this.delegate.getBoolean(parameterName);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return this.delegate.getBytes(parameterName);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		// Named setters box primitives and go through the name-based saveParam, which records them
		// only when the MySQL lookup finds a position.
		saveParam(parameterName, new Byte(x));
		this.delegate.setByte(parameterName, x);

	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		saveParam(parameterName, new Double(x));
		this.delegate.setDouble(parameterName, x);

	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		saveParam(parameterName, new Float(x));
		this.delegate.setFloat(parameterName, x);

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		// Named out parameters are described the same way as indexed ones but depend on the MySQL
		// position lookup to be recorded.
		saveParam(parameterName, (new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).toString());
		this.delegate.registerOutParameter(parameterName, sqlType);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		saveParam(parameterName, new Integer(x));
		this.delegate.setInt(parameterName, x);
	}

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		// Records null, which in the trace looks the same as a parameter that was never set.
		saveParam(parameterName, null);
		this.delegate.setNull(parameterName, sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		saveParam(parameterName,
				(new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).append(", scale:").append(scale).toString());
		this.delegate.registerOutParameter(parameterName, sqlType, scale);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		saveParam(parameterName, new Long(x));
		this.delegate.setLong(parameterName, x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		saveParam(parameterName, new Short(x));
		this.delegate.setShort(parameterName, x);

	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		saveParam(parameterName, new Boolean(x));
		this.delegate.setBoolean(parameterName, x);

	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setBytes(parameterName, x);

	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return this.delegate.getBigDecimal(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return this.delegate.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return this.delegate.getURL(parameterIndex);
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return this.delegate.getArray(parameterIndex);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return this.delegate.getBlob(parameterIndex);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return this.delegate.getClob(parameterIndex);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return this.delegate.getDate(parameterIndex);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return this.delegate.getRef(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return this.delegate.getTime(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return this.delegate.getTimestamp(parameterIndex);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		// Streams are recorded as a placeholder with the declared length, for example
		// "InputStream(1024)", so tracing never consumes the stream the delegate will read.
		saveParam(parameterName, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setAsciiStream(parameterName, x, length);

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBinaryStream(parameterName, x, length);

	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		// Character streams use a "Reader(n)" placeholder for the same reason.
		saveParam(parameterName, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setCharacterStream(parameterName, reader, length);

	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return this.delegate.getObject(parameterName);
	}

	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		// The object itself is stored in the list, so the trace shows whatever form LDBTracer
		// gives it.
		saveParam(parameterName, x);
		this.delegate.setObject(parameterName, x);

	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		// The target SQL type and scale are passed to the delegate but not recorded; only the
		// value is.
		saveParam(parameterName, x);
		this.delegate.setObject(parameterName, x, targetSqlType);

	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setObject(parameterName, x, targetSqlType, scale);
	}

	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return this.delegate.getObject(parameterIndex, map);
	}

	@Override
	public String getString(String parameterName) throws SQLException {
		return this.delegate.getString(parameterName);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		// A named out parameter with a type name records the same "sqlType:..., typeName:..."
		// description as the indexed form.
		saveParam(parameterName,
				(new StringBuffer("sqlType:")).append(sqlTypeName(sqlType)).append(", typeName:").append(typeName)
						.toString());
		this.delegate.registerOutParameter(parameterName, sqlType, typeName);

	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		// Named setNull records null after the position lookup, just as the indexed form does.
		saveParam(parameterName, null);
		this.delegate.setNull(parameterName, sqlType, typeName);
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setString(parameterName, x);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return this.delegate.getBigDecimal(parameterName);
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setBigDecimal(parameterName, x);
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return this.delegate.getURL(parameterName);
	}

	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		saveParam(parameterName, val);
		this.delegate.setURL(parameterName, val);

	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return this.delegate.getArray(parameterName);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return this.delegate.getBlob(parameterName);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return this.delegate.getClob(parameterName);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return this.delegate.getDate(parameterName);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setDate(parameterName, x);

	}

	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return this.delegate.getDate(parameterIndex, cal);
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return this.delegate.getRef(parameterName);
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return this.delegate.getTime(parameterName);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setTime(parameterName, x);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return this.delegate.getTime(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return this.delegate.getTimestamp(parameterName);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setTimestamp(parameterName, x);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return this.delegate.getTimestamp(parameterIndex, cal);
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return this.delegate.getObject(parameterName, map);
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return this.delegate.getDate(parameterName, cal);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return this.delegate.getTime(parameterName, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return this.delegate.getTimestamp(parameterName, cal);
	}

	@Override
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setDate(parameterName, x, cal);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setTime(parameterName, x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setTimestamp(parameterName, x, cal);
	}

	/**
	 * Times the delegate call and traces it exactly once: with the exception text on SQLException,
	 * otherwise with the affected-row count.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		// Started before the delegate call so the elapsed time covers only the execution.
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		int ret = 0;
		try {
			ret = this.delegate.executeUpdate();
		} catch (SQLException e) {
			exceptionThrown = true;
			// Traced before rethrowing so the failure is logged with the SQL and the values bound
			// at that moment.
			LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			// The flag keeps the finally block from adding a second, success trace after a failure
			// trace. A RuntimeException leaves the flag false, so it is traced as a success with
			// count 0 before propagating.
			if (exceptionThrown == false) {
				// Reports the row count returned by the delegate.
				LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, ret);
			}
		}
		return ret;
	}

	@Override
	public void addBatch() throws SQLException {
		// Traces the SQL only, with no timing and no parameters, then forwards; the recorded list
		// is neither copied nor cleared here.
		LDBTracer.trace("CSTMT.AB", sql, null);
		this.delegate.addBatch();
	}

	@Override
	public void clearParameters() throws SQLException {
		// Empties the local record first so it cannot keep old values even if the delegate call
		// throws; this is the only place the list is cleared, as the execute methods leave it
		// intact.
		params.clear();
		this.delegate.clearParameters();

	}

	@Override
	public boolean execute() throws SQLException {
		// Same single-trace pattern as executeUpdate; the return inside try still runs the finally
		// block, which traces the success.
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.execute();
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				// The success trace carries 0 rather than the boolean result from the delegate.
				LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		saveParam(parameterIndex, new Byte(x));
		this.delegate.setByte(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		saveParam(parameterIndex, new Double(x));
		this.delegate.setDouble(parameterIndex, x);

	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		saveParam(parameterIndex, new Float(x));
		this.delegate.setFloat(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		saveParam(parameterIndex, new Integer(x));
		this.delegate.setInt(parameterIndex, x);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		saveParam(parameterIndex, null);
		this.delegate.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		saveParam(parameterIndex, new Long(x));
		this.delegate.setLong(parameterIndex, x);

	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		saveParam(parameterIndex, new Short(x));
		this.delegate.setShort(parameterIndex, x);

	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		saveParam(parameterIndex, new Boolean(x));
		this.delegate.setBoolean(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setBytes(parameterIndex, x);

	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setAsciiStream(parameterIndex, x, length);

	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBinaryStream(parameterIndex, x, length);

	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// Always rejected: nothing is recorded and the delegate is never called.
		throw new SQLException("Not Support : setUnicodeStream(int parameterIndex, InputStream x, int length)");
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setCharacterStream(parameterIndex, reader, length);

	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Indexed setters store the value at its 1-based position before forwarding, so the value
		// is recorded even if the delegate then rejects it.
		saveParam(parameterIndex, x);
		this.delegate.setObject(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setObject(parameterIndex, x, targetSqlType);

	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setObject(parameterIndex, x, targetSqlType, scale);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		saveParam(parameterIndex, null);
		this.delegate.setNull(parameterIndex, sqlType, typeName);

	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setString(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setURL(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setArray(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setClob(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setDate(parameterIndex, x);

	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return this.delegate.getParameterMetaData();
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setRef(parameterIndex, x);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			// The ResultSet comes straight from the delegate without a wrapper, so reads from it
			// are not traced.
			return this.delegate.executeQuery();
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EQ", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				// As in execute, success is traced with 0 rather than a row count.
				LDBTracer.trace("CSTMT.EQ", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return this.delegate.getMetaData();
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setTime(parameterIndex, x);

	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setTimestamp(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setDate(parameterIndex, x, cal);

	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return this.delegate.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.delegate.getFetchSize();
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return this.delegate.getMaxFieldSize();
	}

	@Override
	public int getMaxRows() throws SQLException {
		return this.delegate.getMaxRows();
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return this.delegate.getQueryTimeout();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return this.delegate.getResultSetConcurrency();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return this.delegate.getResultSetHoldability();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return this.delegate.getResultSetType();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return this.delegate.getUpdateCount();
	}

	@Override
	public void cancel() throws SQLException {
		this.delegate.cancel();
	}

	@Override
	public void clearBatch() throws SQLException {
		this.delegate.clearBatch();
	}

	@Override
	public void clearWarnings() throws SQLException {
		this.delegate.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// The catch rethrows the same exception unchanged, so this behaves like a direct delegate
		// call; the recorded list is not cleared on close.
		try {
			this.delegate.close();
		} catch (SQLException em) {
			throw em;
		}
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return this.delegate.getMoreResults();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			// The trace gets the recorded list as it stands now, which holds the latest value
			// bound per parameter rather than one entry per batch row.
			return this.delegate.executeBatch();
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EB", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EB", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		this.delegate.setFetchDirection(direction);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.delegate.setFetchSize(rows);

	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		this.delegate.setMaxFieldSize(max);

	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		this.delegate.setMaxRows(max);
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		this.delegate.setQueryTimeout(seconds);
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return this.delegate.getMoreResults(current);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		this.delegate.setEscapeProcessing(enable);
	}

	/**
	 * The sql parameter hides the field, so the trace records the SQL passed in, while the
	 * parameter list is still the one recorded by the setters.
	 */
	@Override
	public int executeUpdate(String sql) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		int ret = 0;
		try {
			ret = this.delegate.executeUpdate(sql);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, ret);
			}
		}
		return ret;
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		// Traces the SQL passed in, which hides the field, then adds it to the delegate's batch.
		LDBTracer.trace("CSTMT.AB", sql, null);
		this.delegate.addBatch(sql);
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		this.delegate.setCursorName(name);
	}

	/**
	 * Unlike the other overloads, both traces here pass null instead of the recorded parameter
	 * list, alongside the SQL passed in.
	 */
	@Override
	public boolean execute(String sql) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.execute(sql);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, null, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, null, 0);
			}
		}
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		int ret = 0;
		try {
			ret = this.delegate.executeUpdate(sql, autoGeneratedKeys);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, ret);
			}
		}
		return ret;
	}

	/**
	 * Traces the SQL passed in together with the recorded list, and reports success with 0.
	 */
	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.execute(sql, autoGeneratedKeys);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	/**
	 * Column indexes for generated keys are forwarded but not traced.
	 */
	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		int ret = 0;
		try {
			ret = this.delegate.executeUpdate(sql, columnIndexes);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, ret);
			}
		}
		return ret;
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.execute(sql, columnIndexes);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Each call builds a new LConnection around the delegate's connection, so two calls return
		// different wrapper objects.
		return new LConnection(this.delegate.getConnection());
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		// Returned unwrapped from the delegate; generated-key reads are not traced.
		return this.delegate.getGeneratedKeys();
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return this.delegate.getResultSet();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return this.delegate.getWarnings();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		int ret = 0;
		try {
			ret = this.delegate.executeUpdate(sql, columnNames);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EU", sw.getElapsed(), sql, params, ret);
			}
		}
		return ret;
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.execute(sql, columnNames);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.E", sw.getElapsed(), sql, params, 0);
			}
		}
	}
	
	/**
	 * The sql parameter hides the field, so the trace shows the query passed in, paired with the
	 * recorded list.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		LStopWatch sw = new LStopWatch();
		boolean exceptionThrown = false;
		try {
			return this.delegate.executeQuery(sql);
		} catch (SQLException e) {
			exceptionThrown = true;
			LDBTracer.trace("CSTMT.EQ", sw.getElapsed(), sql, params, e.toString());
			throw e;
		} finally {
			if (exceptionThrown == false) {
				LDBTracer.trace("CSTMT.EQ", sw.getElapsed(), sql, params, 0);
			}
		}
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return this.delegate.getObject(parameterIndex, type);
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return this.delegate.getObject(parameterName, type);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping is answered entirely by the delegate, so asking for this wrapper's own class
		// is resolved by the delegate.
		return this.delegate.unwrap(iface);
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return this.delegate.isCloseOnCompletion();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return this.delegate.isClosed();
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return this.delegate.isPoolable();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Reports only what the delegate wraps, not whether this wrapper itself implements the
		// interface.
		return this.delegate.isWrapperFor(iface);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return this.delegate.getCharacterStream(parameterIndex);
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return this.delegate.getCharacterStream(parameterName);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return this.delegate.getNCharacterStream(parameterIndex);
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return this.delegate.getNCharacterStream(parameterName);
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return this.delegate.getNString(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return this.delegate.getNString(parameterName);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return this.delegate.getNClob(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return this.delegate.getNClob(parameterName);
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return this.delegate.getRowId(parameterIndex);
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return this.delegate.getRowId(parameterName);
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return this.delegate.getSQLXML(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return this.delegate.getSQLXML(parameterName);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		// Without a length the placeholder is the bare word "InputStream".
		saveParam(parameterName, "InputStream");
		this.delegate.setAsciiStream(parameterName, x);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		saveParam(parameterName, "InputStream");
		this.delegate.setBinaryStream(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		// A Blob supplied as a stream is recorded with the same "InputStream" placeholder as other
		// streams.
		saveParam(parameterName, "InputStream");
		this.delegate.setBlob(parameterName, x);
	}

	@Override
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBlob(parameterName, x, length);
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		// A Blob object, unlike a stream, is stored itself in the list.
		saveParam(parameterName, x);
		this.delegate.setBlob(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		// Without a length the placeholder is the bare word "Reader".
		saveParam(parameterName, "Reader");
		this.delegate.setCharacterStream(parameterName, reader);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException {
		saveParam(parameterName, "Reader");
		this.delegate.setClob(parameterName, reader);
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setClob(parameterName, reader, length);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setClob(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		saveParam(parameterName, "Reader");
		this.delegate.setNCharacterStream(parameterName, reader);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		// National character streams share the "Reader(n)" placeholder with plain character
		// streams.
		saveParam(parameterName, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setNCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		saveParam(parameterName, "Reader");
		this.delegate.setNClob(parameterName, reader);
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		saveParam(parameterName, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setNClob(parameterName, reader, length);
	}

	@Override
	public void setNClob(String parameterName, NClob x) throws SQLException {
		// An NClob object is stored itself, like Blob and Clob.
		saveParam(parameterName, x);
		this.delegate.setNClob(parameterName, x);
	}

	@Override
	public void setNString(String parameterName, String value) throws SQLException {
		// Stored as the plain string, just as setString would record it.
		saveParam(parameterName, value);
		this.delegate.setNString(parameterName, value);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setRowId(parameterName, x);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		saveParam(parameterName, x);
		this.delegate.setSQLXML(parameterName, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		// Indexed stream setters use the same placeholders as the named ones, but always record
		// since no metadata lookup is needed.
		saveParam(parameterIndex, "InputStream");
		this.delegate.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		saveParam(parameterIndex, "InputStream");
		this.delegate.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		// A stream-backed Blob is recorded as "InputStream", not as a Blob.
		saveParam(parameterIndex, "InputStream");
		this.delegate.setBlob(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("InputStream(")).append(length).append(")").toString());
		this.delegate.setBlob(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		saveParam(parameterIndex, "Reader");
		this.delegate.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		// Example: a length of 2048 records "Reader(2048)" at the parameter's slot.
		saveParam(parameterIndex, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		saveParam(parameterIndex, "Reader");
		this.delegate.setClob(parameterIndex, reader);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setClob(parameterIndex, reader, length);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		saveParam(parameterIndex, "Reader");
		this.delegate.setNCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setNCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		// Recorded as "Reader"; the Reader is handed to the delegate unread.
		saveParam(parameterIndex, "Reader");
		this.delegate.setNClob(parameterIndex, reader);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		saveParam(parameterIndex, (new StringBuffer("Reader(")).append(length).append(")").toString());
		this.delegate.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		// The NClob object is stored at its index as given.
		saveParam(parameterIndex, x);
		this.delegate.setNClob(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		saveParam(parameterIndex, value);
		this.delegate.setNString(parameterIndex, value);
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		// RowId values are stored as given, so the trace shows whatever form LDBTracer gives them.
		saveParam(parameterIndex, x);
		this.delegate.setRowId(parameterIndex, x);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		saveParam(parameterIndex, x);
		this.delegate.setSQLXML(parameterIndex, x);
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		// Forwarded only; this wrapper does not track completion itself.
		this.delegate.closeOnCompletion();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		// Forwarded only; the wrapper keeps no pooling state.
		this.delegate.setPoolable(poolable);
	}
}
