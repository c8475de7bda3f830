/*
 * Holds the string keys that tie DAO lookups and SQL bundles together. It has three fully
 * qualified DAO interface names, then key sets for dialog, catalog, XSLT and privilege statements.
 * DialogSQLBundle and PrivilegesSQLBundle pair these keys with SQL text under version strings.
 * PrivilegesDAO fetches its statements by the same keys, so each key value must be identical where
 * it is registered and where it is looked up. Referring to the constants rather than retyping the
 * strings keeps both sides matched.
 */
package com.pribedex.datatools.dao;

/**
 * Has only static String constants and nothing to create or call.
 */
public class DAOConstants
{
	// DAO interfaces
	public static final String DIALOG_DAO = "com.pribedex.datatools.dao.DialogDAO";
	/**
	 * This and the dialog entry above are the fully qualified names of CatalogDAO and DialogDAO,
	 * so renaming either interface means changing its string here.
	 */
	public static final String CATALOG_DAO = "com.pribedex.datatools.dao.CatalogDAO";
	public static final String XSLT_DAO = "com.pribedex.datatools.dao.XSLTMgrDAO";

	// DialogSQLBundle
	public static final String DIALOG_0001 = "DialogSQL_0001";
	/**
	 * Every dialog key from 0001 to 0014 is used by DialogSQLBundle. Keys 0002 to 0008 are in its
	 * 12.0 table and the others are in its 6.0 table.
	 */
	public static final String DIALOG_0002 = "DialogSQL_0002";
	public static final String DIALOG_0003 = "DialogSQL_0003";
	public static final String DIALOG_0004 = "DialogSQL_0004";
	public static final String DIALOG_0005 = "DialogSQL_0005";
	public static final String DIALOG_0006 = "DialogSQL_0006";
	public static final String DIALOG_0007 = "DialogSQL_0007";
	public static final String DIALOG_0008 = "DialogSQL_0008";
	public static final String DIALOG_0009 = "DialogSQL_0009";
	public static final String DIALOG_0010 = "DialogSQL_00010";
	public static final String DIALOG_0011 = "DialogSQL_0011";
	public static final String DIALOG_0012 = "DialogSQL_0012";
	public static final String DIALOG_0013 = "DialogSQL_0013";
	public static final String DIALOG_0014 = "DialogSQL_0014";

	// CatalogSQLBundle
	public static final String CATALOG_0001 = "CatalogSQL_0001";
	/**
	 * Catalog keys are plain lookup strings, not positions, and each must keep exactly the text
	 * the catalog bundle registers.
	 */
	public static final String CATALOG_0002 = "CatalogSQL_0002";
	public static final String CATALOG_0003 = "CatalogSQL_0003";
	public static final String CATALOG_0004 = "CatalogSQL_0004";
	public static final String CATALOG_0005 = "CatalogSQL_0005";
	public static final String CATALOG_0006 = "CatalogSQL_0006";
	public static final String CATALOG_0007 = "CatalogSQL_0007";
	public static final String CATALOG_0008 = "CatalogSQL_0008";
	public static final String CATALOG_0009 = "CatalogSQL_0009";
	public static final String CATALOG_0010 = "CatalogSQL_0010";
	public static final String CATALOG_0011 = "CatalogSQL_0011";
	public static final String CATALOG_0012 = "CatalogSQL_0012";
	public static final String CATALOG_0013 = "CatalogSQL_0013";
	public static final String CATALOG_0014 = "CatalogSQL_0014";
	public static final String CATALOG_0015 = "CatalogSQL_0015";
	public static final String CATALOG_0016 = "CatalogSQL_0016";
	public static final String CATALOG_0017 = "CatalogSQL_0017";
	public static final String CATALOG_0018 = "CatalogSQL_0018";
	public static final String CATALOG_0019 = "CatalogSQL_0019";
	public static final String CATALOG_0020 = "CatalogSQL_0020";
	public static final String CATALOG_0021 = "CatalogSQL_0021";
	public static final String CATALOG_0022 = "CatalogSQL_0022";
	public static final String CATALOG_0023 = "CatalogSQL_0023";
	/**
	 * Numbering jumps from 0023 to 0030. Because these are key strings rather than indexes, the
	 * gap leaves no slot to fill.
	 */
	public static final String CATALOG_0030 = "CatalogSQL_0030";
	public static final String CATALOG_0031 = "CatalogSQL_0031";
	public static final String CATALOG_0032 = "CatalogSQL_0032";
	public static final String CATALOG_0033 = "CatalogSQL_0033";
	public static final String CATALOG_0034 = "CatalogSQL_0034";
	public static final String CATALOG_0035 = "CatalogSQL_0035";
	public static final String CATALOG_0036 = "CatalogSQL_0036";
	public static final String CATALOG_0037 = "CatalogSQL_0037";
	public static final String CATALOG_0038 = "CatalogSQL_0038";
	public static final String CATALOG_0039 = "CatalogSQL_0039";
	public static final String CATALOG_0040 = "CatalogSQL_0040";
	public static final String CATALOG_0041 = "CatalogSQL_0041";
	public static final String CATALOG_0042 = "CatalogSQL_0042";
	public static final String CATALOG_0043 = "CatalogSQL_0043";
	public static final String CATALOG_0044 = "CatalogSQL_0044";
	public static final String CATALOG_0045 = "CatalogSQL_0045";
	public static final String CATALOG_0046 = "CatalogSQL_0046";
	public static final String CATALOG_0047 = "CatalogSQL_0047";
	public static final String CATALOG_0048 = "CatalogSQL_0048";
	public static final String CATALOG_0049 = "CatalogSQL__0049";
	public static final String CATALOG_0050 = "CatalogSQL__0050";

	// XSLTSQLBundle
	public static final String XSLT_0001 = "XSLTSQL_0001";
	/**
	 * Neither DialogSQLBundle nor PrivilegesSQLBundle registers these XSLT keys.
	 */
	public static final String XSLT_0002 = "XSLTSQL_0002";
	public static final String XSLT_0003 = "XSLTSQL_0003";
	public static final String XSLT_0004 = "XSLTSQL_0004";
	public static final String XSLT_0005 = "XSLTSQL_0005";
	public static final String XSLT_0006 = "XSLTSQL_0006";
	public static final String XSLT_0007 = "XSLTSQL_0007";
	public static final String XSLT_0008 = "XSLTSQL_0008";

	// PrivilegesSQLBundle
	public static final String PRIVILEGES_0001 = "PRIVILEGES_0001";
	/**
	 * PrivilegesSQLBundle registers 0001, 0002, 0003 and 0005 in both its 12.0 and 6.0 tables, and
	 * 0004 only in its 6.0 table. PrivilegesDAO reads 0004 through getSQL for role names.
	 */
	public static final String PRIVILEGES_0002 = "PRIVILEGES_0002";
	public static final String PRIVILEGES_0003 = "PRIVILEGES_0003";
	public static final String PRIVILEGES_0004 = "PRIVILEGES_0004";
	public static final String PRIVILEGES_0005 = "PRIVILEGES_0005";

}
