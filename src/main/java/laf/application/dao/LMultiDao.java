package laf.application.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.core.log.LLog;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * 하나의 커넥션을 가지고 여러 번의 INSERT OR UPDATE를 위해 Dao의 객체를 생성하여 
 * 여러번의 INSERT를 일괄처리하고 COMMIT하기 위한 Dao 클래스이다. 
 * 
 */

public class LMultiDao extends LAbstractAutoDao {
    private String          queryString                 = null;
    /**
     * Queue of LCommonDao waiting to run. Every execute method clears it once its queries have
     * run.
     */
    private List            daos                        = null;
    /**
     * After the first add(LData), later adds reuse the query maker of daos.get(0) instead of
     * building a new one.
     */
    private boolean         firstAdded                  = false;
    /**
     * While this is true, every execute uses transactionConnection and leaves commit, rollback and
     * close to commit() or rollback().
     */
    private boolean         inTransaction               = false;
    private boolean         updateExecuted              = false ;
    private Connection      transactionConnection       = null;
    /**
     * Holds one count per queued dao, in add order. It stays null until the first executeUpdate().
     */
    private int          []    affectedRowCount            = null;
    
    /**
     * 생성자
     *
     */
    public LMultiDao(){
        daos    = new ArrayList();
    }
    
    /**
     * 쿼리문(or 쿼리이름)을 받아서 LMultiDao를 생성한다.
     * 
     * @param queryString 실행할 쿼리문 또는 쿼리이름
     */
    public LMultiDao(String queryString) {
        // The dbSpec "default" is used for getConnection().
        this( queryString, "default" );
    }

    public LMultiDao(String queryString, String dbSpec) {
        this.queryString    = queryString;
        this.dbSpec         = dbSpec;
        
        daos                = new ArrayList();
    }
    
    /**
     * 쿼리문(또는 쿼리 이름)을 지정한다. 
     * 
     * @param queryString 쿼리문 또는 쿼리 이름
     */
    public void setQueryString(String queryString) {
        this.queryString    = queryString;
    }

    /**
     * 생성자에서 지정하지 않았을 경우 입력한 데이터르 쿼리문에 바인딩할 데이터 객체를 지정한다.
     *
     * @param data
     * @throws LException
     */
    public void add(LData data) throws LException {
        LCommonDao commonDao        = null; 
        
        // Without a query there is nothing to bind, so the add is refused before anything is
        // queued.
        if (queryString == null) {
            //6. 생성자에 쿼리문이 지정되지 않았습니다.
            LLog.lafj.println("쿼리세팅이 되어 있지 않습니다. 생성자에 쿼리 이름을 넣어주세요.");
            throw new LException("LAF_DAO_006");
        }

        
        // Only the first dao builds the query from queryString. The rest share its query maker, so
        // the query is prepared once for all rows.
        if (firstAdded == false) {
            commonDao   = new LCommonDao( queryString, data, dbSpec );
            firstAdded  = true;
        } else {
            commonDao               = new LCommonDao();
            
            commonDao.setQueryParameter(queryString, data, dbSpec);
            commonDao.setQueryMaker( ((LCommonDao) daos.get(0)).getQueryMaker() );
        }
        daos.add(commonDao);
    }

    /**
     * MultiDao에서 add되어진 Data List만큼 데이터를 MultiData에 담아주는 과정만큼 
     * 동일번호로 상호 매핑되어진다.
     * 
     * @param multiData
     * @throws LException
     */
    public void add(LMultiData multiData) throws LException {
        // Each row index becomes one LData holding every key, for example keys NAME and AGE with 3
        // rows queue 3 daos. Any exception, including LAF_DAO_006 from add(LData), is replaced by
        // one generic LException, and the cause shows only in the log.
        try {
            Set keySet          = multiData.keySet();
            int keySize         = multiData.keySize();
            Object []keyNames   = keySet.toArray(new String[keySet.size()]);
            int keyLength       = keyNames.length;
            
            for( int order = 0; order < keySize; order++ ) {
                LData data = new LData();
                
                for( int idx = 0; idx < keyLength; idx++ ) {
                    data.put( keyNames[idx].toString(), multiData.get(keyNames[idx].toString(), order) );
                    
                }
                add(data);
            }
        }catch(Exception e) {
            //7. MultiData가 올바른 형식이 아닙니다.(
            LLog.lafj.println(new StringBuffer( getClass().getName() )
                    .append(".add() => LMultiData가 올바른 형식이 아닙니다.(")
                    .append(e.getMessage())
                    .append(")")
                    .append("\nMultiData의 내용은 다음과 같다.\n")
                    .append( multiData.toString() ).toString());
            throw new LException("LMultiData가 올바른 형식이 아닙니다.");
        }
    }

    /**
     * MultiDao에서 add되어진 Data List 중 Key List만큼 데이터를 MultiData에 담아주는 과정만큼 
     * 동일번호로 상호 매핑되어진다.
     * 
     * @param keyNames
     * @param multiData
     * @throws LException
     */
    public void add(String keyNames, LMultiData multiData) throws LException {
        try {
            // Splits on commas and spaces, so "A, B" and "A,B" both give [A, B]. An empty keyNames
            // makes keyList.get(0) throw, and that ends up as the generic LException.
            StringTokenizer st  = new StringTokenizer(keyNames, ", ");
            ArrayList keyList   = new ArrayList();
            
            while(st.hasMoreTokens())
                keyList.add(st.nextToken());
            
            // The row count comes from the first listed key only. Keys not in the list repeat
            // their row-0 value on every row: with ID of 3 rows and USER of 1 row, 3 daos are
            // queued, each with the same USER.
            int keySize         = multiData.keySize(keyList.get(0).toString());
            Set   keySet        = multiData.keySet();
            Object []keyName    = keySet.toArray(new String[keySet.size()]);
            int keyLength       = keyName.length;
            
            for( int order = 0; order < keySize; order++ ) {
                LData data = new LData();
                
                for( int idx = 0; idx < keyLength; idx++ ) {
                    if( keyList.contains(keyName[idx])) {
                        data.put( keyName[idx].toString(), multiData.get(keyName[idx].toString(), order) );
                    } else {
                        data.put( keyName[idx].toString(), multiData.get(keyName[idx].toString(), 0) );
                    }
                }   
                add(data);
            }
        }catch(Exception e) {
            //7. MultiData가 올바른 형식이 아닙니다.(
            LLog.lafj.println(new StringBuffer( getClass().getName() )
                    .append(".add() => LMultiData가 올바른 형식이 아닙니다.(")
                    .append(e.getMessage())
                    .append(")")
                    .append("\nMultiData의 내용은 다음과 같다.\n")
                    .append( multiData.toString() ).toString());
            throw new LException("LMultiData가 올바른 형식이 아닙니다.");
        }
    }

    /**
     * SELECT 쿼리를 실행하고, 결과 값을 LMultiData에 담아 반환한다.
     *
     * @return
     * @throws LException
     */
    public LMultiData executeQuery(String queryString, LData data) throws LException {
        return executeQuery(queryString, data, "default");
    }
    
    /**
     * SELECT 쿼리를 실행하고, 결과 값을 LMultiData에 담아 반환한다.
     *
     * @return
     * @throws LException
     */
    public LMultiData executeQuery(String queryString, LData data, String dbName) throws LException {
        LCommonDao commonDao = null;
        
        // The internal executor runs only daos.get(0) and then clears the queue. A pending add
        // would therefore run in place of this query, or be dropped.
        if (daos.size() != 0) {
            //8 기존에 실행해야 할 쿼리가  있어 executeQuery()를 수행할 수 없습니다.executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여 주시기 바랍니다.
            LLog.lafj.println(new StringBuffer( getClass().getName() )
                    .append("=> 기존에 실행해야 할 쿼리가  있어 executeQuery()를 수행할 수 없습니다.")
                    .append("executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여 주시기 바랍니다.").toString());
            throw new LException("기존에 실행해야 할 쿼리가  있어 executeQuery()를 수행할 수 없습니다.executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여 주시기 바랍니다.");
        }
        
        commonDao = new LCommonDao( queryString, data, dbName );
        daos.add(commonDao);
        
        return executeQueryInternal();
    }
    
    /**
     * executeQuery 실제 처리하는 메소드
     * 
     * @return
     * @throws LException
     */
    private LMultiData executeQueryInternal() throws LException {
        Connection connection = null;

        try {
            // Outside a transaction a connection to the queued dao's dbSpec is opened here and
            // closed in finally. Inside one, the shared connection is used and stays open.
            if ( !inTransaction ) {
                connection = getConnection(((LCommonDao) daos.get(0)).dbSpec);
                return executeQuery(connection);
            } else {
                return executeQuery(transactionConnection);
            }
        } catch (LException e) {
            throw e;
        } catch (Exception e) {
            throw new LException(e);
        } finally {
            // A query that failed is not left queued.
            daos.clear();
            try {
                // In the transaction branch the local connection is still null, so
                // transactionConnection is never closed here.
                if (connection != null && !connection.isClosed()) 
                    connection.close();
                
            } catch (SQLException e) {
                LLog.lafj.println(e.toString());
            }
        }           
    }

    /**
     * 한건의 데이터만을 요청할때만 쓰이는 함수
     *
     * @return
     * @throws LException
     */
    public LData executeQueryForSingle(String queryString, LData data) throws LException {
        return executeQueryForSingle(queryString, data, "default");
    }
    
    /**
     * 한건의 데이터만을 요청할때만 쓰이는 함수
     *
     * @return
     * @throws LException
     */
    public LData executeQueryForSingle(String queryString, LData data, String dbName) throws LException {
        LCommonDao commonDao = null;
        
        if (daos.size() != 0) {
            //8 기존에 실행해야 할 쿼리가  있어 executeQuery()를 수행할 수 없습니다.executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여 주시기 바랍니다.
            LLog.lafj.println(new StringBuffer( getClass().getName() )
                    .append("=> 기존에 실행해야할 쿼리가  있어 executeQuery()를 수행할 수업습니다.")
                    .append("executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여주시기 바랍니다.").toString());
            throw new LException("기존에 실행해야할 쿼리가  있어 executeQuery()를 수행할 수업습니다.executeQuery() 사용 시에는 실행되지 않고 남아 있는 기존 쿼리를 제거하여주시기 바랍니다.");
        }
        
        commonDao = new LCommonDao( queryString, data, dbName );
        daos.add(commonDao);
        
        return executeQueryForSingleInternal();
    }
    
    /**
     * 한건의 데이터를 받을때 쓰이는 함수
     *
     * @return
     * @throws LException
     */
    private LData executeQueryForSingleInternal() throws LException {
        Connection connection = null;

        try {
            if ( !inTransaction ) {
                connection = getConnection(((LCommonDao) daos.get(0)).dbSpec);
                return executeQueryForSingle(connection);
            } else
                return executeQueryForSingle(transactionConnection);
        } catch (LException e) {
            throw e;
        } catch (Exception e) {
            throw new LException(e);
        } finally {
            daos.clear();
            try {
                if (connection != null && !connection.isClosed()) 
                    connection.close();
            } catch (SQLException e) {
                LLog.lafj.println(e.toString());
            }
        }
    }
    
    
    /**
     * executeUpdate() 함수 
     * 
     * @return
     * @throws LException
     */
    public int executeUpdate() throws LException {
        
        Connection connection = null;
        int result=0;
        
        // A repeat call is only logged, not refused. With nothing added since the last run, it
        // executes no statements and leaves affectedRowCount as an empty array.
        if( updateExecuted ) {
            LLog.warn.println(new StringBuffer("Transaction Warning : executeUpdate method was already executed => [").append(queryString).append("]").toString());
        }
        
        try {
            if ( !inTransaction ) {
                connection = getConnection(dbSpec);
                // When isNonTransaction() is true, autocommit is left as the connection gives it,
                // and no commit or rollback is issued.
                if( !isNonTransaction() ) {
                    connection.setAutoCommit(false);
                }
                result = executeUpdate(connection);
                if( !isNonTransaction() ) {
                    connection.commit();
                }
            } else {
                // No commit happens here. The work becomes permanent only through commit() on this
                // object.
                result = executeUpdate(transactionConnection);
            }
        } catch (LException e) {
            try{
                // Only the locally opened connection is rolled back. Inside a transaction,
                // connection is null, so the caller has to call rollback().
                if( !isNonTransaction() && connection != null && !connection.isClosed()) connection.rollback();
            }catch(SQLException e2){
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw e;
        } catch (Exception e) {
            try{
                if( !isNonTransaction() && connection != null && !connection.isClosed()) connection.rollback();
            }catch(SQLException e2){
                LLog.lafj.println("Exception Occured : while conneection rollback ");
            }
            throw new LException(e);
        } finally {
            try{
                if (connection != null && !connection.isClosed()) connection.close();
            }catch(Exception e) {
                LLog.lafj.println(new StringBuffer("Exception Occured while connection close : ").append(e.getMessage()).toString());
                throw new LException(e);
            }
        }
        return result;
    }
    
    /**
     * 등록된 첫 번째 쿼리를 실행하고 결과 목록을 반환한다.
     * 
     * @param connection
     * @return
     * @throws LException
     */
    protected LMultiData executeQuery(Connection connection) throws LException {
        // 생성자에서만 가능하므로 get(0) 임
        LCommonDao commonDao    = (LCommonDao) daos.get(0);
        // Only the first queued dao is run, which is why the public executeQuery methods require
        // an empty queue.
        LMultiData outMultiData = commonDao.executeQuery(connection);
        
        daos.clear();
        return outMultiData;
    }
    
    /**
     * 한건의 데이터만을 요청할때만 쓰이는 함수
     * 
     * @param connection
     * @return
     * @throws LException
     */
    protected LData executeQueryForSingle(Connection connection) throws LException {
        // 생성자에서만 가능하므로 get(0) 임
        LCommonDao commonDao    = (LCommonDao) daos.get(0);
        LData outData           = commonDao.executeQueryForSingle(connection);
        
        daos.clear();
        return outData;
    }
    
    /**
     * 등록된 쿼리를 모두 실행한다. 건별 처리 건수는 getAffectedRowCount()로 구한다.
     * 
     * @param connection
     * @return 항상 0
     * @throws LException
     */
    protected int executeUpdate(Connection connection) throws LException {
        // Statements run in add order on one connection, so affectedRowCount[i] matches the i-th
        // add. For example, rows changed 1, 0 and 2 give [1, 0, 2].
        int size = daos.size();
        affectedRowCount = new int[size];
        
        for (int i = 0; i < size; i++) {
            LCommonDao commonDao    = (LCommonDao) daos.get(i);    
            affectedRowCount[i]     = commonDao.executeUpdate(connection);
        }
        
        daos.clear();
        firstAdded      = false;
        updateExecuted  = true;
        // The return value is always 0, and per-statement counts come from getAffectedRowCount().
        return 0;
    }
    
    /**
     * 트랜잭션을 시작한다.
     *
     */
    public void startTransaction() throws LException {
        // A second start without an earlier commit() or rollback() on this object is refused with
        // LAF_ADAO_012.
        if (inTransaction) {
            throw new LafException("LAF_ADAO_012", "Already transaction was started");
        }
        
        try {
            inTransaction       = true;
            transactionConnection  = getConnection(dbSpec);

            // Autocommit is turned off only when transactions are enabled, matching the checks in
            // commit() and rollback().
            if( !isNonTransaction() ) {
                transactionConnection.setAutoCommit(false);
            }
        } catch (Exception e) {
            inTransaction = false;
            throw new LException(e);
        }
    }

    /**
     * 트랜잭션을 커밋한다.
     *
     * @throws LException
     */
    public void commit() throws LException {
        try {
            // With isNonTransaction() true, commit is skipped but the connection is still closed
            // in finally.
            if( !isNonTransaction() && transactionConnection != null && !transactionConnection.isClosed() ) {
                transactionConnection.commit();
            }
        }catch(Exception e) {
            throw new LException(new StringBuffer("Exception Occured while commit : ").append(e).toString());
        } finally {
            inTransaction = false;
            try{
                // The connection is closed even when the commit failed.
                if( transactionConnection != null && !transactionConnection.isClosed() ) {
                    transactionConnection.close();
                }
            }catch(SQLException e) {
                throw new LException(new StringBuffer("Exception Occured while closing Connection : ").append(e).toString());
            }
        }
    }
    
    /**
     * 트랜잭션을 롤백한다.
     *
     * @throws LException
     */
    public void rollback() throws LException {
        try {
            // With isNonTransaction() true, no rollback is issued and the connection is only
            // closed.
            if( !isNonTransaction() && transactionConnection != null && !transactionConnection.isClosed() ) {
                transactionConnection.rollback();
            }
        }catch(Exception e) {
            throw new LException(new StringBuffer("Exception Occured while rollback : ").append(e).toString());
        }finally {
            inTransaction = false;
            try{
                if( transactionConnection !=null ) { transactionConnection.close(); }
            }catch( SQLException e) {
                throw new LException(new StringBuffer("Exception Occured while closing Connection : ").append(e).toString());
            }
            
        }
    }
    
    /**
     * 마지막 executeUpdate에서 쿼리별로 처리된 건수를 반환한다.
     * 
     * @return
     */
    public int []getAffectedRowCount() {
        // The internal array itself is returned, so changes made by the caller are visible here.
        // It is null before the first executeUpdate().
        return affectedRowCount;
        
    }
    
}
