/*
 * Describes a macro parameter node: an icon path, a localized label and a parent lookup that maps
 * the parameter to the node of its owning routine. The parameter refers to nothing, so both
 * referred-to lists are empty, and macros are the only referring type listed.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

public final class MacroParameterDelegate extends AbstractDatabaseObjectPartDelegate
{

    private ObjectType[] allReferringTypes = new ObjectType[] {
            ObjectType.MACRO };
    private ObjectType[] defaultReferringTypes = new ObjectType[] {
            ObjectType.MACRO };
    /**
     * Zero-length arrays, not null, so the getters return an empty list of referred types.
     */
    private ObjectType[] allReferredToTypes = new ObjectType[0];
    private ObjectType[] defaultReferredToTypes = new ObjectType[0];

    @Override
    public String getImageURL()
    {
        return "/parameter.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.MacroParameterDelegate_1;
    }
    
    @Override
    public DatabaseObject getParent()
    {
        // The cast expects a parameter object; a null wrapped object returns null below instead of
        // a parent.
        TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObjectPart
                .getDatabaseObject().getSqlWrapper().getSqlObject();
        if (param != null)
        {
            // getRoutine gives the owning routine, which is wrapped and looked up in the model as
            // the parent node.
            return databaseObjectPart.getDatabaseObject()
                    .getInterdepenenciesModel().getDatabaseObjectForSqlObject(
                            new SQLObjectWrapper(param.getRoutine()));
        }
        return null;
    }

    @Override
    public ObjectType[] getDefaultReferredToObjectTypes()
    {
        return defaultReferredToTypes;
    }

    @Override
    public ObjectType[] getDefaultReferringObjectTypes()
    {
        return defaultReferringTypes;
    }

    @Override
    protected ObjectType[] getAllReferredToTypes()
    {
        return allReferredToTypes;
    }
}
