// Stand-in for DTP's Execution Plan view (id org.eclipse.datatools.sqltools.plan.PlanView): lists the explain
// requests of this session, newest first, and shows the selected one's plan as text and, for graphic plan types,
// as a tree drawn by the plan service's drawer. Own code.
package org.eclipse.datatools.sqltools.plan.internal;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.datatools.sqltools.plan.EPVFacade;
import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.IPlanDrawer;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.plan.Messages;
import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class PlanView extends ViewPart {
    private Table list;
    private CTabFolder folder;
    private CTabItem graphItem;
    private StyledText text;
    private ScrolledComposite graphScroll;
    private Composite graph;
    private final Consumer<PlanInstance> listener = this::changed;

    public void createPartControl(Composite parent) {
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        list = new Table(sash, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        list.setHeaderVisible(true);
        new TableColumn(list, SWT.LEFT).setText("Time"); //$NON-NLS-1$
        new TableColumn(list, SWT.LEFT).setText("SQL"); //$NON-NLS-1$
        new TableColumn(list, SWT.LEFT).setText("Status"); //$NON-NLS-1$
        list.addListener(SWT.Selection, e -> show((PlanInstance) e.item.getData()));
        folder = new CTabFolder(sash, SWT.BORDER | SWT.BOTTOM);
        text = new StyledText(folder, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setFont(JFaceResources.getTextFont());
        CTabItem textItem = new CTabItem(folder, SWT.NONE);
        textItem.setText(Messages.PlanView_text);
        textItem.setControl(text);
        graphScroll = new ScrolledComposite(folder, SWT.H_SCROLL | SWT.V_SCROLL);
        graphScroll.setExpandHorizontal(true);
        graphScroll.setExpandVertical(true);
        graphItem = new CTabItem(folder, SWT.NONE);
        graphItem.setText(Messages.PlanView_graph);
        graphItem.setControl(graphScroll);
        folder.setSelection(textItem);
        sash.setWeights(new int[] { 1, 3 });
        EPVFacade.getInstance().addPlanListener(listener);
        List<PlanInstance> all = EPVFacade.getInstance().getPlanInstances();
        for (int i = all.size() - 1; i >= 0; i--) {
            changed(all.get(i));
        }
    }

    /** Adds or updates the instance's row and shows it. */
    private void changed(PlanInstance instance) {
        if (list.isDisposed()) {
            return;
        }
        TableItem row = null;
        for (TableItem item : list.getItems()) {
            if (item.getData() == instance) {
                row = item;
            }
        }
        if (row == null) {
            row = new TableItem(list, SWT.NONE, 0);
            row.setData(instance);
        }
        String sql = instance.getRequest().getSql() == null ? "" : instance.getRequest().getSql().trim(); //$NON-NLS-1$
        row.setText(new String[] { DateFormat.getTimeInstance().format(new Date(instance.getRequest().getTime())),
            sql.replaceAll("\\s+", " "), status(instance) }); //$NON-NLS-1$ //$NON-NLS-2$
        for (TableColumn c : list.getColumns()) {
            c.pack();
        }
        list.setSelection(row);
        show(instance);
    }

    private static String status(PlanInstance instance) {
        switch (instance.getStatus()) {
        case SUCCEEDED:
            return Messages.PlanView_succeeded;
        case FAILED:
            return Messages.PlanView_failed;
        default:
            return Messages.PlanView_running;
        }
    }

    private void show(PlanInstance instance) {
        String raw = instance.getRawPlan();
        if (instance.getStatus() == PlanInstance.Status.FAILED && instance.getError() != null) {
            raw = instance.getError().getLocalizedMessage();
        }
        text.setText(raw == null ? "" : raw); //$NON-NLS-1$
        if (graph != null) {
            graph.dispose();
        }
        graph = new Composite(graphScroll, SWT.NONE);
        graph.setLayout(new GridLayout());
        IExecutionPlanDocument[] docs = instance.getDocuments();
        IPlanService service = PlanServiceRegistry.getPlanService(instance.getRequest().getDatabaseDefinitionId());
        if (docs == null || docs.length == 0 || service == null || service.getPlanDrawer() == null) {
            new Label(graph, SWT.NONE).setText(Messages.PlanView_noGraph);
        } else {
            for (IExecutionPlanDocument doc : docs) {
                Canvas canvas = new Canvas(graph, SWT.NONE);
                canvas.setLayout(new GridLayout());
                canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                IPlanDrawer drawer = service.getPlanDrawer();
                drawer.setCanvas(canvas);
                drawer.init();
                drawer.drawPlan(doc);
            }
            folder.setSelection(graphItem);
        }
        graphScroll.setContent(graph);
        graphScroll.setMinSize(graph.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /** The text of the plan shown, as the Text tab has it. */
    public String getShownText() {
        return text.getText();
    }

    /** The control drawn for the plan shown (what the Graph tab holds). */
    public Control getShownGraph() {
        return graph;
    }

    public void setFocus() {
        list.setFocus();
    }

    public void dispose() {
        EPVFacade.getInstance().removePlanListener(listener);
        super.dispose();
    }
}
