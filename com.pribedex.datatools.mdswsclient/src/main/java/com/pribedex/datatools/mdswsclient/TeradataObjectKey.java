/*
 * Immutable key holding a service object's id, display name and type; getObjectKeys builds one per
 * returned object, and the client's relationship calls send only its id.
 */
package com.pribedex.datatools.mdswsclient;

import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

/**
 * A key made of the service's object id, a display name and the type. Equality rests on id and type.
 */
public final class TeradataObjectKey implements ITeradataObjectKey
{
	private final String objectId;
	private final String objectName;
	private final MdsObjectType objectType;

	public TeradataObjectKey(String objectId, String objectName, MdsObjectType objectType)
	{
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectType = objectType;
	}

	@Override
	public String getObjectId()
	{
		return objectId;
	}

	@Override
	public String getObjectName()
	{
		return objectName;
	}

	@Override
	public MdsObjectType getObjectType()
	{
		return objectType;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TeradataObjectKey))
			return false;
		TeradataObjectKey that = (TeradataObjectKey) obj;
		// The display name is ignored, and only another TeradataObjectKey can be equal.
		return objectId.equals(that.objectId) && objectType == that.objectType;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal keys hash alike.
		return objectId.hashCode() ^ objectType.hashCode();
	}

	@Override
	public String toString()
	{
		// Type and display name, e.g. Table:ORDERS; this text also appears in the no-container
		// exception message.
		return objectType + ":" + objectName; //$NON-NLS-1$
	}
}
