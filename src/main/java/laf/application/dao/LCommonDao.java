/*
 * Runs parameterised SQL queries, updates, paged queries and stored procedure calls over JDBC,
 * keeping the current statement text, its parameter data and the database spec as instance state.
 * Each public entry point that takes a statement first stores these values and has the LQueryMaker
 * resolve the text, with resolveSQL for plain statements or resolveProcedure for calls. A
 * no-argument method then opens a connection for the stored spec and hands it to a protected
 * connection-level method. That method reads the resolved query and its key, type and param lists
 * back from the query maker, binds each value at its 1-based position and runs the statement.
 * Update and procedure paths commit or roll back unless the inherited non-transaction flag is set,
 * and every path closes its statement and connection in finally blocks. Because each call
 * overwrites the stored fields, the no-argument methods run whatever the last resolving call left
 * behind.
 */
package laf.application.dao;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.LinkedList;

import laf.application.dao.procedure.LStoredProcedureFactory;
import laf.application.page.dao.LAbstractPageDao;
import laf.application.page.dao.LPageFactory;
import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;
import laf.support.tools.converter.LResultSetConverter;

/**
 * The connection lookup, dbSpec, the insert, update and delete statements, setValue,
 * registerOutParameter and isNonTransaction are inherited. This class supplies the statement state
 * and the execution flow around them.
 */
public class LCommonDao extends LAbstractAutoDao {

    /**
     * Statement text exactly as last passed in, before resolution. The execution methods read the
     * resolved form from queryMaker instead. This copy feeds toBindValue's error messages and
     * getQueryString.
     */
    private String sql = null;

    /**
     * Every bind value is read from here by key in toBindValue. The query maker only supplies the
     * key order and each key's declared type.
     */
    private LData parameter = null;

    /**
     * Carries the resolved statement and its key, type and param lists from the resolving call to
     * execution. The connection-level methods read it without checking that it matches the current
     * sql field.
     */
    private LQueryMaker queryMaker = new LQueryMaker();

    /**
     * Set only by the constructor and never cleared. While true, executeQuery(Connection) writes
     * LOB data through the converter and returns null instead of a list.
     */
    private boolean lobHidden = false;

    /**
     * Leaves sql and parameter null and the query maker unresolved. A setter or a parameterised
     * execute method has to supply them before a no-argument execute method can bind anything.
     */
    public LCommonDao() {
    }

    /**
     * Same as the three-argument constructor with the "default" database spec.
     */
    public LCommonDao( String queryString, LData queryParameter ) throws LException {
        this(queryString, queryParameter, "default");
    }

    /**
     * Builds a DAO that is ready to run: the statement is resolved here, so a following
     * no-argument execute call needs nothing more.
     */
    public LCommonDao( String queryString, LData queryParameter, String dbSpec ) throws LException {
        // The remove acts on the caller's own LData before it is stored, so the caller also loses
        // its parameterData entry once the LOB-hidden marker is present.
        if( queryParameter.containsKey("LAF_LOB_HIDDEN_KEY") ) {
            queryParameter.remove("parameterData");
            lobHidden = true;
        }
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Resolves against the same data that toBindValue will later read values from, so the key
        // list and the stored values stay consistent.
        queryMaker.resolveSQL(this.sql, queryParameter);
    }

    public void setQueryString( String queryString, LData queryParameter ) throws LException {
        // Uses the "default" spec.
        setQueryString(queryString, queryParameter, "default");
    }

    /**
     * Stores and resolves the statement without running it; follow it with a no-argument execute
     * method. Unlike the constructor, it does not look for the LOB-hidden marker, so lobHidden
     * keeps its earlier value.
     */
    public void setQueryString( String queryString, LData queryParameter, String dbSpec ) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;

        queryMaker.resolveSQL(this.sql, queryParameter);
    }

    /**
     * Stores the values without resolving them. The query maker keeps whatever statement it last
     * resolved until a resolving method runs, so a no-argument execute right after this binds the
     * old statement with the new data.
     */
    protected void setQueryParameter( String queryString, LData queryParameter, String dbSpec ) {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
    }

    /**
     * Converts the value stored under key in this.parameter into the Java object for the type at
     * the same position in the query argument's type list. The query argument supplies only the
     * type; the value never comes from it. Blank strings become null for the numeric, boolean and
     * date-time types. A type matching no branch aborts the bind with LAF_DAO_005.
     */
    private Object toBindValue( LData query, String key, int index ) throws LException {
        // The type list runs parallel to the key list, so index must be the position the caller
        // used for the key.
        String type = ( ( LinkedList ) query.get("type") ).get(index).toString();

        Object value = null;
        // Read once as text for the blank checks and number parsing. The byte-array and date-time
        // branches read the raw object or a long instead.
        String param = parameter.getString(key);
        if( "STRING".equals(type) ||
                "CHAR".equals(type) ||
                "VARCHAR".equals(type) ||
                "LONGVARCHAR".equals(type) ) {
            value = parameter.getString(key);
        } else if( "BYTE".equals(type) ||
                "TINYINT".equals(type) ) {
            // Parsed directly with no blank check, e.g. "12" gives the byte 12.
            value = new Byte(param);
        } else if( "BYTES".equals(type) ||
                "BINARY".equals(type) ||
                "VARBINARY".equals(type) ||
                "LONGVARBINARY".equals(type) ) {
            // Casts the raw stored object, so the entry has to hold a byte array rather than text.
            value = ( byte[] ) parameter.get(key);
        } else if( "DOUBLE".equals(type) ) {
            // A blank string binds as null, e.g. "" gives null and "3.5" gives 3.5. The other
            // numeric branches below follow the same rule.
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Double(param);
            }
        } else if( "FLOAT".equals(type) ||
                "REAL".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Float(param);
            }
        } else if( "INTEGER".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                // e.g. "42" gives 42, while "3000000000" is beyond the int range, fails to parse
                // and aborts the bind.
                value = new Integer(param);
            }
        } else if( "LONG".equals(type) ||
                "BIGINT".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Long(param);
            }
        } else if( "SHORT".equals(type) ||
                "SMALLINT".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Short(param);
            }
        } else if( "BOOLEAN".equals(type) ||
                "BIT".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                // Boolean parsing gives true only for "true" in any letter case, so "1" or "Y"
                // bind as false.
                value = new Boolean(param);
            }
        } else if( "BIGDECIMAL".equals(type) ||
                type.startsWith("NUMERIC") ||
                type.startsWith("DECIMAL") ) {
            if( param.equals("") ) {
                value = null;
            } else {
                // Prefix matching lets parameterised names such as "NUMERIC(10,2)" reach this
                // branch. The text is parsed exactly, so "12.50" keeps its scale of two.
                value = new BigDecimal(param);
            }
        } else if( "TIME".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                // The stored value is read as a long and taken as milliseconds since the epoch,
                // e.g. 3600000 is one hour after it. The timestamp and date branches read it the
                // same way.
                value = new Time(parameter.getLong(key));
            }
        } else if( "TIMESTAMP".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Timestamp(parameter.getLong(key));
            }
        } else if( "DATE".equals(type) ) {
            if( param.equals("") ) {
                value = null;
            } else {
                value = new Date(parameter.getLong(key));
            }
        } else if( "CLOB".equals(type) ) {
            // CLOB content is bound as the plain string read above, not as a stream.
            value = param;
        } else if( "BLOB".equals(type) ) {
            value = ( byte[] ) parameter.get(key);
        } else {
            // The same text is logged and then carried by the exception, naming the statement, the
            // key and the type that matched no branch.
            LLog.lafj
                    .println("LAF_DAO_005 : "
                            + "Type of bind variable in sql statment was mismatched"
                            + " [" + "SqlStatement:" + sql + ", "
                            + "Variable:" + key + ", "
                            + "Type:" + type + "]");
            
            throw new LafException("LAF_DAO_005",
                    "Type of bind variable in sql statment was mismatched"
                            + " [" + "SqlStatement:" + sql + ", "
                            + "Variable:" + key + ", "
                            + "Type:" + type + "]");
        }

        return value;
    }

    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage() throws LException {
        // Runs the stored statement, parameter and spec through the "default" page DAO.
        return executeQueryForPage(sql, "default", parameter, dbSpec);
    }

    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, LData parameter) throws LException {
        // Keeps the current dbSpec field instead of falling back to "default", unlike
        // executeQuery(String, LData).
        return executeQueryForPage(sql, "default", parameter, dbSpec);
    }

    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, LData parameter, LData queryParameter) throws LException {
        // Lets parameter shape the SQL and choose the page DAO while queryParameter supplies the
        // bind values; see the five-argument form.
        return executeQueryForPage(sql, "default", parameter, queryParameter, dbSpec);
    }

    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, String daoName, LData parameter) throws LException {
        // Named page DAO with the stored spec.
        return executeQueryForPage(sql, daoName, parameter, dbSpec);
    }

    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, String daoName, LData parameter, LData queryParameter) throws LException {
        return executeQueryForPage(sql, daoName, parameter, queryParameter, dbSpec);
    }
       
    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, String daoName, LData parameter, String dbSpec) throws LException {
        this.sql = sql;
        this.parameter = parameter;
        this.dbSpec = dbSpec;
        // resolveSQL here only refreshes the query maker and fields for later no-argument calls.
        // The paged statement itself comes from resolveRawSQL below.
        queryMaker.resolveSQL(this.sql, parameter);
        LMultiData resultList = null;
        LAbstractPageDao pageDao = null;
        try {
            // Reassigns the local argument, so the sql field keeps the unresolved text. The page
            // DAO executes this resolved text with binding switched on.
            sql = queryMaker.resolveRawSQL(sql, parameter);
            // A new factory and page DAO are created on every call for the given spec and DAO
            // name.
            pageDao = new LPageFactory(dbSpec).createDao(daoName, parameter);
            pageDao.setBindEnabled(true);
            resultList = pageDao.execute(sql, parameter);
        } catch( LException alfe ) {
            // LExceptions pass through unchanged; any other exception is wrapped, so callers only
            // deal with LException.
            throw alfe;
        } catch( Exception e ) {
            throw new LException(e);
        }
        return resultList;
    }
       
    /**
     * 페이징 처리 모듈을 대신 사용해주는 퀴리
     * @param sql 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQueryForPage(String sql, String daoName, LData parameter, LData queryParameter, String dbSpec) throws LException {
        this.sql = sql;
        // this.parameter becomes queryParameter, so a later no-argument execute binds from the
        // query data, not from the first argument.
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        queryMaker.resolveSQL(this.sql, queryParameter);
        LMultiData resultList = null;
        LAbstractPageDao pageDao = null;
        try {
            // raw SQL and the page dao use the first data, binding uses the query parameter
            sql = queryMaker.resolveRawSQL(sql, parameter);
            pageDao = new LPageFactory(dbSpec).createDao(daoName, parameter);
            pageDao.setBindEnabled(true);
            resultList = pageDao.execute(sql, queryParameter);
        } catch( LException alfe ) {
            throw alfe;
        } catch( Exception e ) {
            throw new LException(e);
        }
        return resultList;
    }

    /**
     * 조회 쿼리 실행
     * @param queryString 질의 스트링
     * @return 검색 결과 List
     */
    public LMultiData executeQuery(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeQuery(queryString, queryParameter, "default");
    }

    /**
     * 조회 쿼리 실행
     * @param queryString 질의 스트링
     * @param dbSpec 데이터베이스 스펙
     * @return 검색 결과 List
     */
    public LMultiData executeQuery(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Must run before executeQuery(), which reads the statement and bind lists from the query
        // maker, not from the arguments.
        queryMaker.resolveSQL(this.sql, queryParameter);
        return executeQuery();
    }

    /**
     * 조회 쿼리 실행
     * @return 검색 결과 List
     */
    public LMultiData executeQuery() throws LException {
        // Opens a connection for the stored spec, runs the connection-level query and closes the
        // connection. No transaction is started for reads.
        Connection conn = null;
        LMultiData result = null;
        try {
            conn = getConnection(dbSpec);
            result = executeQuery(conn);
        } catch( LException alfe ) {
            throw alfe;
        } catch( Exception e ) {
            throw new LException(e);
        } finally {
            try {
                // A close failure is thrown from the finally block. In Java that replaces any
                // exception or result from the try block.
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }

    /**
     * 단일 row 조회 쿼리 실행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @return 검색 결과 Map
     */
    public LData executeQueryForSingle(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeQueryForSingle(queryString, queryParameter, "default");
    }

    /**
     * 단일 row 조회 쿼리 실행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     * @return 검색 결과 Map
     */
    public LData executeQueryForSingle(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Resolved first for the same reason as in executeQuery(String, LData, String).
        queryMaker.resolveSQL(this.sql, queryParameter);
        return executeQueryForSingle();
    }

    /**
     * 단일 row 조회 쿼리 실행
     * @return 검색 결과 Map
     */
    public LData executeQueryForSingle() throws LException {
        // Same connection handling as executeQuery(). The single-row conversion does not consult
        // the LOB-hidden flag.
        Connection conn = null;
        LData result = null;
        try {
            conn = getConnection(dbSpec);
            result = executeQueryForSingle(conn);
        } catch( LException alfe ) {
            throw alfe;
        } catch( Exception e ) {
            throw new LException(e);
        } finally {
            try {
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }

    /**
     * 질의 쿼리 실행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @return 영향을 받은 row 수
     */
    public int executeUpdate(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeUpdate(queryString, queryParameter, "default");
    }

    /**
     * 질의 쿼리 실행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     * @return 영향을 받은 row 수
     */
    public int executeUpdate(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        queryMaker.resolveSQL(this.sql, queryParameter);
        return executeUpdate();
    }
        
    /**
     * 질의 쿼리 실행
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     */
    public void executeUpdateWithJobType(LData queryParameter, String dbSpec) throws LException {
        // Chooses the inherited insert, update or delete statement by the LAF_CUD_FILTER_KEY value
        // and runs it with the given data and spec. The affected-row count is discarded.
        boolean noDefault = false;
                
        // e.g. LAF_UPDATE_FILTER_VALUE selects updateQuery, while any value outside the three only
        // logs a warning.
        String jobType = queryParameter.getString("LAF_CUD_FILTER_KEY");
        if(jobType.equals("LAF_CREATE_FILTER_VALUE")){
            sql = insertQuery;            
        }else if(jobType.equals("LAF_UPDATE_FILTER_VALUE")){
            sql = updateQuery;            
        }else if(jobType.equals("LAF_DELETE_FILTER_VALUE")){
            sql = deleteQuery;            
        }else{
        	LLog.warn.println("This executUpdate is not CUD Type");
            noDefault = true;
        }   
        
        // Skips execution for an unmatched job type, so the database is left untouched and no
        // exception is raised.
        if(!noDefault){
            executeUpdate(sql, queryParameter, dbSpec);
        }
    }
        
    /**
     * 질의 쿼리 실행
     * @param queryParameter 질의 파라메터
     */
    public void executeUpdateWithJobType(LData queryParameter) throws LException {
        // Uses the "default" spec.
        executeUpdateWithJobType(queryParameter, "default");
    }
        
        
    /**
     * 질의 쿼리 실행
     * @return 영향을 받은 row 수
     */
    public int executeUpdate() throws LException {
        // Turns off auto-commit unless the inherited non-transaction flag is set, and commits only
        // after the statement succeeds. In transactional mode a failed update therefore leaves
        // nothing applied; with the flag set the connection's own commit behaviour applies.
        Connection conn = null;
        int result = 0;
        try {
            conn = getConnection(dbSpec);
            if( !isNonTransaction() ) {
                conn.setAutoCommit(false);
            }
            result = executeUpdate(conn);
            if( !isNonTransaction() ) {
                conn.commit();
            }
        } catch( LException alfe ) {
            // A rollback failure is only logged, so the original LException, not the rollback
            // error, reaches the caller.
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw alfe;
        } catch( Exception e ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            // Other exceptions are wrapped with their message kept and the cause attached.
            throw new LException(e.getMessage(), e);
        } finally {
            try {
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }

    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @return output 파라메터
     */
    public LData executeQueryProcedure(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeQueryProcedure(queryString, queryParameter, "default");
    }

    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     * @return output 파라메터
     */
    public LData executeQueryProcedure(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Uses resolveProcedure rather than resolveSQL, because the connection-level procedure
        // methods also read a param list of parameter modes from the query maker.
        queryMaker.resolveProcedure(this.sql, queryParameter);
        return executeQueryProcedure();
    }

    /**
     * Stored procedure 실행 쿼리 수행
     * @return output 파라메터
     */
    public LData executeQueryProcedure() throws LException {
        // Same auto-commit, commit, rollback and close sequence as executeUpdate(), around a
        // callable statement.
        Connection conn = null;
        LData result = null;
        try {
            conn = getConnection(dbSpec);
            if( !isNonTransaction() ) {
                conn.setAutoCommit(false);
            }
            result = executeQueryProcedure(conn);
            if( !isNonTransaction() ) {
                conn.commit();
            }
        } catch( LException alfe ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw alfe;
        } catch( Exception e ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw new LException(e.getMessage(), e);
        } finally {
            try {
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }


    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @return output 파라메터
     */
    public LData executeUpdateProcedure(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeUpdateProcedure(queryString, queryParameter, "default");
    }
    
    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     * @return output 파라메터
     */
    public LData executeUpdateProcedure(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Resolved as a procedure call, like executeQueryProcedure.
        queryMaker.resolveProcedure(this.sql, queryParameter);
        return executeUpdateProcedure();
    }
    
    /**
     * Stored procedure 실행 쿼리 수행
     * @return output 파라메터
     */
    public LData executeUpdateProcedure() throws LException {
        // Same transaction handling as executeQueryProcedure(); only the connection-level method
        // differs.
        Connection conn = null;
        LData result = null;
        try {
            conn = getConnection(dbSpec);
            if( !isNonTransaction() ) {
                conn.setAutoCommit(false);
            }
            result = executeUpdateProcedure(conn);
            if( !isNonTransaction() ) {
                conn.commit();
            }
        } catch( LException alfe ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw alfe;
        } catch( Exception e ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw new LException(e.getMessage(), e);
        } finally {
            try {
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }


    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @return 실행 결과
     */
    public LData executeProcedure(String queryString, LData queryParameter) throws LException {
        // Uses the "default" spec.
        return executeProcedure(queryString, queryParameter, "default");
    }

    /**
     * Stored procedure 실행 쿼리 수행
     * @param queryString 질의 스트링
     * @param queryParameter 질의 파라메터
     * @param dbSpec 데이터베이스 스펙
     * @return 실행 결과
     */
    public LData executeProcedure(String queryString, LData queryParameter, String dbSpec) throws LException {
        this.sql = queryString;
        this.parameter = queryParameter;
        this.dbSpec = dbSpec;
        // Resolved as a procedure call, like the other procedure entry points.
        queryMaker.resolveProcedure(this.sql, queryParameter);
        return executeProcedure();
    }

    /**
     * Stored procedure 실행 쿼리 수행
     * @return 실행 결과
     */
    public LData executeProcedure() throws LException {
        // Same transaction handling as the other procedure methods, delegating to
        // executeProcedure(Connection).
        Connection conn = null;
        LData result = null;
        try {
            conn = getConnection(dbSpec);
            if( !isNonTransaction() ) {
                conn.setAutoCommit(false);
            }
            result = executeProcedure(conn);
            if( !isNonTransaction() ) {
                conn.commit();
            }
        } catch( LException alfe ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw alfe;
        } catch( Exception e ) {
            try {
                if( !isNonTransaction() && conn != null ) {
                    conn.rollback();
                }
            } catch( SQLException e1 ) {
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw new LException(e.getMessage(), e);
        } finally {
            try {
                if( conn != null && !conn.isClosed() ) {
                    conn.close();
                }
            } catch( Exception e ) {
                LLog.lafj.println("Exception Occured while connection close : "
                        + e.getMessage());
                
                throw new LException(e);
            }
        }
        return result;
    }


    /**
     * 질의 쿼리 실행
     * @param connection 데이터베이스 연결 객체
     * @return 검색 결과 List
     */
    protected LMultiData executeQuery( Connection connection ) throws LException {
        // Reads the statement text and the parallel key and type lists that the last resolving
        // call produced.
        String setQuery = queryMaker.getQuery();
        LData queryParameterData = queryMaker.getQueryArgument();
        LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
        LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LMultiData resultList = null;

        try {
            pstmt = connection.prepareStatement(setQuery);

            int listSize = keyList.size();
            // JDBC parameters are 1-based, so list position index binds at index + 1, e.g. keys
            // [id, name] bind id at 1 and name at 2.
            for( int index = 0; index < listSize; index++ ) {
                setValue(pstmt, index + 1, toBindValue(queryParameterData, keyList.get(index).toString(), index),
                        typeList.get(index).toString());
            }

            rs = pstmt.executeQuery();
            // With LOB hiding on, the rows go to LResultSetConverter.writeLobData together with
            // the parameter and spec. resultList stays null and the method returns null.
            if(lobHidden) {
                LResultSetConverter.writeLobData(rs, parameter, dbSpec);
            } else{
                resultList = LResultSetConverter.toMultiData(rs);
            }
        } catch( java.sql.SQLException sqle ) {
            // Logged and rethrown as LAF_DAO_006 with the driver error as cause.
            LLog.lafj.println("LAF_DAO_006 : " + sqle);
            
            throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
        } catch( Exception e ) {
            // Any other failure, including a type rejected by toBindValue, is also reported as
            // LAF_DAO_006.
            LLog.lafj.println("LAF_DAO_006 : " + e);
            
            throw new LafException("LAF_DAO_006", e.getMessage(), e);
        } finally {
            // The result set is closed before its statement. If that close fails, the statement is
            // still closed before the error is thrown.
            if( rs != null ) {
                try {
                    rs.close();
                    rs = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while ResultSet close : "
                            + e.getMessage());
                    
                    if( pstmt != null ) {
                        try {
                            pstmt.close();
                            pstmt = null;
                        } catch( Exception e1 ) {
                            LLog.lafj.println("Exception Occured while PreparedStatemnt close : "
                                    + e1.getMessage());
                            
                            throw new LException(e1);
                        }
                    }
                    throw new LException(e);
                }
            }
            // The connection is not closed here; it belongs to the no-argument caller.
            if( pstmt != null ) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while PreparedStatemnt close : "
                            + e.getMessage());
                    
                    throw new LException(e);
                }
            }
        }
        return resultList;
    }

  /**
   * 단일 row 조회 쿼리 실행
   * @param connection 데이터베이스 연결 객체
   * @return 검색 결과 Map
   */
  protected LData executeQueryForSingle( Connection connection ) throws LException {
      // Binds exactly like executeQuery(Connection) but converts the result set into a single
      // LData with toData.
      String setQuery = queryMaker.getQuery();
      LData queryParameterData = queryMaker.getQueryArgument();
      LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
      LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      LData resultMap = null;

      try {
          pstmt = connection.prepareStatement(setQuery);

          int listSize = keyList.size();
          for( int index = 0; index < listSize; index++ ) {
              setValue(pstmt, index + 1, toBindValue(queryParameterData, keyList.get(index).toString(), index),
                      typeList.get(index).toString());
          }

          rs = pstmt.executeQuery();
          // The LOB-hidden flag is not checked, so LOB columns are converted like any other
          // column.
          resultMap  = LResultSetConverter.toData(rs);
      } catch( java.sql.SQLException sqle ) {
          LLog.lafj.println("LAF_DAO_006 : " + sqle);
          
          throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
      } catch( Exception e ) {
          LLog.lafj.println("LAF_DAO_006 : " + e);
          
          throw new LafException("LAF_DAO_006", e.getMessage(), e);
      } finally {
          // Same close order as executeQuery(Connection): the result set, then the statement, with
          // the statement still closed if the first close fails.
          if( rs != null ) {
              try {
                  rs.close();
                  rs = null;
              } catch( Exception e ) {
                  LLog.lafj.println("Exception Occured while ResultSet close : "
                          + e.getMessage());
                  
                  if( pstmt != null ) {
                      try {
                          pstmt.close();
                          pstmt = null;
                      } catch( Exception e1 ) {
                          LLog.lafj.println("Exception Occured while PreparedStatemnt close : "
                                  + e1.getMessage());
                          
                          throw new LException(e1);
                      }
                  }
                  throw new LException(e);
              }
          }
          if( pstmt != null ) {
              try {
                  pstmt.close();
                  pstmt = null;
              } catch( Exception e ) {
                  LLog.lafj.println("Exception Occured while PreparedStatemnt close : "
                          + e.getMessage());
                  
                  throw new LException(e);
              }
          }
      }
      return resultMap;
  }
  
    /**
     * 질의 쿼리 실행
     * @param connection 데이터베이스 연결 객체
     * @return 영향을 받은 row 수
     */
    protected int executeUpdate( Connection connection ) throws LException {

        // Binds like the query methods and returns the driver's affected-row count, which is 0
        // when nothing matched.
        String setQuery = queryMaker.getQuery();
        LData queryParameterData = queryMaker.getQueryArgument();
        LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
        LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
        PreparedStatement pstmt = null;
        int result = 0;

        try {
            pstmt = connection.prepareStatement(setQuery);

            int listSize = keyList.size();
            for( int index = 0; index < listSize; index++ ) {
                setValue(pstmt, index + 1, toBindValue(queryParameterData, keyList.get(index).toString(), index),
                        typeList.get(index).toString());
            }

            // No commit happens here; executeUpdate() commits or rolls back around this call.
            result = pstmt.executeUpdate();
        } catch( java.sql.SQLException sqle ) {
            LLog.lafj.println("LAF_DAO_006 : " + sqle);
            
            throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
        } catch( Exception e ) {
            LLog.lafj.println("LAF_DAO_006 : " + e);
            
            throw new LafException("LAF_DAO_006", e.getMessage(), e);
        } finally {
            // Only the statement is closed; the connection stays with the caller.
            if( pstmt != null ) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while PreparedStatemnt close : "
                            + e.getMessage());
                    
                    throw new LException(e);
                }
            }
        }

        return result;
    }


    /**
     * Stored procedure 실행 쿼리 수행
     * @param connection 데이터베이스 연결 객체
     * @return output 파라메터
     */
    protected LData executeQueryProcedure( Connection connection ) throws LException {
        // The call text is trimmed before prepareCall. Besides keys and types, the param list
        // gives each position's mode.
        String setQuery = queryMaker.getQuery().trim();
        LData queryParameterData = queryMaker.getQueryArgument();
        LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
        LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
        LinkedList paramList = ( LinkedList ) queryParameterData.get("param");
        CallableStatement cstmt = null;
        LData result = null;

        try {
            cstmt = connection.prepareCall(setQuery);

            int listSize = keyList.size();
            for( int index = 0; index < listSize; index++ ) {
                // A mode other than blank, INPARAM, OUTPARAM or INOUTPARAM leaves that position
                // neither bound nor registered.
                String key = keyList.get(index).toString();
                // An empty mode counts as an input parameter, as in the update and plain
                // procedure variants.
                if( "".equals(paramList.get(index).toString()) || "INPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                } else if( "OUTPARAM".equals(paramList.get(index).toString()) ) {
                    // Output-only positions are registered with their declared type but receive no
                    // input value.
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                } else if( "INOUTPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                    // In-out positions get both a value and an output registration at the same
                    // index.
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                }
            }

            // Execution and the collection of output values are delegated to the spec-specific
            // object from LStoredProcedureFactory, which receives this DAO and the prepared
            // statement. The three procedure methods differ only in calling executeQuery,
            // executeUpdate or execute on it.
            result = LStoredProcedureFactory.createCallableStatement(dbSpec).executeQuery(this, cstmt);

        } catch( java.sql.SQLException sqle ) {
            LLog.lafj.println("LAF_DAO_006 : " + sqle);
            
            throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
        } catch( Exception e ) {
            LLog.lafj.println("LAF_DAO_006 : " + e);
            
            throw new LafException("LAF_DAO_006", e.getMessage(), e);
        } finally {
            // Only the callable statement is closed here; the connection and the commit or
            // rollback stay with the no-argument caller.
            if( cstmt != null ) {
                try {
                    cstmt.close();
                    cstmt = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while CallableStatemnt close : "
                            + e.getMessage());
                    
                    throw new LException(e);
                }
            }
        }

        return result;
    }


    /**
     * Stored procedure 실행 쿼리 수행
     * @param connection 데이터베이스 연결 객체
     * @return output 파라메터
     */
    protected LData executeUpdateProcedure( Connection connection ) throws LException {
        // Same binding as executeQueryProcedure(Connection); only the delegate call at the end
        // differs.
        String setQuery = queryMaker.getQuery().trim();
        LData queryParameterData = queryMaker.getQueryArgument();
        LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
        LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
        LinkedList paramList = ( LinkedList ) queryParameterData.get("param");
        CallableStatement cstmt = null;
        LData result = null;

        try {
            cstmt = connection.prepareCall(setQuery);

            int listSize = keyList.size();
            for( int index = 0; index < listSize; index++ ) {
                String key = keyList.get(index).toString();
                if( "".equals(paramList.get(index).toString()) || "INPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                } else if( "OUTPARAM".equals(paramList.get(index).toString()) ) {
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                } else if( "INOUTPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                }
            }
            
            // Runs through the delegate's executeUpdate, whose returned LData is passed on
            // unchanged.
            result = LStoredProcedureFactory.createCallableStatement(dbSpec).executeUpdate(this, cstmt);

        } catch( java.sql.SQLException sqle ) {
            LLog.lafj.println("LAF_DAO_006 : " + sqle);
            
            throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
        } catch( Exception e ) {
            LLog.lafj.println("LAF_DAO_006 : " + e);
            
            throw new LafException("LAF_DAO_006", e.getMessage(), e);
        } finally {
            if( cstmt != null ) {
                try {
                    cstmt.close();
                    cstmt = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while CallableStatemnt close : "
                            + e.getMessage());
                    
                    throw new LException(e);
                }
            }
        }

        return result;
    }
    
    /**
     * Stored procedure 실행 쿼리 수행
     * @param connection 데이터베이스 연결 객체
     * @return 실행 결과
     */
    protected LData executeProcedure( Connection connection ) throws LException {
        // Same binding as the other procedure methods.
        String setQuery = queryMaker.getQuery().trim();
        LData queryParameterData = queryMaker.getQueryArgument();
        LinkedList keyList = ( LinkedList ) queryParameterData.get("key");
        LinkedList typeList = ( LinkedList ) queryParameterData.get("type");
        LinkedList paramList = ( LinkedList ) queryParameterData.get("param");
        CallableStatement cstmt = null;
        LData result = null;

        try {
            cstmt = connection.prepareCall(setQuery);

            int listSize = keyList.size();
            for( int index = 0; index < listSize; index++ ) {
                String key = keyList.get(index).toString();
                if( "".equals(paramList.get(index).toString()) || "INPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                } else if( "OUTPARAM".equals(paramList.get(index).toString()) ) {
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                } else if( "INOUTPARAM".equals(paramList.get(index).toString()) ) {
                    setValue(cstmt, index + 1, toBindValue(queryParameterData, key, index),
                            typeList.get(index).toString());
                    registerOutParameter(cstmt, index + 1, typeList.get(index).toString());
                }
            }
            
            // Runs through the delegate's execute, whose returned LData is passed on unchanged.
            result = LStoredProcedureFactory.createCallableStatement(dbSpec).execute(this, cstmt);

        } catch( java.sql.SQLException sqle ) {
            LLog.lafj.println("LAF_DAO_006 : " + sqle);
            
            throw new LafException("LAF_DAO_006", sqle.getMessage(), sqle);
        } catch( Exception e ) {
            LLog.lafj.println("LAF_DAO_006 : " + e);
            
            throw new LafException("LAF_DAO_006", e.getMessage(), e);
        } finally {
            if( cstmt != null ) {
                try {
                    cstmt.close();
                    cstmt = null;
                } catch( Exception e ) {
                    LLog.lafj.println("Exception Occured while CallableStatemnt close : "
                            + e.getMessage());
                    
                    throw new LException(e);
                }
            }
        }

        return result;
    }

    /**
     * 질의 파라메터를 반환한다.
     * @return 질의 파라메터
     */
    protected LData getParameter() {
        // The data last stored by a constructor, setter or execute method. It lacks parameterData
        // when the LOB-hidden marker was present at construction.
        return parameter;
    }

    public LQueryMaker getQueryMaker() {
        // Exposes the live query maker, so changes made through it affect the next no-argument
        // execute.
        return queryMaker;
    }

    protected String getQueryString() {
        // The unresolved text as last stored; the paged methods keep their resolved form in a
        // local variable.
        return sql;
    }

    protected void setQueryMaker( LQueryMaker queryMaker ) {
        // Replaces the resolver used by every later resolve and execute call. The replacement has
        // to be resolved before a no-argument execute can bind from it.
        this.queryMaker = queryMaker;
    }
}
