package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.StepDetails;
import com.pribedex.datatools.dtp.sqltools.plan.StepItem;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Model for the Step Attributes View Control.
 */
@SuppressWarnings("nls")
public final class CompareStepAttributeModel extends SimpleTableModel  {
	/**
	 * Constant order is the row order: row n shows Attribute.values()[n], and the row count is the
	 * number of constants. A new constant needs a label in initializeAttributeMap and a case in
	 * the column switch, or its cells stay blank.
	 */
	public enum Attribute {
		COST, CARDINALITY, STEPKIND, PARALLELKIND, ATTRIBUTESTEPTYPE,
		ATTRIBUTESTEPVALUE, AMPUSAGE, LOCKTYPE, RELATIONKIND, RELATIONNAME,
		SORTED, SORTKIND, SORTKEY, CONFIDENCE		
	};
	private ArrayList<ComparePlanWrapper> comparePlans = new ArrayList<ComparePlanWrapper>();
	private float[] selectedSteps;
	private ArrayList<SimpleTableColumn> columns;
	private static final int TEN = 10;
	private EnumMap<Attribute,String> attributeMap = 
		new EnumMap<Attribute, String>(Attribute.class);
	private Attribute [] attributes = Attribute.values();		
	
	/**
	 * Construct the model. This will build the model in its entirety.
	 * 
	 * @param parentObject
	 * 		The parent composite, which is a common parent of all the
	 * 		nodes contained by this model.
	 * @param theSelectedSteps 
	 * @param theComparePlans 
	 */
	public CompareStepAttributeModel(Object parentObject, 
		float [] theSelectedSteps, 
		ArrayList<ComparePlanWrapper> theComparePlans) 
	{
		selectedSteps = theSelectedSteps;
		comparePlans = theComparePlans;
		initializeAttributeMap();
		//
		// Create the simple table column renderers for this model
		//
		columns = new ArrayList<SimpleTableColumn>();
		// first column is the attribute names
		columns.add(new SimpleTableColumn(
			Messages.CompareStepAttributeModel_0,
			Messages.CompareStepAttributeModel_1) {
			public String getData(int row) {
				Attribute whichAttribute = attributes[row];
				return attributeMap.get(whichAttribute);
			}
		});
		// There is one column per selected step, after the name column. selectedSteps[i] is looked
		// up in comparePlans.get(i), so the plan list must be at least as long as the step array.
		for (int i = 0; i < selectedSteps.length; i++) {
			final int planNum = i;
			float stepNumber = selectedSteps[planNum];
			final StepItem stepitem = getStepItem(planNum, stepNumber);
			String planName = 
				comparePlans.get(i).getPlanName();			
			// A blank or all-whitespace plan name is replaced by the query id, for example
			// "(QueryId=42)".
			if (planName.trim().length() == 0) {
				planName = 
					"(QueryId=" +  //$NON-NLS-1$
					comparePlans.get(i).getQueryId() + ")"; //$NON-NLS-1$
			}
			columns.add(new SimpleTableColumn(
				stepitem.getFullName() + " of " + //$NON-NLS-1$
				planName
				,"") { //$NON-NLS-1$
				public String getData(int row) {
					String attributeData = null;
					StepDetails details = stepitem.getDetails();
					Attribute whichAttribute = attributes[row];
					switch(whichAttribute){
						case COST:
						{
							// Format to two decimal places
							double costInSeconds = details.getCost();
							// The pattern groups thousands and keeps at most two decimals without
							// trailing zeros, using the default locale's symbols: 1234.567 gives
							// "1,234.57" and 2.0 gives "2".
							DecimalFormat df = new DecimalFormat();
							df.applyPattern("#,###.##"); //$NON-NLS-1$
							attributeData = df.format(costInSeconds);
							break;
						}
						case CARDINALITY:
							// Format to include thousands digits
							attributeData = NumberFormat.getInstance().format(
									details.getCardinality());							
							break;
						case STEPKIND:
							attributeData = details.getStepKindDescription();
							break;
						case PARALLELKIND:
							attributeData = details.getParallelKindDescription();
							break;
						case ATTRIBUTESTEPTYPE:
							attributeData = details.getAttrStepTypeDescription();
							break;
						case ATTRIBUTESTEPVALUE:
							attributeData = details.getAttributeStepValue();
							break;
						case AMPUSAGE:
							attributeData = details.getAmpUsageDescription();
							break;
						case LOCKTYPE:
							attributeData = details.getLockTypeDescription();
							break;
						case RELATIONKIND:
							attributeData = details.getRelationKindDesc();
							break;
						case RELATIONNAME:
							attributeData = details.getRelationName();
							break;
						case SORTED:
							if (details.isSorted()) {
								attributeData = Messages.CompareStepAttributeModel_12;
							}
							else {
								attributeData = Messages.CompareStepAttributeModel_13; 
							}
							break;
						case SORTKIND:
							attributeData = details.getSortKindDesc();
							break;
						case SORTKEY:
							attributeData = details.getSortKey();
							break;
						case CONFIDENCE:
							attributeData = details.getConfidenceDesc();
							break;
					}
					// A null from any getter, or an attribute with no case above, shows as an
					// empty cell.
					if (attributeData == null) {
						attributeData = ""; //$NON-NLS-1$
					}
					return attributeData;
				}
			});
		}
	}
	
	
	/**
	 * <P>This model provides the row count itself based on the
	 * number of attributes.</P>
	 * 
     * @see com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel#getRowCount
     */
	public int getRowCount() {
		return attributes.length;
	}
	
    /**
     * 
     * @see com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel#getColumns
     */
	public List<SimpleTableColumn> getColumns() {
    	return columns;
    }
	    

    private void initializeAttributeMap() {
    	attributeMap.put(Attribute.COST, 
    		Messages.CompareStepAttributeModel_3);
    	attributeMap.put(Attribute.CARDINALITY, 
    		Messages.CompareStepAttributeModel_4);
    	attributeMap.put(Attribute.STEPKIND,
    		Messages.CompareStepAttributeModel_5);
    	attributeMap.put(Attribute.PARALLELKIND,
    		Messages.CompareStepAttributeModel_6);
    	attributeMap.put(Attribute.ATTRIBUTESTEPTYPE,
    		Messages.CompareStepAttributeModel_7);
    	attributeMap.put(Attribute.ATTRIBUTESTEPVALUE, 
    		Messages.CompareStepAttributeModel_8);
    	attributeMap.put(Attribute.AMPUSAGE, 
    		Messages.CompareStepAttributeModel_9);
    	attributeMap.put(Attribute.LOCKTYPE, 
    		Messages.CompareStepAttributeModel_10);					
    	attributeMap.put(Attribute.RELATIONKIND, 
    			Messages.CompareStepAttributeModel_14);					
    	attributeMap.put(Attribute.RELATIONNAME, 
    			Messages.CompareStepAttributeModel_15);					
    	attributeMap.put(Attribute.SORTED, 
    			Messages.CompareStepAttributeModel_16);					
    	attributeMap.put(Attribute.SORTKIND, 
    			Messages.CompareStepAttributeModel_17);					
    	attributeMap.put(Attribute.SORTKEY, 
    			Messages.CompareStepAttributeModel_18);					
    	attributeMap.put(Attribute.CONFIDENCE, 
    			Messages.CompareStepAttributeModel_19);					
   }
    
    

	/**
	 * Splits a float step number into parent and child by its Float.toString text: 3.2f gives step
	 * 3, child 2, and 4.0f gives step 4, child 0. A parent of zero or less yields a synthetic
	 * connector item instead of a plan lookup.
	 */
	private StepItem getStepItem(int planNum, float stepNum) {
		StepItem stepitem = null;
		String stepNumFltStr = Float.toString(stepNum);
		// separate the parent step number from the fractional step number
		int index = stepNumFltStr.indexOf('.');		
		int stepInt =  Integer.parseInt(stepNumFltStr.substring(0, index));
		int stepChildInt = 0;
		// The digits after the decimal point give the child step number
		if (stepNum % TEN > 0) {
			// For a negative step number the remainder is negative, so the child stays 0.
			stepChildInt = 
				Integer.parseInt(stepNumFltStr.substring(index + 1)); 
		}
		// If stepInt is > 0, then we have a real step number and not
		// a connector and can return a particular step.  If not, fall
		// through and return a connector.
		if (stepInt > 0) {
			LinkedList<StepItem> steplist = comparePlans.get(planNum).getSteps();
			// Find the particular step item specified 
			Iterator<StepItem> iterator = steplist.iterator();
			// This is a linear scan, and the first step matching both parent and child number
			// wins. If none matches, null is returned.
			while (iterator.hasNext()) {
				StepItem step = iterator.next();
				if (step.getNumber() == stepInt && 
					step.getChildStepNum() == stepChildInt) {
					stepitem = step;
					break;
				}
			}
		}
		else {
			// It is a fake connector step
			stepitem = new StepItem(Messages.CompareStepAttributeModel_11, stepInt);
			// Gives the connector a details object so the column's getData can read it without a
			// null check.
			stepitem.setDetails(new StepDetails());	
		}
		return stepitem;
	}
}
