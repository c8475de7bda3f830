package com.pribedex.datatools.dtp.sqltools.result.history;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultManagerListener;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The results history: every result of the Teradata result manager (sub-results below their run), selectable, with
 * a context menu that takes the actions contributed to this view (re-execute, open the SQL in an editor).
 */
public final class ResultHistoryView extends ViewPart {

    public static final String ID = "com.pribedex.datatools.dtp.sqltools.result.historyView"; //$NON-NLS-1$

    private TreeViewer viewer;

    private final ITeradataResultManagerListener listener = new ITeradataResultManagerListener() {
        public void resultInstanceCreated(ITeradataResultInstance resultInstance) {
            refresh();
        }

        public void resultInstanceAppended(ITeradataResultInstance resultInstance, ResultItem resultItem, int position) {
        }

        public void resultInstanceStatusUpdated(ITeradataResultInstance resultInstance) {
            refresh();
        }

        public void parametersShow(ITeradataResultInstance resultInstance, List<Parameter> parameters) {
        }

        public void resultInstanceAttributeUpdated(ITeradataResultInstance resultInstance,
                ITeradataResultInstance.InstanceAttributes theAttribute) {
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return TeradataResultManager.getInstance().getAllResults();
            }

            public Object[] getChildren(Object parent) {
                List subResults = ((IResultInstance) parent).getSubResults();
                return subResults == null ? new Object[0] : subResults.toArray();
            }

            public Object getParent(Object element) {
                return ((IResultInstance) element).getParentResult();
            }

            public boolean hasChildren(Object element) {
                return getChildren(element).length > 0;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                OperationCommand cmd = ((IResultInstance) element).getOperationCommand();
                return cmd.getProfileName() + ": " + String.valueOf(cmd.getDisplayString()).replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        });
        viewer.setInput(TeradataResultManager.getInstance());
        getSite().setSelectionProvider(viewer);
        MenuManager menu = new MenuManager();
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
        TeradataResultManager.getInstance().addResultManagerListener(listener);
    }

    private void refresh() {
        viewer.getControl().getDisplay().asyncExec(() -> {
            if (!viewer.getControl().isDisposed()) {
                viewer.refresh();
            }
        });
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        TeradataResultManager.getInstance().removeResultManagerListener(listener);
        super.dispose();
    }
}
