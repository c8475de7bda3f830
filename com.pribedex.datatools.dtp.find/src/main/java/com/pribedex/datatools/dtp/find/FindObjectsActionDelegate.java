/*
 * Backs a context-menu action in the data source explorer. As the selection changes, it records
 * which Teradata database or schema a find should start from, and when run it opens the find
 * dialog for that object. selectionChanged and run share two fields: the reference object and,
 * when a virtual folder node was selected, that folder node. run does nothing unless
 * selectionChanged has set the reference object. showFindObjectsDialog is static and takes both
 * values as arguments, so it needs no state from an instance.
 */
package com.pribedex.datatools.dtp.find;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;
import com.pribedex.datatools.dtp.find.dialogs.FindObjectsDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ViewNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Class to implement the action delegate for the "Find Objects" selections
 * in the DSE content explorer.
 *
 */
public final class FindObjectsActionDelegate implements IObjectActionDelegate {
    /**
     * Database or schema the find is rooted at; null means the last selection was not one the find
     * supports, and run then does nothing.
     */
    private SQLObject sqlobject = null;
    /**
     * Folder node the user actually clicked when the selection was a folder under a database or
     * schema rather than the object itself; null otherwise. It goes to the dialog together with
     * the reference object.
     */
    private VirtualNode folderIndicator = null;
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.find");

    /**
     * Constructor "Do Nothing".
     */
    public FindObjectsActionDelegate() {
    }

    /**
     * Open the find objects dialog for the selected object, if any.
     */
    public void run(IAction action) {
        if (sqlobject != null) {
            showFindObjectsDialog(sqlobject, folderIndicator);
        }
    }

    public static void showFindObjectsDialog(SQLObject theObject,
                                             VirtualNode folder) {
        Shell shell = null;
        // Parents the dialog on the active workbench window's shell; a new shell is created only
        // when no workbench is returned.
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        FindObjectsDialog dialog = new FindObjectsDialog(shell, theObject, folder, null);
        // Nothing further is done here, whichever way the dialog is closed.
        if (dialog.open() != Window.OK) { return; }
    }

    /**
     * Pick up the selected database or schema, and the folder node if one was selected.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Both fields are cleared first, so an object from an earlier selection is not reused when
        // the new selection is unsupported.
        sqlobject = null;
        folderIndicator = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            // Only a single selected element is handled; an empty or multiple selection leaves
            // both fields null.
            if (structuredSelection.size() == 1) {
                Object selectedResource = structuredSelection.getFirstElement();

                if (selectedResource instanceof TeradataCatalogDatabase) {
                    this.sqlobject = (TeradataCatalogDatabase) selectedResource;
                    action.setEnabled(true);
                } else if (selectedResource instanceof SchemaNode) {
                    SchemaNode schemaNode = (SchemaNode) selectedResource;
                    SQLObject parentNode = (SQLObject) schemaNode.getParent();
                    if (parentNode instanceof TeradataCatalogDatabase) {
                        this.sqlobject = (TeradataCatalogDatabase) parentNode;
                        this.folderIndicator = schemaNode;
                        action.setEnabled(true);
                    }
                } else if (selectedResource instanceof TeradataCatalogSchema) {
                    this.sqlobject = (TeradataCatalogSchema) selectedResource;
                    action.setEnabled(true);
                } else if (selectedResource instanceof TableNode) {
                    TableNode tableNode = (TableNode) selectedResource;
                    SQLObject parentNode = (SQLObject) tableNode.getParent();
                    if (parentNode instanceof TeradataCatalogSchema) {
                        this.sqlobject = (TeradataCatalogSchema) parentNode;
                        this.folderIndicator = tableNode;
                        action.setEnabled(true);
                    }
                } else if (selectedResource instanceof StoredProcedureNode) {
                    StoredProcedureNode spNode = (StoredProcedureNode) selectedResource;
                    SQLObject parentNode = (SQLObject) spNode.getParent();
                    if (parentNode instanceof TeradataCatalogSchema) {
                        this.sqlobject = (TeradataCatalogSchema) parentNode;
                        this.folderIndicator = spNode;
                        action.setEnabled(true);
                    }
                } else if (selectedResource instanceof ViewNode) {
                    ViewNode viewNode = (ViewNode) selectedResource;
                    SQLObject parentNode = (SQLObject) viewNode.getParent();
                    if (parentNode instanceof TeradataCatalogSchema) {
                        this.sqlobject = (TeradataCatalogSchema) parentNode;
                        this.folderIndicator = viewNode;
                        action.setEnabled(true);
                    }
                } else if (selectedResource instanceof MacroFolder) {
                    MacroFolder macroNode = (MacroFolder) selectedResource;
                    SQLObject parentNode = (SQLObject) macroNode.getParent();
                    if (parentNode instanceof TeradataCatalogSchema) {
                        this.sqlobject = (TeradataCatalogSchema) parentNode;
                        this.folderIndicator = macroNode;
                        action.setEnabled(true);
                    }
                } else if (selectedResource instanceof SchemaIndexFolder) {
                    SchemaIndexFolder indexFolder = (SchemaIndexFolder) selectedResource;
                    SQLObject parentNode = (SQLObject) indexFolder.getParent();
                    if (parentNode instanceof TeradataCatalogSchema) {
                        this.sqlobject = (TeradataCatalogSchema) parentNode;
                        this.folderIndicator = indexFolder;
                        action.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Not used.  In the interface definition.
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }
}
