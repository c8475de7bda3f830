/*
 * Holds the estimated cost, cardinality and coded attributes of one plan step, and turns each code
 * into display text taken from the Messages constants. Fields are filled through the constructor
 * or the setters. The description methods then map a code to text with exact string or char
 * comparisons, and give an empty or single-space string when the code is absent. toString combines
 * cost, cardinality, step kind, AMP usage and lock type into a five-line summary.
 * getAttributeStepValue returns null until getAttrStepTypeDescription has run, because only that
 * method stores the translated attribute value.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Instances are plain mutable holders; no member synchronizes access.
 */
public final class StepDetails {
	/**
	 * Stored exactly as given; every read through getCost, including the one in toString, scales
	 * it down by 1000.
	 */
	private double  cost              = 0;					// Estimated cost of step
	/**
	 * toString formats this with the default-locale NumberFormat, so 12345.678 prints as
	 * 12,345.678 in an English locale.
	 */
	private double  cardinality       = 0;
	private String  stepKind          = null;				// Step kind code
	private String  parallelKind      = null;				// Parallelism kind code
	private String  attributeStepType = null;
	/**
	 * Only the private setter, called from getAttrStepTypeDescription, writes this field, so it
	 * stays null until that method runs and then holds the result of the latest call.
	 */
	private String  attributeStepValue = null;
	/**
	 * Raw attribute value code; getAttrStepTypeDescription translates it for some attribute types
	 * and copies it unchanged for the others.
	 */
	private String  attributeStepValueCode = null;
	private String  ampUsage          = null;				// AMP usage code
	private String  lockType          = null;				// Lock type code
	/**
	 * The blank default matches no letter in getRelationKindDesc, so an unset kind yields the
	 * fallback text rather than an empty string.
	 */
	private char    relationKind      = ' ';
	private String  relationName      = null;
	/**
	 * Only setSorted changes this, and only to true; no member resets it.
	 */
	private boolean sorted            = false;
	private String  sortKey           = null;
	private String  sortKind          = null;
	/**
	 * The blank default maps to an empty string in getConfidenceDesc.
	 */
	private char	confidence        = ' ';

	/**
	 * Platform line separator, read once when the class loads; toString ends every line except the
	 * last with it.
	 */
	protected static final String NEWLINE = System
	    .getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Leaves every field at its default, so the string codes are null and most description methods
	 * return empty or blank text until setters run.
	 */
	public StepDetails() {
	}

	/**
	 * Sets the cost and five of the codes in one call; cardinality, relation, sort and confidence
	 * keep their defaults. theCost is stored unscaled, so passing 2500 makes getCost return 2.5.
	 */
	public StepDetails(double theCost, String theStepKind, String theAmpUsage,
			String theLockType, String theParallelKind, String theAttrType, String theAttrValueCode) {
		cost         = theCost;
		stepKind     = theStepKind;
		ampUsage     = theAmpUsage;
		lockType     = theLockType;
		parallelKind = theParallelKind;
		attributeStepType = theAttrType;
		attributeStepValueCode = theAttrValueCode;
	}

	/**
	 * The value is stored as given; the division by 1000 happens on every read in getCost.
	 */
	public void setCost(double newcost) {
		cost = newcost;
	}

	/**
	 * Returns the stored cost divided by 1000.
	 */
	public double getCost() {

		// Uses double division, so nothing is truncated: a stored 1234567 returns 1234.567.
		return (cost / 1000);
	}

	public void setCardinality(double value) {
		cardinality = value;
	}

	public double getCardinality() {
		return cardinality;
	}

	public void setStepKind(String kind) {
		stepKind = kind;
	}

	public String getStepKind() {
		return stepKind;
	}

	public void setAmpUsage(String usage) {
		ampUsage = usage;
	}

	public String getAmpUsage() {
		return ampUsage;
	}

	public void setLockType(String type) {
		lockType = type;
	}

	public String getLockType() {
		return lockType;
	}

	public void setRelationKind(char kind) {
		relationKind = kind;
	}

	public char getRelationKind() {
		return relationKind;
	}

	public void setRelationName(String name) {
		relationName = name;
	}

	public String getRelationName() {
		return relationName;
	}

	/**
	 * Takes no argument, so the flag can be raised but never lowered.
	 */
	public void setSorted() {
		sorted = true;
	}

	public boolean isSorted() {
		return sorted;
	}

	public void setSortKind(String kind) {
		sortKind = kind;
	}

	public String getSortKind() {
		return sortKind;
	}

	public void setSortKey(String key) {
		sortKey = key;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setConfidence(char conf) {
		confidence = conf;
	}

	public char getConfidence() {
		return confidence;
	}

	public void setParallelKind(String kind) {
		parallelKind = kind;
	}

	public String getParallelKind() {
		return parallelKind;
	}

	public void setAttributeStepType(String type) {
		this.attributeStepType = type;
	}

	public String getAttributeStepType() {
		return this.attributeStepType;
	}

	public void setAttributeStepValueCode(String code) {
		this.attributeStepValueCode = code;
	}

	public String getAttributeStepValueCode() {
		return this.attributeStepValueCode;
	}

	public String getAttributeStepValue() {
		return this.attributeStepValue;
	}

	/**
	 * Private, so the stored value can only come from the translation done in
	 * getAttrStepTypeDescription.
	 */
	private void setAttributeStepValue(String value) {
		this.attributeStepValue = value;
	}

	@Override
	public String toString() {
		// Builds five lines: cost, cardinality, step kind, AMP usage and lock type, each labelled
		// from Messages. Parallel kind, relation, sort, confidence and attribute data are left
		// out.
		StringBuffer         sb = new StringBuffer();
		double               costInSeconds;
		DecimalFormat		 df;

		costInSeconds = getCost();

		// A fresh DecimalFormat per call uses default-locale symbols. The pattern groups thousands
		// and keeps at most two decimals, so a stored cost of 1234567 becomes 1234.567 and prints
		// as 1,234.57.
		df = new DecimalFormat();
		df.applyPattern("#,###.##"); //$NON-NLS-1$
		sb.append(Messages.StepDetails_0 + df.format(costInSeconds)+Messages.StepDetails_1+NEWLINE);
		sb.append(Messages.StepDetails_2 + NumberFormat.getInstance().format(cardinality)+NEWLINE);
		sb.append(Messages.StepDetails_3+getStepKindDescription()+NEWLINE);
		sb.append(Messages.StepDetails_4 + getAmpUsageDescription() + NEWLINE);
		// The last line is not followed by NEWLINE, so the result does not end in a line break.
		sb.append(Messages.StepDetails_5+getLockTypeDescription());

		return sb.toString();
	}

	/**
	 * Matches the two-letter codes exactly and case-sensitively; a null or unmatched code returns
	 * the empty string, with no fallback message.
	 */
	public String getStepKindDescription() {
		String desc = ""; //$NON-NLS-1$

		if (stepKind != null) {

			if (stepKind.equals("AB")) { //$NON-NLS-1$
				desc = Messages.StepDetails_6;
			} else if (stepKind.equals("BM")) { //$NON-NLS-1$
				desc = Messages.StepDetails_7;
			} else if (stepKind.equals("CE")) { //$NON-NLS-1$
				desc = Messages.StepDetails_8;
			} else if (stepKind.equals("CI")) { //$NON-NLS-1$
				desc = Messages.StepDetails_9;
			} else if (stepKind.equals("CJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_10;
			} else if (stepKind.equals("CP")) { //$NON-NLS-1$
				desc = Messages.StepDetails_11;
			} else if (stepKind.equals("DE")) { //$NON-NLS-1$
				desc = Messages.StepDetails_12;
			} else if (stepKind.equals("E1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_13;
			} else if (stepKind.equals("EJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_14;
			} else if (stepKind.equals("EM")) { //$NON-NLS-1$
				desc = Messages.StepDetails_15;
			} else if (stepKind.equals("EP")) { //$NON-NLS-1$
				desc = Messages.StepDetails_16;
			} else if (stepKind.equals("FD")) { //$NON-NLS-1$
				desc = Messages.StepDetails_17;
			} else if (stepKind.equals("HF")) { //$NON-NLS-1$
				desc = Messages.StepDetails_18;
			} else if (stepKind.equals("HJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_19;
			} else if (stepKind.equals("IJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_20;
			} else if (stepKind.equals("IM")) { //$NON-NLS-1$
				desc = Messages.StepDetails_21;
			} else if (stepKind.equals("IN")) { //$NON-NLS-1$
				desc = Messages.StepDetails_22;
			} else if (stepKind.equals("IP")) { //$NON-NLS-1$
				desc = Messages.StepDetails_23;
			} else if (stepKind.equals("LK")) { //$NON-NLS-1$
				desc = Messages.StepDetails_24;
			} else if (stepKind.equals("MD")) { //$NON-NLS-1$
				desc = Messages.StepDetails_25;
			} else if (stepKind.equals("MG")) { //$NON-NLS-1$
				desc = Messages.StepDetails_26;
			} else if (stepKind.equals("MI")) { //$NON-NLS-1$
				desc = Messages.StepDetails_27;
			} else if (stepKind.equals("MJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_28;
			} else if (stepKind.equals("MS")) { //$NON-NLS-1$
				desc = Messages.StepDetails_29;
			} else if (stepKind.equals("MT")) { //$NON-NLS-1$
				desc = Messages.StepDetails_30;
			} else if (stepKind.equals("MU")) { //$NON-NLS-1$
				desc = Messages.StepDetails_31;
			} else if (stepKind.equals("NJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_32;
			} else if (stepKind.equals("OJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_33;
			} else if (stepKind.equals("PJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_34;
			} else if (stepKind.equals("RJ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_35;
			} else if (stepKind.equals("SA")) { //$NON-NLS-1$
				desc = Messages.StepDetails_36;
			} else if (stepKind.equals("SO")) { //$NON-NLS-1$
				desc = Messages.StepDetails_37;
			} else if (stepKind.equals("SP")) { //$NON-NLS-1$
				desc = Messages.StepDetails_38;
			} else if (stepKind.equals("SR")) { //$NON-NLS-1$
				desc = Messages.StepDetails_39;
			} else if (stepKind.equals("ST")) { //$NON-NLS-1$
				desc = Messages.StepDetails_40;
			} else if (stepKind.equals("SU")) { //$NON-NLS-1$
				desc = Messages.StepDetails_41;
			} else if (stepKind.equals("UP")) { //$NON-NLS-1$
				desc = Messages.StepDetails_42;
			}
		}

		return desc;
	}

	/**
	 * Unlike getStepKindDescription, this returns a single space when the code is null and a
	 * fallback message for any unmatched code, so a lower-case "a" gets StepDetails_47.
	 */
	public String getAmpUsageDescription() {
		String desc = " "; //$NON-NLS-1$

		if (ampUsage != null) {
			if (ampUsage.equals("A")) { //$NON-NLS-1$
				desc = Messages.StepDetails_43;
			} else if (ampUsage.equals("G")) { //$NON-NLS-1$
				desc = Messages.StepDetails_44;
			} else if (ampUsage.equals("O")) { //$NON-NLS-1$
				desc = Messages.StepDetails_45;
			} else if (ampUsage.equals("T")) { //$NON-NLS-1$
				desc = Messages.StepDetails_46;
			} else {
				desc = Messages.StepDetails_47;
			}
		}
		return desc;
	}

	/**
	 * Same shape as getAmpUsageDescription: a single space for null, and StepDetails_52 for any
	 * code other than A, R, W or X.
	 */
	public String getLockTypeDescription() {
		String desc = " "; //$NON-NLS-1$

		if (lockType != null) {
			if (lockType.equals("A")) { //$NON-NLS-1$
				desc = Messages.StepDetails_48;
			} else if (lockType.equals("R")) { //$NON-NLS-1$
				desc = Messages.StepDetails_49;
			} else if (lockType.equals("W")) { //$NON-NLS-1$
				desc = Messages.StepDetails_50;
			} else if (lockType.equals("X")) { //$NON-NLS-1$
				desc = Messages.StepDetails_51;
			} else {
				desc = Messages.StepDetails_52;
			}
		}
		return desc;
	}

	/**
	 * Returns the empty string for null, but StepDetails_57 for any other unmatched code.
	 */
	public String getParallelKindDescription() {
		String desc = ""; //$NON-NLS-1$

		if (parallelKind != null) {
			if (parallelKind.equals("B")) { //$NON-NLS-1$
				desc = Messages.StepDetails_53;
			} else if (parallelKind.equals("E")) { //$NON-NLS-1$
				desc = Messages.StepDetails_54;
			} else if (parallelKind.equals("P")) { //$NON-NLS-1$
			    desc = Messages.StepDetails_55;
			} else if (parallelKind.equals("S")) { //$NON-NLS-1$
				desc = Messages.StepDetails_56;
			} else {
				desc = Messages.StepDetails_57;
			}
		}
		return desc;
	}

	/**
	 * Returns the description of the attribute step type and stores the
	 * translated attribute value, readable through getAttributeStepValue().
	 */
	public String getAttrStepTypeDescription() {
		String desc = ""; //$NON-NLS-1$
		String attrValue = null;
		// Starts from the raw code. Types with no value table below leave it untouched, so an
		// IndexNum step, for example, stores its raw code as the value.
		if (this.getAttributeStepValueCode() != null) attrValue = this.getAttributeStepValueCode();

		if (attributeStepType != null) {
			if (attributeStepType.equals("BeginRQ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_58;
			} else if (attributeStepType.equals("EndRQ")) { //$NON-NLS-1$
				desc = Messages.StepDetails_59;
			} else if (attributeStepType.equals("GlobalFlag")) { //$NON-NLS-1$
				desc = Messages.StepDetails_60;
				// Only the listed letters are translated; any other code, such as "X" for
				// GlobalFlag, is kept as the raw code.
				if (attrValue != null) {
					if (attrValue.equals("F")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_61;
					} else if (attrValue.equals("T")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_62;
					}
				}

			} else if (attributeStepType.equals("GroupKey")) { //$NON-NLS-1$
				desc = Messages.StepDetails_63;
			} else if (attributeStepType.equals("IndexNum")) { //$NON-NLS-1$
				desc = Messages.StepDetails_64;
			} else if (attributeStepType.equals("JoinType")) { //$NON-NLS-1$
				desc = Messages.StepDetails_65;
				if (attrValue != null) {
					if (attrValue.equals("F")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_66;
					} else if (attrValue.equals("I")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_67;
					} else if (attrValue.equals("L")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_68;
					} else if (attrValue.equals("R")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_69;
					}
				}
			} else if (attributeStepType.equals("Kind")) { //$NON-NLS-1$
				desc = Messages.StepDetails_70;
				if (attrValue != null) {
					if (attrValue.equals("F")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_71;
					} else if (attrValue.equals("I")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_72;
					}
				}
			} else if (attributeStepType.equals("LeftIndex")) { //$NON-NLS-1$
				desc = Messages.StepDetails_73;
			} else if (attributeStepType.equals("MergeMode")) { //$NON-NLS-1$
				desc = Messages.StepDetails_74;
				if (attrValue != null) {
					if (attrValue.equals("H")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_75;
					} else if (attrValue.equals("R")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_76;
					} else if (attrValue.equals("W")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_77;
					}
				}
			} else if (attributeStepType.equals("PartCount")) { //$NON-NLS-1$
				desc = Messages.StepDetails_78;
			} else if (attributeStepType.equals("RightIndex")) { //$NON-NLS-1$
				desc = Messages.StepDetails_79;
			} else if (attributeStepType.equals("SMSKind")) { //$NON-NLS-1$
				desc = Messages.StepDetails_80;
			} else if (attributeStepType.equals("SourceIndex")) { //$NON-NLS-1$
				desc = Messages.StepDetails_81;
			} else if (attributeStepType.equals("StatOpt")) { //$NON-NLS-1$
				desc = Messages.StepDetails_82;
				if (attrValue != null) {
					if (attrValue.equals("L")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_83;
					} else if (attrValue.equals("S")) { //$NON-NLS-1$
						attrValue = Messages.StepDetails_84;
					}
				}
			} else if (attributeStepType.equals("Svalue")) { //$NON-NLS-1$
				desc = Messages.StepDetails_85;
			} else if (attributeStepType.equals("TableIndex")) { //$NON-NLS-1$
			    desc = Messages.StepDetails_86;
			} else if (attributeStepType.equals("True") || //$NON-NLS-1$
			           attributeStepType.equals("False")) { //$NON-NLS-1$
				// The True and False types share one description.
				desc = Messages.StepDetails_87;
			} else {
				// Any unrecognized non-null type gets the fallback description, and its value code
				// passes through unchanged.
				desc = Messages.StepDetails_88;
			}
		}
		// Runs even when attributeStepType is null, so the raw code is still stored, and each call
		// overwrites the value stored by the previous one.
		this.setAttributeStepValue(attrValue);

		return desc;
	}

	/**
	 * Compares the char field directly, so the blank default or any unlisted letter yields the
	 * empty string.
	 */
	public String getConfidenceDesc() {
		String desc = ""; //$NON-NLS-1$

		if (confidence == 'H') {
			desc = Messages.StepDetails_89;
		} else if (confidence == 'I') {
			desc = Messages.StepDetails_90;
	    } else if (confidence == 'L') {
			desc = Messages.StepDetails_91;
		} else if (confidence == 'N') {
			desc = Messages.StepDetails_92;
	    }
		return desc;
	}

	/**
	 * Has no empty case: every char other than the seven listed letters, including the blank
	 * default, gets StepDetails_100.
	 */
	public String getRelationKindDesc() {
		String desc = ""; //$NON-NLS-1$

		if (relationKind == 'D') {
			desc = Messages.StepDetails_93;
		} else if (relationKind == 'G') {
			desc = Messages.StepDetails_94;
		} else if (relationKind == 'H') {
			desc = Messages.StepDetails_95;
		} else if (relationKind == 'J') {
			desc = Messages.StepDetails_96;
		} else if (relationKind == 'P') {
			desc = Messages.StepDetails_97;
		} else if (relationKind == 'S') {
			desc = Messages.StepDetails_98;
		} else if (relationKind == 'V') {
			desc = Messages.StepDetails_99;
		} else {
			desc = Messages.StepDetails_100;
		}

		return desc;
	}

	/**
	 * Matches the three-letter codes exactly; null gives the empty string, and any other code
	 * gives StepDetails_119.
	 */
	public String getSortKindDesc() {
		String desc = ""; //$NON-NLS-1$

		if (sortKind != null) {
			if (sortKind.equals("F1S")) { //$NON-NLS-1$
				desc = Messages.StepDetails_101;
			} else if (sortKind.equals("F1U")) { //$NON-NLS-1$
				desc = Messages.StepDetails_102;
			} else if (sortKind.equals("FHS")) { //$NON-NLS-1$
				desc = Messages.StepDetails_103;
			} else if (sortKind.equals("FHU")) { //$NON-NLS-1$
				desc = Messages.StepDetails_104;
			} else if (sortKind.equals("HN1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_105;
			} else if (sortKind.equals("HN2")) { //$NON-NLS-1$
				desc = Messages.StepDetails_106;
			} else if (sortKind.equals("HX2")) { //$NON-NLS-1$
				desc = Messages.StepDetails_107;
			} else if (sortKind.equals("JIS")) { //$NON-NLS-1$
				desc = Messages.StepDetails_108;
			} else if (sortKind.equals("MN1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_109;
			} else if (sortKind.equals("MN2")) { //$NON-NLS-1$
				desc = Messages.StepDetails_110;
			} else if (sortKind.equals("MX1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_111;
			} else if (sortKind.equals("MX2")) { //$NON-NLS-1$
				desc = Messages.StepDetails_112;
			} else if (sortKind.equals("RF1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_113;
			} else if (sortKind.equals("RHR")) { //$NON-NLS-1$
				desc = Messages.StepDetails_114;
			} else if (sortKind.equals("RHS")) { //$NON-NLS-1$
				desc = Messages.StepDetails_115;
			} else if (sortKind.equals("UF1")) { //$NON-NLS-1$
				desc = Messages.StepDetails_116;
			} else if (sortKind.equals("UNK")) { //$NON-NLS-1$
				desc = Messages.StepDetails_117;
			} else if (sortKind.equals("URS")) { //$NON-NLS-1$
				desc = Messages.StepDetails_118;
			} else {
				desc = Messages.StepDetails_119;
			}
		}
		return desc;
	}
}
