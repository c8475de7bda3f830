// Stand-in for DTP's SQL editor action bar contributor: hands the editor to every contribution of
// org.eclipse.datatools.sqltools.sqleditor.actionExtensions (class, editorId = an editor id or "all"). Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorActionContributorExtension;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.editors.text.TextEditorActionContributor;

public class SQLEditorActionContributor extends TextEditorActionContributor {
    private static final String POINT = SQLEditorPlugin.PLUGIN_ID + ".actionExtensions"; //$NON-NLS-1$
    private final List<ISQLEditorActionContributorExtension> extensions = new ArrayList<>();
    private final List<String> editorIds = new ArrayList<>();
    private SQLEditor editor;

    public SQLEditorActionContributor() {
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
            try {
                extensions.add((ISQLEditorActionContributorExtension) e.createExecutableExtension("class")); //$NON-NLS-1$
                editorIds.add(e.getAttribute("editorId")); //$NON-NLS-1$
            } catch (CoreException ex) {
                ILog.of(getClass()).log(ex.getStatus());
            }
        }
    }

    /** The extensions meant for the active editor. */
    private List<ISQLEditorActionContributorExtension> active() {
        List<ISQLEditorActionContributorExtension> list = new ArrayList<>();
        for (int i = 0; i < extensions.size(); i++) {
            String id = editorIds.get(i);
            if (id == null || "all".equals(id) || (editor != null && id.equals(editor.getSite().getId()))) { //$NON-NLS-1$
                list.add(extensions.get(i));
            }
        }
        return list;
    }

    public void init(IActionBars bars, IWorkbenchPage page) {
        super.init(bars, page);
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.init(bars, page);
            ext.setParent(this);
        }
    }

    public void setActiveEditor(IEditorPart part) {
        super.setActiveEditor(part);
        if (part instanceof SQLEditor) {
            editor = (SQLEditor) part;
            for (ISQLEditorActionContributorExtension ext : active()) {
                ext.setActiveEditor(editor);
                ext.updateAction(true);
            }
        }
    }

    public void contributeToMenu(IMenuManager menu) {
        super.contributeToMenu(menu);
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.contributeToMenu(menu);
        }
    }

    public void contributeToToolBar(IToolBarManager toolBar) {
        super.contributeToToolBar(toolBar);
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.contributeToToolBar(toolBar);
        }
    }

    public void contributeToCoolBar(ICoolBarManager coolBar) {
        super.contributeToCoolBar(coolBar);
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.contributeToCoolBar(coolBar);
        }
    }

    public void contributeToStatusLine(IStatusLineManager statusLine) {
        super.contributeToStatusLine(statusLine);
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.contributeToStatusLine(statusLine);
        }
    }

    /** Called by the editor while its context menu is about to show. */
    public void contributeToContextMenu(IMenuManager menu) {
        for (ISQLEditorActionContributorExtension ext : active()) {
            ext.menuAboutToShow(menu);
            ext.contributeToContextMenu(menu);
        }
    }

    public void dispose() {
        for (ISQLEditorActionContributorExtension ext : extensions) {
            ext.dispose();
        }
        super.dispose();
    }
}
