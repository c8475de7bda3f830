/*
 * Links Teradata catalog triggers with MDS objects of type Trigger. It reports the handled class
 * and MDS type and returns the trigger's schema as parent. It builds keys from the DatabaseId and
 * TriggerId properties. Name lookup only checks the parent's type and always returns null.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

final public class TriggerAssociator extends AbstractAssociator
{
	@Override
    public SQLObject getChildByName(final SQLObject parent, final String childName, final MdsObjectType mdsObjectType)
	{
		// The type check is the only work done here. Any trigger passes and gets null back for
		// every child name and type.
		if (!(parent instanceof TeradataCatalogTrigger))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogTrigger");

		return null;
	}

	@Override
    public String[] getHandledClassNames()
	{
		return new String[] { TeradataCatalogTrigger.class.getName() };
	}

	@Override
    public MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new MdsObjectType[] { MdsObjectType.Trigger };
	}

	@Override
    public MdsObjectType getMdsType(final SQLObject obj)
	{
		return MdsObjectType.Trigger;
	}

	@Override
    public SQLObject getParent(final SQLObject child)
	{
		if (!(child instanceof TeradataCatalogTrigger))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogTrigger");
		// The parent is the trigger's schema, obtained directly from the catalog trigger.
		return ((TeradataCatalogTrigger) child).getSchema();
	}

	@Override
    public ObjectType getIdeType(final SQLObject obj)
	{
		return ObjectType.TRIGGER;
	}

	@Override
    public String getAncestorKey(final IMdsObject obj)
	{
		String rval = "";
		final List<IMdsProperty> props = obj.getProperties();

		// Yields "DatabaseId" plus its value, or "" when the property is missing.
		rval += Utils.getKeyComponent("DatabaseId", props);

		return rval;
	}

	@Override
    public String getObjectKey(final IMdsObject obj)
	{
		// For example, DatabaseId 5 and TriggerId 7 give "DatabaseId5TriggerId7".
		return getAncestorKey(obj) + Utils.getKeyComponent("TriggerId", obj.getProperties());
	}

}
