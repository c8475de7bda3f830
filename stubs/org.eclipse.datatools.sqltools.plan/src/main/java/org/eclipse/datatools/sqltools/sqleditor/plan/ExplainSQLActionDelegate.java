// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.plan.ExplainSQLActionDelegate: the SQL editor's
// "Explain" action (id org.eclipse.datatools.sqltools.sqleditor.ExplainSQLAction) on the editor's selection or
// whole text. Own code.
package org.eclipse.datatools.sqltools.sqleditor.plan;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ExplainSQLActionDelegate extends BaseExplainAction {
    protected SQLEditor _sqlEditor;

    public ExplainSQLActionDelegate(SQLEditor editor) {
        _sqlEditor = editor;
        setText("E&xplain"); //$NON-NLS-1$
        setId(SQLEditor.EXPLAIN_ID);
        update();
    }

    public String getSQLStatements() {
        return _sqlEditor.getTargetText();
    }

    public DatabaseIdentifier getDatabaseIdentifier() {
        return _sqlEditor.getDatabaseIdentifier();
    }

    /** Gives the focus back to the editor. */
    public Runnable getPostRun() {
        return () -> {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
                : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            if (page != null) {
                page.activate(_sqlEditor);
            }
        };
    }

    public void update() {
        setEnabled(_sqlEditor != null && _sqlEditor.isConnected());
    }
}
