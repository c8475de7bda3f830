// Stand-in for DTP's plan view model: one explain request as the Execution Plan view lists it, with its raw plan
// and, for graphic plan types, the documents its parser made. Own code.
package org.eclipse.datatools.sqltools.plan;

public class PlanInstance {
    public enum Status { RUNNING, SUCCEEDED, FAILED }

    private final PlanRequest request;
    private volatile Status status = Status.RUNNING;
    private volatile String rawPlan;
    private volatile IExecutionPlanDocument[] documents;
    private volatile Throwable error;

    PlanInstance(PlanRequest request) {
        this.request = request;
    }

    void succeeded(String raw, IExecutionPlanDocument[] docs) {
        rawPlan = raw;
        documents = docs;
        status = Status.SUCCEEDED;
    }

    void failed(Throwable th) {
        error = th;
        status = Status.FAILED;
    }

    public PlanRequest getRequest() {
        return request;
    }

    public Status getStatus() {
        return status;
    }

    public String getRawPlan() {
        return rawPlan;
    }

    /** Null unless the plan type is a graphic one. */
    public IExecutionPlanDocument[] getDocuments() {
        return documents;
    }

    public Throwable getError() {
        return error;
    }
}
