package com.pribedex.datatools.util.db;

/**
 * modle strategy pattern 
 * all strategies should implements ColumnOperator
 * 
 *
 */
public class TrimOperator implements ColumnOperator {

	@Override
	public Object transform(Object column) {
		
		// Only Strings are trimmed; null and values of other types come back unchanged.
		if (column instanceof String) {
			return ((String) column).trim();
		}
		return column;
	}

}
