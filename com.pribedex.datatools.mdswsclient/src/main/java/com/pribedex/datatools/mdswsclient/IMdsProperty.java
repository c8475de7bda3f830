package com.pribedex.datatools.mdswsclient;

/**
 * A named value of a service object: a Number, a String or a com.pribedex.mdsws.access.MetaBinaryArray.
 */
public interface IMdsProperty
{
	String getName();

	Object getValue();
}
