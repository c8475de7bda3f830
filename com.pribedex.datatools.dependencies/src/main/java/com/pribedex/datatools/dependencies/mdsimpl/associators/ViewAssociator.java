/*
 * Links catalog views to metadata-service View entries. The class claims TeradataCatalogView
 * objects and the MDS View type. It finds a view's columns by name, ignoring case, and reports the
 * view's schema as its parent. Its keys come from the entry's properties: the ancestor key holds
 * only the DatabaseId component, and the object key appends the ViewId component to it, so a
 * view's key always starts with its database's key.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public final class ViewAssociator extends AbstractAssociator
{
    
    @Override
    public SQLObject getChildByName(SQLObject parent, String childName, MdsObjectType mdsObjectType)
    {
        // instanceof is false for null, so a null parent also throws here.
        if (!( parent instanceof TeradataCatalogView ))
        {
            throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogView");
        }
        SQLObject returnValue = null;
        TeradataCatalogView view = (TeradataCatalogView) parent;
        // Only ViewColumn children are resolved; every other type falls through and null is
        // returned. A null mdsObjectType makes the switch throw NullPointerException.
        switch(mdsObjectType){
            case ViewColumn:
                returnValue = getColumn(view, childName);
                break;
            default:
                break;
        }
        return returnValue;
    }

    private SQLObject getColumn(TeradataCatalogView view, String childName)
    {
        // Linear scan in column order; the first case-insensitive match wins, and a column with a
        // null name never matches.
        for (Object obj : view.getColumns())
        {
            Column column = (Column)obj;
            if(childName.equalsIgnoreCase(column.getName()))
                return column;
        }
        return null;
    }

    @Override
    public String[] getHandledClassNames()
    {
        return new String[]
            { TeradataCatalogView.class.getName() };
    }

    @Override
    public MdsObjectType[] getHandledMdsObjectTypes()
    {
        return new MdsObjectType[]
            { MdsObjectType.View };
    }

    @Override
    public MdsObjectType getMdsType(SQLObject obj)
    {
        // Returns View whatever the object is.
        return MdsObjectType.View;
    }

    @Override
    public SQLObject getParent(SQLObject child)
    {
        if (!( child instanceof TeradataCatalogView ))
        {
            throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogView");
        }
        // A view's parent is its schema, with no level in between.
        return ((TeradataCatalogView) child).getSchema();
    }

    @Override
    public ObjectType getIdeType(SQLObject obj)
    {
        return ObjectType.VIEW;
    }

    @Override
    public String getAncestorKey(IMdsObject obj)
    {
        // Starts from an empty string so the key is just the DatabaseId component.
        String rval = "";
        List<IMdsProperty> props = obj.getProperties();
        rval += Utils.getKeyComponent("DatabaseId", props);
        return rval;
    }
    
    @Override
    public String getObjectKey(IMdsObject obj)
    {
        return getAncestorKey(obj) + Utils.getKeyComponent("ViewId", obj.getProperties());
    }    
    


}
