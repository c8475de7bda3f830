package com.pribedex.datatools.dtp.sqltools.resultview;

/**
 * Several constants about the result set interface.
 */
public interface IResultViewConstants {    
	
	/**
	 * Show the look of the filter action.
	 */
	public static final String FILTER_IMAGE = "filter.png";
	/**
	 * All ids here are plain strings matched by exact value, so renaming one breaks every lookup
	 * that uses the old text.
	 */
	public static final String FILTER_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.filterAction";
	
	/**
	 * Show the look of the find action.
	 */
	public static final String FIND_IMAGE = "icn_search.gif";
	public static final String FIND_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.findAction";
	public static final String FIND_NEXT_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.findNextAction";

	/**
	 * Show the look of the copy action.
	 */
	public static final String COPY_IMAGE = "copytoclipboard.gif";
	public static final String COPY_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.copyClipboardAction";
	
	/**
	 * Show the look of the show and hide action.
	 */
	public static final String SHOW_COLUMNS_IMAGE = "showcolumns.gif";
	public static final String SHOW_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.showAction";
	public static final String HIDE_COLUMN_IMAGE = "hidecolumn.gif";
	public static final String HIDE_ACTION_ID =    "com.pribedex.datatools.dtp.sqltools.resultview.hideAction";
	
	/**
	 * Show the look of the format action.
	 */
	public static final String FORMATCELL_IMAGE = "icn_format_cell.gif";
	public static final String FORMAT_ACTION_ID =   "com.pribedex.datatools.dtp.sqltools.resultview.formatAction";

	/**
	 * Show the look of the freeze action.
	 */
	public static final String FREEZE_IMAGE = "icn_freeze_column.gif";
	public static final String FREEZE_ACTION_ID =   "com.pribedex.datatools.dtp.sqltools.resultview.freezeAction";

	/**
	 * Show the look of the aggregate action.
	 */
	public static final String AGGREGATE_IMAGE = "icn_sum1.gif";
	public static final String AGGREGATE_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.aggregateAction";
	
	/**
	 * Show the close image.
	 */
	public static final String CLOSE_IMAGE = "close.gif";
	
	/**
	 * Pressed-state variant of CLOSE_IMAGE.
	 */
	public static final String CLOSE_PRESS_IMAGE = "closePress.gif";
	
	/**
	 * Text select all and find action ids.
	 */
	public static final String SELECT_ALL_ACTION_ID =  "com.pribedex.datatools.sqltools.resultview.textSelectAllAction";
	/**
	 * SELECT_ALL_ACTION_ID above lacks the dtp segment that the other ids carry. It must stay
	 * exactly as it is, because ids are compared as whole strings.
	 */
	public static final String FIND_TEXT_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.textFindAction";
	public static final String FIND_NEXT_TEXT_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.resultview.textFindNextAction";
	
	/**
	 * Show the look of the preferences action;
	 */
	public static final String PREFERENCES_ID = "com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction";
	
	/**
	 * Show the look of the export action;
	 */
	public static final String EXPORT_ID = "com.pribedex.datatools.dtp.sqltools.resultview.exportAction";
	public static final String EXPORT_ALL_ID = "com.pribedex.datatools.dtp.sqltools.resultview.exportAllAction";

	/**
	 * Show the look of the grid or tab action;
	 */
	public static final String GRID_OR_TAB_ID = "com.pribedex.datatools.dtp.sqltools.resultview.SashOrTabAction";

	/**
	 * Show the look of the showSQL action;
	 */
	public static final String SHOW_SQL_ID = "com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction";

	/**
	 * Show the look of the save file action;
	 */
	public static final String SAVE_FILE_ID = "com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction";

	/**
	 * Show the look of the save all files action;
	 */
	public static final String SAVE_ALL_FILE_ID = "com.pribedex.datatools.dtp.sqltools.resultview.saveAllFileAction";

	/**
	 * Show the look of the text mode action;
	 */
	public static final String TEXT_MODE_ID = "com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction";

	/**
	 * Show the look of the refresh list action;
	 */
	public static final String REFRESH_LIST_ID = "com.pribedex.datatools.dtp.sqltools.resultview.RefreshListAction";

	/**
	 * Show the look of the print ResultSet action;
	 */
	public static final String PRINT_RESULTSET_ID = "com.pribedex.datatools.dtp.sqltools.resultview.printAction";

	/**
	 * Show the look of the print all ResultSet action;
	 */public static final String PRINT_ALL_RESULTSET_ID = "com.pribedex.datatools.dtp.sqltools.resultview.printAllAction";
	
	/**
	 * Dispose action id.
	 */
	public static final String DISPOSE_ACTION = "resultview.Dispose";
	
	
	/**
	 * Font style.
	 */
	public static final String FONT_STYLE = "Courier New";
	
	/**
	 * Font size.
	 */
	public static final int FONT_SIZE = 10;
	
	/**
	 * Id of the result set preference page.
	 */
	public static final String RESULTSET_PREFERENCE_PAGE_ID = "com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetPreferencesPage";
	
	/**
	 * Key string under which a restored column width is kept.
	 */
	public static final String RESTORE_COLUMN_WIDTH = "restoredWidth";
	
	public static final double FONT_AVER_WIDTH_FACTOR = 1.6;
	
	public static final int TEXT_DOT_DISPLAY_SIZE = 20;
	
	
	public static final String COMMA = ",";
	
	/**
	 * The leading space lets it be appended directly to a title.
	 */
	public static final String FILTERED = " [FILTERED]";

	/**
	 * FIXED_FLAG, SCROLL_FLAG and PADDING_FLAG are marker strings compared by value.
	 */
	public static final String FIXED_FLAG = "FIXED";
	
	public static final String SCROLL_FLAG = "SCROLL";
	
	public static final String PADDING_FLAG = "PADDING";

	/**
	 * Taken from Messages when this interface is initialized. It is not a compile-time constant,
	 * so other classes read it at run time rather than inlining it.
	 */
	public final static String RESULT_SET_HEADER = Messages.IResultViewConstants_0; 
	
	public static final String RESULT_SET_IMAGE = "resultset.gif";
	
	public static final String RESULT_SETS_IMAGE = "resultsets.gif";
	
	/**
	 * Resolved from Messages at run time, like RESULT_SET_HEADER.
	 */
	public final static String PARAMETER_HEADER = Messages.IResultViewConstants_1;
	
	//column's min width 30
	public static final int MIN_WIDTH = 30;
	
	//column's null and float decimal default 0 
	public static final int DEFAULT_DECIMAL_PLACES = 0;
	
	/**
	 * Decimal places run from MIN_DECMIAL_PLACES to this value inclusive, 0 to 38, held as long.
	 */
	public static final long MAX_DECIMAL_PLACES = 38L;
	
	public static final long MIN_DECMIAL_PLACES = 0L;
	
	/**
	 * FIND_TEXT_VALUE_KEY and FIND_TEXT_MATCHCASE_KEY are keys matched by exact string, so
	 * changing them loses anything stored under the old text.
	 */
	public final static String FIND_TEXT_VALUE_KEY = "com.pribedex.datatools.dtp.sqltools.resultview.findTextValueKey";
	public final static String FIND_TEXT_MATCHCASE_KEY = "com.pribedex.datatools.dtp.sqltools.resultview.findTextMatchCaseKey";
	
	/**
	 * Id of the Teradata view.
	 */
	public final static String TERADATA_VIEW_NAME = "com.pribedex.datatools.dtp.teradataview.views.TeradataView";
	
	/**
	 * Aggregate, freeze, hide and show-all command ids equal the matching action ids. The others
	 * use the history namespace, so the two groups cannot be swapped.
	 */
	public final static String AGGREGATE_COMMAND_ID = "com.pribedex.datatools.dtp.sqltools.resultview.aggregateAction";
	public final static String COPY_DATA_COMMAND_ID = "com.pribedex.datatools.sqldev.history.copycell";
	public final static String FILTER_COMMAND_ID = "com.pribedex.datatools.sqldev.history.filter";
	public final static String FIND_COMMAND_ID = "com.pribedex.datatools.sqldev.history.find";
	public final static String FIND_NEXT_COMMAND_ID = "com.pribedex.datatools.sqldev.history.findnext";
	public final static String FORMAT_COMMAND_ID = "com.pribedex.datatools.sqldev.history.format";
	public final static String FREEZE_COMMAND_ID = "com.pribedex.datatools.dtp.sqltools.resultview.freezeAction";
	public final static String HIDE_COMMAND_ID = "com.pribedex.datatools.dtp.sqltools.resultview.hideAction";
	public final static String SHOW_ALL_COMMAND_ID = "com.pribedex.datatools.dtp.sqltools.resultview.showAction";	
	
	/**
	 * An enum declared in an interface is implicitly public and static.
	 */
	enum DisplayTextGridType { TEXT, GRID };
}
