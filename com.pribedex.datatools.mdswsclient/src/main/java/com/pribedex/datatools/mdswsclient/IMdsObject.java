package com.pribedex.datatools.mdswsclient;

import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

/**
 * An object of the service. An empty name marks an object the database named itself (an unnamed index,
 * reference or check).
 */
public interface IMdsObject
{
	String getObjectId();

	String getName();

	MdsObjectType getObjectType();

	List<IMdsProperty> getProperties();
}
