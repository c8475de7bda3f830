/*
 * Formats result-grid cell text and decorates grid column headers for the result view. The
 * numeric, date and negative-value helpers each branch on the column's SQL type, read from a
 * ResultSetModel, so the value string must be in that type's plain text form. The image,
 * preference, profile-name and help-context helpers share the class logger and the icon folder.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.resultview.filter.IColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class ResultSetViewUtil implements IResultViewConstants {
	/**
	 * Base platform URL of the icon folder; getImageURL appends a file name to it.
	 */
	protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.sqltools.resultview/icons/"; //$NON-NLS-1$
	
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");
	
	// Numeric SQL types
	public static final int[] NUMERIC_SQL_TYPES = {
		java.sql.Types.BIGINT, java.sql.Types.INTEGER, java.sql.Types.DECIMAL,
		java.sql.Types.FLOAT,  java.sql.Types.NUMERIC, java.sql.Types.SMALLINT,
		java.sql.Types.TINYINT, java.sql.Types.DOUBLE
	};
	
	
	public ResultSetViewUtil() {
		super();
	}		

	/**
	 * Marks or unmarks a filtered column. With a filter, the header gets a fresh filter icon and
	 * the tooltip ends with " [FILTERED]" plus the filter text. A repeated call replaces
	 * everything from that marker on instead of appending again, so "Name [FILTERED]a" becomes
	 * "Name [FILTERED]b".
	 */
	public static void decorateColumnFiltered(Grid table, int columnNo, IColumnFilter filter) {
		GridColumn column = table.getColumn(columnNo);
		if (filter != null) { // col has a filter, set filter marker
			Image oldImage = column.getImage();
			// The new image is set before the old one is disposed, so the column never shows a
			// disposed image; each call creates one image and disposes the previous one.
			column.setImage(ImageDescriptor.createFromURL(getImageURL("filter.png")).createImage());
			if (oldImage != null) {
				oldImage.dispose();
			}
			String tooltip = column.getHeaderTooltip();
			if (!tooltip.contains(" [FILTERED]")) {
				tooltip += " [FILTERED]" + filter.toString();
			}
			else {
				String ttip = tooltip.substring(0, tooltip.indexOf(" [FILTERED]"));
				ttip += " [FILTERED]" + filter.toString();
				tooltip = ttip;
			}
			column.setHeaderTooltip(tooltip);
		} else { // col should not have filter, remove filter marker
			Image oldImage = column.getImage();
			// Nothing changes when the column had no image, so an unfiltered column keeps its
			// tooltip.
			if (oldImage != null) { // if had marker before
				column.setImage(null);
				oldImage.dispose();
				column.setHeaderTooltip(""); // clear the filter tooltip
			}
		}
	}

	/**
	 * Adds thousands grouping with default-locale symbols and keeps up to 14 fraction digits,
	 * dropping trailing zeros. For a BIGINT "1234567" the result is "1,234,567" where the locale
	 * groups with commas. Types not listed are returned unchanged, and unparseable text in a
	 * listed type throws NumberFormatException.
	 */
	public static String formatThousandsDisplay(String value, int columnNumber, ResultSetModel rsModel) {
		String data = value;
		DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
		formatter.applyPattern("#,###.##############"); //$NON-NLS-1$
		int columnSqlType = rsModel.getColumnType(columnNumber);
		switch(columnSqlType) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			long longval = Long.parseLong(value);
			data = formatter.format(longval);
			break;
		case java.sql.Types.NUMERIC:
			// BigDecimal keeps every digit of NUMERIC values, whereas DECIMAL, FLOAT and DOUBLE
			// below go through double.
			data = formatter.format(new BigDecimal(value));
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			double dblval = Double.parseDouble(value);
			data = formatter.format(dblval);
			break;
		}
		return data;
	}
	/**
	 * Reformats the date part with the SimpleDateFormat pattern dateFormat. TIMESTAMP values must
	 * be in Timestamp.valueOf form and DATE values in Date.valueOf form; TIME and all other types
	 * are returned unchanged.
	 */
	public static String formatDateDisplay(String dateFormat, String value, int columnNumber, ResultSetModel rsModel) {
		String data = value;
		long dateValue;
		String timevalue = null;
		int columnSqlType = rsModel.getColumnType(columnNumber);
		switch(columnSqlType) {
		case java.sql.Types.TIMESTAMP: // Assume date and time are parseable and split
			Timestamp sTimestamp = Timestamp.valueOf(value);
			dateValue = sTimestamp.getTime();
			// The first colon follows the two hour digits, so stepping back two characters lands
			// on the hour. For "yyyy-mm-dd hh:mm:ss.f" the colon is at 13 and the cut at 11, and "
			// hh:mm:ss.f" is appended after the formatted date.
			int timeIndex = value.indexOf(":");
			if ((timeIndex) > 2) {
				// Keep the time part, including any fraction of a second
				timeIndex -= 2;
				timevalue = " " + value.substring(timeIndex);
			}
			break;
		case java.sql.Types.DATE:
			Date sDate = Date.valueOf(value);
			dateValue = sDate.getTime();
			break;
		case java.sql.Types.TIME:
		default:
			return data;
		}

		java.util.Date jDate = new java.util.Date(dateValue);
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		data = dateFormatter.format(jDate);
		if (timevalue != null) {
			data += timevalue;
		}
		
		return data;
	}
	
	/**
	 * Returns true only for a numeric column whose text parses to a value below zero; "-0" parses
	 * to -0.0, which is not below zero. The null display text is checked first because it is not
	 * numeric, and value itself must not be null.
	 */
	public static boolean canApplyNegativesInRed(String value, int columnNumber, ResultSetModel rsModel, String displayNullValue) {
		boolean retVal = false;
		// return false for NULL value
		// set color if numeric type && negative value
		if(!value.equals(displayNullValue)) {
			int columnSqlType = rsModel.getColumnType(columnNumber);
			switch(columnSqlType) {
			case java.sql.Types.BIGINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.FLOAT:
			case java.sql.Types.NUMERIC:
				double dblval = Double.parseDouble(value);
				if(dblval < 0) {
					retVal = true;
				}
				break;
			case java.sql.Types.VARCHAR:   
			case java.sql.Types.LONGVARCHAR:
			default:
			}
		}
		return retVal;
	}

	/**
	 * Logs the error and returns null when the name yields a malformed URL.
	 */
	public static URL getImageURL(String imagefile) {
		URL url = null;
		try {
			url = new URL(ICON_FOLDER + imagefile);
		} catch (MalformedURLException e) {
			Object[] args = { imagefile };
			logger.error(Messages.ResultSetViewUtil_DTS0903, args, e);
		}
		return url;
	}


	
	/**
	 * Builds a fresh preferences object on each call, so a changed setting is seen at once.
	 */
	public static String getDisplayNullValuePreference() {
		TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
		return preferences.getDisplayNullValue();
	}
	
	/**
	 * Example: in "Execute SQL: prof  conn" the colon is at 11, the substring from 13 is "prof
	 * conn", and cutting at the double space gives "prof". A message with no double space after
	 * the colon throws StringIndexOutOfBoundsException.
	 */
	public static String getProfileNameFromMessage(String message) {
		// We assume that the format of the message is
		//
		// 		Execute SQL: <profilename>  <connection>
		//
		int index = message.indexOf(":");
		String name = message.substring(index +2);
		index = name.indexOf("  ");
		name = name.substring(0,index);
		
		return name;
	}

	/**
	 * The help context ID is the plugin ID, a dot and the suffix. Any failure, including a
	 * workbench that is not running, is logged rather than thrown.
	 */
	public static void assignHelpContext(Control control, String contextIdSuffix) {
		// Attach the context help to the control
    	try 
    	{
    		PlatformUI.getWorkbench().getHelpSystem().setHelp(
    			control, "com.pribedex.datatools.dtp.sqltools.resultview." + contextIdSuffix);     
		}
		catch (Exception e) 
		{
    		Object[] args = { contextIdSuffix };
			logger.error(Messages.ResultSetViewUtil_DTS0904, args, e);
		}
    }
}
