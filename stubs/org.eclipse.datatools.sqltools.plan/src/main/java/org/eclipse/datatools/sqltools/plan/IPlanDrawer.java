// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.IPlanDrawer: draws a plan document on a canvas and shows
// the details of the node the user picks in a browser (or, without one, below the drawing). Own code.
package org.eclipse.datatools.sqltools.plan;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Canvas;

public interface IPlanDrawer {
    void setCanvas(Canvas canvas);

    void setBrowser(Browser browser);

    /** Call after the canvas (and browser) are set, before drawPlan. */
    void init();

    void drawPlan(IExecutionPlanDocument plan);
}
