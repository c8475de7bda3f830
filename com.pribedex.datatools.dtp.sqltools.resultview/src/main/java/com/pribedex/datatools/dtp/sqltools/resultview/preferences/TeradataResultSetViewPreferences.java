/*
 * Keeps the display settings for SQL result sets in the preference store of the Teradata
 * preferences plugin. The constructor registers a default for each setting that the store does not
 * yet know. The typed getters then read current values back by their string keys. The
 * setStoreValue overloads write any key. doResultRefresh lets a property-change listener decide
 * whether a changed key needs the shown results to be redrawn.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.preferences;

import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

public final class TeradataResultSetViewPreferences implements
		IResultSetViewPreferenceConstants {

	/**
	 * Assigned in the constructor, so every instance reads and writes the same store held by the
	 * plugin.
	 */
	private IPreferenceStore store = null;

	/**
	 * Each default is set only when contains reports that the store does not know the key yet, so
	 * constructing more instances leaves earlier defaults alone.
	 */
	public TeradataResultSetViewPreferences() {
		this.store = TeradataPreferencesPlugin.getDefault()
				.getPreferenceStore();
		
		if (!store.contains("com.pribedex.rsview.doAltRowColor")){
			store.setDefault("com.pribedex.rsview.doAltRowColor", false);
		}
		
		if (!store.contains("com.pribedex.rsview.altRowRedColor")){
			store.setDefault("com.pribedex.rsview.altRowRedColor", DEFAULT_ALT_ROW_COLOR.red);
		}
		
		if (!store.contains("com.pribedex.rsview.altRowGreenColor")){
			store.setDefault("com.pribedex.rsview.altRowGreenColor", DEFAULT_ALT_ROW_COLOR.green);
		}
		
		if (!store.contains("com.pribedex.rsview.altRowBlueColor")){
			store.setDefault("com.pribedex.rsview.altRowBlueColor", DEFAULT_ALT_ROW_COLOR.blue);
		}
		
		if (!store.contains("com.pribedex.rsview.showRowNumbers")){
			store.setDefault("com.pribedex.rsview.showRowNumbers", true);
		}
		
		if (!store.contains("com.pribedex.rsview.hideShowGridLines")){
			store.setDefault("com.pribedex.rsview.hideShowGridLines", true);
		}
		
		if (!store.contains("com.pribedex.rsview.showColumnHeaders")){
			store.setDefault("com.pribedex.rsview.showColumnHeaders", true);
		}
		
		if (!store.contains("com.pribedex.rsview.showColumnTitles")){
			store.setDefault("com.pribedex.rsview.showColumnTitles", false);
		}
		
		if (!store.contains("com.pribedex.rsview.displayNull")){
			store.setDefault("com.pribedex.rsview.displayNull", "null");
		}
		
		if (!store.contains("com.pribedex.rsview.longTextSize")){
			store.setDefault("com.pribedex.rsview.longTextSize", 150);
		}
		
		if (!store.contains("com.pribedex.rsview.thousandSeparator")) {
			store.setDefault("com.pribedex.rsview.thousandSeparator", false);
		}
		
		if (!store.contains("com.pribedex.rsview.negativeRed")) {
			store.setDefault("com.pribedex.rsview.negativeRed", true);
		}
		
		if (!store.contains("com.pribedex.rsview.maxDisplayRowCount")) {
			store.setDefault("com.pribedex.rsview.maxDisplayRowCount", 2000);
		}
		
		if (!store.contains("com.pribedex.rsview.maxJDBCRows")) {
			store.setDefault("com.pribedex.rsview.maxJDBCRows", 0);
		}
		
		if (!store.contains("com.pribedex.rsview.datesFormat")) {
			store.setDefault("com.pribedex.rsview.datesFormat", "yyyy-MM-dd");
		}
		
		// The copy delimiter type is kept as an enum ordinal, so reordering the enum's constants
		// would change what values already saved mean.
		if (!store.contains("com.pribedex.rsview.copyDelimiterType")) {
			store.setDefault("com.pribedex.rsview.copyDelimiterType", DEFAULT_COPY_DELIMITER_TYPE.ordinal());
		}

		if (!store.contains("com.pribedex.rsview.copyDelimiterValue")) {
			store.setDefault("com.pribedex.rsview.copyDelimiterValue", DEFAULT_COPY_DELIMITER_VALUE);
		}
		}
	
	public boolean getDoAltRowColors() {
		return this.store.getBoolean("com.pribedex.rsview.doAltRowColor");
	}

	/**
	 * The colour is stored as three separate int channels and rebuilt here; with defaults, each
	 * channel comes from DEFAULT_ALT_ROW_COLOR.
	 */
	public RGB getAlternateRowColor() {
		int red = this.store.getInt("com.pribedex.rsview.altRowRedColor");
		int green = this.store.getInt("com.pribedex.rsview.altRowGreenColor");
		int blue = this.store.getInt("com.pribedex.rsview.altRowBlueColor");

		return new RGB(red, green, blue);
	}

	public boolean getShowRowNumbers() {
		return this.store.getBoolean("com.pribedex.rsview.showRowNumbers");
	}

	/**
	 * This reads the key named hideShowGridLines, whose default is true, and returns it as is.
	 */
	public boolean getShowGridLines() {
		return this.store.getBoolean("com.pribedex.rsview.hideShowGridLines");
	}

	public boolean getShowHeaders() {
		return this.store.getBoolean("com.pribedex.rsview.showColumnHeaders");
	}

	public boolean getShowColumnTitles() {
		return this.store.getBoolean("com.pribedex.rsview.showColumnTitles");
	}

	public String getDisplayNullValue() {
		return this.store.getString("com.pribedex.rsview.displayNull");
	}

	public int getLongTextBoundarySize() {
		return this.store.getInt("com.pribedex.rsview.longTextSize");
	}

	public boolean getDisplayThousandSeparator() {
		return this.store.getBoolean("com.pribedex.rsview.thousandSeparator");
	}

	/**
	 * The default of 0 is registered in the constructor; this getter returns the stored int
	 * without checking it.
	 */
	public int getMaxJDBCRows() {
		return this.store.getInt("com.pribedex.rsview.maxJDBCRows");
	}
	
	public int getMaxRowDisplayCount() {
		return this.store.getInt("com.pribedex.rsview.maxDisplayRowCount");
	}

	public boolean getNegativeInRed() {
		return this.store.getBoolean("com.pribedex.rsview.negativeRed");
	}

	public String getDateFormat() {
		return this.store.getString("com.pribedex.rsview.datesFormat");
	}
	/**
	 * Returns the raw ordinal, so callers turn it back into the enum themselves.
	 */
	public int getCopyDelimiterType() {
		return this.store.getInt("com.pribedex.rsview.copyDelimiterType");
	}

	public String getCopyDelimiterValue() {
		return this.store.getString("com.pribedex.rsview.copyDelimiterValue");
	}


	/**
	 * None of the overloads checks the key, so a typo writes a new key that no getter reads.
	 */
	public void setStoreValue(String key, String newValue) {
		this.store.setValue(key, newValue);
	}

	
	public void setStoreValue(String key, int newValue) {
		this.store.setValue(key, newValue);
	}
	
	public void setStoreValue(String key, boolean newValue) {
		this.store.setValue(key, newValue);
	}

	/**
	 * Returns true for twelve keys: alternate-row settings, red negatives, thousand separators,
	 * date format, grid lines, headers, row numbers, null text and long-text size. For example,
	 * "com.pribedex.rsview.maxDisplayRowCount" gives false. A null property throws
	 * NullPointerException.
	 */
	public static boolean doResultRefresh(String property) {
		if (property.equals("com.pribedex.rsview.doAltRowColor") ||
				property.equals("com.pribedex.rsview.altRowRedColor") || 
				property.equals("com.pribedex.rsview.altRowGreenColor") ||
				property.equals("com.pribedex.rsview.altRowBlueColor") || 
				property.equals("com.pribedex.rsview.negativeRed") ||
				property.equals("com.pribedex.rsview.thousandSeparator") || 
				property.equals("com.pribedex.rsview.datesFormat") ||			
				property.equals("com.pribedex.rsview.hideShowGridLines") ||
				property.equals("com.pribedex.rsview.showColumnHeaders") ||
				property.equals("com.pribedex.rsview.showRowNumbers") ||
				property.equals("com.pribedex.rsview.displayNull") ||
				property.equals("com.pribedex.rsview.longTextSize")) { 
			return true;
		}
		// Column titles, row limits and the copy delimiter keys fall through to here.
		return false;
	}

}
