/*
 * Extends a result set row with per-cell styling: a font, a foreground color and a background
 * color, each read and written by column position, plus a maximum row height whose named default
 * is -1.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public interface ITeradataResultSetViewerRow extends IResultSetRow {

	public static final int DEFAULT_HEIGHT = -1;
	
	public Font getFontData(int position);
	public void setFontData(Font font, int position);
	
	public Color getForegroundColor(int position);
	public void setForegroundColor(Color color, int position);
	
	public Color getBackgroundColor(int position);
	public void setBackgroundColor(Color color, int position);
	
	public void setMaxHeight(int height);
	public int getMaxHeight();
	
}
