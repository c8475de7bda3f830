package com.pribedex.datatools.dtp.fastload.loaddata;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * Static class that handles client-side conversions prior to binding the value
 * into the PreparedStatement.
 *
 *
 */
public final class PreparedStatementBinding implements FastLoadConstants
{
	/**
	 * Binds the Object passed in using the PreparedStatement based on the SQL
	 * type.
	 * 
	 * @param pst
	 *            the PreparedStatement object
	 * @param column
	 *            the column number
	 * @param type
	 *            the target SQL type type to bind as
	 * @param val
	 *            the value to be converted and bound
	 * @throws SQLException
	 */
	public static void bind(PreparedStatement pst, int column, int type, Object val) throws SQLException
	{

		// column is zero-based and JDBC parameters are one-based, so every call uses column + 1. A
		// null value of a DISTINCT column is bound with setString(null); every other null is bound
		// as a typed NULL.
		if (val == null)
		{
			if (type == Types.DISTINCT) // DISTINCT columns are bound as a null string
				pst.setString(column + 1, null);
			else
				pst.setNull(column + 1, type);
			return;
		}

		// OTHER values are bound as their string form; values that are already
		// Short are bound as short.
		if (type == Types.OTHER)
			pst.setString(column + 1, val.toString());
		else if (val instanceof Short)
			pst.setShort(column + 1, (Short) val);
		else if (type == Types.BIGINT)
			pst.setLong(column + 1, ((Number) val).longValue());
		else if (type == Types.TINYINT)
			pst.setByte(column + 1, (Byte) val);
		else if (type == Types.SMALLINT)
		{
			// Each cast assumes the deserializer produced the matching Java class. A
			// ClassCastException propagates to loadRow, which then binds NULL for the column
			// unless it is a time zone type.
			pst.setShort(column + 1, (Short) val);
		}
		else if (type == Types.INTEGER)
		{
			pst.setInt(column + 1, (Integer) val);
		}
		else if (type == Types.BIGINT) // Handle Long values
		{
			pst.setLong(column + 1, (Long) val);
		}
		else if (type == Types.REAL)
		{
			pst.setFloat(column + 1, (Float) val);
		}
		else if (type == Types.FLOAT) // FLOAT is a Double in JDBC
		{
			pst.setDouble(column + 1, (Double) val);
		}
		else if (type == Types.DOUBLE)
		{
			pst.setDouble(column + 1, (Double) val);
		}
		else if (type == Types.DECIMAL)
		{
			pst.setBigDecimal(column + 1, (BigDecimal) val);
		}
		else if (type == Types.NUMERIC)
		{
			pst.setBigDecimal(column + 1, (BigDecimal) val);
		}
		else if (type == Types.BIT)
		{
			pst.setBoolean(column + 1, (Boolean) val);
		}
		else if (type == Types.CHAR)
		{
			pst.setString(column + 1, (String) val);
		}
		else if (type == Types.VARCHAR)
		{
			pst.setString(column + 1, (String) val);
		}
		else if (type == Types.LONGVARCHAR)
		{
			pst.setString(column + 1, (String) val);
		}
		else if (type == Types.BINARY)
		{
			pst.setBytes(column + 1, (byte[]) val);
		}
		else if (type == Types.VARBINARY)
		{
			pst.setBytes(column + 1, (byte[]) val);
		}
		else if (type == Types.LONGVARBINARY)
		{
			pst.setBytes(column + 1, (byte[]) val);
		}
		else if (type == Types.DATE)
		{
			pst.setDate(column + 1, (Date) val);
		}
		else if (type == Types.TIME)
		{
			pst.setTime(column + 1, (Time) val);
		}
		else if (type == TIME_WITH_TIME_ZONE_TYPE) { // TIME WITH TIME ZONE
			// The Calendar carries the zone. Passing it with the millis-based Time tells the
			// driver which zone to apply.
			Calendar calendar = (Calendar) val;
			Time time = new Time(calendar.getTimeInMillis());
			pst.setTime(column + 1, time, calendar);
		}
		else if (type == Types.TIMESTAMP)
		{
			pst.setTimestamp(column + 1, (Timestamp) val);
		}
		else if (type == TIMESTAMP_WITH_TIME_ZONE_TYPE) { // TIMESTAMP WITH TIME ZONE
			Calendar calendar = (Calendar) val;
			Timestamp ts = new Timestamp(calendar.getTimeInMillis());
			pst.setTimestamp(column + 1, ts, calendar);
		}
		else if (type == Types.CLOB)
		{
			// The stream length is the String length in chars; for BLOB below it is the array
			// length in bytes.
			pst.setCharacterStream(column + 1, new StringReader((String) val), ((String) val).length());
		}
		else if (type == Types.BLOB)
		{
			pst.setBinaryStream(column + 1, new ByteArrayInputStream((byte[]) val), ((byte[]) val).length);
		}
		else if (type == Types.ARRAY || type == Types.REF || type == Types.STRUCT
				|| type == Types.JAVA_OBJECT || type == Types.OTHER)
		{ // These types are bound as null
			pst.setString(column + 1, null);
		}
		else
		{ // Any other type: set the object as is
			// For remaining types, including 9997, the driver chooses the SQL type from the Java
			// class of the value.
			pst.setObject(column + 1, val);
		}
	}
}
