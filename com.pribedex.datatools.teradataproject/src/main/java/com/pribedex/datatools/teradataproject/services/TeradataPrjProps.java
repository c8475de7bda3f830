/*
 * Holds a project's six folder settings as a java.util.Properties under fixed keys, with a typed
 * setter and getter for each. A getter returns null for a key that was never set.
 * openContentStream serializes the whole set to XML in memory, so it can be written to a workspace
 * file and later read back with loadFromXML.
 */
package com.pribedex.datatools.teradataproject.services;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TeradataPrjProps extends Properties {

    /**
     * Open an input stream on the contents of the Properties Object
     * @return InputStream
     * @throws IOException
     */
	public InputStream openContentStream() throws IOException {
		// The full XML document is built in memory before the stream is returned, so later changes
		// to this object don't affect it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		this.storeToXML(out, "Teradata properties file version 1.0");
		return new ByteArrayInputStream(out.toByteArray());
	}
	
    public void setSrcJava(String srcFolder) {
       // Properties inherits Hashtable.put, which rejects a null value with NullPointerException.
       put("SOURCE_JAVA",srcFolder);
    }
    
    public String getSrcJava() {
    	// The cast assumes values are strings, which holds for entries stored by these setters and
    	// by loadFromXML.
    	return (String) get("SOURCE_JAVA");
    }


    public void setSrcConfig(String srcConfig) {
        put("SOURCE_CONFIG",srcConfig);
     }
    
    
    public String getSrcConfig() {
    	return (String) get("SOURCE_CONFIG");
    }

  
    public void setSrcResource(String srcResource) {
        put("SOURCE_RESOURCE",srcResource);
     }
    public String getSrcResource() {
    	return (String) get("SOURCE_RESOURCE");
    }
    
    public void setSrcSQL(String srcSQL) {
        put("SOURCE_SQL",srcSQL);
     }
    
    public String getSrcSQL() {
    	return (String) get("SOURCE_SQL");
    }
    

    public void setTestJava(String testJava) {
        put("TEST_JAVA",testJava);
     }
    
    public String getTestJava() {
    	return (String) get("TEST_JAVA");
    }
    

    public void setTestConfig(String config) {
        put("TEST_CONFIG", config);
     }
   
    public String getTestConfig() {
    	return (String) get("TEST_CONFIG");
    }

}
