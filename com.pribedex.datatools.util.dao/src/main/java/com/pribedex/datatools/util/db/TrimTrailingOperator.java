package com.pribedex.datatools.util.db;

/**
 * Strips trailing blanks from String columns (fixed-width CHAR values); null and values of other
 * types come back unchanged.
 */
public class TrimTrailingOperator implements ColumnOperator {

	@Override
	public Object transform(Object column) {
		if (column instanceof String) {
			return ((String) column).stripTrailing();
		}
		return column;
	}

}
