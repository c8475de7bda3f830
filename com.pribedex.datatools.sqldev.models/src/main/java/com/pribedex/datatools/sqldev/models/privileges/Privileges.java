/*
 * Lists the privilege kinds, each paired with the display text that getCode returns. PrivilegesMap
 * turns short keys into these constants, and PrivilegeVersionFilter compares list entries against
 * the getCode text of three of them.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import com.pribedex.datatools.sqldev.models.util.IStringEnumerators;

public enum Privileges implements IStringEnumerators{
	EXECUTE     ("Execute"),
	SELECT     ("Select"),
	INSERT     ("Insert"),
	UPDATE     ("Update"),
	DELETE    ("Delete"),
	INDEX	   ("Index"),
	REFERENCE	("References"),
	DUMP		("Dump"),
	RESTORE		("Restore"),
	CHECKPOINT	("Checkpoint"),
	EXECPROC	("Execute Procedure"),
	EXECFUNC	("Execute Function"),
	UDTUSAGE	("UDTUsage"),
	ALTERFUNC	("Alter Function"),
	ALTEREXTPROC ("Alter External Procedure"),
	ALTERPRO	("Alter Procedure"),
	CREATETABLE	("Create Table"),
	CREATEVIEW	("Create View"),
	CREATEMACRO	("Create Macro"),
	CREATEDB	("Create Database"),
	CREATEUSER	("Create User"),
	CREATETRIG	("Create Trigger"),
	CREATEPROC	("Create Procedure"),
	CREATEFUNC	("Create Function"),
	CREATEEXPROC ("Create External Procedure"),
	DROPTABLE	("Drop Table"),
	DROPVIEW	("Drop View"),
	DROPMACRO	("Drop Macro"),
	DROPDB		("Drop Database"),
	DROPUSER	("Drop User"),
	DROPTRIGGER	("Drop Trigger"),
	DROPPROC	("Drop Procedure"),
	DROPFUNC	("Drop Function"),
	ABORTSESSION("Abort Session"),
	CREATEAUTH	 ("Create Authorization"),
	CREATEPROFILE("Create Profile"),
	CREATEROLE	 ("Create Role"),
	DROPAUTH	 ("Drop Authorization"),
	DROPROFILE	 ("Drop Profile"),
	DROPROLE		("Drop Role"),
	MONITORRESOURCE	 ("Monitor Resource"),
	MONITORSESSION	 ("Monitor Session"),
	REPLICATIONOVERRIDE	("Replication Override"),
	SETSESSIONRATE		("Set Session Rate"),
	SETRESOURCERATE		("Set Resource Rate"),
	UDTMETHOD			("UDTMethod"),
    UDTTYPE				("UDTType"),
    STATISTICS			("Statistics"), //	Used to check for TD13 Statistics Privileges
    SHOW				("Show"),	// Used to check for TD13 Show Privileges
    CREATEOWNERPROC ("Create Owner Procedure"); //Used to check for TD13 Create Owner Procedure Privileges	
	
	
	
	/**
	 * Display text for the constant. PrivilegeVersionFilter matches on it exactly, so editing a
	 * code also changes which list entries that filter removes.
	 */
	private String code;
	
	Privileges(String code){
		this.code = code;
	}
	
	public final String getCode() {
		return code;
	}
	
	/**
	 * Gives the fully qualified enum class name, a colon and the code, e.g. SELECT prints as
	 * com.pribedex.datatools.sqldev.models.privileges.Privileges:Select; use getCode or name()
	 * when only the text or the constant name is wanted.
	 */
	public String toString(){
		return getClass().getName()+":"+code;
	}
}
