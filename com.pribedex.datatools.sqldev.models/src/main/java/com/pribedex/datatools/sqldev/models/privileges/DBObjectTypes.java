/*
 * Lists the kinds of database object a privileges page can target, each holding a display code
 * returned by getCode(). toString puts the enum's fully qualified class name before that code,
 * separated by a colon.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import com.pribedex.datatools.sqldev.models.util.IStringEnumerators;

/**
 * Teradata DB Object Types.
 */
public enum DBObjectTypes implements IStringEnumerators {
	
	DB("Schema"),
	TABLE("Table"),
	VIEW("View"),
	PROCEDURE("Procedure"),
	FUNCTION("Function"),
	MACRO("Macro"),
	INDEX("Index"),
	SYSUDTLIB("SYSUDTLIB"),
	EXTERNPROC("ExternalProc"),
	UDT("UDT");
	
	private String code;
	
	DBObjectTypes(String code)
	{
		this.code = code;
	}
	
	@Override
	public final String getCode()
	{
		return code;
	}
	
   @Override
public String toString()
   {
      // Gives output such as the class name followed by ":View" for VIEW, so it differs from
      // getCode() and from the default enum name.
      return getClass().getName() + ":" + code;
   }
   
}
