package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;

import java.util.List;

/**
 * Model change listener that also supplies the columns to display.
 */
public interface IModelChangeListener2 extends IModelChangeListener {
	/**
	 * Callers can get the display columns from the same object that receives model changes.
	 */
	List<ResultSetColumn> getDisplayColumns();
}
