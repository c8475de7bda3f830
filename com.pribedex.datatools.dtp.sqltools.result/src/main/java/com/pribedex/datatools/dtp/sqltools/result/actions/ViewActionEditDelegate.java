/*
 * Opens the SQL behind a selected query result in a new SQL scrapbook editor. selectionChanged
 * enables the action only when exactly one result from the "SQL Editor" consumer is selected, and
 * at that point it stores the statement, profile name and database name in fields. run reads the
 * values stored by the last matching selection, so it depends on selectionChanged having accepted
 * one. For a result with sub-results, the statement is their display strings joined by blank
 * lines. run finds the connection profile by name, builds vendor info from the profile's version
 * properties, and opens the editor under a tab name that no editor on the page already uses.
 */
package com.pribedex.datatools.dtp.sqltools.result.actions;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class ViewActionEditDelegate implements IViewActionDelegate, IObjectActionDelegate {

    /**
     * These three are set together by setSelectedObject, and run does nothing while any of them is
     * still null.
     */
    private String sqlEditorStatement = null;
    private String profileName = null;
    private String databaseName = null;
    private Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.sqltools.result");

    /**
     * No setup is needed because every input comes from the selection.
     */
    @Override
    public void init(IViewPart view) {
    }

    @Override
    public void run(IAction action) {
        // All three cached values are needed, because each goes into the editor input or its
        // connection info.
        if (sqlEditorStatement != null && profileName != null && databaseName != null) {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

            SQLEditorStorageEditorInput editorStorageEditorInput = new SQLEditorStorageEditorInput(getEditorName(page), sqlEditorStatement);

            IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);

            if (profile != null) {
                // Vendor and version come from the profile's version-info property set; a missing
                // profile or property set means no editor is opened.
                Properties props = profile.getProperties("org.eclipse.datatools.connectivity.versionInfo");
                if (props != null) {
                    String version = props.getProperty("server.version");
                    String vendor = props.getProperty("server.name");
                    DatabaseVendorDefinitionId dbVendorId = new DatabaseVendorDefinitionId(vendor, version);

                    ISQLEditorConnectionInfo editorConnectionInfo = new SQLEditorConnectionInfo(dbVendorId, profileName, databaseName);
                    editorStorageEditorInput.setConnectionInfo(editorConnectionInfo);

                    try {
                        page.openEditor(editorStorageEditorInput, "org.eclipse.datatools.sqltools.sqlscrapbook.SQLScrapbookEditor");
                    }
                    catch (PartInitException pe) {
                        // A failure to open is logged and not rethrown, so the action simply ends.
                        logger.error(pe.getLocalizedMessage(), pe);
                    }
                }
            }
        }
    }

    /**
     * Get editor name to be used in the editor's tab title.
     *
     * @param page -
     *            active page
     * @return new editor name
     */
    private String getEditorName(IWorkbenchPage page) {
        // This placeholder is always replaced, because the loop below leaves only after assigning
        // a name.
        String name = " "; //$NON-NLS-1$
        IEditorReference[] editors = page.getEditorReferences();
        int suffix = 0;
        List<String> editorNameList = new ArrayList<String>();

        for (int i = 0; i < editors.length; i++) {
            editorNameList.add(editors[i].getName());
        }

        // Tries suffixes 0, 1, 2, … in turn and keeps the first formatted name that no open editor
        // has; with editors for suffixes 0 and 1 open, suffix 2 is chosen. The loop ends because
        // the list of names is finite.
        while (true) {
            String newName = MessageFormat.format(Messages.ViewActionEditDelegate_2, Integer.toString(suffix));
            if (!editorNameList.contains(newName)) {
                name = newName;
                break;
            }
            suffix++;
        }

        return name;
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // The action stays disabled for any non-structured selection, an empty selection or a
        // multiple selection.
        boolean setEnabled = false;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            if (structuredSelection.size() == 1) {
                Object selectedResource = structuredSelection.getFirstElement();

                if (setSelectedObject(selectedResource)) {
                    setEnabled = true;
                }
            }
        }

        action.setEnabled(setEnabled);
    }

    private boolean setSelectedObject(Object selectedResource) {
        if (selectedResource instanceof IResultInstance) {
            IResultInstance result = (IResultInstance) selectedResource;

            OperationCommand command = result.getOperationCommand();

            // Only results made by the "SQL Editor" consumer are accepted; for any other result
            // the cached fields are left unchanged and false is returned.
            if (command.getConsumerName().equals("SQL Editor")) { //$NON-NLS-1$
                List subresults = result.getSubResults();

                // A result without sub-results contributes its own display string; otherwise the
                // statements of its sub-results are used instead.
                if (subresults == null || subresults.size() == 0) {
                    sqlEditorStatement = command.getDisplayString();
                }
                else {
                    sqlEditorStatement = getCombinedStatement(subresults);
                }

                profileName = command.getProfileName();
                databaseName = command.getDatabaseName();

                return true;
            }
        }

        return false;
    }

    /**
     * Create a combined statement from the individual statement contained in
     * the subresults.
     *
     * @param subresults
     *            - list of subresults associated with the combined statement
     * @return combined statement, empty if there are no sub-results
     */
    private String getCombinedStatement(List subresults) {
        StringBuilder sb = new StringBuilder();

        for (Iterator iter = subresults.iterator(); iter.hasNext();) {
            IResultInstance result = (IResultInstance) iter.next();

            // The separator goes only between statements, so three sub-results give "a\n\nb\n\nc"
            // with no leading or trailing blank lines.
            if (sb.length() > 0) {
                sb.append("\n\n"); //$NON-NLS-1$
            }

            sb.append(result.getOperationCommand().getDisplayString());
        }

        return sb.toString();
    }

    /**
     * The active part is not needed, because everything run uses comes from the selection.
     */
    @Override
    public void setActivePart(IAction action, IWorkbenchPart workbenchPart) {
    }

}
