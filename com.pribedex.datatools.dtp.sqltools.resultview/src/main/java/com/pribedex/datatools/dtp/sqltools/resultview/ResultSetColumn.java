/*
 * Column model for a result grid that adds a hidden flag, a remembered width and a current width
 * to SimpleTableColumn. Subclasses must supply raw cell access, while the per-cell font and color
 * methods return null and ignore writes unless overridden.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public abstract class ResultSetColumn extends SimpleTableColumn {
	public Font getFontData(int index) { return null; }
	
	public void setFontData(int index, Font aFont) {}
	
	public Color getForegroundColor(int index) { return null; }
	
	public void setForegroundColor(int index, Color newColor) {}
	
	public Color getBackgroundColor(int index) { return null; }
	
	public void setBackgroundColor(int index, Color newColor) {}
	
	
	public abstract Object getRawData(int index);
	
	boolean _hidden;
	int saveWidth;
	int columnWidth;
	// ui/model data
	public ResultSetColumn(String header, String bodyText) {
		super(header, bodyText);
		_hidden = false;
		saveWidth = 0;
		// Stays -1 until setColumnWidth is called.
		columnWidth = -1;
	}

	
	/**
	 * The width is stored with the flag so a caller can restore it later; nothing here keeps it in
	 * step with columnWidth.
	 */
	public void setHidden(boolean hidden, int width) {
        _hidden = hidden;
        saveWidth = width;
	}
	
	public boolean isHidden(){
        return _hidden;
    }
	
	public int getSaveWidth() {
        return saveWidth;
    }

	public final int getColumnWidth() {
		return columnWidth;
	}

	public final void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}
	
}
