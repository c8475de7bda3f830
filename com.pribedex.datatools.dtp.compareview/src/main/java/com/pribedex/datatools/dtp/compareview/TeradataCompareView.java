package com.pribedex.datatools.dtp.compareview;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The Teradata Compare View is launched when the Menu -> TeradataDatabse -> Open Compare View is selected.
 * 
 */
public final class TeradataCompareView extends ViewPart {

    /** System property flagging whether the compare view is showing. */
    private static final String TERADATA_COMPARE_SHOWING = "com.pribedex.datatools.dtp.compareview.TeradataCompareViewShowing";

    /** The Teradata compare viewer. */
    private ViewCompareContainer viewContainer;
    
    /** The Teradata no action. */
    private Action noAction;
    
    /** The Teradata parent. */
    private Composite parent;
    
    /** The Teradata compare view is disposed. */
    private boolean isDisposed = false;
    
    /** The Teradata compare view synchronizer. */
    private Long synchronizer;

    /**
     * Constructor.
     */
    public TeradataCompareView() {
        // Per-instance lock object guarding the isDisposed flag.
        synchronizer = new Long(System.currentTimeMillis());
        noAction = new Action (){};
        noAction.setText("empty");
        noAction.setEnabled(false);
        noAction.setId("EmptyItem"+System.currentTimeMillis());
        // JVM-wide flag: set to "true" when a view is constructed and back to "false" in dispose.
        System.setProperty(TERADATA_COMPARE_SHOWING, "true");
    }

    /**
     * Shows the comparison tree.
     */
    public void showTree(){
    	// Uses the parent saved in createPartControl, so this must only run after that call.
    	viewContainer = new ViewCompareContainer(parent, SWT.NONE);
    	viewContainer.setCompareView(this);
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        synchronized (synchronizer) {
            isDisposed = true;
        }
        // Cleared only after isDisposed is set, and before the part itself is torn down.
        System.setProperty(TERADATA_COMPARE_SHOWING, "false");
        super.dispose();
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        // Parent is kept so showTree can build a new container in the same place later.
        this.parent = parent;
    	viewContainer = new ViewCompareContainer(parent, SWT.NONE);
    	viewContainer.setCompareView(this);
    }
    
    /**
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
    	// The workbench calls this after createPartControl, so the container exists by then.
    	viewContainer.setFocus();
    }
}
