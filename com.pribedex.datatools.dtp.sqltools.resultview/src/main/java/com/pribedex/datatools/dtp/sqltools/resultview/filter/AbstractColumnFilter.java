package com.pribedex.datatools.dtp.sqltools.resultview.filter;

/**
 * Base class for filters which define the validation of a column
 *
 */
public abstract class AbstractColumnFilter implements IColumnFilter {

	/**
	 * Determines whether or not a cell value is valid
	 * @param String to check
	 * True if the value should be in the filtered view, False otherwise
	 */
	@Override
	public abstract boolean isValid(String cellText);

}
