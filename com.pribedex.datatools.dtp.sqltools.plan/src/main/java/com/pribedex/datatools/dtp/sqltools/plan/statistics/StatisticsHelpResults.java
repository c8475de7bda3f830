/*
 * Holds the statistics for one column: row, null and unique counts, min, max and mode values,
 * sampling details and a list of histogram intervals. Fields start at zero, false or empty
 * strings, so an unset field reads as a default rather than null. Each interval in the single list
 * carries a type tag. The two subset getters filter that list by tag each time they are called.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import java.util.ArrayList;

public final class StatisticsHelpResults
{
	/**
	 * Date and time are kept as strings exactly as supplied, with no parsing or checks.
	 */
	private String date="";
	private String time="";
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time=time;
	}

	/**
	 * The counts are doubles, so large row counts are not limited by int range.
	 */
	private double numRows=0.0;
	private double numNulls=0.0;
	private double numAllNulls=0.0;
	private double numAmps=0.0;
	private double avgAmpRPV=0.0;
	/**
	 * numIntervals is set separately from intervalData. Nothing here keeps it equal to the list's
	 * size.
	 */
	private int numIntervals=0;
	private double numUniques=0.0;
	private boolean numeric=false;
	private int numSampled=0;
	private int samplePercent=0;
	private int version=0;
	private int fieldCount=0;
	private String minValue="";
	private String maxValue="";
	private String modeValue="";
	private double modeFrequency=0.0;
	/**
	 * Holds intervals of both types in one list, in the order they were added.
	 */
	private ArrayList<StatisticsIntervalData>intervalData=new ArrayList<StatisticsIntervalData>();
	
	// Subsets of Interval Data
	public ArrayList<StatisticsIntervalData>getHighBiasedIntervals()
	{
		// Builds a new list on each call and keeps the original order. For example, a list of
		// equal-height, high-biased, equal-height gives one interval here. An interval whose type
		// was never set appears in neither subset.
		ArrayList<StatisticsIntervalData>retval=new ArrayList<StatisticsIntervalData>();
		for(StatisticsIntervalData interval:intervalData)
		{
			if(interval.getIntervalType()==StatisticsIntervalData.IntervalType.HIGH_BIASED)
			{
				retval.add(interval);
			}
		}
		return retval;
	}

	public ArrayList<StatisticsIntervalData>getEqualHeightIntervals()
	{
		// Works the same way as the high-biased filter. With the example above it returns the
		// first and third intervals.
		ArrayList<StatisticsIntervalData>retval=new ArrayList<StatisticsIntervalData>();
		for(StatisticsIntervalData interval:intervalData)
		{
			if(interval.getIntervalType()==StatisticsIntervalData.IntervalType.EQUAL_HEIGHT)
			{
				retval.add(interval);
			}
		}
		return retval;
	}

	public double getAvgAmpRPV()
	{
		return avgAmpRPV;
	}
	public void setAvgAmpRPV(double avgAmpRPV)
	{
		this.avgAmpRPV=avgAmpRPV;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date=date;
	}
	public int getFieldCount()
	{
		return fieldCount;
	}
	public void setFieldCount(int fieldCount)
	{
		this.fieldCount=fieldCount;
	}
	public ArrayList<StatisticsIntervalData> getIntervalData()
	{
		return intervalData;
	}
	/**
	 * Replaces the list reference. Passing null makes both subset getters throw
	 * NullPointerException.
	 */
	public void setIntervalData(ArrayList<StatisticsIntervalData> intervalData)
	{
		this.intervalData=intervalData;
	}
	public String getMaxValue()
	{
		return maxValue;
	}
	public void setMaxValue(String maxValue)
	{
		this.maxValue=maxValue;
	}
	public String getMinValue()
	{
		return minValue;
	}
	public void setMinValue(String minValue)
	{
		this.minValue=minValue;
	}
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
	public double getNumAllNulls()
	{
		return numAllNulls;
	}
	public void setNumAllNulls(double numAllNulls)
	{
		this.numAllNulls=numAllNulls;
	}
	public double getNumAmps()
	{
		return numAmps;
	}
	public void setNumAmps(double numAmps)
	{
		this.numAmps=numAmps;
	}

	public boolean isNumeric()
	{
		return numeric;
	}

	public void setNumeric(boolean numeric)
	{
		this.numeric=numeric;
	}

	public int getNumIntervals()
	{
		return numIntervals;
	}

	public void setNumIntervals(int numIntervals)
	{
		this.numIntervals=numIntervals;
	}

	public double getNumNulls()
	{
		return numNulls;
	}

	public void setNumNulls(double numNulls)
	{
		this.numNulls=numNulls;
	}

	public double getNumRows()
	{
		return numRows;
	}

	public void setNumRows(double numRows)
	{
		this.numRows=numRows;
	}

	public int getNumSampled()
	{
		return numSampled;
	}

	public void setNumSampled(int numSampled)
	{
		this.numSampled=numSampled;
	}

	public double getNumUniques()
	{
		return numUniques;
	}

	public void setNumUniques(double numUniques)
	{
		this.numUniques=numUniques;
	}

	public int getSamplePercent()
	{
		return samplePercent;
	}

	public void setSamplePercent(int samplePercent)
	{
		this.samplePercent=samplePercent;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version=version;
	}
}
