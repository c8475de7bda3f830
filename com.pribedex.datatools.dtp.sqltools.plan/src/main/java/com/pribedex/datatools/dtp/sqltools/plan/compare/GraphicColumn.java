/*
 * Base for a column in the graphic plan comparison: it holds a fixed heading and tooltip,
 * subclasses supply the plan document, and reset does nothing unless it is overridden.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;

public abstract class GraphicColumn {
	
	private String heading;
	private String tooltip;
	
	public GraphicColumn(String heading, String tooltip) {
		this.heading = heading;
		this.tooltip = tooltip;
	}
	
	public final String getHeading() {
		return heading;
	}

	public final String getToolTip() {
		return tooltip;
	}

	public abstract IExecutionPlanDocument getPlanDoc();
	
	public void reset() {	
		return;
	}
	
}
