package com.pribedex.datatools.dtp.sqltools.resultview.filter;

/**
 * An interface which defines the validation of a column
 *
 */
public interface IColumnFilter {

	/**
	 * Returns the settings this filter was built from; implementations here return their
	 * constructor argument.
	 */
	public ColumnFilter getFilter();

	/**
	 * Determines whether or not a cell value is valid
	 * @param String to check
	 * True if the value should be in the filtered view, False otherwise
	 */

    public abstract boolean isValid(String cellText);
}
