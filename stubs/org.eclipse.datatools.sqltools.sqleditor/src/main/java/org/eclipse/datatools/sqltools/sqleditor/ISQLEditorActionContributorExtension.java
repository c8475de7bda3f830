// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension: what plug-ins
// register on the extension point org.eclipse.datatools.sqltools.sqleditor.actionExtensions to add actions to the
// SQL editor. Own code, from the implementations in this repository.
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.editors.text.TextEditorActionContributor;

public interface ISQLEditorActionContributorExtension {
    /** Once, when the editor's action bar contributor is set up. */
    void init(IActionBars bars, IWorkbenchPage page);

    void setParent(TextEditorActionContributor parent);

    /** Each time a SQL editor becomes the active editor. */
    void setActiveEditor(SQLEditor editor);

    void contributeToMenu(IMenuManager menuManager);

    void contributeToToolBar(IToolBarManager toolBarManager);

    void contributeToCoolBar(ICoolBarManager coolBarManager);

    void contributeToStatusLine(IStatusLineManager statusLineManager);

    /** Each time the editor's context menu is about to show, after menuAboutToShow. */
    void contributeToContextMenu(IMenuManager menuManager);

    void menuAboutToShow(IMenuManager manager);

    void updateAction();

    void updateAction(boolean isSQLEditorPage);

    void dispose();
}
