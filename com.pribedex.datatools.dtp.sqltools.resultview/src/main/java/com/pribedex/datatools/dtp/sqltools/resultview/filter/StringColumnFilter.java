/*
 * Tests cell text against one string using the pattern held by a ColumnFilter, and builds a
 * display label for that test. The constructor reads the search value once, and isValid chooses
 * starts-with, ends-with or contains from the pattern.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.filter;

import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FilterColumnPanel;

/**
 * Implements the idea of a filter on a string value based on a value and a pattern.
 *
 */
public class StringColumnFilter extends AbstractColumnFilter {
	private String filterValue = null;
	private ColumnFilter filter = null;

	public StringColumnFilter(ColumnFilter theFilter){
		this.filter = theFilter;
		filterValue = filter.getFilterValue();
	}

	@Override
	public ColumnFilter getFilter(){
		return filter;
	}

	@Override
	public boolean isValid(String cellText){
		boolean valid = false;

		if (filter.getFilterPattern() == FilterColumnPanel.FilterPattern.STARTS_WITH){

			valid = cellText.startsWith(filterValue);

		}else if (filter.getFilterPattern() == FilterColumnPanel.FilterPattern.ENDS_WITH){

			valid = cellText.endsWith(filterValue);

		}else if (filter.getFilterPattern() == FilterColumnPanel.FilterPattern.CONTAINS){

			valid = cellText.contains(filterValue);

		}else{
			valid = cellText.equals(filterValue);
		}
		return valid;
	}

	@Override
	public String toString(){
		String includeNulls = "";
		if (filter.isIncludeNulls()) includeNulls = Messages.StringColumnFilter_1;
		// A null pattern gives an empty description, so the label still prints the quoted value
		// and the null suffix.
		String description = filter.getFilterPattern() == null ? "" : filter.getFilterPattern().getDescription();
		return " " + description + ": \"" + filterValue + "\"" + includeNulls;
	}
}
