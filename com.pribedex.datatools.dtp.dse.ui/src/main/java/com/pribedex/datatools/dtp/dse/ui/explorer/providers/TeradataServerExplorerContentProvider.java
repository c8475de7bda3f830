/*
 * Supplies the Teradata nodes of the Data Source Explorer tree. Each Teradata schema gets two
 * virtual folders, one listing its macros and one its indexes. Each folder is built by the virtual
 * node factory from a fixed id, a localized label and the schema as its parent. getChildren goes
 * from schema to folders to members, and getParent goes back up the same path, so the viewer can
 * move in both directions.
 */
package com.pribedex.datatools.dtp.dse.ui.explorer.providers;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.ITeradataVirtualNodeServiceFactory;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Adds the Teradata folders to the Data Source Explorer: under each Teradata schema a Macros folder
 * holding its macros and an Indexes folder holding its join and hash indexes. The folders are made
 * anew on each request; equal folders stand for the same tree node.
 */
public final class TeradataServerExplorerContentProvider implements ITreeContentProvider
{
    /**
     * One shared empty array is returned for any element this provider gives no children.
     */
    private static final Object[] NONE = new Object[0];

    /** Id of the Macros folder of a schema. */
    private static final String MACRO_FOLDER_ID = "teradata.Macro"; //$NON-NLS-1$

    /** Id of the Indexes folder of a schema. */
    private static final String INDEX_FOLDER_ID = "core.sql.constraints.Index"; //$NON-NLS-1$

    public Object[] getElements(Object inputElement)
    {
        return getChildren(inputElement);
    }

    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof TeradataCatalogSchema)
        {
            // New folder objects are built on every call rather than cached.
            return new Object[] { macroFolder(parentElement), indexFolder(parentElement) };
        }
        if (parentElement instanceof MacroFolder)
        {
            // The folder's parent is cast to TeradataCatalogSchema, so folders must be built with
            // a Teradata schema, as macroFolder and indexFolder do here.
            return ((TeradataCatalogSchema) ((MacroFolder) parentElement).getParent()).getMacros().toArray();
        }
        if (parentElement instanceof SchemaIndexFolder)
        {
            return ((TeradataCatalogSchema) ((SchemaIndexFolder) parentElement).getParent()).getIndices().toArray();
        }
        return NONE;
    }

    public Object getParent(Object element)
    {
        if (element instanceof MacroFolder)
        {
            return ((MacroFolder) element).getParent();
        }
        if (element instanceof SchemaIndexFolder)
        {
            return ((SchemaIndexFolder) element).getParent();
        }
        if (element instanceof TeradataCatalogMacro)
        {
            // A macro's parent is rebuilt from the macro's schema, giving a folder with the same
            // id, label and parent as the one getChildren returned.
            return macroFolder(((TeradataCatalogMacro) element).getSchema());
        }
        if (element instanceof TeradataCatalogJoinIndex || element instanceof TeradataCatalogHashIndex)
        {
            // Join and hash indexes are both reached through Index to get their schema.
            return indexFolder(((Index) element).getSchema());
        }
        // Any element this provider did not build gets null.
        return null;
    }

    public boolean hasChildren(Object element)
    {
        // True for schemas and both folders even when a folder is empty, so the viewer can show an
        // expand arrow without loading macros or indexes.
        return element instanceof TeradataCatalogSchema || element instanceof MacroFolder
                || element instanceof SchemaIndexFolder;
    }

    private static Object macroFolder(Object schema)
    {
        return ITeradataVirtualNodeServiceFactory.INSTANCE.makeMacroFolder(MACRO_FOLDER_ID,
                Messages.TeradataServerExplorerContentProvider_0, schema);
    }

    private static Object indexFolder(Object schema)
    {
        return ITeradataVirtualNodeServiceFactory.INSTANCE.makeSchemaIndexFolder(INDEX_FOLDER_ID,
                Messages.TeradataServerExplorerContentProvider_1, schema);
    }

    /**
     * The provider holds no state, so there is nothing to update on an input change and nothing to
     * release on dispose.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    public void dispose()
    {
    }
}
