package com.pribedex.datatools.mdswsclient;

import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

/**
 * The calls of the metadata web service. Containment and dependencies share the referenced/referencing
 * calls: the children of a container are among the objects it references, and its container is among the
 * objects that reference a child. A null type asks for objects of every type.
 */
public interface ITeradataMdsWsClient
{
	List<IMdsObject> getObjects(MdsObjectType type) throws TeradataMdsWsClientException;

	/**
	 * Objects of a type whose name matches a SQL LIKE pattern and that carry the same values for those of
	 * the filter properties they have.
	 */
	List<IMdsObject> getObjects(MdsObjectType type, String namePattern, List<IMdsProperty> filterProperties)
			throws TeradataMdsWsClientException;

	List<ITeradataObjectKey> getObjectKeys(MdsObjectType type) throws TeradataMdsWsClientException;

	List<IMdsObject> getReferencedObjects(ITeradataObjectKey key, MdsObjectType type)
			throws TeradataMdsWsClientException;

	List<IMdsObject> getReferencingObjects(ITeradataObjectKey key, MdsObjectType type)
			throws TeradataMdsWsClientException;

	IMdsObject getContainingObject(ITeradataObjectKey key) throws TeradataMdsWsClientException;
}
