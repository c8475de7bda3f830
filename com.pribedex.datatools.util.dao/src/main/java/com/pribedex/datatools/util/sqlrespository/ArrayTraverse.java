/*
 * Builds a lookup from OSGi versions to SQL-key maps out of two built-in tables, then answers
 * getSQL by scanning versions from highest to lowest and returning the first value for the key
 * found in a version the range includes. The constructor fills the shared TreeSet and HashMap
 * through addContent, and getSQL relies on that; getSQL also prints each version it checks to
 * standard output.
 */
package com.pribedex.datatools.util.sqlrespository;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.Version;

public class ArrayTraverse {
	
	
	private Object[][] sqls_6 = {
			{"key_1","c"},{"key_2","f"},{"key_3","i"},{"key_4","l"}
	};
	private Object[][] sqls_12 = {
			{"key_1","d"},{"key_2","f"},{"key_3","i"},{"key_4","l"}
	};
	private java.util.Map sqlMap;
	private TreeSet versions;
	
	public ArrayTraverse(){
		addContent("6.0",sqls_6);
		addContent("12.0",sqls_12);
	}
	
	public void traverse(Object[][] sqls){
		// The bounds are fixed at 4 rows and 2 columns, so a smaller array throws
		// ArrayIndexOutOfBoundsException.
		for (int x = 0; x < 4; x++){
			for (int y = 0; y < 2; y++){
				System.out.println("x: "+x+" y: "+y);
				System.out.println("value is: "+sqls[x][y]);
				
			}
		}

	}
	protected  HashMap convertArrayToMap(Object[][] contents) {
		HashMap temp = new HashMap(contents.length);
		for (int i = 0; i < contents.length; i++) {
			String key = (String) contents[i][0];
			Object value = contents[i][1];
			// A null key or value throws NullPointerException; a repeated key keeps the later
			// row's value, since HashMap.put overwrites.
			if (key == null || value == null)
				throw new NullPointerException();
				temp.put(key, value);
		}
		return temp;
    }
	
	public String getSQL(String range, String key){
		VersionRange osgiRange = new VersionRange(range);
		Object[] versionArray = versions.toArray();
		// TreeSet order is ascending, so walking downward tries the newest version first: for
		// "[6.0, 12.0)" 12.0 is excluded and 6.0 yields "c", while "6.0" alone sets only a lower
		// bound, so 12.0 yields "d".
		for(int i = versionArray.length - 1; i >= 0; i--){
			System.out.println("version: "+versionArray[i]);
			if (osgiRange.isIncluded((Version)versionArray[i])){
				Map map = (Map) sqlMap.get(versionArray[i]);
				String sql = (String) map.get(key);
				if (sql != null) return sql;		
				System.out.println("didn't get hit for key: "+key);
			}
		}
		System.out.println("return null for "+range);
		return null;
		
	}
	
	public void addContent(String version, Object [][] content){
		if (versions == null)
			versions = new TreeSet();
		if (sqlMap == null)
			sqlMap = new HashMap();
		// Adding the same version again replaces its map rather than merging the two.
		Version ver = new Version(version);
		versions.add(ver);
		sqlMap.put(ver, convertArrayToMap(content));
		
	}
	
	// test
    public static void main(String[] args) {
        // tests
    	ArrayTraverse traverse = new ArrayTraverse();
    	
    	
        String range1 = "[6.0, 12.0]"; // should get 12.0 
        String range2 = "(6.0, 12.0]"; // should get 12.0
        String range3 = "[6.0, 12.0)"; // should get 6.0
        String range4 = "6.0"; // minimum version only, should get 12.0
        String range5 = "[6.0, 6.0]";
        String range6 = "[6.0, 7.0)";
        
        System.out.println(range1+" "+traverse.getSQL(range1, "key_1"));
        System.out.println(range2+" "+traverse.getSQL(range2, "key_1"));
        System.out.println(range3+" "+traverse.getSQL(range3, "key_1"));
        System.out.println(range4+" "+traverse.getSQL(range4, "key_1"));
        System.out.println(range5+" "+traverse.getSQL(range5, "key_1"));
        System.out.println(range6+" "+traverse.getSQL(range6, "key_1"));
    }


}
