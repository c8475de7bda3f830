/*
 * Holds one histogram interval: its number, type, maximum value, mode value and frequency, and the
 * non-modal value and row counts. All fields stay unset until their setters run.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

public final class StatisticsIntervalData
{
	/**
	 * The type decides which subset of StatisticsHelpResults returns this interval.
	 */
	public enum IntervalType
	{
		EQUAL_HEIGHT,HIGH_BIASED
	}
	/**
	 * Null until setIntervalType is called, which leaves the interval out of both typed subsets.
	 */
	private IntervalType type;
	private int intervalNumber;
	public double getModeFrequency()
	{
		return modeFrequency;
	}
	public void setModeFrequency(double modeFrequency)
	{
		this.modeFrequency=modeFrequency;
	}
	public String getModeValue()
	{
		return modeValue;
	}
	public void setModeValue(String modeValue)
	{
		this.modeValue=modeValue;
	}

	private String maxValue;
	private double modeFrequency;
	private String modeValue;
	private double nonModalValues;
	private double nonModalRows;
	
	public int getIntervalNumber()
	{
		return intervalNumber;
	}
	public void setIntervalNumber(int num)
	{
		intervalNumber=num;
	}
	public String getMaxValue()
	{
		return maxValue;
	}
	public void setMaxValue(String maxValue)
	{
		this.maxValue=maxValue;
	}
	public double getNonModalValues()
	{
		return nonModalValues;
	}
	public void setNonModalValues(double nonModalValues)
	{
		this.nonModalValues=nonModalValues;
	}
	public double getNonModalRows()
	{
		return nonModalRows;
	}
	public void setNonModalRows(double nonModalRows)
	{
		this.nonModalRows=nonModalRows;
	}
	public void setIntervalType(IntervalType iType)
	{
		type=iType;
	}
	public IntervalType getIntervalType()
	{
		return type;
	}
}
