/*
 * Describes a method node: an icon path, a localized label and a parent lookup that resolves the
 * method's schema to its node in the interdependencies model. It declares no referred-to types and
 * keeps the base class behaviour for its referring and default lists and for actions.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMethod;

public final class MethodDelegate extends AbstractDatabaseObjectPartDelegate
{

    @Override
    public String getImageURL()
    {
        return "/method.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.MethodDelegate_1;
    }

    @Override
    public DatabaseObject getParent()
    {
        // The cast expects a method object; a null wrapped object skips the lookup and returns
        // null.
        TeradataCatalogMethod method = (TeradataCatalogMethod) databaseObjectPart
                .getDatabaseObject().getSqlWrapper().getSqlObject();
        if (method != null)
        {
            return databaseObjectPart.getDatabaseObject()
                    .getInterdepenenciesModel().getDatabaseObjectForSqlObject(
                            new SQLObjectWrapper(method.getSchema()));
        }
        return null;
    }

    @Override
    protected ObjectType[] getAllReferredToTypes()
    {
        // Returns a new empty array on each call.
        return new ObjectType[0];
    }
}
