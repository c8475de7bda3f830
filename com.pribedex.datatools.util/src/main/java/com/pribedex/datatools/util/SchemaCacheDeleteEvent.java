package com.pribedex.datatools.util;

/**
 * Names the profile and schema whose cache file should be deleted.
 *
 */
public class SchemaCacheDeleteEvent {

	private String profileName;
	private String schemaName;
	
	/**
	 * Either name may be null; both are stored as given, without checking.
	 */
	public SchemaCacheDeleteEvent(String pName, String sName){
		profileName = pName;
		schemaName = sName;
	}
	
	public String getProfileName(){
		return profileName;
	}
	
	public String getSchemaName(){
		return schemaName;
	}
	
}
