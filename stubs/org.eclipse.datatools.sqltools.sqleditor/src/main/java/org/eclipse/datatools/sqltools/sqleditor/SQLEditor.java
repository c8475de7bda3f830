// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.SQLEditor: a plain text editor for SQL bound to a
// connection profile and database, with Execute All / Execute Current and the actions that plug-ins add through
// org.eclipse.datatools.sqltools.sqleditor.actionExtensions. Own code.
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorActionContributor;
import org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorPlugin;
import org.eclipse.datatools.sqltools.sqleditor.internal.actions.ExecuteSQLAction;
import org.eclipse.datatools.sqltools.sqleditor.internal.actions.SetConnectionInfoAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * This stub sets up no SQL source viewer configuration, so unlike DTP's SQL editor it gives no SQL
 * syntax colouring or content assist and edits the text as plain text.
 */
public class SQLEditor extends TextEditor {
    public static final String ID = "org.eclipse.datatools.sqltools.sqleditor.SQLEditor"; //$NON-NLS-1$
    public static final String EXECUTE_ALL_ID = "org.eclipse.datatools.sqltools.sqleditor.ExecuteSQLAction"; //$NON-NLS-1$
    public static final String EXECUTE_CURRENT_ID = "org.eclipse.datatools.sqltools.sqleditor.ExecuteCurrentAction"; //$NON-NLS-1$
    public static final String EXPLAIN_ID = "org.eclipse.datatools.sqltools.sqleditor.ExplainSQLAction"; //$NON-NLS-1$
    public static final String SET_CONNECTION_ID = "org.eclipse.datatools.sqltools.sqleditor.SetConnectionInfoAction"; //$NON-NLS-1$
    public static final String GROUP_EXECUTE = "group.sqleditor.execute"; //$NON-NLS-1$
    public static final String GROUP_WIZARD = "group.sqleditor.wizard"; //$NON-NLS-1$
    /** Persistent property of a .sql file naming the profile it runs on. */
    private static final QualifiedName PROFILE_PROPERTY = new QualifiedName(SQLEditorPlugin.PLUGIN_ID, "profile"); //$NON-NLS-1$

    private ISQLEditorConnectionInfo connectionInfo;

    protected void doSetInput(IEditorInput input) throws CoreException {
        super.doSetInput(input);
        connectionInfo = null;
        if (input instanceof SQLEditorStorageEditorInput) {
            connectionInfo = ((SQLEditorStorageEditorInput) input).getConnectionInfo();
        } else {
            IFile file = input == null ? null : input.getAdapter(IFile.class);
            String profile = file == null ? null : file.getPersistentProperty(PROFILE_PROPERTY);
            if (profile != null) {
                connectionInfo = SQLEditorConnectionInfo.forProfile(profile);
            }
        }
    }

    /** The editor's connection info; one without a profile while the editor has none. */
    public ISQLEditorConnectionInfo getConnectionInfo() {
        return connectionInfo == null ? SQLEditorConnectionInfo.DEFAULT_SQLEDITOR_CONNECTION_INFO : connectionInfo;
    }

    /** Binds the editor to another profile; a .sql file remembers it. */
    public void setConnectionInfo(ISQLEditorConnectionInfo info) throws CoreException {
        connectionInfo = info;
        IEditorInput input = getEditorInput();
        if (input instanceof SQLEditorStorageEditorInput) {
            ((SQLEditorStorageEditorInput) input).setConnectionInfo(info);
        } else if (input != null && input.getAdapter(IFile.class) != null) {
            input.getAdapter(IFile.class).setPersistentProperty(PROFILE_PROPERTY,
                info == null ? null : info.getConnectionProfileName());
        }
        if (getEditorSite().getActionBarContributor() instanceof SQLEditorActionContributor) {
            getEditorSite().getActionBarContributor().setActiveEditor(this);
        }
    }

    public DatabaseIdentifier getDatabaseIdentifier() {
        return connectionInfo == null ? null
            : new DatabaseIdentifier(connectionInfo.getConnectionProfileName(), connectionInfo.getDatabaseName());
    }

    /** True while the editor's profile is connected. */
    public boolean isConnected() {
        IConnectionProfile profile = connectionInfo == null ? null : connectionInfo.getConnectionProfile();
        return profile != null && profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
    }

    public String getText() {
        return getDocument().get();
    }

    public String getSelectedText() {
        return ((ITextSelection) getSelectionProvider().getSelection()).getText();
    }

    /** The selection, or the whole text when nothing is selected. */
    public String getTargetText() {
        String selected = getSelectedText();
        return selected == null || selected.isEmpty() ? getText() : selected;
    }

    /** The selection, or the lines around the caret up to the nearest blank lines. */
    public String getCurrentText() {
        ITextSelection sel = (ITextSelection) getSelectionProvider().getSelection();
        if (sel.getLength() > 0) {
            return sel.getText();
        }
        String[] lines = getText().split("\\R", -1); //$NON-NLS-1$
        int first = Math.min(sel.getStartLine(), lines.length - 1);
        int last = first;
        while (first > 0 && !lines[first - 1].isBlank()) {
            first--;
        }
        while (last < lines.length - 1 && !lines[last + 1].isBlank()) {
            last++;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = first; i <= last; i++) {
            sb.append(lines[i]).append('\n');
        }
        return sb.toString();
    }

    private IDocument getDocument() {
        return getDocumentProvider().getDocument(getEditorInput());
    }

    protected void createActions() {
        super.createActions();
        setAction(EXECUTE_ALL_ID, new ExecuteSQLAction(this, false));
        setAction(EXECUTE_CURRENT_ID, new ExecuteSQLAction(this, true));
        setAction(SET_CONNECTION_ID, new SetConnectionInfoAction(this));
    }

    protected void editorContextMenuAboutToShow(IMenuManager menu) {
        super.editorContextMenuAboutToShow(menu);
        menu.add(new Separator(GROUP_EXECUTE));
        menu.add(new Separator(GROUP_WIZARD));
        for (String id : new String[] { EXECUTE_ALL_ID, EXECUTE_CURRENT_ID, EXPLAIN_ID, SET_CONNECTION_ID }) {
            IAction action = getAction(id);
            if (action != null) {
                if (action instanceof IUpdate) {
                    ((IUpdate) action).update();
                }
                menu.appendToGroup(GROUP_EXECUTE, action);
            }
        }
        if (getEditorSite().getActionBarContributor() instanceof SQLEditorActionContributor) {
            ((SQLEditorActionContributor) getEditorSite().getActionBarContributor()).contributeToContextMenu(menu);
        }
    }
}
