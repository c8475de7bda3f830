package com.pribedex.datatools.util.sqlrespository;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.Version;

/**
 * Subclasses supply per-version SQL tables through getContents; a lookup returns the newest
 * included version that holds the id.
 */
public abstract class SQLBundle implements SQLRepository{

	private Map<Version, Map> sqlMap; 
	private TreeSet<Version> versions;
	private volatile boolean loaded;
	
	/** 
	 * load the SQL contents of each version
	 * each content entry is a pair of
	 * <key> key_1
	 * <value> value of the SQL
	 * 
	 * the key is the SQLID (key_1), the value is the SQLString
	 * use addContent(String version, Object[][] content) to add contents for version
	 */
	protected abstract void getContents();

	
	public final  String getSQL(String version, String id){
		
		// Content loads lazily on first use. getContents must call addContent at least once;
		// otherwise sqlMap and versions stay null.
		if(!loaded){
			loadSQL();
		}
		if (id == null) throw new NullPointerException();
		// A null version falls back to the "0.0" range, which always ends the recursion.
		if (version == null) return getSQL(id); // use default version
		return findSQL(version, id);
		
	}
	
	public final String getSQL(String id){
		
		// "0.0" is read as a minimum-only range, so every version from 0.0 up qualifies, and the
		// newest version holding the id is returned.
		return getSQL("0.0",id);
	}
	
	
	/**
	 * The loaded flag is checked again inside the lock so that concurrent first calls run getContents only
	 * once, and it is set only after all contents are added.
	 */
	private synchronized void loadSQL(){
		if (loaded) return;
		if (sqlMap == null) getContents();
		loaded = true;
		return;		
	}

	
	
	private String findSQL(String range, String key){
		VersionRange osgiRange = new VersionRange(range);
		Object[] versionArray = versions.toArray();
		// Versions are searched newest first, and older included versions are only consulted when
		// a newer one lacks the key.
		for(int i = versionArray.length - 1; i >= 0; i--){
			if (osgiRange.isIncluded((Version)versionArray[i])){
				Map map = sqlMap.get(versionArray[i]);
				String sql = (String) map.get(key);
				if (sql != null) return sql;		
			}
		}
		return null;
		
	}
	
	private HashMap convertArrayToMap(Object[][] contents) {
		HashMap temp = new HashMap(contents.length);
		for (int i = 0; i < contents.length; i++) {
			String key = (String) contents[i][0];
			Object value = contents[i][1];
			if (key == null || value == null)
				throw new NullPointerException();
				// The put runs for every row; only the throw depends on the if.
				temp.put(key, value);
		}
		return temp;
    }
	
	public final void addContent(String version, Object [][] content){
		if (versions == null)
			versions = new TreeSet();
		if (sqlMap == null)
			sqlMap = new HashMap();
		Version ver = new Version(version);
		// Adding the same version again replaces its table.
		versions.add(ver);
		sqlMap.put(ver, convertArrayToMap(content));
		
	}
	
}
