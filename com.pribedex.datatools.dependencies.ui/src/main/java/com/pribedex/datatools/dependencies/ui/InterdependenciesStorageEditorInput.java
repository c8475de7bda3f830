/*
 * Carries a SQL catalog object, the object types to show under it and an interdependencies source
 * into an Eclipse editor, which reads them back through the getters. Its name and tooltip come
 * from the object's name and catalog type, with tooltip patterns taken from the localized strings
 * in Messages. Since exists is false and getPersistable gives null, the platform keeps it out of
 * the recently opened list and does not restore it on restart.
 */
package com.pribedex.datatools.dependencies.ui;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import java.text.MessageFormat;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input holding a SQL object and its interdependencies
 * 
 */
public final class InterdependenciesStorageEditorInput implements IEditorInput {

	private SQLObject sqlObject;
	private ITeradataInterdependencies interdependencies;
	/**
	 * The array is kept and returned by reference, so changes made by a caller through
	 * getChildTypes are seen by every later caller.
	 */
	private ObjectType[] childTypes;

	/**
	 * Arguments are not checked for null, but getName and getToolTipText dereference sqlObject, so
	 * a null object fails there.
	 */
	public InterdependenciesStorageEditorInput(SQLObject sqlObject,
			ObjectType[] childTypes, ITeradataInterdependencies interdependencies) {
		this.sqlObject = sqlObject;
		this.childTypes = childTypes;
		this.interdependencies = interdependencies;
	}

	public SQLObject getSqlObject() {
		return sqlObject;
	}

	public ObjectType[] getChildTypes() {
		return childTypes;
	}

	public ITeradataInterdependencies getInterdependencies() {
		return interdependencies;
	}

	public IStorage getStorage() throws CoreException {
		return null;
	}

	public boolean exists() {
		return false;
	}

	/**
	 * With the missing image descriptor, the editor tab shows the platform's placeholder image.
	 */
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	/**
	 * Only an empty name is replaced by the localized fallback; a null name passes through, since
	 * "".equals(null) is false.
	 */
	public String getName() {
		String name = sqlObject.getName();
		if("".equals(name)) {
			name = Messages.InterdependenciesStorageEditorInput_1;
		}
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * Picks a localized pattern by the object's catalog type and fills it with the display name.
	 */
	public String getToolTipText() {

		String tooltipText;
		final ObjectType objectType = CatalogUtils.getObjectType(sqlObject);

		switch (objectType) {
		case CHECK_CONSTRAINT:
			tooltipText = Messages.InterdependenciesStorageEditorInput_2;
			break;
		case DATABASE_SYSTEM:
			tooltipText = Messages.InterdependenciesStorageEditorInput_3;
			break;
		case FOREIGN_KEY_REFERENCE:
			tooltipText = Messages.InterdependenciesStorageEditorInput_4;
			break;
		case FOREIGN_KEY_REFERENCE_COLUMN:
			tooltipText = Messages.InterdependenciesStorageEditorInput_5;
			break;
		case FUNCTION_PARAMETER:
			tooltipText = Messages.InterdependenciesStorageEditorInput_6;
			break;
		case HASH_INDEX:
			tooltipText = Messages.InterdependenciesStorageEditorInput_7;
			break;
		case INDEX:
			tooltipText = Messages.InterdependenciesStorageEditorInput_8;
			break;
		case INDEX_COLUMN:
			tooltipText = Messages.InterdependenciesStorageEditorInput_9;
			break;
		case JOIN_INDEX:
			tooltipText = Messages.InterdependenciesStorageEditorInput_10;
			break;
		case MACRO:
			tooltipText = Messages.InterdependenciesStorageEditorInput_11;
			break;
		case MACRO_PARAMETER:
			tooltipText = Messages.InterdependenciesStorageEditorInput_12;
			break;
		case METHOD:
			tooltipText = Messages.InterdependenciesStorageEditorInput_13;
			break;
		case NODE:
			tooltipText = Messages.InterdependenciesStorageEditorInput_14;
			break;
		case PRIMARY_INDEX:
			tooltipText = Messages.InterdependenciesStorageEditorInput_15;
			break;
		case PRIMARY_KEY:
			tooltipText = Messages.InterdependenciesStorageEditorInput_16;
			break;
		case SCHEMA:
			tooltipText = Messages.InterdependenciesStorageEditorInput_17;
			break;
		case SP_PARAMETER:
			tooltipText = Messages.InterdependenciesStorageEditorInput_18;
			break;
		case STORED_PROCEDURE:
			tooltipText = Messages.InterdependenciesStorageEditorInput_19;
			break;
		case TABLE:
			tooltipText = Messages.InterdependenciesStorageEditorInput_20;
			break;
		case TABLE_COLUMN:
			tooltipText = Messages.InterdependenciesStorageEditorInput_21;
			break;
		case TRIGGER:
			tooltipText = Messages.InterdependenciesStorageEditorInput_22;
			break;
		case USER:
			tooltipText = Messages.InterdependenciesStorageEditorInput_23;
			break;
		case USER_DEFINED_FUNCTION:
			tooltipText = Messages.InterdependenciesStorageEditorInput_24;
			break;
		case USER_DEFINED_TYPE:
			tooltipText = Messages.InterdependenciesStorageEditorInput_25;
			break;
		case VIEW:
			tooltipText = Messages.InterdependenciesStorageEditorInput_26;
			break;
		case VIEW_COLUMN:
			tooltipText = Messages.InterdependenciesStorageEditorInput_27;
			break;
		// Covers every catalog type not listed above, so each object still gets a tooltip.
		default:
			tooltipText = Messages.InterdependenciesStorageEditorInput_28;
		}
		// The name fills placeholder {0}; MessageFormat treats single quotes in the pattern as
		// quoting, so a literal apostrophe must be doubled in the message text.
		return MessageFormat.format(tooltipText, new Object[] { getName() });
	}

	/**
	 * No adapters are offered to the workbench.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	public String getFactoryId() {
		return null;
	}

	/**
	 * Stores nothing, which matches getPersistable returning null.
	 */
	public void saveState(IMemento memento) {
	}
}
