/*
 * Declares the keys and default values for the result set view preferences: row colors, number and
 * date display, null text, row limits, long-text width and the delimiter used when copying. Keys
 * are namespaced strings. The copy delimiter choices form an enum whose constants pair a localized
 * description with delimiter text, and the default delimiter value is read from that enum.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.preferences;

import org.eclipse.swt.graphics.RGB;

/**
 * This interface is used to define all result Set View Preferences.
 *
 */
public interface IResultSetViewPreferenceConstants
{
	//Teradata Result Set preferences
	public final static String RSVIEW_DO_ALT_ROW_COLOR = "com.pribedex.rsview.doAltRowColor"; //$NON-NLS-1$
	/**
	 * The alternate row color is kept under three keys, one for each of the red, green and blue
	 * channels, matching the three components of DEFAULT_ALT_ROW_COLOR.
	 */
	public final static String RSVIEW_ALT_ROW_RED_COLOR = "com.pribedex.rsview.altRowRedColor"; //$NON-NLS-1$
	public final static String RSVIEW_ALT_ROW_GREEN_COLOR = "com.pribedex.rsview.altRowGreenColor"; //$NON-NLS-1$
	public final static String RSVIEW_ALT_ROW_BLUE_COLOR = "com.pribedex.rsview.altRowBlueColor"; //$NON-NLS-1$
	public final static String RSVIEW_NEGATIVE_RED = "com.pribedex.rsview.negativeRed";//$NON-NLS-1$
	public final static RGB DEFAULT_ALT_ROW_COLOR = new RGB(203,250,231);

	public final static String RSVIEW_DISPLAY_THOUSAND_SEPARATOR = "com.pribedex.rsview.thousandSeparator"; //$NON-NLS-1$
	public final static String RSVIEW_DISPLAY_DATES_FORMAT = "com.pribedex.rsview.datesFormat"; //$NON-NLS-1$
	public final static String RSVIEW_SHOW_GRID_LINES = "com.pribedex.rsview.hideShowGridLines"; //$NON-NLS-1$
	public final static String RSVIEW_SHOW_COLUMN_HEADERS= "com.pribedex.rsview.showColumnHeaders"; //$NON-NLS-1$
	public final static String RSVIEW_SHOW_COLUMN_TITLES = "com.pribedex.rsview.showColumnTitles"; //$NON-NLS-1$
	public final static String RSVIEW_SHOW_ROW_NUMBERS = "com.pribedex.rsview.showRowNumbers"; //$NON-NLS-1$
	public final static String RSVIEW_DISPLAY_NULL = "com.pribedex.rsview.displayNull"; //$NON-NLS-1$
	public final static String RSVIEW_LONGTEXT_SIZE = "com.pribedex.rsview.longTextSize"; //$NON-NLS-1$
	public final static String RSVIEW_MAX_DISPLAY_ROW_COUNT = "com.pribedex.rsview.maxDisplayRowCount"; //$NON-NLS-1$
	public final static String RSVIEW_MAX_JDBC_ROWS = "com.pribedex.rsview.maxJDBCRows"; //$NON-NLS-1$
	public final static String RSVIEW_COPY_DELIMITER_TYPE = "com.pribedex.rsview.copyDelimiterType"; //$NON-NLS-1$
	public final static String RSVIEW_COPY_DELIMITER_VALUE = "com.pribedex.rsview.copyDelimiterValue"; //$NON-NLS-1$


	public final static int  DEFAULT_MAX_JDBC_ROWS = 0;
	public final static int DEFAULT_MAX_DISPLAY_ROW_COUNT = 2000;
	public final static long MIN_DISPLAY_ROW_COUNT = 1;
	public final static String DEFAULT_DISPLAY_NULL = "null"; //$NON-NLS-1$

	public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$
	/**
	 * The long text width runs from 0 to 200, and DEFAULT_LONGTEXT_BOUNDARY_SIZE, 150, lies inside
	 * that range; these bounds are long while the default is int.
	 */
	public final static long MAX_LONGTEXT_BOUNDARY_SIZE = 200;
	public final static long MIN_LONGTEXT_BOUNDARY_SIZE = 0;
		/*
		 *  Default displayed width of long text
		 */
	public final static int DEFAULT_LONGTEXT_BOUNDARY_SIZE = 150;
	/**
	 * values() returns a new array on each call, so this constant holds its own copy in
	 * declaration order: COMMA, TAB, USER_DEFINED.
	 */
	public final static CopyDelimiterType[] COPY_DELIMITER_TYPES = CopyDelimiterType.values();
	public final static CopyDelimiterType DEFAULT_COPY_DELIMITER_TYPE = CopyDelimiterType.COMMA;
	/**
	 * Taken from the COMMA constant, so editing that constant's value also changes this default.
	 */
	public final static String DEFAULT_COPY_DELIMITER_VALUE = CopyDelimiterType.COMMA.getValue();
	/**
	 * Each description comes from the preferences Messages class, so those strings must be loaded
	 * before the enum initializes, which the class loader does on first access.
	 */
	public static enum CopyDelimiterType{
		COMMA(Messages.IResultSetViewPreferenceConstants_0,  ","), //$NON-NLS-1$
		/**
		 * TAB's value is the literal text <tab>, not a tab character.
		 */
		TAB(Messages.IResultSetViewPreferenceConstants_1,  "<tab>"), //$NON-NLS-1$
		USER_DEFINED(Messages.IResultSetViewPreferenceConstants_2,  "");

		private String value;
		private String description;

		private CopyDelimiterType(String theDescription, String theValue){
			description = theDescription;
			value = theValue;
		}
		public String getValue(){
			return value;
		}
		public String getDescription(){
			return description;
		}
	}
}
