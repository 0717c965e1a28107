/*
 * Supplies the auto-dao layer with configuration lookups and with shared string constants. The
 * constants name value types, create/update/delete filter keys, stored-procedure result kinds,
 * query-argument attribute keys and procedure parameter directions. Every getter reads through the
 * LConfiguration singleton. Query type and query binding are read without a default and trimmed.
 * The non-transaction flag, callable-statement type and type aliases fall back to a default when
 * the entry is absent.
 */
package laf.application.dao;

import laf.core.config.LConfiguration;
import laf.core.exception.LException;

public class LDaoConstants {

    /**
     * These three paths sit under the same auto-dao configuration node and are read only by the
     * getters below, so renaming a node means changing it here.
     */
    private static String QUERY_TYPE_PATH               = "/configuration/laf/auto-dao/query-type";
    private static String QUERY_BINDING_PATH            = "/configuration/laf/auto-dao/query-binding";
    private static String NON_TRANSACTION_PATH          = "/configuration/laf/auto-dao/non-transaction";
    /**
     * Returned by getCstmtTypeValue whenever the given path has no configured entry.
     */
    private static String DEFAULT_CSTMT_TYPE            = "standard";
    
    /**
     * Value-type names are upper-case strings, and DEFAULT_TYPE below points at STRING_TYPE rather
     * than holding its own literal.
     */
    public final static String BOOLEAN_TYPE             = "BOOLEAN";
    public final static String BYTE_TYPE                = "BYTE";
    public final static String DOUBLE_TYPE              = "DOUBLE";
    public final static String FLOAT_TYPE               = "FLOAT";
    public final static String INTEGER_TYPE             = "INTEGER";
    public final static String LONG_TYPE                = "LONG";
    public final static String SHORT_TYPE               = "SHORT";
    public final static String STRING_TYPE              = "STRING";
    public final static String BIGDECIMAL_TYPE          = "BIGDECIMAL";
    public final static String BLOB_TYPE                = "BLOB";
    public final static String CLOB_TYPE                = "CLOB";
    public final static String TIME_TYPE                = "TIME";
    public final static String TIMESTAMP_TYPE           = "TIMESTAMP";
    public final static String DATE_TYPE                = "DATE"; 
    public final static String ORACLE_CURSOR_TYPE       = "ORACLECURSOR"; //Oracle Result Set
    
    /**
     * Key name under which one of the three distinct create, update or delete filter values below
     * is stored.
     */
    public final static String LAF_CUD_FILTER_KEY = "LAF_CUD_FILTER_KEY";
    public final static String LAF_CREATE_KEY     = "LAF_CREATE_FILTER_VALUE";
    public final static String LAF_UPDATE_KEY     = "LAF_UPDATE_FILTER_VALUE";
    public final static String LAF_DELETE_KEY     = "LAF_DELETE_FILTER_VALUE";
    
    //실행프로시저 결과 타입
    public final static String SINGLE_RESULTSET             = "STORED_PROCEDURE_SINGLE_RESULTSET";
    public final static String SINGLE_UPDATE_COUNT          = "STORED_PROCEDURE_UPDATE_COUNT";
    public final static String MULTIPLE_RESULTSETS          = "STORED_PROCEDURE_MULTIPLE_RESULTSETS";
    public final static String MULTIPLE_UPDATE_COUNTS       = "STORED_PROCEDURE_MULTIPLE_UPDATE_COUNTS";
    
    //Query Argument Attribute
    public final static String KEY_OF_QUERY_ARGUMENT_KEY    = "key";
    public final static String KEY_OF_QUERY_ARGUMENT_TYPE   = "type";
    public final static String KEY_OF_QUERY_ARGUMENT_PARAM  = "param";
    
    //Procedure Paramter division
    public final static String PROCEDURE_IN_PARAMTER            = "INPARAM";
    public final static String PROCEDURE_OUT_PARAMTER           = "OUTPARAM";
    public final static String PROCEDURE_INOUT_PARAMTER         = "INOUTPARAM";
    
    //Default Type
    public final static String DEFAULT_TYPE                 = STRING_TYPE;
    /**
     * Unlike the upper-case value-type names above, this default is the SQL type name VARCHAR and
     * is not one of those constants.
     */
    public final static String DEFAULT_PROCEDURE_TYPE       = "VARCHAR";
    
    /**
     * Trims surrounding whitespace, so a configured " value " comes back as "value". No fallback
     * is applied here, unlike getString and getBoolean used by the other getters.
     */
    private static String getConfigValue(String key) throws LException{
        return LConfiguration.getInstance().get(key).trim();
    }
    
    /**
     * queryType 값을 구한다.
     * @return
     * @throws LException
     */
    public static String getDaoQueryTypeValue() throws LException {
        return getConfigValue(QUERY_TYPE_PATH);
    }

    /**
     * queryBinding 값을 구한다.
     * @return
     * @throws LException
     */
    public static String getDaoQueryBindingValue() throws LException {
        return getConfigValue(QUERY_BINDING_PATH);
    }
    
    /**
     * nonTransaction 값을 구한다.
     * @return
     * @throws LException
     */
    public static boolean getNonTransactionValue() throws LException {
        // A missing entry yields false.
        return LConfiguration.getInstance().getBoolean(NON_TRANSACTION_PATH, false);
    }
    
    /**
     * 속성 값을 구한다. (속성 값이 없으면, Default Value를 return한다.)
     * @param path
     * @return
     * @throws LException
     */
    public static String getCstmtTypeValue(String path) throws LException{
        // path is a full config path. An absent entry falls back to "standard".
        return LConfiguration.getInstance().getString(path, DEFAULT_CSTMT_TYPE);
    }
    
    /**
    *  Config에 등록된 Type 별칭을 Return한다. 없는 경우 defaultValue를 리턴한다.
    */
    public static String getConfTypeValue(String path, String defaultValue) throws LException{
        // Works like getCstmtTypeValue, except that the caller chooses the fallback returned when
        // the path has no entry.
        return LConfiguration.getInstance().getString(path,defaultValue);
    }
    
}
