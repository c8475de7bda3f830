package com.pribedex.datatools.dtp.copycompare.dialogs;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

/**
 * This wrapper wraps the current attribute's data type so 
 * that the data type of an attribute can be changed
 * by the dialog.
 * 
 *
 */
public final class DataTypeWrapper
{
	private DataType dataType = null;
	private String attributeName = null;
	private DataType newDataType = null;
	private boolean datatypeAvailable = true;
		
	/**
	 * Constructor
	 * @param type
	 * @param name
	 */
	public DataTypeWrapper(DataType type, String name)
	{
		// A null type marks the data type unavailable, so getDataTypeName returns a placeholder
		// instead of dereferencing null.
		if(type == null)
			datatypeAvailable = false;
			
		dataType = type;
		attributeName = name;
	}
	
	public String getAttributeName()
	{
		return attributeName;
	}
	
	public DataType getDataType()
	{
		return dataType;
	}
	
	//if this is a udt - get a string containing its fully qualified name
	public String getDataTypeName()
	{
		String name = "";
		
		if(!isDatatypeAvailable())
			return "/*Data Type Not Available*/";
		
		// UDT names are qualified with SYSUDTLIB. A UDT named T becomes "SYSUDTLIB.T", while
		// predefined names stay bare.
		if(dataType instanceof UserDefinedType)
			name = "SYSUDTLIB.";
			
		name += dataType.getName();
		return name;
	}
	
	public void setNewDataType(DataType type)
	{
		newDataType = type;
	}
	
	public DataType getNewDataType()
	{
		return newDataType;
	}

	public boolean isDatatypeAvailable() {
		return datatypeAvailable;
	}
	
	
}
