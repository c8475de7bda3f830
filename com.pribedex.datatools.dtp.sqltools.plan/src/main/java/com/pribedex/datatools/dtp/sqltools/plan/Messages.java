/*
 * Binds localized UI strings from a properties bundle to the public static String fields below,
 * matching each field name to a key. The static block runs once, the first time the class is used,
 * so every field is filled before any caller can read it.
 * ITeradataPlanConstants.TERADATA_PLAN_TYPES reads three of these fields in its own initializer,
 * and that read triggers this load. Fields are grouped by the class name in their prefix, and
 * callers read them directly rather than through getters.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its static initializeMessages helper. The private constructor below
 * means no instance is ever created.
 */
public final class Messages extends NLS {
	/**
	 * This is a base name without an extension. It resolves through the class loader to
	 * messages.properties in this package, and locale variants such as messages_fr.properties are
	 * tried first for the current locale. Moving the properties file or renaming the package
	 * requires changing this string.
	 */
	private static final String	BUNDLE_NAME	= "com.pribedex.datatools.dtp.sqltools.plan.messages";

	/**
	 * Fields must stay public, static and non-final, because NLS assigns them reflectively and
	 * cannot set a final field. Each name must equal a key in the properties file. Renaming a
	 * field without renaming its key leaves the field holding NLS's missing-message placeholder
	 * instead of the text.
	 */
	public static String ITeradataPlanConstants_0;
	public static String ITeradataPlanConstants_1;
	public static String ITeradataPlanConstants_2;
	public static String ITeradataPlanConstants_3;
	
	/**
	 * Names ending in a DTS number are bound the same way as plain numbered names; the suffix is
	 * simply part of the key.
	 */
	public static String QCDAccess_0;
	public static String QCDAccess_1;
	public static String QCDAccess_2;
	public static String QCDAccess_DTS0050;
	public static String QCDAccess_DTS0051;
	public static String QCDAccess_DTS0052;
	public static String QCDAccess_DTS0053;
	public static String QCDAccess_DTS0054;
	public static String QCDAccess_DTS0055;
	public static String QCDAccess_DTS0056;
	public static String QCDAccess_DTS0057;
	public static String QCDAccess_DTS0058;
	public static String QCDAccess_DTS0059;
	public static String QCDAccess_DTS0060;
	public static String QCDAccess_DTS0061;
	public static String QCDAccess_DTS0076;
	public static String QCDAccess_DTS0087;
	public static String QCDAccess_DTS0088;
	public static String QCDAccess_DTS0089;
	public static String QCDAccess_DTS0090;
	public static String QCDAccess_DTS0091;
	
	/**
	 * Declared in string order, so StepDetails_10 through StepDetails_109 come before
	 * StepDetails_2. Binding is by name, so declaration order has no effect and a new entry can go
	 * anywhere in this list.
	 */
	public static String StepDetails_0;
	public static String StepDetails_1;
	public static String StepDetails_10;
	public static String StepDetails_100;
	public static String StepDetails_101;
	public static String StepDetails_102;
	public static String StepDetails_103;
	public static String StepDetails_104;
	public static String StepDetails_105;
	public static String StepDetails_106;
	public static String StepDetails_107;
	public static String StepDetails_108;
	public static String StepDetails_109;
	public static String StepDetails_11;
	public static String StepDetails_110;
	public static String StepDetails_111;
	public static String StepDetails_112;
	public static String StepDetails_113;
	public static String StepDetails_114;
	public static String StepDetails_115;
	public static String StepDetails_116;
	public static String StepDetails_117;
	public static String StepDetails_118;
	public static String StepDetails_119;
	public static String StepDetails_12;
	public static String StepDetails_13;
	public static String StepDetails_14;
	public static String StepDetails_15;
	public static String StepDetails_16;
	public static String StepDetails_17;
	public static String StepDetails_18;
	public static String StepDetails_19;
	public static String StepDetails_2;
	public static String StepDetails_20;
	public static String StepDetails_21;
	public static String StepDetails_22;
	public static String StepDetails_23;
	public static String StepDetails_24;
	public static String StepDetails_25;
	public static String StepDetails_26;
	public static String StepDetails_27;
	public static String StepDetails_28;
	public static String StepDetails_29;
	public static String StepDetails_3;
	public static String StepDetails_30;
	public static String StepDetails_31;
	public static String StepDetails_32;
	public static String StepDetails_33;
	public static String StepDetails_34;
	public static String StepDetails_35;
	public static String StepDetails_36;
	public static String StepDetails_37;
	public static String StepDetails_38;
	public static String StepDetails_39;
	public static String StepDetails_4;
	public static String StepDetails_40;
	public static String StepDetails_41;
	public static String StepDetails_42;
	public static String StepDetails_43;
	public static String StepDetails_44;
	public static String StepDetails_45;
	public static String StepDetails_46;
	public static String StepDetails_47;
	public static String StepDetails_48;
	public static String StepDetails_49;
	public static String StepDetails_5;
	public static String StepDetails_50;
	public static String StepDetails_51;
	public static String StepDetails_52;
	public static String StepDetails_53;
	public static String StepDetails_54;
	public static String StepDetails_55;
	public static String StepDetails_56;
	public static String StepDetails_57;
	public static String StepDetails_58;
	public static String StepDetails_59;
	public static String StepDetails_6;
	public static String StepDetails_60;
	public static String StepDetails_61;
	public static String StepDetails_62;
	public static String StepDetails_63;
	public static String StepDetails_64;
	public static String StepDetails_65;
	public static String StepDetails_66;
	public static String StepDetails_67;
	public static String StepDetails_68;
	public static String StepDetails_69;
	public static String StepDetails_7;
	public static String StepDetails_70;
	public static String StepDetails_71;
	public static String StepDetails_72;
	public static String StepDetails_73;
	public static String StepDetails_74;
	public static String StepDetails_75;
	public static String StepDetails_76;
	public static String StepDetails_77;
	public static String StepDetails_78;
	public static String StepDetails_79;
	public static String StepDetails_8;
	public static String StepDetails_80;
	public static String StepDetails_81;
	public static String StepDetails_82;
	public static String StepDetails_83;
	public static String StepDetails_84;
	public static String StepDetails_85;
	public static String StepDetails_86;
	public static String StepDetails_87;
	public static String StepDetails_88;
	public static String StepDetails_89;
	public static String StepDetails_9;
	public static String StepDetails_90;
	public static String StepDetails_91;
	public static String StepDetails_92;
	public static String StepDetails_93;
	public static String StepDetails_94;
	public static String StepDetails_95;
	public static String StepDetails_96;
	public static String StepDetails_97;
	public static String StepDetails_98;
	public static String StepDetails_99;
	
	public static String StepItem_0;
	
	public static String TeradataExplainSQLActionDelegate_DTS0086;

	public static String TeradataPlanParser_0;
	public static String TeradataPlanParser_1;
	public static String TeradataPlanParser_2;
	public static String TeradataPlanParser_3;
	public static String TeradataPlanParser_DTS0069;
	public static String TeradataPlanParser_DTS0070;
	
	/**
	 * To add a string, declare a field here and add the same key to every properties variant. A
	 * key that exists in a file but has no field here is never bound to anything.
	 */
	public static String TeradataPlanSupportRunnable_0;
	public static String TeradataPlanSupportRunnable_1;
	public static String TeradataPlanSupportRunnable_2;
	public static String TeradataPlanSupportRunnable_3;
	public static String TeradataPlanSupportRunnable_4;
	public static String TeradataPlanSupportRunnable_5;
	public static String TeradataPlanSupportRunnable_6;
	public static String TeradataPlanSupportRunnable_7;
	public static String TeradataPlanSupportRunnable_8;
	public static String TeradataPlanSupportRunnable_DTS0062;
	public static String TeradataPlanSupportRunnable_DTS0063;
	public static String TeradataPlanSupportRunnable_DTS0064;	
	
	public static String TeradataExplainRoutineActionDelegate_DTS0071;
	public static String TeradataExplainRoutineActionDelegate_DTS0072;	
	public static String TeradataExplainRoutineActionDelegate_DTS0073;	
	public static String TeradataExplainRoutineActionDelegate_DTS0074;	
	

	static {
		// Passing Messages.class tells NLS which class's fields to fill and which class loader
		// should look up the bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	// do not instantiate
	private Messages() {}

}
