package com.pribedex.datatools.mdswsclient;

import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

/**
 * Identifies an object of the service; equal keys name the same object.
 */
public interface ITeradataObjectKey
{
	String getObjectId();

	String getObjectName();

	MdsObjectType getObjectType();
}
