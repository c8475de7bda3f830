/*
 * Holds one plan's query id, name and steps, loaded through the QCD access at construction. It
 * condenses those steps into a map from sequential step number to the joined SQL text of that
 * step, which the comparison model reads row by row. With a null access no steps are loaded and
 * the map stays null.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.StepItem;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class ComparePlanWrapper {

	private String planName = null;

	private int queryId;

	private LinkedList<StepItem> steps = new LinkedList<StepItem>();
	
	private HashMap stepTextMap;

	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$

	public ComparePlanWrapper(int queryId, String name, QCDAccess qcdaccess) {
		
		this.queryId = queryId;
		this.planName = name;
		
		if (qcdaccess != null) {
			steps = qcdaccess.getQCDSteps(queryId);
			if (steps == null) {
				logger.error(Messages.ComparePlanWrapper_0); 
				steps = new LinkedList<StepItem>();
			}
			else if (steps.size() == 0)
				logger.error(Messages.ComparePlanWrapper_1, new Object[] { queryId }); 
			stepTextMap = createStepTextMap();
		}
		else
			logger.error(Messages.ComparePlanWrapper_DTS0082); 
	}

	public String getPlanName() {
		return this.planName;
	}

	public int getQueryId() {
		return this.queryId;
	}

	public LinkedList<StepItem> getSteps() {
		return this.steps;
	}

	public HashMap getStepTextMap() {
		return this.stepTextMap;
	}
	
	/**
	 * Groups consecutive items. An item numbered 0 or equal to the current key joins the current
	 * group. Any other number stores the group and opens the next key, which counts up by one
	 * whatever the item's own number is. Each item adds a space and its SQL text. Items numbered
	 * 1,0,2,5 with texts a,b,c,d give {1:" a b", 2:" c", 3:" d"}, and no items give {1:""}.
	 */
	public HashMap createStepTextMap ()
	 {
		HashMap stepTextMap = new HashMap();
		String text = "";
		int stepnum = 1;
		
		Iterator it = this.steps.iterator();
		StepItem stepitem;
		
		while (it.hasNext()) {
			stepitem = (StepItem) it.next();
			int stepitemNum = stepitem.getNumber();
			
			if (stepitemNum == stepnum || stepitemNum == 0) {
				
			}
			else {
				stepTextMap.put(stepnum, text);
				text = "";
				stepnum++;
			}
			
			text = text + " " + stepitem.getSqlText();
		}
		
		stepTextMap.put(stepnum, text);
		
		return stepTextMap;
	}
}
