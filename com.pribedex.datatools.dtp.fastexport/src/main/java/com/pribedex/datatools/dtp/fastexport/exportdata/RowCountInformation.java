/*
 * Wraps a fixed row count as result-set information; the count is set once in the constructor and
 * only read afterward.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;

public class RowCountInformation implements IResultSetInformation {

		private int	rowCount	= 0;

		public RowCountInformation(int rowCount) {
			this.rowCount = rowCount;
		}

		public int getRowCount() {
			return this.rowCount;
		}

}
