/*
 * Turns a DAO query reference into final SQL text plus binding metadata. resolveSQL and
 * resolveProcedure find the text through the configured query type (XML, PLAIN or DYNAMIC), or use
 * the reference itself when it is already a statement. They then rewrite that text according to
 * the configured binding mode, and getQuery and getQueryArgument return the result. The instance
 * keeps query, queryArgument and data between calls, so a resolve must finish before the getters
 * are read, and each completed resolve replaces the earlier results.
 */
package laf.application.dao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import laf.core.exception.LException;
import laf.core.exception.LafException;
import laf.foundation.persistent.db.query.LQuery;
import laf.foundation.persistent.db.query.LQueryDynamicFactory;
import laf.foundation.persistent.db.query.LQueryFactory;
import laf.foundation.persistent.db.query.LQueryXmlFactory;
import laf.support.collection.LData;

/**
 * LAF AUTO-DAO에서 데이터베이스 쿼리구문을 생성하고 조작하는 클래스
 *
 */
public class LQueryMaker {
	
	/**
	 * Final SQL text after binding; it stays empty until a resolve call completes.
	 */
	private String query = "";
	/**
	 * In BIND mode this holds three parallel LinkedLists under "key", "type" and "param". In
	 * SEQUENCE mode it maps each data key to a simple class name. It stays null until a resolve
	 * call.
	 */
	private LData queryArgument = null;
	/**
	 * The caller's LData; expanding an IN list writes indexed keys such as ids0 and ids1 into this
	 * same object.
	 */
	private LData data = null;
	
	/**
	 * Procedure mode: placeholders default to VARCHAR/INPARAM, and a reference written as a JDBC
	 * call escape is used as literal text.
	 */
	protected void resolveProcedure(String fileName, LData data)
		throws LException {
		
		resolveQuery(fileName, data, true);
	}
	
	protected void resolveSQL(String fileName, LData data) throws LException {
		
		resolveQuery(fileName, data, false);
	}
	
	private void resolveQuery(String fileName, LData data, boolean isProcedure)
		throws LException {
		
		// Stored before binding because resolveBindParams reads IN-list values from this field and
		// writes their indexed entries back into it.
		this.data = data;
		
		String type 	= LDaoConstants.getDaoQueryTypeValue();
		String queryString = null;
		
		if (isDirectQuery(fileName, isProcedure)) {
			queryString = fileName;
		} else if ("XML".equals(type.toUpperCase())) {
			// XML and DYNAMIC references take the form file/attribute, split at the last slash;
			// "user/selectList" gives file "user" and attribute "selectList". A reference with no
			// slash makes substring(0, -1) throw StringIndexOutOfBoundsException.
			int pos 			= fileName.lastIndexOf('/');
			String realFileName = fileName.substring(0, pos);
			String attributeName = fileName.substring(pos + 1);
			
			LQuery xmlQuery = LQueryXmlFactory.getInstance().get(realFileName, attributeName);
			queryString = (xmlQuery == null) ? null : xmlQuery.getSql();
			
			if (queryString == null) {
				throw new LafException( 
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						realFileName + ", attributeName:" + attributeName + ")");
			}
		} else if ("PLAIN".equals(type.toUpperCase())) {
			// PLAIN lookups always use the file key "default", with the whole reference as the
			// query name.
			String realFileName = "default";
			
			queryString = LQueryFactory.getInstance().get(realFileName, fileName).getSql();
			
			if (queryString == null) {
				throw new LafException(
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						fileName + ")");
			}
		} else if ("DYNAMIC".equals(type.toUpperCase())) {
			int pos = fileName.lastIndexOf('/');
			String realFileName = fileName.substring(0, pos);
			String attributeName = fileName.substring(pos + 1);
			
			// Unlike the XML lookup, the dynamic factory is also given data.
			queryString = LQueryDynamicFactory.getInstance().get(realFileName, attributeName, data).getSql();
			
			if(queryString == null) {
				throw new LafException(
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						realFileName + ", attributeName:" + attributeName + ")");
			}
		} else {
			throw new LafException( 
				"LAF_DAO_003"
				, "Value of '/configuration/laf/auto-dao/query-type' in laf.xml must equals xml(or plain or dynamic) : "
					+ type);
		}
		
		resolveBinding(queryString, data, isProcedure);
	}
	
	/**
	 * Finds the text as resolveQuery does for plain SQL, but it performs no binding, leaves the
	 * instance fields untouched and returns the stored text unchanged.
	 */
	protected String resolveRawSQL(String fileName, LData data) throws LException {
		
		String type 	= LDaoConstants.getDaoQueryTypeValue();
		String queryString = null;
		
		if (isDirectQuery(fileName, false)) {
			queryString = fileName;
		} else if ("XML".equals(type.toUpperCase())) {
			int pos 			= fileName.lastIndexOf('/');
			String realFileName = fileName.substring(0, pos);
			String attributeName = fileName.substring(pos + 1);
			
			LQuery xmlQuery = LQueryXmlFactory.getInstance().get(realFileName, attributeName);
			queryString = (xmlQuery == null) ? null : xmlQuery.getSql();
			
			if (queryString == null) {
				throw new LafException( 
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						realFileName + ", attributeName:" + attributeName + ")");
			}
		} else if ("PLAIN".equals(type.toUpperCase())) {
			String realFileName = "default";
			
			queryString = LQueryFactory.getInstance().get(realFileName, fileName).getSql();
			
			if (queryString == null) {
				throw new LafException(
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						fileName + ")");
			}
		} else if ("DYNAMIC".equals(type.toUpperCase())) {
			int pos = fileName.lastIndexOf('/');
			String realFileName = fileName.substring(0, pos);
			String attributeName = fileName.substring(pos + 1);
			
			queryString = LQueryDynamicFactory.getInstance().get(realFileName, attributeName, data).getSql();
			
			if(queryString == null) {
				throw new LafException(
					"LAF_DAO_002"
					, "Does not exist Query String(fileName:" +
						realFileName + ", attributeName:" + attributeName + ")");
			}
		} else {
			throw new LafException( 
				"LAF_DAO_003"
				, "Value of '/configuration/laf/auto-dao/query-type' in laf.xml must equals xml(or plain or dynamic) : "
					+ type );
		}
		
		return queryString;
	}
	
	private void resolveBinding(String queryString, LData data, boolean isProcedure)
		throws LException {
		
		// The binding mode is compared case-insensitively. BIND rewrites placeholders, while
		// SEQUENCE keeps the text and records the value types.
		String type = LDaoConstants.getDaoQueryBindingValue();
		
		if ("BIND".equals(type.toUpperCase())) {
			resolveBindParams(queryString, isProcedure);
		} else if ("SEQUENCE".equals(type.toUpperCase())) {
			resolveSequence(queryString, data);
		} else {
			throw new LafException(
				"LAF_DAO_004"
				, "Value of '/configuration/laf/auto-dao/query-type' in laf.xml must equals sequence(or bind or dynamic) => "
					+ type );
		}
	}
	
	/**
	 * Rewrites each ${...} placeholder to ? and fills three parallel lists, so index i of key,
	 * type and param describes the i-th ? in the final query. Parts are split at colons: ${key},
	 * ${key:second} or ${key:type:param}. In SQL mode, "WHERE id = ${id:int}" gives key id, type
	 * INT, param "" and the text "WHERE id = ?".
	 */
	private void resolveBindParams(String queryString, boolean isProcedure) {
		StringBuffer tmpBuf = new StringBuffer(queryString);
		queryArgument = new LData();
		
		LinkedList key 		= new LinkedList();
		LinkedList type 	= new LinkedList();
		LinkedList param 	= new LinkedList();
		
		queryArgument.put("key", key);
		queryArgument.put("type", type);
		queryArgument.put("param", param);
		
		int size = tmpBuf.length();
		String replaceStr = "?";
		int fromIndex = 0;
		
		while (fromIndex < size) {
			replaceStr = "?";
			// The closing brace is searched for from the opening one, and the loop ends once no
			// further ${ remains.
			int fromPos = tmpBuf.indexOf("${", fromIndex);
			int toPos = tmpBuf.indexOf("}", fromPos);
			
			if (fromIndex >= size || fromPos == -1) break;
			
			toPos = toPos + 1;
			
			String[] s = tmpBuf.substring(fromPos, toPos).split(":");
			
			LinkedList keyList 	= (LinkedList) queryArgument.get("key");
			LinkedList typeList 	= (LinkedList) queryArgument.get("type");
			LinkedList paramList 	= (LinkedList) queryArgument.get("param");
			
			if (s.length == 3) {
				// The leading "${" is cut from the first part and the trailing "}" from the last.
				String keyTmp 	= s[0].substring(2, s[0].length());
				String typeTmp 	= s[1];
				String paramTmp = s[2].substring(0, s[2].length() - 1);
				
				if ("IN".equals(paramTmp.toUpperCase())) {
					// The value must be an ArrayList with at least one element. For ids = [7, 8,
					// 9] the data keeps the list and gets ids0=7, ids1=8, ids2=9, and the
					// placeholder becomes "? , ? , ? ".
					ArrayList tmpData = (ArrayList) data.get(keyTmp);
					
					keyList.add(keyTmp + 0);
					typeList.add(typeTmp.toUpperCase());
					paramList.add(paramTmp.toUpperCase());
					
					data.set(keyTmp + 0, tmpData.get(0));
					
					for (int i = 1; i < tmpData.size(); ++i) {
						keyList.add(keyTmp + i);
						typeList.add(typeTmp.toUpperCase());
						paramList.add(paramTmp.toUpperCase());
						
						data.set(keyTmp + i, tmpData.get(i));
						replaceStr += " , ? ";
					}
				} else {
					keyList.add(keyTmp);
					typeList.add(typeTmp.toUpperCase());
					paramList.add(paramTmp.toUpperCase());
				}
			} else if (isProcedure && s.length == 2) {
				String keyTmp 	= s[0].substring(2, s[0].length());
				String typeTmp 	= s[1].substring(0, s[1].length() - 1);
				
				keyList.add(keyTmp);
				
				if ("INPARAM".equals(typeTmp.toUpperCase())) {
					typeList.add("STRING");
					paramList.add(typeTmp.toUpperCase());
				} else if ("OUTPARAM".equals(typeTmp.toUpperCase()) ||
					"INOUTPARAM".equals(typeTmp.toUpperCase())) {
					
					typeList.add("VARCHAR");
					paramList.add(typeTmp.toUpperCase());
				} else {
					typeList.add(typeTmp.toUpperCase());
					paramList.add("INPARAM");
				}
			} else if (!isProcedure && s.length == 2) {
				String keyTmp 	= s[0].substring(2, s[0].length());
				String paramTmp = s[1].substring(0, s[1].length() - 1);
				
				keyList.add(keyTmp);
				
				if ("IN".equals(paramTmp.toUpperCase())) {
					ArrayList tmpData = (ArrayList) data.get(keyTmp);
					
					// The key added just above is replaced by its index-0 form, so the list keys
					// run key0, key1 and so on.
					keyList.set(keyList.size() - 1, keyTmp + 0);
					typeList.add("STRING");
					paramList.add(paramTmp.toUpperCase());
					
					data.set(keyTmp + 0, tmpData.get(0));
					
					for (int i = 1; i < tmpData.size(); ++i) {
						keyList.add(keyTmp + i);
						typeList.add("STRING");
						paramList.add(paramTmp.toUpperCase());
						
						data.set(keyTmp + i, tmpData.get(i));
						replaceStr += " , ? ";
					}
				} else {
					typeList.add(paramTmp.toUpperCase());
					paramList.add("");
				}
			} else if (!isProcedure && s.length == 1) {
				// A placeholder with a single part defaults to STRING with an empty param in SQL,
				// and to VARCHAR INPARAM in procedures.
				String keyTmp = s[0].substring(2, s[0].length() - 1);
				
				keyList.add(keyTmp);
				typeList.add("STRING");
				paramList.add("");
			} else if (isProcedure && s.length == 1) {
				String keyTmp = s[0].substring(2, s[0].length() - 1);
				
				keyList.add(keyTmp);
				typeList.add("VARCHAR");
				paramList.add("INPARAM");
			}
			
			tmpBuf.replace(fromPos, toPos, replaceStr);
			// Scanning resumes at the inserted ? text, which contains no ${, so the next search
			// finds the following placeholder in the rewritten buffer.
			fromIndex = fromPos;
			// the buffer grows when an IN list is expanded
			size = tmpBuf.length();
		}
		
		this.query = tmpBuf.toString();
	}

	/**
	 * Leaves the query text unchanged and maps every key of data to the simple class name of its
	 * value. For a java.lang.String value, getClass().toString() yields "class java.lang.String",
	 * and keeping the part after the last dot records "String".
	 */
	private void resolveSequence(String queryString, LData data) {
		queryArgument = new LData();
		
		Set keys = data.keySet();
		Object[] keyArray = keys.toArray(new String[keys.size()]);
		int size = keyArray.length;
		
		for (int i = 0; i < size; ++i) {
			String className = data.get(keyArray[i].toString()).getClass().toString();
			className = className.substring(className.lastIndexOf(".") + 1);
			
			queryArgument.put(keyArray[i].toString(), className);
		}
		
		this.query = queryString;
	}
	
	/**
	 * Returns true when the reference is itself a statement. That means the trimmed text starts
	 * with INSERT, SELECT, UPDATE or DELETE followed by whitespace, or, for procedures only, it is
	 * a JDBC call escape.
	 */
	private boolean isDirectQuery(String fileName, boolean isProcedure) {
		String tmpName = fileName.toUpperCase().trim();
		boolean isDirectQuery = false;
		
		if (fileName != null) {
			tmpName = fileName.toUpperCase().trim();
			
			if (tmpName.startsWith("INSERT") || tmpName.startsWith("SELECT") ||
				tmpName.startsWith("UPDATE") || tmpName.startsWith("DELETE")) {
				
				isDirectQuery = fileName.toUpperCase().matches("^\\s*(INSERT|SELECT|UPDATE|DELETE)\\s+(.|\\s)*$");
			} else if (isProcedure) {
				String procedure = "CALL";
				String identifier = "[a-zA-Z]{1}(\\w)*";
				StringBuffer buf = new StringBuffer();
				// Because tmpName is uppercased, this matches forms such as "{call proc}", "{call
				// proc(?, ?)}" and "{? = call proc(?)}" in any letter case. Arguments may only be
				// ? marks, and the name must start with a letter followed by letters, digits or
				// underscores, so "{call pkg.proc}" does not match.
				buf.append("\\{\\s*(\\??\\s*\\=)?\\s*").append(procedure).append("\\s*").append(identifier).append("\\s*(\\(\\s*(((\\?\\s*\\,\\s*))*\\?\\s*)?\\))?\\s*\\}\\s*");
				Pattern p = Pattern.compile(buf.toString());
				Matcher m = p.matcher(tmpName);
				isDirectQuery = m.matches();
			}
		}
		
		return isDirectQuery;
	}
	
	/**
	 * The result of the last completed resolveSQL or resolveProcedure call.
	 */
	public String getQuery() {
		return this.query;
	}
	
	public LData getQueryArgument() {
		return this.queryArgument;
	}
}
