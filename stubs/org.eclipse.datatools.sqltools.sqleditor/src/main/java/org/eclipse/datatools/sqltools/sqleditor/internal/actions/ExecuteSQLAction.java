// Stand-in for DTP's SQL editor actions "Execute All" and "Execute Current". Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal.actions;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.ui.PlatformUI;

public class ExecuteSQLAction extends BaseExecuteAction {
    private final SQLEditor editor;
    private final boolean current;

    /** current: the selection or the statement at the caret; else the whole text. */
    public ExecuteSQLAction(SQLEditor editor, boolean current) {
        this.editor = editor;
        this.current = current;
        setText(current ? "Execute &Current" : "Execute &All"); //$NON-NLS-1$ //$NON-NLS-2$
        setId(current ? SQLEditor.EXECUTE_CURRENT_ID : SQLEditor.EXECUTE_ALL_ID);
        setActionDefinitionId(getId());
    }

    public DatabaseIdentifier getDatabaseIdentifier() {
        return editor.getDatabaseIdentifier();
    }

    public String getSQLStatements() {
        DatabaseIdentifier id = getDatabaseIdentifier();
        String text = current ? editor.getCurrentText() : editor.getText();
        return id == null ? text : SQLToolsFacade.getDBHelper(id).preprocessSQLScript(text);
    }

    public Runnable getPostRun() {
        return () -> PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            if (editor.getSite().getPage() != null) {
                editor.getSite().getPage().activate(editor);
            }
        });
    }
}
