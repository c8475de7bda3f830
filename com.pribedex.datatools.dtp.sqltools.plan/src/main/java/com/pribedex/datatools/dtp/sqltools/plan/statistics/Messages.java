/*
 * Supplies the localized text for the statistics views. The static block runs once when the class
 * is first used. It passes this class to Eclipse NLS, which sets each public static String field
 * whose name matches a key in the bundle. A field therefore holds its text only after that block
 * has run, and any reference to a field triggers the class load. The class has only static fields
 * and a private constructor, so callers read fields directly and never create an instance.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle, resolved in this package with the usual locale suffixes.
	 * Changing it without moving the properties file breaks every lookup.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.plan.statistics.messages"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys themselves, not positions in a list. The numbering may skip
	 * values, but renaming a field means renaming its key in the properties file too.
	 */
	public static String TeradataExplainStatisticsAction_0;
	public static String TeradataExplainStatisticsAction_1;
	public static String TeradataExplainStatisticsAction_3;
	
	/**
	 * StatisticsViewPart puts the query id after _0 to build both the tab label and the view name.
	 * _1 is the tooltip for both.
	 */
	public static String StatisticsViewPart_0;
	public static String StatisticsViewPart_1;

	public static String TreeTable_0;
	public static String TreeTable_1;
	public static String TreeTable_2;
	public static String TreeTable_3;
	public static String TreeTable_4;

	public static String StatisticsDetailAttrModel_0;
	public static String StatisticsDetailAttrModel_1;
	public static String StatisticsDetailAttrModel_3;
	public static String StatisticsDetailAttrModel_4;
	public static String StatisticsDetailAttrModel_5;
	public static String StatisticsDetailAttrModel_6;
	public static String StatisticsDetailAttrModel_8;
	public static String StatisticsDetailAttrModel_9;
	public static String StatisticsDetailAttrModel_10;
	public static String StatisticsDetailAttrModel_13;
	public static String StatisticsDetailAttrModel_14;
	public static String StatisticsDetailAttrModel_15;
	public static String StatisticsDetailAttrModel_16;
	public static String StatisticsDetailAttrModel_17;
	public static String StatisticsDetailAttrModel_18;
	public static String StatisticsDetailAttrModel_19;
	public static String StatisticsDetailAttrModel_20;
	public static String StatisticsDetailAttrModel_21;
	public static String StatisticsDetailAttrModel_22;
	public static String StatisticsDetailAttrModel_23;
	public static String StatisticsDetailAttrModel_24;
	public static String StatisticsDetailAttrModel_25;
	public static String StatisticsDetailAttrModel_26;
	public static String StatisticsDetailAttrModel_27;
	public static String StatisticsDetailAttrModel_28;
	public static String StatisticsDetailAttrModel_29;
	public static String StatisticsDetailAttrModel_30;
	public static String StatisticsDetailAttrModel_31;
	public static String StatisticsDetailAttrModel_32;
	public static String StatisticsDetailAttrModel_33;
	public static String StatisticsDetailAttrModel_34;
	public static String StatisticsDetailAttrModel_35;
	public static String StatisticsDetailAttrModel_36;
	public static String StatisticsDetailAttrModel_37;
	public static String StatisticsDetailAttrModel_38;
	public static String StatisticsDetailAttrModel_39;
	public static String StatisticsDetailAttrModel_40;
	public static String StatisticsDetailAttrModel_41;
	public static String StatisticsDetailAttrModel_42;
	public static String StatisticsDetailAttrModel_43;
	public static String StatisticsDetailAttrModel_44;
	public static String StatisticsDetailAttrModel_45;
	public static String StatisticsDetailAttrModel_46;
	public static String StatisticsDetailAttrModel_47;
	public static String StatisticsDetailAttrModel_48;
	public static String StatisticsDetailAttrModel_53;
	public static String StatisticsDetailAttrModel_54;
	public static String StatisticsDetailAttrModel_55;
	public static String StatisticsDetailAttrModel_56;
	public static String StatisticsDetailAttrModel_57;
	public static String StatisticsDetailAttrModel_58;
	public static String StatisticsDetailAttrModel_59;
	public static String StatisticsDetailAttrModel_60;
	public static String StatisticsDetailAttrModel_61;
	public static String StatisticsDetailAttrModel_62;
	public static String StatisticsDetailAttrModel_63;
	public static String StatisticsDetailAttrModel_64;
	public static String StatisticsDetailAttrModel_65;
	public static String StatisticsDetailAttrModel_66;
	public static String StatisticsDetailAttrModel_67;
	public static String StatisticsDetailAttrModel_68;
	public static String StatisticsDetailAttrModel_69;
	public static String StatisticsDetailAttrModel_70;
	public static String StatisticsDetailAttrModel_71;
	public static String StatisticsDetailAttrModel_72;
	public static String StatisticsDetailAttrModel_73;

	
	/**
	 * The keys ending in a DTS code follow the same rule as the others: each field name must match
	 * its key exactly.
	 */
	public static String TeradataExplainStatisticsAction_DTS0096;
	public static String TeradataExplainStatisticsAction_DTS0095;

	public static String StatisticsDetailAttrModel_DTS0092;

	public static String TreeTable_DTS0093;

	public static String StatisticsDetailAttrModel_DTS0094;

	
	/**
	 * The fields are filled here, during class initialization, so code must not read them before
	 * Messages has loaded.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
