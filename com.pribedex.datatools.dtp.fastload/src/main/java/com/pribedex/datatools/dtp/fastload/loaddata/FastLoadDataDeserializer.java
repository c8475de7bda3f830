package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
* Provides the string to Object deserializer for the data loaders
*/
public final class FastLoadDataDeserializer implements FastLoadConstants {

    /**
     * Turns one text field into the Java object for its column's JDBC type. Unparsable dates and
     * times come back as the original string; other failures give null.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.fastload");

    /**
     * Returns the value in the corresponding data type.
     * This converts the passed in value from string representation to the corresponding
     * datatypes.
     * @param val
     * @param columnType
     * @param md
     * @param columnNum
     * @return
     */
    public static Object deserialize(String val, int columnType, ResultSetMetaData md,
            int columnNum)
    {
        // A null field stays null for every type.
        if (val == null) {
            return null;
        }
        // Integer parsing stops at the first character it cannot use, so "12.7" gives 12. With
        // grouping off, "1,234" gives 1.
        NumberFormat intf = NumberFormat.getIntegerInstance();
        intf.setGroupingUsed(false);
        NumberFormat ff = NumberFormat.getNumberInstance();
        ff.setGroupingUsed(false);
        DateFormat.getInstance();
        try{
        	// JDBC columns are 1-based while columnNum is 0-based.
        	String columnTypeName = md.getColumnTypeName(columnNum + 1);
            if(columnType == Types.TINYINT)
            {
                // Out of range values such as 300 fail, so the column gets null.
                return new Byte(Byte.parseByte(String.valueOf(intf.parse(val).longValue())));
            }
            if(columnType == Types.SMALLINT)
            {
                return new Short(Short.parseShort(String.valueOf(intf.parse(val).longValue())));
            }
            else if(columnType == Types.INTEGER)
            {
                return new Integer(Integer.parseInt(String.valueOf(intf.parse(val).longValue())));
            }
            else if(columnType == Types.BIGINT)
            {
                // Long's own parser is used, so unlike the smaller integer types "5.0" fails and
                // the column gets null.
                return new Long(val);
            }
            else if(columnType == Types.REAL)
            {
                // Parsing follows the default locale's decimal separator.
                return new Float(ff.parse(val).floatValue());
            }
            else if(columnType == Types.FLOAT)
            {
                return new Double(ff.parse(val).doubleValue());
            }
            else if(columnType == Types.DOUBLE)
            {
                return new Double(ff.parse(val).doubleValue());
            }
            else if(columnType == Types.DECIMAL)
            {
                // BigDecimal always expects '.' as the decimal point, whatever the locale.
                return new BigDecimal(val);
            }
            else if(columnType == Types.NUMERIC)
            {
                return new BigDecimal(val);
            }
            else if(columnType == Types.BIT)
            {
                // True only for "true" in any case. Every other text gives false, never an error.
                return new Boolean(val);
            }
            else if(columnType == Types.CHAR)
            {
                return val;
            }
            else if (columnType == Types.VARCHAR)
            {
                return val;
            }
            else if (columnType == Types.LONGVARCHAR)
            {
                return val;
            }
            //first parse the binary data and then convert to bytes
            else if(columnType == Types.BINARY)
            {
                return deserializeBytes(val);
            }
            else if(columnType == Types.VARBINARY)
            {
                return deserializeBytes(val);
            }
            else if(columnType == Types.LONGVARBINARY)
            {
                return deserializeBytes(val);
            }
            else if(columnType == Types.DATE)
            {
                Date date = getDateForDate(val);
                if (date == null) {
                	// An unparsable date is passed on as the original string, not null.
                	return val;
                }
        		return date;
            }
            else if(columnType == Types.TIME)
            {
            	Time time = getDataForTime(val);
                if (time == null) {
                	return val;
                }
        		return time;
            }
            else if (columnType == TIME_WITH_TIME_ZONE_TYPE)
            {
            	Calendar cal = getDataForTimeWithTimezone(val);
                if (cal == null) {
                	return val;
                }
        		return cal;
            }
            else if(columnType == Types.TIMESTAMP)
            {
            	Timestamp timeStamp = getDataForTimestamp(val);
                if (timeStamp == null) {
                	return val;
                }
        		return timeStamp;
            }
            else if (columnType == TIMESTAMP_WITH_TIME_ZONE_TYPE)
            {
            	 Calendar cal = getDataForTimestampWithTimezone(val);
            	 if(cal == null){
            		 return val;
            	 }
            	 return cal;
            }
            else if(columnType == Types.CLOB)
            {
                return val;
            }
            else if(columnType == Types.BLOB)
            {
                return deserializeBytes(val);
            }
            else if(columnType == Types.OTHER)
            {
                return val;
            }

            // For the following Types, we return a null Object
            else if (columnType == Types.JAVA_OBJECT ||
        	     columnType == Types.STRUCT ||
        	     columnType == Types.ARRAY ||
        	     columnType == Types.REF) {
            	// These types always load as null.
            	return null;
            }
            /* if the column is a DISTINCT type then return val as it is.
             */
            else if (columnType == Types.DISTINCT){
            	return val;
            }else if (columnType == PERIOD_DATA_TYPE) {
            	return getPeriodStructType(val, columnTypeName);
            }
            else {
            	return null;
            }

        } catch (Exception ex) {
            // Any conversion failure is logged and the column becomes null instead of throwing.
            logger.warn(Messages.FastLoadDataDeserializer_DTS0805+ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * This is the data mapper for byte data sent using a hex string. The hex string representation contains
     * the bytes of binary file/actual translation of the binary/var binary field.
     * @param s
     * @return
     */
    protected static byte [] deserializeBytes(String s) {
    	// an odd number of hex digits is invalid
        if(s.length() % 2 == 1) {
            // The prefix has two characters, so checking parity before stripping it gives the same
            // result.
            throw new IllegalArgumentException("Invalid binary data");
        }
        // strip the 0X prefix if present
        if(s.toUpperCase().startsWith(HEX_INDICATOR)) {
            s = s.substring(HEX_INDICATOR.length());
        }
        // Example: "0x0AFF" becomes {0x0A, (byte)0xFF}.
        byte[] bytes = new byte[s.length() / 2];
        for(int start=0; start < s.length(); start += 2) {
            String thisByte = s.substring(start, start + 2);
            // Both letter cases are accepted. Values above 7F wrap negative on the cast: "FF"
            // gives -1. A non-hex digit throws.
            bytes[start/2] = (byte)Integer.parseInt(thisByte,16);
        }
        return bytes;
    }

    /**
     * get the date for the string data.
     * @param val The string for the date
     * @return null if the input cannot be converted
     */
    private static Date getDateForDate(String val) {
    	Date sqlDate = null;
    	try {
    		 // Needs yyyy-[m]m-[d]d; anything else gives null.
    		 sqlDate = Date.valueOf(val);
    	} catch (Exception e) {
    		//TODO: - log the warning
    	}
    	return sqlDate;
    }

    /**
     * get the time format for the string data, upto millisecond precision.
     * @param val The string for the date
     * @return the Time object or null if the input cannot be converted
     */
    private static Time getDataForTime(String val) {
    	Time sqlTime = null;
    	try {
		     // Needs hh:mm:ss. A fraction such as "12:30:45.123" fails here and is parsed by the
		     // fallback below, keeping milliseconds.
		     sqlTime = Time.valueOf(val);
    	} catch (Exception e) {
    		// try the date specific format
        	try {
        		// default the date to 1970-01-01
        		Timestamp ts = Timestamp.valueOf("1970-01-01 " + val);
        		sqlTime = new Time(ts.getTime());
        	} catch (Exception pe) {
        		//TODO: - log the warning
        	}
    	}
    	return sqlTime;
    }

    /**
     * get the time format for the string data, along with the timezone
     * upto millisecond precision.
     * @param val The string for the date
     * @return the Calendar object
     */
    private static Calendar getDataForTimeWithTimezone(String val){
    	        // get the timezone offset if any
             int index = val.indexOf("+");
             // When the date string does not have any "+" character for the timezone, it means that the time
            // is in the negative offset from GMT. So look for the "-" character instead, and note the position
             // we also have to handle the date values.
            if (index < 0) {
                  // With no '+', the first '-' is taken as the start of the offset.
                  index = val.indexOf("-");
            }
                 GregorianCalendar cal=null;
            // See if the date string contains GMT timezone extension.
             if (index > 0) {

                   // get the string from the '+'/'-' character on
                   String gmtTime = "GMT" + val.substring(index);
                // create a TimeZone object from the string
                TimeZone tz =TimeZone.getTimeZone(gmtTime);
                // Example: "10:15:00-05:00" gives zone GMT-05:00 and time text "10:15:00". An
                // index of 0 or -1 keeps the default time zone.
                val = val.substring(0, index);

            	// set up the calendar's GMT time
                cal = new GregorianCalendar(tz);
            } else {
                	cal = new GregorianCalendar();
            }


            // now parse the date string
        	Timestamp ts = Timestamp.valueOf("1970-01-01 " + val);
        	// Bad input throws here rather than returning null, and deserialize then yields null.
        	cal.setTimeInMillis(ts.getTime());
        	return cal;

    }


    private static Timestamp getDataForTimestamp(String val){
    	Timestamp sqlTimestamp = null;
    	try {
    		sqlTimestamp = Timestamp.valueOf(val);
    	} catch (Exception te) {
    		//TODO: - log the warning
    	}
    	return sqlTimestamp;
    }

    private static Calendar getDataForTimestampWithTimezone(String date){
    	// get the timezone offset if any
        int index;
        index = date.indexOf("+");
        // When the date string does not have any "+" character for the timezone, it means that the time
        // is in the negative offset from GMT. So look for the "-" character instead, and note the position
        // we also have to handle the date values.
        if (index < 0) {
              // Only a '-' after the time's first ':' counts, because the date part also contains '-':
              // "2012-01-01 10:00:00-05:00" splits before "-05:00".
              index = date.indexOf(":") < 0 ? -1 : date.indexOf("-", date.indexOf(":"));
        }
	    GregorianCalendar cal;
        // See if the date string contains GMT timezone extension.
        if (index > 0) {
              // get the string from the '+'/'-' character on
              String gmtTime = "GMT" + date.substring(index);

              // create a TimeZone object from the string
              TimeZone tz =TimeZone.getTimeZone(gmtTime);
              cal = new GregorianCalendar(tz);
              date = date.substring(0, index);
        } else {
            	cal = new GregorianCalendar();
        }
        // now parse the date string
              Timestamp ts = null;
              try
              {
            	  ts = Timestamp.valueOf(date);
            	  cal.setTimeInMillis(ts.getTime());
            } catch(Exception e){
            	// Null makes deserialize pass on the original string.
            	return null;
            }
       return cal;
    }

    private static Struct getPeriodStructType(String val, String columnTypeName) throws Exception{
    	logger.debug("Period data = " + val);
    	// The period is split on commas and only the first two tokens are read. "('2012-01-01',
    	// '2012-12-31')" gives 2012-01-01 and 2012-12-31.
    	StringTokenizer tokens = new StringTokenizer(val, ",", false);
    	Struct periodType = null;
    	// Period values always come in as (<date>,<date>) so we need to strip off the
    	// enclosing parens, the single-quotes from the start and end and whitespace.
    	String startStr = stripString(tokens.nextToken().trim());
    	String endStr = stripString(tokens.nextToken().trim());
    	Object startPeriod = null;
    	Object endPeriod = null;
    	// TIMESTAMP must be tested before TIME, because "PERIOD(TIMESTAMP" also starts with
    	// "PERIOD(TIME".
    	if (columnTypeName.startsWith(PERIOD_DATE)) {
    		Date date = getDateForDate(startStr);
    		startPeriod = date;
    		date = getDateForDate(endStr);
    		endPeriod = date;
    	} else if (columnTypeName.startsWith(PERIOD_TIMESTAMP)) {
    		// we either get a periodTimestamp with or without
    		// a time zone so we have to handle both
    		if (columnTypeName.contains(WITH_TIME_ZONE)) {
    			Calendar cal = getDataForTimestampWithTimezone(startStr);
    			startPeriod = new Timestamp(cal.getTimeInMillis());
    			cal = getDataForTimestampWithTimezone(endStr);
    			endPeriod = new Timestamp(cal.getTimeInMillis());
    		} else {
    			Timestamp ts = getDataForTimestamp(startStr);
    			startPeriod = ts;
    			ts = getDataForTimestamp(endStr);
    			endPeriod = ts;
    		}
    	} else if (columnTypeName.startsWith(PERIOD_TIME)) {
    		// again, we either get a periodTime with or without
    		// a time zone so we have to handle both
    		if (columnTypeName.contains(WITH_TIME_ZONE)) {
    			Calendar cal = getDataForTimeWithTimezone(startStr);
    			startPeriod = new Time(cal.getTimeInMillis());
    			cal = getDataForTimeWithTimezone(endStr);
    			endPeriod = new Time(cal.getTimeInMillis());
    		} else {
    			Time time = getDataForTime(startStr);
    			startPeriod = time;
    			time = getDataForTime(endStr);
    			endPeriod = time;
    		}
    	}
    	Object[] dataObjects = new Object[]{startPeriod, endPeriod};
		// For a type name matching none of the branches, both ends stay null.
		periodType = new FastLoadJDBCStruct(columnTypeName, dataObjects);
    	return periodType;
    }

    /**
     * Each mark is removed at most once, in this order, so "('x')" becomes x.
     */
    private static String stripString(String token){
    	String value = token;
    	// remove left parenthesis
    	if (value.startsWith("(")) {
    		value = value.substring(1);
    	}
    	// remove starting single-quote
    	if (value.startsWith("'")) {
    		value = value.substring(1);
    	}
    	// remove right parenthesis
    	if (value.endsWith(")")) {
    		value = value.substring(0, value.length() - 1);
    	}
    	// remove right single-quote
    	if (value.endsWith("'")) {
    		value = value.substring(0, value.length() - 1);
    	}
    	return value;
    }
}
