/*
 * Receives an element's new selection list along with that source element.
 */
package com.pribedex.datatools.dtp.teradataview;

import java.util.List;

public interface IViewSelectionListener {

	public void viewSelectionChanged(Object source, List<Object> selection);
}
