/*
 * Answers dependency queries for catalog objects without any database lookup, by reading only what
 * the in-memory catalog model already holds. Only the single-argument
 * getReferencedObjects(SQLObject) returns data: it branches on the object's runtime type and wraps
 * each contained child, or for triggers and indexes the owning table, as an SQLObjectWrapper
 * marked ObjectPresent. Every other interface method throws INTERFACE_NOT_SUPPORTED, so callers
 * must expect that exception from any other call. CCDDependencyBrowserFactory hands out this class
 * when the shared browser is missing or cannot see the object's schema.
 */
package com.pribedex.datatools.dtp.copycompare.dependencies;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.SQLObjectWrapper.ObjectStatus;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogStructuredUserDefinedType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.EList;

/**
 * Fallback dependency browser that only reports directly contained objects.
 */
public final class CCDDependencyBrowser implements ITeradataInterdependencies {

	/**
	 * Builds a fresh list on each call. The instanceof checks are tried in order and the first
	 * match wins, so an object of any other type yields an empty list rather than an exception.
	 * For example, a table with two columns, a primary key, no indexes and one trigger returns
	 * four wrappers in the order columns, constraints, indexes, triggers.
	 */
	public List<SQLObjectWrapper> getReferencedObjects(SQLObject sqlobject) throws TeradataInterdependenciesException {
		ArrayList<SQLObjectWrapper> depObjects = new ArrayList<SQLObjectWrapper>();

		// Get referenced objects
		if (sqlobject instanceof TeradataCatalogTable) {
			TeradataCatalogTable table = (TeradataCatalogTable) sqlobject;

			// Get columns
			EList<Column> columnList = table.getColumns();
			for (Column column : columnList) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.TABLE_COLUMN, column.getName(), ObjectStatus.ObjectPresent, column));
			}

			// Get constraints
			EList<Constraint> constraintList = table.getConstraints();
			for (Constraint constraint : constraintList) {
				// Only the three Teradata constraint classes are reported; a constraint of any
				// other class is left out, so the result can hold fewer constraints than
				// getConstraints returns.
				if (constraint instanceof TeradataCatalogPrimaryKey) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.PRIMARY_KEY, constraint.getName(), ObjectStatus.ObjectPresent, constraint));
				} else if (constraint instanceof TeradataCatalogForeignKey) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.FOREIGN_KEY_REFERENCE, constraint.getName(), ObjectStatus.ObjectPresent, constraint));
				} else if (constraint instanceof TeradataCatalogCheckConstraint) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.CHECK_CONSTRAINT, constraint.getName(), ObjectStatus.ObjectPresent, constraint));
				}
			}

			// Get indices
			EList<Index> indexList = table.getIndex();
			// Index entries come after all constraints and before triggers, keeping the fixed
			// order of the table branch.
			for (Index index : indexList) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.INDEX, index.getName(), ObjectStatus.ObjectPresent, index));
			}

			// Get triggers
			EList<Trigger> triggerList = table.getTriggers();
			for (Trigger trigger : triggerList) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.TRIGGER, trigger.getName(), ObjectStatus.ObjectPresent, trigger));
			}

			return depObjects;

		} else if (sqlobject instanceof Routine) {
			// Matched against the generic Routine, so this one branch takes macros, procedures and
			// functions alike; it is tested before the structured type branch.
			Routine routine = (Routine) sqlobject;

			// Get parameters
			EList<Parameter> parameterList = routine.getParameters();
			for (Parameter parameter : parameterList) {
				// The parameter type is chosen from the routine's class on every pass; a routine
				// that is none of macro, procedure or function still walks its parameters but adds
				// nothing, so it returns an empty list.
				if (routine instanceof TeradataCatalogMacro) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.MACRO_PARAMETER, parameter.getName(), ObjectStatus.ObjectPresent, parameter));
				} else if (routine instanceof TeradataCatalogProcedure) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.SP_PARAMETER, parameter.getName(), ObjectStatus.ObjectPresent, parameter));
				} else if (routine instanceof TeradataCatalogUserDefinedFunction) {
					depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.FUNCTION_PARAMETER, parameter.getName(), ObjectStatus.ObjectPresent, parameter));
				}
			}

			return depObjects;

		} else if (sqlobject instanceof TeradataCatalogStructuredUserDefinedType) {
			// Methods are listed first and attributes after them.
			TeradataCatalogStructuredUserDefinedType udt = (TeradataCatalogStructuredUserDefinedType) sqlobject;
			// Get methods
			EList<Method> methodList = udt.getMethods();
			for (Method method : methodList) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.METHOD, method.getName(), ObjectStatus.ObjectPresent, method));
			}

			// Get UDT attributes
			EList<AttributeDefinition> attributes = udt.getAttributes();
			for (AttributeDefinition attr : attributes) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.ATTRIBUTE_DEFINITION, attr.getName(), ObjectStatus.ObjectPresent, attr));
			}

			return depObjects;

		} else if (sqlobject instanceof TeradataCatalogView) {
			// View columns are tagged VIEW_COLUMN rather than TABLE_COLUMN, so a view column and a
			// table column with the same name carry different types.
			TeradataCatalogView view = (TeradataCatalogView) sqlobject;
			EList<Column> columnList = view.getColumns();
			for (Column column : columnList) {
				depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.VIEW_COLUMN, column.getName(), ObjectStatus.ObjectPresent, column));
			}

			return depObjects;

		} else if (sqlobject instanceof Trigger) {
			// A trigger reports the single table it is defined on rather than its own contents;
			// this branch has no return of its own and reaches the final return with that one
			// entry.
			Trigger trigger = (Trigger) sqlobject;
			Table onTable = trigger.getSubjectTable();
			depObjects.add(new SQLObjectWrapper(CatalogUtils.ObjectType.TABLE, onTable.getName(), ObjectStatus.ObjectPresent, onTable));
		} else if (sqlobject instanceof Index) {
			// An index reports the tables of its member columns, not the columns themselves.
			Index index = (Index) sqlobject;
			EList<IndexMember> indMembers = index.getMembers();
			for (IndexMember indMember : indMembers) {
				Column column = indMember.getColumn();
				Table table = column.getTable();
				SQLObjectWrapper objWrapper = new SQLObjectWrapper(CatalogUtils.ObjectType.TABLE, table.getName(), ObjectStatus.ObjectPresent, table);
				// Several member columns usually sit on one table, so this check skips a wrapper
				// already in the list as judged by SQLObjectWrapper equality; if equal table
				// wrappers compare equal, a three-column index on one table yields one entry.
				if (!depObjects.contains(objWrapper)) {
					depObjects.add(objWrapper);
				}
			}

			return depObjects;

		}

		return depObjects;
	}

	/**
	 * This and every overload below throw INTERFACE_NOT_SUPPORTED with the same message instead of
	 * returning an empty result; a caller holding a wrapper must unwrap it and use
	 * getReferencedObjects(SQLObject) to get data.
	 */
	public List<SQLObjectWrapper> getReferencingObjects(SQLObject obj) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public SQLObjectWrapper getContainingObject(SQLObject obj) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	/**
	 * Filtering by object type is not offered even though the unfiltered query works; callers must
	 * filter that result themselves.
	 */
	public List<SQLObjectWrapper> getReferencedObjects(SQLObject obj, ObjectType objectType) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getReferencingObjects(SQLObject obj, ObjectType objectType) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getObjectsMatchingNamePattern(SQLObject sqlObject, ObjectType objectType, String namePattern) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public SQLObjectWrapper getContainingObject(SQLObjectWrapper obj) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getReferencedObjects(SQLObjectWrapper obj) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getReferencedObjects(SQLObjectWrapper obj, ObjectType objectType) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper obj) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}

	public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper obj, ObjectType objectType) throws TeradataInterdependenciesException {
		throw new TeradataInterdependenciesException(TeradataInterdependenciesException.Problem.INTERFACE_NOT_SUPPORTED, Messages.CCDDependencyBrowser_0);
	}
}
