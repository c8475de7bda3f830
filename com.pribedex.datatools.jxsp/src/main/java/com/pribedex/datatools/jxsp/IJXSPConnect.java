/*
 * Declares what editing code needs from its database connection. It covers setting up, changing or
 * reverting the Teradata JDBC connection, and reading the current schema, the server version, the
 * name and JAR validators, and the routine being edited. The state lives in the implementation and
 * callers reach it only through these methods.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;

import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public interface IJXSPConnect {

    public void changeConnection();
    
    public void updateSchema();  
    
    public boolean makeConnection();
    
    public void revertProfile(String profileName);
    
    public TeradataJDBCConnection getTeradataJDBCConnection();
    
    public Schema getSchema();
    
    public ITeradataNameValidator getNameValidator();
    
    public JXSPJarValidator getJarValidator();
    
    public String getRevertProfile();
    
    public int getDBSVersion();
    
    public Routine getRoutine();
    
    public void setRoutine(Routine routine);
    
    public String getJavaName(String sqlname);

    public String getDBSFullVersion();
}
