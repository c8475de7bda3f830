/*
 * Filters cells holding dates, times or timestamps by either one exact value or an inclusive range
 * read from a ColumnFilter, and describes that filter for display. The runtime class of the from
 * value chooses both the parser applied to cell text and the pattern used to print the bounds.
 * When the from value is none of the three types, isValid returns false for every cell.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.filter;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.SimpleDateFormat;

/**
 * This filter is based on a range of timestamps, dates or times...
 *
 */
public class TimeDateRangeColumnFilter extends AbstractColumnFilter {
	private ColumnFilter filter = null;
	private Object fromValue = null;
	private Object toValue = null;

	public TimeDateRangeColumnFilter(ColumnFilter theFilter){
		this.filter = theFilter;
		fromValue = this.filter.getFromValue();
		toValue = this.filter.getToValue();
	}

	@Override
	public ColumnFilter getFilter(){
		return filter;
	}

	@Override
	public boolean isValid(String cellText){
		boolean valid = false;

		// Cell text must be in the JDBC escape form for its type (yyyy-[m]m-[d]d, hh:mm:ss, or
		// yyyy-[m]m-[d]d hh:mm:ss[.f...]), since malformed text makes valueOf throw
		// IllegalArgumentException out of isValid.
		if (fromValue instanceof java.sql.Date){
			java.sql.Date cellDate = java.sql.Date.valueOf(cellText);
			if (cellDate != null){
				if (toValue == null){
					valid = cellDate.equals((java.sql.Date)fromValue);
				}else{
					// Each side also accepts equality, so both bounds are inclusive; a null
					// toValue means an exact match on fromValue instead.
					valid = ((cellDate.after((java.sql.Date)fromValue) || cellDate.equals((java.sql.Date)fromValue)) &&
							 (cellDate.before((java.sql.Date)toValue) || cellDate.equals((java.sql.Date)toValue)));
				}
			}else{
				valid = false;
			}

		}else if (fromValue instanceof java.sql.Time){
			java.sql.Time cellTime = java.sql.Time.valueOf(cellText);
			if (cellTime != null){
				if (toValue == null){
					valid = cellTime.equals((java.sql.Time)fromValue);
				}else{
					// With a range of 08:00:00 to 17:00:00, the cell 17:00:00 passes through the
					// equals test on the upper bound, while 17:00:01 fails.
					valid = ((cellTime.after((java.sql.Time)fromValue) || cellTime.equals((java.sql.Time)fromValue)) &&
							 (cellTime.before((java.sql.Time)toValue) || cellTime.equals((java.sql.Time)toValue)));
				}
			}else{
				valid = false;
			}

		}else if (fromValue instanceof java.sql.Timestamp){
			java.sql.Timestamp cellTS = java.sql.Timestamp.valueOf(cellText);
			if (cellTS != null){
				if (toValue == null){
					valid = cellTS.equals((java.sql.Timestamp)fromValue);
				}else{
					valid = ((cellTS.after((java.sql.Timestamp)fromValue) || cellTS.equals((java.sql.Timestamp)fromValue)) &&
							 (cellTS.before((java.sql.Timestamp)toValue) || cellTS.equals((java.sql.Timestamp)toValue)));
				}
			}else{
				valid = false;
			}
		}

		return valid;
	}

	@Override
	public String toString(){

		SimpleDateFormat formatter = null;
		// The print pattern follows the class of the from value; a Timestamp is printed only to
		// whole seconds, so any fractional part of a bound does not appear in the label.
		if (fromValue instanceof java.sql.Time){
			formatter = new SimpleDateFormat ("HH:mm:ss");
		}else if (fromValue instanceof java.sql.Timestamp){
			formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");  //$NON-NLS-1$
		}else{
			formatter = new SimpleDateFormat ("yyyy-MM-dd");
		}

		if (toValue == null) {
			String includeNulls = "";
			if (filter.isIncludeNulls()) includeNulls = Messages.StringColumnFilter_1;
			// The single-value label reuses the prefix and the null suffix from the numeric
			// filter's messages.
			return Messages.NumericRangeColumnFilter_2 + formatter.format(fromValue) + includeNulls;
		}

		// Both bounds are formatted to text first, so the range template is filled with strings
		// rather than date objects.
		Object[] args = new Object[] {formatter.format(fromValue) , formatter.format(toValue) };
		String msg = Messages.NumericRangeColumnFilter_0;
		String msgWithNulls = Messages.NumericRangeColumnFilter_1;

		if (filter.isIncludeNulls()) {
			return MessageFormat.format(msgWithNulls, args);
		}
		return MessageFormat.format(msg, args);
	}
}
