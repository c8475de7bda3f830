/*
 * Holds the custom type codes (outside java.sql.Types) and the type-name prefixes that the
 * deserializer matches against column metadata.
 */
package com.pribedex.datatools.dtp.fastload.loaddata;

/** Constants used in the Fastload
 */
public interface FastLoadConstants {
    public static final int TIME_WITH_TIME_ZONE_TYPE = 9999;
    public static final int TIMESTAMP_WITH_TIME_ZONE_TYPE =9998;
    public static final String HEX_INDICATOR="0X";
    public static final String BINARY_ARRAY_CLASSNAME="[B";
    public static final String PERIOD = "PERIOD";
    public static final String PERIOD_DATE = "PERIOD(DATE)";
    /**
     * There is no closing parenthesis, so a startsWith test also matches names that end in WITH
     * TIME ZONE; this prefix also matches PERIOD_TIMESTAMP names, which are tested first.
     */
    public static final String PERIOD_TIME = "PERIOD(TIME";
    public static final String PERIOD_TIMESTAMP = "PERIOD(TIMESTAMP";
    public static final String WITH_TIME_ZONE = "WITH TIME ZONE";

    /*
     * type code used for PERIOD columns
     */
    public static final int PERIOD_DATA_TYPE = 9997;
}
