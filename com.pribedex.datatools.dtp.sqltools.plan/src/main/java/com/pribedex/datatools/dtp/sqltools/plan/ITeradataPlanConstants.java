/*
 * Groups shared constant values for the plan feature: numeric database result codes, plan display
 * modes, server version levels, preference-store keys, and indexes and counts used for parsing and
 * display. Most are compile-time constants. TERADATA_PLAN_TYPES is the exception: it holds
 * localized labels read from Messages, so using it first loads that class's bundle.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

public interface ITeradataPlanConstants {

    /**
     * Seven characters, well within MAX_QCD_NAME_LENGTH of 30.
     */
    public static final String QCD_NAME = "IDE_QCD";
    public static final int TD_DATABASE_DOESNT_EXIST_CODE = 3802;
    public static final int TD_TABLE_ALREADY_EXISTS_CODE = 3803;
    public static final int TD_DATABASE_OBJECT_DOESNT_EXIST_CODE = 3807;
    public static final int TD_NAME_LONGER_THAN_30_CHAR=3737;
    /**
     * 0 and -1 sit apart from the positive database codes above, so one int result can signal
     * success or a missing connection without clashing with a server error code.
     */
    public static final int TD_GOOD_ERROR_CODE = 0;
    public static final int TD_CONNECTION_NULL_CODE = -1;
    /**
     * The mode values run 0 to 3 in a row. TERADATA_PLAN_TYPES holds three labels, so only values
     * 0 to 2 line up with an index in that array.
     */
    public static final int TERADATA_OPT_TEXT = 0;
    public static final int TERADATA_OPT_GRAPHICAL = 1;
    public static final int TERADATA_OPT_XML = 2;
    public static final int TERADATA_OPT_GRAPHICAL_WITH_STATS = 3;

    /**
     * As doubles these compare numerically, so 12.0 is greater than 6.2. A single decimal digit
     * cannot tell a minor version 10 apart from 1.
     */
    public static final double TERADATA_VER_6_0 = 6.0;
    public static final double TERADATA_VER_6_1 = 6.1;
    public static final double TERADATA_VER_6_2 = 6.2;
    public static final double TERADATA_VER_12_0 = 12.0;
    public static final double TERADATA_VER_13_0 = 13.0;

    public static final String[] TERADATA_PLAN_TYPES = {Messages.ITeradataPlanConstants_0, Messages.ITeradataPlanConstants_1, Messages.ITeradataPlanConstants_2};
    public static final int MAX_QCD_NAME_LENGTH = 30;
    public static final String TERADATA_OPTION_TYPE = "PreferenceConstants.teradata.plan.option.type";
    public static final String TERADATA_PREFERENCE_SHOW_EXECUTE = "PreferenceConstants.teradata.show_plan_while_executing";
    public static final String TERADATA_OPTION_QCD_NAME = "PreferenceConstants.teradata.plan.option.qcd.name";
    public static final String TERADATA_PARSE_QCD_NAME = "PreferenceConstants.teradata.plan.parse.qcd.name";
    //Preference Stuff for the graphical plan info
    public static final String TERADATA_PREFERENCE_PROFILE_NAME = "PreferenceConstants.teradata.plan.profile.name";
    public static final String TERADATA_PREFERENCE_DBNAME_NAME = "PreferenceConstants.teradata.plan.dbname.name";
    /**
     * Unlike the other keys, this one and the next end with a dot, so appending a suffix such as
     * 42 gives a separate key per item (…queryId.42).
     */
    public static final String TERADATA_GRAPHIC_QUERYID = "PreferenceConstants.teradata.plan.graphic.queryId.";
    public static final String TERADATA_STATISTICS_FLAG = "PreferenceConstants.teradata.plan.graphic.statistics.";

    public static final String SQLEDITOR_TOOLTIP = "PreferenceConstants.teradata.sqleditor.tooltip";
    public static final String TERADATA_OPTION_SAMPLE_PERCENT = "PreferenceConstants.teradata.plan.graphic.samplePercentage";
    //Stuff used for parsing
    public static final int PROFILE_NAME_POSITION = 0;
    public static final int QCD_NAME_POSITION = 1;
    public static final int SCHEMA_VISIBLE_COUNT = 10;
    public static final int PROFILE_VISIBLE_COUNT = 5;

    public static final int MILLISECONDS = 1000; //standard number of milliseconds in a second

    }
