package com.pribedex.datatools.dtp.sqltools.resultview.filter;

/**
 * This class always returns true for the isValid(String).
 * The filter is used to reset a column that had a previous filter.
 *
 */
public class AllRowColumnFilter extends AbstractColumnFilter {
	/**
	 * Keeps the settings it replaces, so getFilter still reports them after a reset.
	 */
	private ColumnFilter filter = null;

	public AllRowColumnFilter(ColumnFilter theFilter){
		filter = theFilter;
	}

	@Override
	public ColumnFilter getFilter(){
		return filter;
	}

	@Override
	public boolean isValid(String cellText){
		// Every cell passes, including text that stands for null.
		return true;
	}

	@Override
	public String toString(){
		return Messages.AllRowColumnFilter_0;
	}

}
