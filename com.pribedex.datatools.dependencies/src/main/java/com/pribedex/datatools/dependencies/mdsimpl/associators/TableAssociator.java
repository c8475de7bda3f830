/*
 * Links Teradata catalog tables with MDS metadata objects of type Table. It reports the catalog
 * class and MDS type it handles and returns a table's schema as its parent. It also finds a
 * table's child for an MDS object. Named checks, columns, indexes, references and triggers are
 * matched by name, ignoring case. Unnamed checks, indexes and references are matched by their
 * check condition text or a numeric id property. Keys are built from name-plus-value pairs of the
 * MDS object's properties, and the DatabaseId part forms the prefix of the TableId key.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

final public class TableAssociator extends AbstractAssociator
{
	@Override
    public String[] getHandledClassNames()
	{
		return new String[] { TeradataCatalogTable.class.getName() };
	}

	@Override
    public MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new MdsObjectType[] { MdsObjectType.Table };
	}

	@Override
    public MdsObjectType getMdsType(final SQLObject obj)
	{
		return MdsObjectType.Table;
	}

	@Override
    public SQLObject getParent(final SQLObject child)
	{
		if (!(child instanceof TeradataCatalogTable))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogTable");
		return ((TeradataCatalogTable) child).getSchema();
	}

	@Override
    public SQLObject getChildByName(final SQLObject parent, final String childName, final MdsObjectType mdsObjectType)
	{
		if (!(parent instanceof TeradataCatalogTable))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogTable");

		SQLObject returnValue = null;
		final TeradataCatalogTable table = (TeradataCatalogTable) parent;

		// Object types other than the five cases fall through the switch and leave null. A null
		// mdsObjectType throws NullPointerException at the enum switch. The helpers call
		// childName.equalsIgnoreCase, so childName must be non-null.
		switch (mdsObjectType)
		{
		case Check:
			returnValue = getCheck(table, childName);
			break;
		case Column:
			returnValue = getColumn(table, childName);
			break;
		// The Index type covers both the primary key and the table's index list, because getIndex
		// checks both.
		case Index:
			returnValue = getIndex(table, childName);
			break;
		case Reference:
			returnValue = getReference(table, childName);
			break;
		case Trigger:
			returnValue = getTrigger(table, childName);
			break;
		}

		return returnValue;
	}

	@Override
    public SQLObject getAnonymousChild(final SQLObject parent, final IMdsObject mdsObj)
	{
		if (!(parent instanceof TeradataCatalogTable))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogTable");

		SQLObject returnValue = null;
		final TeradataCatalogTable table = (TeradataCatalogTable) parent;
		final String name = mdsObj.getName();

		// objects that do have a name are looked up by it
		if (name != null && name.length() > 0)
			return getChildByName(parent, name, mdsObj.getObjectType());

		// Only unnamed objects reach this switch. Columns and triggers have no anonymous lookup,
		// so an unnamed one yields null.
		switch (mdsObj.getObjectType())
		{
		case Check:
			returnValue = getAnonymousCheckConstraint(table, mdsObj);
			break;
		case Index:
			returnValue = getAnonymousIndex(table, mdsObj);
			break;
		case Reference:
			returnValue = getAnonymousFK(table, mdsObj);
			break;
		}

		return returnValue;
	}

	// ---------HELPER FUNCTIONS------------

	/**
	 * @return Column, or null
	 */
	private SQLObject getColumn(final TeradataCatalogTable table, final String childName)
	{
		// The first case-insensitive match wins. For example, "order_id" finds a column named
		// "ORDER_ID".
		for (final Object o : table.getColumns())
		{
			final Column c = (Column) o;
			if (childName.equalsIgnoreCase(c.getName()))
				return c;
		}

		return null;
	}

	/**
	 * @return Trigger, or null
	 */
	private SQLObject getTrigger(final TeradataCatalogTable table, final String childName)
	{
		for (final Object o : table.getTriggers())
		{
			final Trigger t = (Trigger) o;
			if (childName.equalsIgnoreCase(t.getName()))
				return t;
		}

		return null;
	}

	/**
	 * @return ForeignKey, or null
	 */
	private SQLObject getReference(final TeradataCatalogTable table, final String childName)
	{
		for (final Object o : table.getForeignKeys())
		{
			final ForeignKey fk = (ForeignKey) o;
			if (childName.equalsIgnoreCase(fk.getName()))
				return fk;
		}

		return null;
	}

	/**
	 * @return CheckConstraint, or null
	 */
	private SQLObject getCheck(final TeradataCatalogTable table, final String childName)
	{
		// Only TeradataCatalogCheckConstraint entries are considered, so another constraint kind
		// with the same name is skipped.
		for (final Object o : table.getConstraints())
		{
			if (o instanceof TeradataCatalogCheckConstraint)
			{
				final TeradataCatalogCheckConstraint check = (TeradataCatalogCheckConstraint) o;
				if (childName.equalsIgnoreCase(check.getName()))
					return check;
			}
		}
		return null;
	}

	/**
	 * @return PrimaryKey, Index, or null
	 */
	private SQLObject getIndex(final TeradataCatalogTable table, final String childName)
	{
		// The primary key is tested before the index list, so an index sharing its name is never
		// returned.
		final PrimaryKey pk = table.getPrimaryKey();
		// The primary key name, like the index names below, matches ignoring case.
		if (pk != null && childName.equalsIgnoreCase(pk.getName()))
			return pk;
		for (final Object o : table.getIndex())
		{
			final Index idx = (Index) o;
			if (childName.equalsIgnoreCase(idx.getName()))
				return idx;
		}
		return null;
	}

	/**
	 * Finds the primary key or index whose id matches the "IndexNumber" property.
	 */
	private SQLObject getAnonymousIndex(final TeradataCatalogTable table, final IMdsObject mdsObj)
	{
		// getPropertyValue returns null when "IndexNumber" is absent, and intValue then throws
		// NullPointerException. A value that is not a Number throws ClassCastException. The cast
		// of getPrimaryKey below likewise requires a TeradataCatalogPrimaryKey or null.
		final int indexId = ((Number) Utils.getPropertyValue("IndexNumber", mdsObj.getProperties())).intValue();

		final TeradataCatalogPrimaryKey pk = (TeradataCatalogPrimaryKey) table.getPrimaryKey();
		if (pk != null && pk.getIndexId() == indexId)
			return pk;

		// The index list may hold TeradataCatalogIndex and TeradataCatalogPrimaryIndex entries.
		// These are separate types, each with getIndexId, so both are tested and any other entry
		// is skipped.
		for (final Object o : table.getIndex())
		{
			if (o instanceof TeradataCatalogIndex)
			{
				final TeradataCatalogIndex idx = (TeradataCatalogIndex) o;
				if (idx.getIndexId() == indexId)
					return idx;
			}
			else if (o instanceof TeradataCatalogPrimaryIndex)
			{
				final TeradataCatalogPrimaryIndex idx = (TeradataCatalogPrimaryIndex) o;
				if (idx.getIndexId() == indexId)
					return idx;
			}
		}

		return null;
	}

	/**
	 * Finds the check constraint whose condition text matches the object's check condition.
	 */
	private SQLObject getAnonymousCheckConstraint(final TeradataCatalogTable table, final IMdsObject mdsObj)
	{
		// Utils cuts the MDS "CheckBool" text to start at the parenthesis after "CHECK ". For
		// example, "CONSTRAINT c1 CHECK (a > 0)" becomes "(a > 0)". That text is compared exactly,
		// including case, with the trimmed SQL of each catalog check's search condition.
		final String checkText = Utils.getTrimmedCheckCondition(mdsObj);
		for (final Object o : table.getConstraints())
		{
			if (o instanceof TeradataCatalogCheckConstraint)
			{
				final TeradataCatalogCheckConstraint check = (TeradataCatalogCheckConstraint) o;
				final String checkCond = check.getSearchCondition().getSQL().trim();
				if (checkCond.equals(checkText))
					return check;
			}
		}
		return null;
	}

	/**
	 * Finds the foreign key whose id matches the "ReferenceId" property.
	 */
	private SQLObject getAnonymousFK(final TeradataCatalogTable table, final IMdsObject mdsObj)
	{
		// "ReferenceId" is compared with each foreign key's getIndexId. A missing or non-Number
		// value throws, as with "IndexNumber" above.
		final int indexId = ((Number) Utils.getPropertyValue("ReferenceId", mdsObj.getProperties())).intValue();
		for (final Object o : table.getConstraints())
		{
			if (o instanceof TeradataCatalogForeignKey)
			{
				final TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey) o;
				if (fk.getIndexId() == indexId)
					return fk;
			}
		}
		return null;
	}

	@Override
    public ObjectType getIdeType(final SQLObject obj)
	{
		return ObjectType.TABLE;
	}

	@Override
    public String getAncestorKey(final IMdsObject obj)
	{
		// The ancestor key is the property name followed by its value. For example, DatabaseId 5
		// gives "DatabaseId5", and a missing property gives "".
		String rval = "";
		final List<IMdsProperty> props = obj.getProperties();

		rval += Utils.getKeyComponent("DatabaseId", props);

		return rval;
	}

	@Override
    public String getObjectKey(final IMdsObject obj)
	{
		// Appends the TableId component to the ancestor key. For example, DatabaseId 5 and TableId
		// 12 give "DatabaseId5TableId12", and each missing property contributes "".
		return getAncestorKey(obj) + Utils.getKeyComponent("TableId", obj.getProperties());
	}

}
