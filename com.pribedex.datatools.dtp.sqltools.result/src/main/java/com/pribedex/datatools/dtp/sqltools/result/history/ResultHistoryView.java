/*
 * Shows every result held by TeradataResultManager as a tree, with sub-results nested under their
 * parent run, in a status column and an operation column. Below the tree sits a read-only text
 * holding the messages of the selected result and, recursively, of its sub-results. An inner
 * listener registered in createPartControl and removed in dispose turns every manager event into a
 * refresh on the UI thread. The static ErrorListener is separate and is not registered by the
 * view; for a top-level run that fails it opens the view and selects that run. Actions contributed
 * to the view reach the selection through the site's selection provider and the registered context
 * menu.
 */
package com.pribedex.datatools.dtp.sqltools.result.history;

import com.pribedex.datatools.dtp.sqltools.result.core.IMessageInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultManagerListener;
import com.pribedex.datatools.dtp.sqltools.result.core.IUpdateCountInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The results history: every result of the Teradata result manager (sub-results below their run) with its status,
 * selectable, with a context menu that takes the actions contributed to this view (re-execute, open the SQL in an
 * editor); below, the messages of the selected result: errors, update and row counts, plain messages.
 */
public final class ResultHistoryView extends ViewPart {

    /**
     * ErrorListener passes this id to showView, so it must match the id under which the view is
     * declared.
     */
    public static final String ID = "com.pribedex.datatools.dtp.sqltools.result.historyView"; //$NON-NLS-1$

    private TreeViewer viewer;

    private Text messages;

    /**
     * Every event except parametersShow queues a refresh; parameter lists are not shown in this
     * view.
     */
    private final ITeradataResultManagerListener listener = new ITeradataResultManagerListener() {
        public void resultInstanceCreated(ITeradataResultInstance resultInstance) {
            refresh();
        }

        public void resultInstanceAppended(ITeradataResultInstance resultInstance, ResultItem resultItem, int position) {
            refresh();
        }

        public void resultInstanceStatusUpdated(ITeradataResultInstance resultInstance) {
            refresh();
        }

        public void parametersShow(ITeradataResultInstance resultInstance, List<Parameter> parameters) {
        }

        public void resultInstanceAttributeUpdated(ITeradataResultInstance resultInstance,
                ITeradataResultInstance.InstanceAttributes theAttribute) {
            refresh();
        }
    };

    /**
     * Registered with the result manager (resultListener extension): brings the view forward, the failed run
     * selected, when a run ends in an error.
     */
    public static final class ErrorListener implements ITeradataResultManagerListener {
        public void resultInstanceCreated(ITeradataResultInstance resultInstance) {
        }

        public void resultInstanceAppended(ITeradataResultInstance resultInstance, ResultItem resultItem, int position) {
        }

        public void resultInstanceStatusUpdated(final ITeradataResultInstance resultInstance) {
            // Only top-level runs count: any sub-result returns here, and so does a top-level run
            // whose status is neither failed nor critical error.
            int status = resultInstance.calculateStatus();
            if (resultInstance.getParentResult() != null || (status != OperationCommand.STATUS_FAILED
                    && status != OperationCommand.STATUS_CRITICAL_ERROR)) {
                return;
            }
            // The manager may call the listener off the UI thread, so the workbench and the viewer
            // are touched only inside asyncExec.
            Display.getDefault().asyncExec(() -> {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                // With no active window or page, as while the workbench starts or closes, nothing
                // is shown.
                if (window == null || window.getActivePage() == null) {
                    return;
                }
                try {
                    // VIEW_VISIBLE brings the view forward without activating it. The refresh
                    // comes before the selection so the failed instance is already in the tree
                    // when it is selected and revealed.
                    IViewPart view = window.getActivePage().showView(ID, null, IWorkbenchPage.VIEW_VISIBLE);
                    ((ResultHistoryView) view).viewer.refresh();
                    ((ResultHistoryView) view).viewer.setSelection(new StructuredSelection(resultInstance), true);
                } catch (PartInitException e) {
                    LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result").error(e.getMessage(), e); //$NON-NLS-1$
                }
            });
        }

        public void parametersShow(ITeradataResultInstance resultInstance, List<Parameter> parameters) {
        }

        public void resultInstanceAttributeUpdated(ITeradataResultInstance resultInstance,
                ITeradataResultInstance.InstanceAttributes theAttribute) {
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        // The vertical sash puts the tree above the message text; setWeights(2, 1) later gives the
        // tree two thirds of the height.
        SashForm sash = new SashForm(parent, SWT.VERTICAL);
        // SINGLE selection matches showMessages, which reads only the first selected element.
        viewer = new TreeViewer(sash, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.getTree().setHeaderVisible(true);
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                // The roots ignore the viewer input and come from the manager again on each
                // refresh, so new runs appear without setting a new input.
                return TeradataResultManager.getInstance().getAllResults();
            }

            public Object[] getChildren(Object parent) {
                // A null sub-result list counts as no children, so hasChildren is false and no
                // expand arrow is drawn.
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
        TreeViewerColumn status = new TreeViewerColumn(viewer, SWT.LEFT);
        status.getColumn().setText(Messages.ResultHistoryView_Status);
        status.getColumn().setWidth(100);
        status.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // The status value is used directly as an index into STATUS, so it must lie
                // between 0 and 7; 0 shows an empty cell.
                return STATUS[((IResultInstance) element).calculateStatus()];
            }
        });
        TreeViewerColumn operation = new TreeViewerColumn(viewer, SWT.LEFT);
        operation.getColumn().setText(Messages.ResultHistoryView_Operation);
        operation.getColumn().setWidth(600);
        operation.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                OperationCommand cmd = ((IResultInstance) element).getOperationCommand();
                // Runs of whitespace become single spaces so multi-line SQL fits one row. For
                // example, profile prof with the text "SELECT *\n  FROM t" shows "prof: SELECT *
                // FROM t". String.valueOf turns a null display string into "null" rather than
                // failing.
                return cmd.getProfileName() + ": " + String.valueOf(cmd.getDisplayString()).replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        });
        messages = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        sash.setWeights(2, 1);
        // Any selection change rebuilds the message text.
        viewer.addSelectionChangedListener(event -> showMessages());
        // Setting the input is what first asks the content provider for the manager's results.
        viewer.setInput(TeradataResultManager.getInstance());
        // Publishing the viewer as the site's selection provider lets contributed actions see the
        // selected result.
        getSite().setSelectionProvider(viewer);
        MenuManager menu = new MenuManager();
        // The additions separator gives contributed actions a place in the menu;
        // registerContextMenu lets extensions add to it under this view's id.
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
        // The listener is added only after the viewer and text exist, because each event leads to
        // a refresh that uses both.
        TeradataResultManager.getInstance().addResultManagerListener(listener);
    }

    private void refresh() {
        // asyncExec moves the work onto the UI thread. The disposed check covers a view that
        // closes between the event and the runnable.
        viewer.getControl().getDisplay().asyncExec(() -> {
            if (!viewer.getControl().isDisposed()) {
                viewer.refresh();
                showMessages();
            }
        });
    }

    /**
     * Index 0 is the empty text; indexes 1 to 7 are the status texts, in the order of the status
     * values they stand for.
     */
    private static final String[] STATUS = { "", Messages.ResultHistoryView_Status1, Messages.ResultHistoryView_Status2, //$NON-NLS-1$
        Messages.ResultHistoryView_Status3, Messages.ResultHistoryView_Status4, Messages.ResultHistoryView_Status5,
        Messages.ResultHistoryView_Status6, Messages.ResultHistoryView_Status7 };

    /** Shows the messages of the selected result and of its sub-results. */
    private void showMessages() {
        Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        List<String> lines = new ArrayList<String>();
        if (selected != null) {
            collectMessages((IResultInstance) selected, lines);
        }
        // The lines are joined with the text widget's own line delimiter, and no selection gives
        // an empty text.
        messages.setText(String.join(messages.getLineDelimiter(), lines));
    }

    /** Plain messages, update and row counts in order, then the errors; then those of each sub-result. */
    private static void collectMessages(IResultInstance result, List<String> lines) {
        // Only items whose result object is a String are plain messages; items of any other kind
        // are skipped here.
        for (int i = 0; i < result.getItemCount(); i++) {
            if (result.getItem(i).getResultObject() instanceof String) {
                lines.add((String) result.getItem(i).getResultObject());
            }
        }
        if (result instanceof ITeradataResultInstance) {
            // The loop walks a copy of the information list, so it does not see changes made to
            // the live list while it runs.
            for (IResultInformation info : new ArrayList<IResultInformation>(
                    ((ITeradataResultInstance) result).getResultInformation())) {
                if (info instanceof IMessageInformation) {
                    lines.add(((IMessageInformation) info).getMessage());
                } else if (info instanceof IUpdateCountInformation) {
                    // NLS.bind puts the count into the {0} slot of the message text.
                    lines.add(NLS.bind(Messages.ResultHistoryView_UpdateCount, ((IUpdateCountInformation) info).getUpdateCount()));
                } else if (info instanceof IResultSetInformation) {
                    lines.add(NLS.bind(Messages.ResultHistoryView_RowCount, ((IResultSetInformation) info).getRowCount()));
                }
            }
        }
        for (Throwable th : result.getFailThrowables()) {
            // A throwable without a message falls back to toString, so it still adds a line with
            // its class name.
            lines.add(th.getMessage() != null ? th.getMessage() : th.toString());
        }
        // The recursion is depth first. A run with sub-results A and B lists its own lines, then
        // A's and A's sub-results', then B's.
        for (Object sub : result.getSubResults().toArray()) {
            collectMessages((IResultInstance) sub, lines);
        }
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        // The listener is removed before the view is disposed, so the manager stops queuing
        // refreshes for dead widgets.
        TeradataResultManager.getInstance().removeResultManagerListener(listener);
        super.dispose();
    }
}
