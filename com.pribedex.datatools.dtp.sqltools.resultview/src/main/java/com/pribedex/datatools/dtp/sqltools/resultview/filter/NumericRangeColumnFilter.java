package com.pribedex.datatools.dtp.sqltools.resultview.filter;

import com.ibm.icu.text.MessageFormat;

/**
 * This filter is based on a range of numeric values, either longs or doubles.
 *
 */
public class NumericRangeColumnFilter extends AbstractColumnFilter {
	private ColumnFilter filter = null;
	private Object fromValue = null;
	private Object toValue = null;

	public NumericRangeColumnFilter(ColumnFilter theFilter){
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

		// fromValue's class chooses long or double comparison; any other class, including null,
		// leaves every cell invalid.
		if (fromValue instanceof Long){
			// The null text is checked before parsing because it is usually not a number; any
			// other cellText that does not parse as a long is invalid.
			if (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
				return true;
			long cellLong;
			try {
				cellLong = Long.valueOf(cellText);
			} catch (NumberFormatException e) {
				return false;
			}
			// Both ends are inclusive: with bounds 5 and 10, "10" passes and "11" fails.
			if (toValue != null){
				//check bounds
				valid = ( (   (cellLong >= (Long)fromValue) &&
							  (cellLong <= (Long)toValue)   ) ||
							  (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
						);
			}else{//just look for exact match
				valid = ((cellLong == ((Long)fromValue).longValue()) ||
				         (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
						);
			}

		}else if (fromValue instanceof Double){
			if (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
				return true;
			// cellText that does not parse as a double is invalid; with bounds 1.5 and 2.5, "2.5" passes.
			double cellDouble;
			try {
				cellDouble = Double.valueOf(cellText);
			} catch (NumberFormatException e) {
				return false;
			}
			if (toValue != null){
				//check bounds
				valid = ((  (cellDouble >= (Double)fromValue) &&
							(cellDouble <= (Double)toValue)  ) ||
						    (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
						);
			}else{//just look for exact match
				valid = ((cellDouble ==  ((Double)fromValue).doubleValue()) ||
					     (filter.isIncludeNulls() && cellText.equals(filter.getNullValue()))
						);
			}

		}
		return valid;
	}

	@Override
	public String toString(){
		// Without an upper bound the text shows only the single value to match.
		if (toValue == null) {
			String includeNulls = "";
			if (filter.isIncludeNulls()) includeNulls = Messages.StringColumnFilter_1;
			return Messages.NumericRangeColumnFilter_2 + fromValue + includeNulls;
		}

		Object[] args = new Object[] {fromValue , toValue};
		String msg = Messages.NumericRangeColumnFilter_0;
		String msgWithNulls = Messages.NumericRangeColumnFilter_1;

		if (filter.isIncludeNulls()) {
			return MessageFormat.format(msgWithNulls, args);
		}
		return MessageFormat.format(msg, args);
	}
}
