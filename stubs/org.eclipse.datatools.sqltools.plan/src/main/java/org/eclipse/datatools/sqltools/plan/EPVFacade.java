// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.EPVFacade: the door between plan jobs and the Execution
// Plan view. Keeps the plan instances, parses graphic plans with the request's plan service as soon as they arrive
// and brings the view up. Own code.
package org.eclipse.datatools.sqltools.plan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.datatools.sqltools.plan.internal.PlanServiceRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class EPVFacade {
    public static final String PLAN_VIEW_ID = "org.eclipse.datatools.sqltools.plan.PlanView"; //$NON-NLS-1$
    private static final EPVFacade INSTANCE = new EPVFacade();

    private final List<PlanInstance> instances = new CopyOnWriteArrayList<>();
    private final List<Consumer<PlanInstance>> listeners = new CopyOnWriteArrayList<>();

    private EPVFacade() {
    }

    public static EPVFacade getInstance() {
        return INSTANCE;
    }

    /** Adds an instance for the request and shows the view; false when the request already has one. */
    public boolean createNewPlanInstance(PlanRequest request) {
        if (request == null || find(request) != null) {
            return false;
        }
        PlanInstance instance = new PlanInstance(request);
        instances.add(0, instance);
        changed(instance, true);
        return true;
    }

    /** The raw plan arrived; graphic plan types are parsed here, while the job that fetched them still runs. */
    public void planSucceeded(PlanRequest request, String rawPlan) {
        PlanInstance instance = find(request);
        if (instance == null) {
            return;
        }
        IPlanService service = PlanServiceRegistry.getPlanService(request.getDatabaseDefinitionId());
        IExecutionPlanDocument[] docs = null;
        try {
            if (service != null && service.getPlanOption() != null
                && service.getPlanOption().isGraphicPlan(request.getPlanType())) {
                docs = service.getPlanParser().parsePlan(rawPlan);
            }
        } catch (RuntimeException e) {
            instance.failed(e);
            changed(instance, false);
            return;
        }
        instance.succeeded(rawPlan, docs);
        changed(instance, false);
    }

    public void planFailed(PlanRequest request, Throwable error) {
        PlanInstance instance = find(request);
        if (instance != null) {
            instance.failed(error);
            changed(instance, false);
        }
    }

    /** Newest first. */
    public List<PlanInstance> getPlanInstances() {
        return new ArrayList<>(instances);
    }

    public void addPlanListener(Consumer<PlanInstance> listener) {
        listeners.add(listener);
    }

    public void removePlanListener(Consumer<PlanInstance> listener) {
        listeners.remove(listener);
    }

    private PlanInstance find(PlanRequest request) {
        for (PlanInstance i : instances) {
            if (i.getRequest() == request) {
                return i;
            }
        }
        return null;
    }

    private void changed(PlanInstance instance, boolean show) {
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        Display.getDefault().asyncExec(() -> {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (show && window != null && window.getActivePage() != null) {
                try {
                    window.getActivePage().showView(PLAN_VIEW_ID);
                } catch (PartInitException e) {
                    // the instance stays listed for when the view opens
                }
            }
            for (Consumer<PlanInstance> l : listeners) {
                l.accept(instance);
            }
        });
    }
}
