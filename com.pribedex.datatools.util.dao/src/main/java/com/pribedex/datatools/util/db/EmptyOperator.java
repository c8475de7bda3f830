/*
 * Pass-through operator: transform returns its input unchanged, null included.
 */
package com.pribedex.datatools.util.db;

public class EmptyOperator implements ColumnOperator {

	public Object transform(Object input) {
		return input;
	}

}
