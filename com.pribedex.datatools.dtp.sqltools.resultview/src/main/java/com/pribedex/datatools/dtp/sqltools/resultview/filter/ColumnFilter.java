package com.pribedex.datatools.dtp.sqltools.resultview.filter;

import java.util.Objects;

import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FilterColumnPanel;

/**
 * Holds the properties of a column filter: its type, the value and pattern used by string based filters,
 * the bounds used by range based filters and how null values are treated.
 *
 */
public class ColumnFilter {

	//VALUE is an exact match against the filter value
	//RANGE would be the two values to test against and cover numbers and dates
	public static enum FilterType { NONE, VALUE, RANGE};

	/**
	 * NONE is only the starting value; the constructor overwrites it with whatever type is passed,
	 * including null.
	 */
	private FilterType type = FilterType.NONE;
	private String filterValue = null;	//only used for the string based filters
	private FilterColumnPanel.FilterPattern filterPattern = null;	//only used for the string based filters
	/**
	 * In the range filters a null toValue turns the range into a match on fromValue alone, and
	 * fromValue's runtime class picks the comparison.
	 */
	private Object fromValue = null;	//used for range based filters, which would be Double, Timestamps, etc...
	private Object toValue = null;		//second part of a range based filter
	/**
	 * Cell text that stands for a SQL null; the numeric filter compares it with equals, so case
	 * and spaces must match exactly.
	 */
	private String nullValue = null;	//what text equals null

	private boolean includeNulls = false;
	private int columnSQLType;

	/**
	 * Stores every argument as given; nothing is checked or converted here.
	 */
	public ColumnFilter(int sqlColumnType, FilterType theType, String searchValue,FilterColumnPanel.FilterPattern thePattern, Object rangeStart, Object rangeEnd, boolean isNullIncluded, String nullStringValue){
		this.columnSQLType = sqlColumnType;
		this.type = theType;
		this.filterValue = searchValue;
		this.filterPattern = thePattern;
		this.fromValue = rangeStart;
		this.toValue = rangeEnd;
		this.nullValue = nullStringValue;
		this.includeNulls = isNullIncluded;
	}

	public FilterType getType(){
		return type;
	}

	public String getFilterValue(){
		return filterValue;
	}

	public FilterColumnPanel.FilterPattern getFilterPattern(){
		return filterPattern;
	}

	public Object getFromValue(){
		return fromValue;
	}

	public Object getToValue(){
		return toValue;
	}

	public int getColumnSqlType(){
		return columnSQLType;
	}

	public String getNullValue(){
		return nullValue;
	}

	public boolean isIncludeNulls(){
		return includeNulls;
	}

	@Override
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ColumnFilter other = (ColumnFilter)obj;

		if (this.columnSQLType != other.getColumnSqlType())
			return false;
		if (this.type != other.getType())
			return false;
		if (!Objects.equals(this.filterValue, other.getFilterValue()))
			return false;
		if (this.filterPattern != other.getFilterPattern())
			return false;
		if (this.fromValue == null || other.getFromValue() == null) {
			if (this.fromValue != other.getFromValue())
				return false;
		} else if (!this.fromValue.equals(other.getFromValue()))
			return false;
		if (this.toValue == null || other.getToValue() == null) {
			if (this.toValue != other.getToValue())
				return false;
		} else if (!this.toValue.equals(other.getToValue()))
			return false;
		if (!Objects.equals(this.nullValue, other.getNullValue()))
			return false;
		if (this.includeNulls != other.isIncludeNulls())
			return false;

		return true;
	}

}
