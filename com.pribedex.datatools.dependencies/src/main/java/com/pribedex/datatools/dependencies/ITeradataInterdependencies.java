package com.pribedex.datatools.dependencies;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Looks up dependency relations between catalog objects. Each query has an SQLObject form and an
 * SQLObjectWrapper form, and any failure is reported as TeradataInterdependenciesException.
 */
public interface ITeradataInterdependencies
{

	public List<SQLObjectWrapper> getReferencedObjects(SQLObject object)
			throws TeradataInterdependenciesException;

	public List<SQLObjectWrapper> getReferencingObjects(SQLObject object)
			throws TeradataInterdependenciesException;

  /**
   * Get the object that "contains" a specified object.  E.g. this will
   * be the schema or database that contains a macro, table, view, etc.
   * @param object The object whose container is to be returned.
   * @return The object's container.
   */
	public SQLObjectWrapper getContainingObject(SQLObject object)
			throws TeradataInterdependenciesException;

	/**
	 * Same as the one-argument form, but only related objects of refType are returned.
	 */
	public List<SQLObjectWrapper> getReferencedObjects(SQLObject object,
			ObjectType refType) throws TeradataInterdependenciesException;

	public List<SQLObjectWrapper> getReferencingObjects(SQLObject object,
			com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType refType)
			throws TeradataInterdependenciesException;

	/**
	 * Despite its name, pattern is an object type; partialName carries the name text to match.
	 */
	List<SQLObjectWrapper> getObjectsMatchingNamePattern(SQLObject object,
			ObjectType pattern, String partialName)
			throws TeradataInterdependenciesException;

	/**
	 * The wrapper overloads take objects that may hold no SQLObject, such as ones with status
	 * ObjectNotFound.
	 */
	public List<SQLObjectWrapper> getReferencedObjects(SQLObjectWrapper object)
			throws TeradataInterdependenciesException;

	public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper object)
			throws TeradataInterdependenciesException;


	public SQLObjectWrapper getContainingObject(SQLObjectWrapper object)
			throws TeradataInterdependenciesException;

	public List<SQLObjectWrapper> getReferencedObjects(SQLObjectWrapper object,
			ObjectType refType) throws TeradataInterdependenciesException;

	public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper object,
			com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType refType)
			throws TeradataInterdependenciesException;

}
