/*
 * Supplies the table data for a statistics detail view of one selected column: an attribute table
 * with one row per StatsAttribute, plus two interval tables, one for high-biased and one for
 * equal-height intervals. The constructor takes the query id and QCDAccess from the ColumnSelected
 * and fetches a StatisticsHelpResults for schema.table and column when the id is positive. It then
 * fills the label maps and builds the column lists. Each column is an anonymous SimpleTableColumn
 * whose getData reads the shared stats field on every call, so reset only has to replace stats for
 * all columns to show new values.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

/**
 * Table model whose attribute rows are fixed by the enum, while its interval rows depend on the
 * fetched statistics.
 */
public final class StatisticsDetailAttrModel	extends SimpleTableModel {

	/**
	 * Declaration order is the row order of the attribute table, because row i shows values()[i];
	 * reordering or adding constants reorders or adds rows, and each new constant needs entries in
	 * both label maps and a case in the value column.
	 */
	public enum StatsAttribute {
		TIME,
		VERSION,
		SAMPLED,
		SAMPLED_PERCENT,
		NUM_ROWS,
		NUM_NULLS,
		NUM_ALLNULLS,
		NUM_AMPS,
		AVG_AMP_RPV,
		NUM_UNIQUES,
		MIN_VALUE,
		MAX_VALUE,
		MODE_VALUE,
		MODE_FREQ,
		NUM_INTERVALS
	}
	
	/**
	 * Source of statistics, taken from the selected column and replaced on each reset.
	 */
	private QCDAccess qcdaccess												= null;
	/**
	 * The three attribute-table columns: label, value and description, in that order.
	 */
	private ArrayList<SimpleTableColumn> columns;
	/**
	 * Columns for the high-biased interval table; they index into stats.getHighBiasedIntervals()
	 * by row.
	 */
	private ArrayList<SimpleTableColumn> intrvalHBColumns;
	/**
	 * Columns for the equal-height interval table; they index into stats.getEqualHeightIntervals()
	 * by row.
	 */
	private ArrayList<SimpleTableColumn> intrvalEHColumns;
	private ColumnSelected columnSelected 								= null;
	/**
	 * Display label per attribute, read by the first attribute column.
	 */
	private EnumMap<StatsAttribute, String> statsAttributeMap			= new EnumMap<StatsAttribute, String>(StatsAttribute.class);
	/**
	 * Description per attribute, read by the third attribute column.
	 */
	private EnumMap<StatsAttribute, String> statsDescriptionMap			= new EnumMap<StatsAttribute, String>(StatsAttribute.class);
	/**
	 * Cached enum values so a row index maps straight to an attribute; its length is the attribute
	 * row count, fifteen.
	 */
	private StatsAttribute[] statsAttributes								= StatsAttribute.values();
	/**
	 * Statistics shared by every column; replaced by reset, so columns see the latest value
	 * without being rebuilt.
	 */
	private StatisticsHelpResults stats;
	private Logger logger													= LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	private int queryId;

	
	/**
	 * Statistics table model Class
	 * @param parentObject - parent object, not used
	 * @param theColumnSelected - column selected currently
	 */
	public StatisticsDetailAttrModel(Object parentObject, ColumnSelected theColumnSelected){
		// The selected column must be non-null here, since its query id and access object are read
		// before any check.
		columnSelected = theColumnSelected;
		queryId = columnSelected.getQueryId();
		qcdaccess = columnSelected.getQCDAccess();
		// A query id of zero or below means there is nothing to look up, so an empty
		// StatisticsHelpResults is used instead of a fetch.
		if(queryId > 0){
			String qualifiedTableName = columnSelected.getSchemaName()
				+ "." + columnSelected.getTableName();
			logger.debug("query for stats details = " + queryId + " and table = " + qualifiedTableName);
			stats = qcdaccess.getHelpStats(queryId, qualifiedTableName, columnSelected.getColumnName());
		} else {
			logger.debug("no value, initialize to blanks");
			stats = new StatisticsHelpResults();
		}
	
		// Maps and columns are built after stats is set, though the columns only read stats when
		// getData is called.
		this.initializeStatsAttrMap();
		this.initializeStatsDescMap();
		
		this.columns = new ArrayList<SimpleTableColumn> ();

		this.createColumns();
		intrvalHBColumns = createIntervalColumns(StatisticsIntervalData.IntervalType.HIGH_BIASED);
		intrvalEHColumns = createIntervalColumns(StatisticsIntervalData.IntervalType.EQUAL_HEIGHT);
	}

	/**
	 * Builds the label, value and description columns of the attribute table; each looks up its
	 * attribute by row index through statsAttributes.
	 */
	private void createColumns() {

		this.columns.add(new SimpleTableColumn (Messages.StatisticsDetailAttrModel_3, Messages.StatisticsDetailAttrModel_4){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				StatsAttribute whichAttribute = statsAttributes[row]; 
				return statsAttributeMap.get(whichAttribute);
			}
			@Override
			public Comparator getComparator() {
				// Created once on first request and reused afterwards.
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							// Every pair compares equal, so sorting by this column does not define
							// a new order.
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		this.columns.add(new SimpleTableColumn (Messages.StatisticsDetailAttrModel_5, Messages.StatisticsDetailAttrModel_6){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				// Falls back to an empty string when stats is null or the attribute has no case.
				String attributeStatsData = "";
				DecimalFormat df = new DecimalFormat();
				// Groups thousands and prints no fraction digits, so 1234567 shows as 1,234,567
				// where the default locale groups with commas.
				df.applyPattern("#,###"); //$NON-NLS-1$
				Date newDate;
				if(stats != null) {
					StatsAttribute whichAttribute = statsAttributes[row];
					switch(whichAttribute){
					case TIME:
						// Date and time are joined with a space; when both are empty the joined
						// text is a single space, which trims to nothing and skips parsing.
						String timestamp = stats.getDate()
							+ " "
							+ stats.getTime();
						if (timestamp.trim().length() > 0){
							try {
								SimpleDateFormat dtFormat = new SimpleDateFormat();
								dtFormat.applyPattern("yy/MM/dd HH:mm:ss");
								// Input must match two-digit year, month and day separated by
								// slashes, then a 24-hour time; the parsed value is then written
								// back out in a longer month-name form with a time zone.
								newDate = dtFormat.parse(timestamp);
								// The pattern letters are read from the fixed ASCII set, whatever
								// the current locale.
								dtFormat.applyPattern("MMM d, yyyy HH:mm:ss z");
								timestamp = dtFormat.format(newDate);
							} catch (ParseException pe) {
								// On a parse failure the raw joined text is shown unchanged.
								logger.error(Messages.StatisticsDetailAttrModel_DTS0094, pe);
							}
						}
						attributeStatsData = timestamp;
						break;
					case VERSION:
						attributeStatsData = Integer.toString(stats.getVersion());
						break;
					case SAMPLED:
						int sampled = stats.getNumSampled();
						// A sample count of zero is shown as message text instead of the number 0.
						attributeStatsData = sampled == 0? Messages.StatisticsDetailAttrModel_9: Integer.toString(sampled);
						break;
					case SAMPLED_PERCENT:
						attributeStatsData = Integer.toString(stats.getSamplePercent());
						break;
					case NUM_ROWS:
						attributeStatsData = df.format(stats.getNumRows());
						break;
					case NUM_NULLS:
						attributeStatsData = df.format(stats.getNumNulls());
						break;
					case NUM_ALLNULLS:
							// Statistics of version 2 or below show the placeholder text instead
							// of this count.
							if (stats.getVersion() > 2){
								attributeStatsData = df.format(stats.getNumAllNulls());
							} else {
								attributeStatsData = Messages.StatisticsDetailAttrModel_48;
							}
						break;
					case NUM_AMPS:
						// Same version rule as the all-nulls row: only versions above 2 show the
						// amp count.
						if (stats.getVersion() > 2){
							attributeStatsData = df.format(stats.getNumAmps());
						} else {
							attributeStatsData = Messages.StatisticsDetailAttrModel_48;
						}
						break;
					case AVG_AMP_RPV:
						// Only versions above 2 show the average rows per value per amp; older
						// ones show the placeholder.
						if (stats.getVersion() > 2){
							attributeStatsData = df.format(stats.getAvgAmpRPV());
						} else {
							attributeStatsData = Messages.StatisticsDetailAttrModel_48;
						}
						break;
					case NUM_UNIQUES:
						attributeStatsData = df.format(stats.getNumUniques());
						break;
					case MIN_VALUE:
						if (stats.getVersion() > 2){
							attributeStatsData = Messages.StatisticsDetailAttrModel_48;
						} else {
							attributeStatsData = stats.getMinValue();
						}
						break;
					case MAX_VALUE:
						if (stats.getVersion() > 2){
								attributeStatsData = stats.getMaxValue();
						} else{
							attributeStatsData = Messages.StatisticsDetailAttrModel_48;
						}
						break;
					case MODE_VALUE:
						// Shown as returned, without number formatting.
						attributeStatsData = stats.getModeValue();
						break;
					case MODE_FREQ:
						attributeStatsData = df.format(stats.getModeFrequency());
						break;
					case NUM_INTERVALS:
						attributeStatsData = Integer.toString(stats.getNumIntervals());
						break;
					default:
						break;
					}
				}
				return attributeStatsData;
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		// Description column, read from statsDescriptionMap by the same row-to-attribute mapping.
		this.columns.add(new SimpleTableColumn (Messages.StatisticsDetailAttrModel_53, Messages.StatisticsDetailAttrModel_54){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				StatsAttribute whichAttribute = statsAttributes[row]; 
				return statsDescriptionMap.get(whichAttribute);
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
	}

	/**
	 * Builds the six columns of one interval table: interval number, mode value, max value, mode
	 * frequency, non-modal rows and non-modal values. Header and tooltip texts start with the
	 * equal-height set and are swapped for the high-biased set, while the type captured by each
	 * column picks which interval list getData reads.
	 */
	private ArrayList<SimpleTableColumn> createIntervalColumns(final StatisticsIntervalData.IntervalType type) {
		String maxHeader = Messages.StatisticsDetailAttrModel_1;
		String maxTooltip = Messages.StatisticsDetailAttrModel_0;
		String modeHeader = Messages.StatisticsDetailAttrModel_28; 
		String modeTooltip =  Messages.StatisticsDetailAttrModel_29; 
		String nonModalHeader = Messages.StatisticsDetailAttrModel_30; 
		String nonModalTooltip = Messages.StatisticsDetailAttrModel_31; 
		String modeFreqHeader = Messages.StatisticsDetailAttrModel_38; 
		String modeFreqTooltip = Messages.StatisticsDetailAttrModel_39; 
		String nonModalRowHeader = Messages.StatisticsDetailAttrModel_40; 
		String nonModalRowTooltip = Messages.StatisticsDetailAttrModel_41; 
		if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
			maxHeader = Messages.StatisticsDetailAttrModel_32;
			maxTooltip = Messages.StatisticsDetailAttrModel_33;
			modeHeader = Messages.StatisticsDetailAttrModel_34;
			modeTooltip = Messages.StatisticsDetailAttrModel_35;
			nonModalHeader = Messages.StatisticsDetailAttrModel_36;
			nonModalTooltip = Messages.StatisticsDetailAttrModel_37;
			modeFreqHeader = Messages.StatisticsDetailAttrModel_42;
			modeFreqTooltip = Messages.StatisticsDetailAttrModel_43;
			nonModalRowHeader = Messages.StatisticsDetailAttrModel_44;
			nonModalRowTooltip = Messages.StatisticsDetailAttrModel_45;
		}
		
		final ArrayList<SimpleTableColumn> intColumns = new ArrayList<SimpleTableColumn>();
		
	
		// Row must be below the size of the chosen interval list, or the get call fails.
		intColumns.add(new SimpleTableColumn (Messages.StatisticsDetailAttrModel_46, Messages.StatisticsDetailAttrModel_47){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				// The branch is on the captured type, so a column list reads only its own interval
				// list.
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					return Integer.toString(stats.getHighBiasedIntervals().get(row).getIntervalNumber());
				} else {
					return Integer.toString(stats.getEqualHeightIntervals().get(row).getIntervalNumber());
				}
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		intColumns.add(new SimpleTableColumn (modeHeader, modeTooltip){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					return stats.getHighBiasedIntervals().get(row).getModeValue();
				} else {
					return stats.getEqualHeightIntervals().get(row).getModeValue();
				}
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		intColumns.add(new SimpleTableColumn (maxHeader, maxTooltip){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					// In a high-biased interval a non-modal value count of exactly -1.0 blanks the
					// max value cell.
					if(stats.getHighBiasedIntervals().get(row).getNonModalValues() == -1.0){
						return "";
					} else {
						return stats.getHighBiasedIntervals().get(row).getMaxValue();
					}
				} else {
					// Equal-height intervals always show their max value, with no sentinel check.
					return stats.getEqualHeightIntervals().get(row).getMaxValue();
				}

			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		intColumns.add(new SimpleTableColumn (modeFreqHeader, modeFreqTooltip){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				// Same grouping pattern as the attribute values, so fractional frequencies are
				// rounded to whole numbers.
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("#,###"); //$NON-NLS-1$
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					return df.format(stats.getHighBiasedIntervals().get(row).getModeFrequency());
				} else {
					return df.format(stats.getEqualHeightIntervals().get(row).getModeFrequency());
				}
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		intColumns.add(new SimpleTableColumn (nonModalRowHeader, nonModalRowTooltip){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("#,###"); //$NON-NLS-1$
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					// The same -1.0 sentinel blanks the non-modal row count for high-biased
					// intervals.
					if(stats.getHighBiasedIntervals().get(row).getNonModalValues() == -1.0){
						return "";
					} else {
						return df.format(stats.getHighBiasedIntervals().get(row).getNonModalRows());
					}
				} else {
					return df.format(stats.getEqualHeightIntervals().get(row).getNonModalRows());
				}
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		intColumns.add(new SimpleTableColumn (nonModalHeader, nonModalTooltip){
			private Comparator comparator;
			@Override
			public String getData(int row) {
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("#,###"); //$NON-NLS-1$
				if(type == StatisticsIntervalData.IntervalType.HIGH_BIASED){
					// High-biased values go through Math.abs before formatting, so -1.0 shows as 1
					// and -5.0 as 5; equal-height values are formatted as stored.
					return df.format(Math.abs(stats.getHighBiasedIntervals().get(row).getNonModalValues()));
				} else {
					return df.format(stats.getEqualHeightIntervals().get(row).getNonModalValues());
				}
			}
			@Override
			public Comparator getComparator() {
				if(comparator == null) {
					comparator = new Comparator<ColumnSelected>() {
						@Override
						public int compare(ColumnSelected arg0, ColumnSelected arg1) {
							return 0; //rows show up in order, no sorting
						}
					};
				}
				return comparator;
			}
		});
		return intColumns;
	}
	
	/**
	 * public method to return the statistics 
	 * @return the statistics results
	 */
	public StatisticsHelpResults getStatistics() {
		// Returns the current shared results, which reset may replace.
		return stats;
	}

	public List<SimpleTableColumn> getColumns() {
		return this.columns;
	}
	
	public List<SimpleTableColumn> getHighBiasedIntervalColumns(){
		return this.intrvalHBColumns;
	}
	
	public List<SimpleTableColumn> getEqualHeightIntervalColumns(){
		return this.intrvalEHColumns;
	}

	/**
	 * One row per StatsAttribute, fifteen in all, whatever the fetched statistics hold.
	 */
	public int getRowCount() {
		return statsAttributes.length;
	}
	
	/**
	 * Taken from the statistics' interval count; interval rows are read by index from the interval
	 * lists, so this count should not exceed those lists' sizes.
	 */
	public int getIntervalCount(){
		return stats.getNumIntervals();
	}

	/**
	 * Row actions need no response from this model, so the body is empty.
	 */
	public void rowActedOn(int row) {
	}

	/**
	 * reinitialize all the values in the stats viewer
	 * @param selectedColumn
	 */
	public void reset(ColumnSelected selectedColumn) {
		// The field is assigned before the null check, so a null argument still clears the stored
		// selection.
		columnSelected = selectedColumn;
		if(columnSelected != null){
			String qualifiedTableName = columnSelected.getSchemaName() + "."
				+ columnSelected.getTableName();
			qcdaccess = selectedColumn.getQCDAccess();
			queryId = selectedColumn.getQueryId();
			// Only stats, the access object and the query id change; the column lists are kept,
			// and they pick up the new stats on their next getData call. Unlike the constructor,
			// this fetch happens even when the query id is zero or below.
			stats = qcdaccess.getHelpStats(queryId, qualifiedTableName, columnSelected.getColumnName());
		} else {
			// With a null selection the previous statistics stay in place and only an error is
			// logged.
			logger.error(Messages.StatisticsDetailAttrModel_DTS0092);
		}
	}


	/**
	 * Fills one label for each of the fifteen attributes; a missing entry would make the label
	 * column return null for that row.
	 */
	private void initializeStatsAttrMap() {
		statsAttributeMap.put(StatsAttribute.TIME, Messages.StatisticsDetailAttrModel_14);
		statsAttributeMap.put(StatsAttribute.VERSION, Messages.StatisticsDetailAttrModel_22);
		statsAttributeMap.put(StatsAttribute.SAMPLED, Messages.StatisticsDetailAttrModel_20);
		statsAttributeMap.put(StatsAttribute.SAMPLED_PERCENT, Messages.StatisticsDetailAttrModel_21);
		statsAttributeMap.put(StatsAttribute.NUM_ROWS, Messages.StatisticsDetailAttrModel_15);
		statsAttributeMap.put(StatsAttribute.NUM_NULLS, Messages.StatisticsDetailAttrModel_16);
		statsAttributeMap.put(StatsAttribute.NUM_ALLNULLS, Messages.StatisticsDetailAttrModel_55);
		statsAttributeMap.put(StatsAttribute.NUM_AMPS, Messages.StatisticsDetailAttrModel_56);
		statsAttributeMap.put(StatsAttribute.AVG_AMP_RPV, Messages.StatisticsDetailAttrModel_57);
		statsAttributeMap.put(StatsAttribute.NUM_UNIQUES, Messages.StatisticsDetailAttrModel_18);
		statsAttributeMap.put(StatsAttribute.MIN_VALUE, Messages.StatisticsDetailAttrModel_24);
		statsAttributeMap.put(StatsAttribute.MAX_VALUE, Messages.StatisticsDetailAttrModel_58);
		statsAttributeMap.put(StatsAttribute.MODE_VALUE, Messages.StatisticsDetailAttrModel_25);
		statsAttributeMap.put(StatsAttribute.MODE_FREQ, Messages.StatisticsDetailAttrModel_26);
		statsAttributeMap.put(StatsAttribute.NUM_INTERVALS, Messages.StatisticsDetailAttrModel_17);
	}
	
	/**
	 * Fills one description for each of the fifteen attributes, keyed the same way as the label
	 * map.
	 */
	private void initializeStatsDescMap(){
		statsDescriptionMap.put(StatsAttribute.TIME, Messages.StatisticsDetailAttrModel_59);
		statsDescriptionMap.put(StatsAttribute.VERSION, Messages.StatisticsDetailAttrModel_60);
		statsDescriptionMap.put(StatsAttribute.SAMPLED, Messages.StatisticsDetailAttrModel_61);
		statsDescriptionMap.put(StatsAttribute.SAMPLED_PERCENT, Messages.StatisticsDetailAttrModel_62);
		statsDescriptionMap.put(StatsAttribute.NUM_ROWS, Messages.StatisticsDetailAttrModel_63);
		statsDescriptionMap.put(StatsAttribute.NUM_NULLS, Messages.StatisticsDetailAttrModel_64);
		statsDescriptionMap.put(StatsAttribute.NUM_ALLNULLS, Messages.StatisticsDetailAttrModel_65);
		statsDescriptionMap.put(StatsAttribute.NUM_AMPS, Messages.StatisticsDetailAttrModel_66);
		statsDescriptionMap.put(StatsAttribute.AVG_AMP_RPV, Messages.StatisticsDetailAttrModel_67);
		statsDescriptionMap.put(StatsAttribute.NUM_UNIQUES, Messages.StatisticsDetailAttrModel_68);
		statsDescriptionMap.put(StatsAttribute.MIN_VALUE, Messages.StatisticsDetailAttrModel_69);
		statsDescriptionMap.put(StatsAttribute.MAX_VALUE, Messages.StatisticsDetailAttrModel_70);
		statsDescriptionMap.put(StatsAttribute.MODE_VALUE, Messages.StatisticsDetailAttrModel_71);
		statsDescriptionMap.put(StatsAttribute.MODE_FREQ, Messages.StatisticsDetailAttrModel_72);
		statsDescriptionMap.put(StatsAttribute.NUM_INTERVALS, Messages.StatisticsDetailAttrModel_73);
	}
}
