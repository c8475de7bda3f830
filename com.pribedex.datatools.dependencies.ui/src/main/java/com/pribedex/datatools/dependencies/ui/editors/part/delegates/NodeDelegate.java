/*
 * Describes a node object in the dependency editor with an icon path and a localized label, no
 * parent and no referred-to types; everything else comes from the base class.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

public final class NodeDelegate extends AbstractDatabaseObjectPartDelegate
{

    @Override
    public String getImageURL()
    {
        return "/node.gif";
    }

    @Override
    public String getTypeText()
    {
        return Messages.NodeDelegate_1;
    }

    @Override
    public DatabaseObject getParent()
    {
        return null;
    }

    @Override
    protected ObjectType[] getAllReferredToTypes()
    {
        return new ObjectType[0];
    }
}
