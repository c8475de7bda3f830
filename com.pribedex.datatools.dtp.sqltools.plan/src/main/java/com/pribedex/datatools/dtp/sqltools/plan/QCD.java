package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

/**
 *  Used to identify the QCD for a given connection
 */
public final class QCD {
    
    	/**
    	 * Both fields can be null, since the no-arg constructor leaves them unset and the setters
    	 * accept any value.
    	 */
    	private DatabaseIdentifier dbIdentifier;
    	private String qcdName;
    
    	/** default constructor */
    	public QCD(){
      
    	}
      
    	/** the "complete" QCD constructor 
    	*/
    	public QCD(DatabaseIdentifier dbIdentifier,String qcdName){
            // Keeps the identifier reference as given, so later changes to that object are visible
            // through this QCD.
            this.dbIdentifier=dbIdentifier;
            this.qcdName=qcdName;
    	}
    
    	/** setDbIdentifier - set the dbIdentifier
    	*/  
    	public void setDbIdentifier(DatabaseIdentifier dbIdentifier){
            this.dbIdentifier=dbIdentifier;
    	}
    
    	/** getDbIdentifier - get the dbIdentifier
    	*/ 
        public DatabaseIdentifier getDbIdentifier(){
            return this.dbIdentifier;
    	}
    
    	/** setQcdName - set the Qcd Name
    	*/
    	public void setQcdName(String qcdName){
            this.qcdName=qcdName;
    	}
    
    	/** getQcdName - get the QCD Name
    	*/
    	public String getQcdName(){
            return this.qcdName;
    	}
    
}
