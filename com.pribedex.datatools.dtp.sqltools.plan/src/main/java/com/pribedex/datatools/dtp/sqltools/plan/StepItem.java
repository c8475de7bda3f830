package com.pribedex.datatools.dtp.sqltools.plan;

/**
 * One step of an explain plan; details stay null until setDetails is called.
 */
public final class StepItem {
	/**
	 * Kept by the no-argument constructor; the other constructor replaces it.
	 */
	private String name           = Messages.StepItem_0;	// e.g. Step
	private int number            = 0;			// Step sequence number
	private boolean finalStep     = false;			// Last step indicator? true : false
	private int childStepNum      = 0;
	private StepDetails details;						// Other step details like cost etc...
	private String sqlText        = null;			// SQL statement text in this step, if any

	public StepItem(String theName, int theNumber) {
		name   = theName;
		number = theNumber;
	}

	public StepItem() {
	}

	public void setName(String theName) {
		name = theName;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the name followed by the step number and, if set, "." and the
	 * child step number.
	 */
	public String getFullName() {
		// Name "Step", number 3, child 2 gives "Step3.2"; no separator is added before the number,
		// and parts of zero or less are left out.
		String fullname = name;

		if (number > 0) {
			fullname += number;
		}

		if (getChildStepNum() > 0) {
			fullname += "."+getChildStepNum(); //$NON-NLS-1$
		}

		return fullname;
	}

	public void setNumber(int num) {
		number = num;
	}

	public int getNumber() {
		return number;
	}

	public void setFinalStep(boolean last) {
		finalStep = last;
	}

	public boolean isFinalStep() {
		return finalStep;
	}

	public void setSqlText(String text) {
		sqlText = text;
	}

	public String getSqlText() {
		return sqlText;
	}

	public void setDetails(StepDetails newDetails) {
		details = newDetails;
	}

	public StepDetails getDetails() {
		return details;
	}

	public void setChildStepNum(int child) {
		this.childStepNum = child;
	}

	public int getChildStepNum() {
		return this.childStepNum;
	}
}
