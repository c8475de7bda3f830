package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.mdsws.access.MetaBinaryArray;

import java.util.List;

/**
 * Static helpers for reading MDS properties and building key strings; cannot be instantiated.
 */
final /* package-private */class Utils
{

	private Utils()
	{
	} // cannot construct

	/**
	 * @return the "CheckBool" property text, starting at the parenthesis after "CHECK " if present
	 */
	static String getTrimmedCheckCondition(final IMdsObject mdsObj)
	{
		String checkText = (String) getPropertyValue("CheckBool", mdsObj.getProperties());
		// Requires CheckBool to be present, or this throws NullPointerException. Example:
		// "CONSTRAINT c1 CHECK (a > 0)" gives "(a > 0)", because the minus one keeps the opening
		// parenthesis.
		int checkParenIndex = checkText.indexOf(CHECK_PAREN);
		if (checkParenIndex >= 0)
		{
			checkText = checkText.substring(checkParenIndex + CHECK_PAREN.length() - 1).trim();
		}
		return checkText;
	}

	/**
	 * @return property value, or null
	 */
	static Object getPropertyValue(final String propName, final List<IMdsProperty> props)
	{
		for (IMdsProperty prop : props)
		{
			// The first property with the exact name wins; a property present with a null value
			// looks the same as a missing one.
			if (propName.equals(prop.getName()))
				return prop.getValue();
		}
		return null;
	}

	/**
	 * @return property name followed by its value, or "" if the property is missing
	 */
	static String getKeyComponent(final String propName, final List<IMdsProperty> props)
	{
		for (IMdsProperty prop : props)
		{
			if (propName.equals(prop.getName()))
			{
				Object propValue = prop.getValue();
				String theStringValue = "";
				if (propValue == null)
					theStringValue = "";
				else if (propValue instanceof MetaBinaryArray)
				{
					MetaBinaryArray mba = (MetaBinaryArray) propValue;
					// Binary values are turned into text with getStringArray so they can form part
					// of the key.
					theStringValue = mba.getStringArray();
				}
				else
					theStringValue = prop.getValue().toString();
				// The name prefix keeps joined components apart, e.g. "DatabaseId5" + "TableId12".
				return propName + theStringValue;
			}
		}
		return "";
	}

	// ---------- PRIVATE STATIC FIELDS ----------

	private static final String CHECK_PAREN = "CHECK (";
}
