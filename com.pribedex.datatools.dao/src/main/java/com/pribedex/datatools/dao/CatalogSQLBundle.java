/*
 * Holds catalog-query SQL text for a SQLBundle subclass, grouped into one Object[][] table per
 * database version label, where each row pairs a string key with a statement. getContents
 * registers the five tables through addContent, so one key, such as CatalogSQL_0048, can carry
 * different text under 6.0, 12.0 and 13.0. Most statements take values through ? markers, while
 * some carry {0} or {1} slots to be filled in; entries with slots write literal quotes doubled, as
 * ''P'', and entries without slots use single quotes. Keys must be used exactly as written,
 * including the double underscore in CatalogSQL__0049 and CatalogSQL__0050.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.sqlrespository.SQLBundle;

/**
 * <p>
 * Title: CatalogSQLBundle
 * </p>
 * <p>
 * Description: It provides SQL bundle definition of CatalogSQL
 * </p>
 */

public class CatalogSQLBundle
    extends SQLBundle
{
  // SQLs for 6.0
  private Object[][] sqlsV6_0 =
  {
      { "CatalogSQL_0001", "HELP Session"},
      {
      "CatalogSQL_0002",
      "SELECT TRIM(IdColType) AS IdColType FROM DBC.Columns WHERE IdColType IS NOT NULL AND DatabaseName = ? AND TableName = ? AND ColumnName = ?"
      },
      {
      "CatalogSQL_0003",
      "SELECT TRIM(TRAILING FROM ColumnName) AS COLUMN_NAME, ColumnPosition AS KEY_SEQ,  IndexNumber, TRIM(TRAILING FROM IndexName) AS PK_NAME FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ? AND IndexType = 'K'"
      },
      {
      "CatalogSQL_0004",
      "SELECT TRIM(TRAILING FROM IndexName) AS IndexName, IndexID, TRIM(TRAILING FROM ChildKeyColumn) AS ChildKeyColumn, TRIM(TRAILING FROM ParentTable) AS ParentTable, TRIM(TRAILING FROM ParentDB) AS ParentDB, TRIM(TRAILING FROM ParentKeyColumn) AS ParentKeyColumn FROM DBC.All_RI_Children WHERE ChildDB = ? AND ChildTable = ? ORDER BY IndexID"},
      {
      "CatalogSQL_0005",
      "SELECT TRIM(TRAILING FROM ConstraintName) AS ConstraintName,  TRIM(ConstraintText) AS ConstraintText  FROM DBC.Table_LevelConstraints WHERE DataBaseName=? AND TableName=?"},
      {
      "CatalogSQL_0006",
      "SELECT TRIM(TRAILING FROM TriggerName) AS TriggerName, TRIM(TRAILING FROM DataBaseName) AS DataBaseName FROM DBC.Triggers WHERE SubjectTableDataBaseName = ? AND TableName = ?"},
      {
      "CatalogSQL_0007",
      "SELECT  TRIM(TRAILING FROM IndexName) AS IndexName, IndexNumber, TRIM(IndexType) AS IndexType, TRIM(UniqueFlag) AS UniqueFlag, TRIM(TRAILING FROM ColumnName) AS ColumnName FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ? ORDER BY IndexNumber"
      },
      {
      "CatalogSQL_0008",
      "SELECT  DISTINCT IndexNumber, TRIM(IndexType) AS IndexType  FROM DBC.Indices WHERE DatabaseName=? AND TableName = ? AND (IndexType = 'P' OR IndexType = 'K')"},
      {
      "CatalogSQL_0009", ""},
      {"CatalogSQL_0010",
      "select * from {0}"},
      {
      "CatalogSQL_0011",
      "SELECT TRIM(TRAILING FROM DatabaseName) AS DatabaseName, TRIM (CommentString) AS CommentString, TRIM(TRAILING FROM DBKind) AS DBKind, OwnerName, Account, ProtectionType, PermSpace, TempSpace, SpoolSpace, JournalFlag FROM {0} {1} ORDER BY DatabaseName"
      },
      {
      "CatalogSQL_0012",
      " SELECT RequestText  FROM DBC.Tables WHERE TableKind = 'V' AND DatabaseName=?  AND TableName=?"},
      {
      "CatalogSQL_0013",
      "SELECT TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE UPPER(TableName) = ''{0}'' "},
      {
      "CatalogSQL_0014", "HELP TYPE \"{0}\" "},
      {
      "CatalogSQL_0015", "HELP TYPE \"{0}\" METHOD"},
      {
      "CatalogSQL_0016", "SELECT TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE TableName = ''{0}'' "},
      {
      "CatalogSQL_0017",
      "SELECT TRIM(TRAILING FROM TableName) AS TableName, TRIM (TableKind) AS TableKind, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName= ? AND ({0}) ORDER BY TableName"},
      {
      "CatalogSQL_0018",
      "SELECT TRIM(TRAILING FROM TableName) AS ProcedureName, TRIM (CommentString) AS CommentString , ChildCount FROM DBC.Tables WHERE TableKind = ''P'' AND DatabaseName = ? {0}"},
      {
      "CatalogSQL_0019",
      "SELECT TRIM(TRAILING FROM TableName) AS FunctionName, TRIM(RequestText) AS RequestText, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName=?  AND TableKind = ''E'' {0}"},
      {
      "CatalogSQL_0020",
      "SELECT TRIM(TRAILING FROM FunctionName) AS FunctionName, TRIM(FunctionType) AS FunctionType, TRIM(SrcFileLanguage) AS SrcFileLanguage, TRIM(DeterministicOpt) AS DeterministicOpt, TRIM(ExternalName) AS ExternalName, ExtFileReference, TRIM(NullCall) AS NullCall, TRIM(SpecificName) AS SpecificName, TRIM(ParameterStyle) AS ParameterStyle FROM DBC.Functions WHERE DatabaseName = ? AND RoutineKind = ''R'' {0} "
      },
      {
      "CatalogSQL_0021",
      "SELECT TRIM(TRAILING FROM TableName) AS MacroName, RequestText, TRIM (CommentString) AS CommentString  FROM DBC.Tables  WHERE DatabaseName=? AND TableKind = 'M' ORDER BY MacroName"},
      {
      "CatalogSQL_0022",
      "SELECT TRIM(TRAILING FROM TableName) AS TypeName, TRIM(RequestText) AS RequestText, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName = ? AND TableKind = ''U'' {0} ORDER BY TypeName"},
      {
      "CatalogSQL_0023",
      "HELP SESSION"},
      {
      "CatalogSQL_0030",
      "DATABASE {0}"},
      {"CatalogSQL_0038",
      "SHOW {0} {1}.{2}"},
      {"CatalogSQL_0039",
      "SELECT TRIM(TRAILING FROM UserName) AS UserName, TRIM(TRAILING FROM CreatorName) AS CreatorName, TRIM(TRAILING FROM OwnerName) AS OwnerName, PermSpace, SpoolSpace, TempSpace, ProtectionType, JournalFlag, TRIM(StartupString) AS StartupString, TRIM(TRAILING FROM DefaultCollation) AS DefaultCollation, TRIM(TRAILING FROM DefaultDataBase) AS DefaultDataBase, TRIM(CommentString) AS CommentString, TimeZoneHour, TimeZoneMinute, TRIM(DefaultDateForm) AS DefaultDateForm, DefaultCharType, TRIM(TRAILING FROM RoleName) AS RoleName, TRIM(TRAILING FROM ProfileName) AS ProfileName FROM DBC.Users WHERE UserName=?"},
      {
      "CatalogSQL_0040",
      "SELECT TRIM(ColumnName) AS AttributeName, DefaultValue, CommentString  FROM DBC.Columns WHERE DatabaseName = ? AND TableName = ?"},
      {
      "CatalogSQL_0041",
      "SELECT TRIM(TRAILING FROM TriggerName) AS TriggerName, TRIM(TRAILING FROM SubjectTableDataBaseName) AS SubjectTableDataBaseName, TRIM(TRAILING FROM TableName) AS TableName, TRIM(TRAILING FROM SubjectTableDataBaseName) AS SubjectTableDataBaseName, TRIM(Event) AS Event, TRIM(ActionTime) AS ActionTime, TRIM(Kind) AS Kind, RequestText, TRIM(EnabledFlag) AS EnabledFlag, OrderNumber, TRIM(TriggerComment) AS TriggerComment FROM DBC.Triggers WHERE DataBaseName = ? "},
      {
      "CatalogSQL_0042",
      "SELECT TRIM(TRAILING FROM TableName) AS TableName FROM DBC.Triggers WHERE SubjectTableDataBaseName = ? AND TriggerName = ? "},
      {
      "CatalogSQL_0043",
      "LOCK DBC.TableSize FOR ACCESS SELECT TRIM(TRAILING FROM TableName) AS TableName, SUM(CurrentPerm) AS CurrentPerm, SUM(PeakPerm) AS PeakPerm, (100 - (AVG(CurrentPerm)/NULLIFZERO(MAX(CurrentPerm))*100)) AS SkewFactor FROM DBC.TableSize WHERE DataBaseName = ? GROUP BY TableName ORDER BY TableName "},
      {
      "CatalogSQL_0044",
      "LOCK DBC.Journals FOR ACCESS SELECT TRIM(TRAILING FROM TableName) AS TableName, TRIM(TRAILING FROM Journals_DB) as Journals_DB, TRIM(TRAILING FROM JournalName) as JournalName FROM DBC.Journals WHERE Tables_DB=? "},

      {
      "CatalogSQL_0045",
      "LOCK DBC.TableSize FOR ACCESS SELECT VProc, CurrentPerm, PeakPerm FROM DBC.TableSize WHERE DatabaseName=? AND TableName = ? "},

      {
      "CatalogSQL_0046",
      "SELECT  DISTINCT TRIM(TRAILING FROM TableName) AS TableName FROM DBC.Indices WHERE DatabaseName = ? AND IndexName IS NULL AND TableName IN (SELECT IndexName FROM DBC.Indices WHERE IndexType = 'J') ORDER BY TableName"},

      {
      "CatalogSQL_0047",
      "SELECT  DISTINCT TRIM(TRAILING FROM TableName) AS TableName FROM DBC.Indices WHERE DatabaseName = ? AND IndexName IS NULL AND TableName IN (SELECT IndexName FROM DBC.Indices WHERE IndexType = 'N') ORDER BY TableName"},
      {
      "CatalogSQL_0048",
      "SELECT  TRIM(TRAILING FROM TableName) AS TableName, TRIM(TRAILING FROM ColumnName) AS ColumnName,  TRIM(TRAILING FROM DatabaseName) AS DatabaseName FROM DBC.Indices WHERE IndexName = ? AND CreateTimeStamp (FORMAT 'MMMBDD,BYYBHH:MI') (CHAR(16), UC) IN (SELECT CreateTimeStamp (FORMAT 'MMMBDD,BYYBHH:MI') (CHAR(16), UC) FROM DBC.Indices WHERE TableName = ?  AND DatabaseName = ?) ORDER BY TableName"
      },

      {"CatalogSQL__0049",
      "SELECT TRIM(TRAILING FROM CommentString) AS CommentString,  TRIM(TRAILING FROM RequestText) AS RequestText  FROM DBC.Tables WHERE TableName = ? AND DatabaseName = ?"},
      {"CatalogSQL__0050",
      "SELECT TRIM(TRAILING FROM ColumnName) AS COLUMN_NAME, TRIM(CommentString) AS REMARKS, CASE DBC.Columns.ColumnType WHEN 'AT' THEN 'TIME' WHEN 'BF' THEN 'BYTE' WHEN 'BO' THEN 'BLOB' WHEN 'BV' THEN 'VARBYTE' WHEN 'CF' THEN 'CHAR' WHEN 'CO' THEN 'CLOB' WHEN 'CV' THEN 'VARCHAR' WHEN 'D' THEN 'DECIMAL' WHEN 'DA' THEN 'DATE' WHEN 'DH' THEN 'INTERVAL DAY TO HOUR' WHEN 'DM' THEN 'INTERVAL DAY TO MINUTE' WHEN 'DS' THEN 'INTERVAL DAY TO SECOND' WHEN 'DY' THEN 'INTERVAL DAY' WHEN 'F' THEN 'FLOAT' WHEN 'GF' THEN 'GRAPHIC' WHEN 'GV' THEN 'VARGRAPHIC' WHEN 'HM' THEN 'INTERVAL HOUR TO MINUTE' WHEN 'HR' THEN 'INTERVAL HOUR' WHEN 'HS' THEN 'INTERVAL HOUR TO SECOND' WHEN 'I1' THEN 'BYTEINT' WHEN 'I2' THEN 'SMALLINT' WHEN 'I' THEN 'INTEGER' WHEN 'I8' THEN 'BIGINT' WHEN 'MI' THEN 'INTERVAL MINUTE' WHEN 'MO' THEN 'INTERVAL MONTH' WHEN 'MS' THEN 'INTERVAL MINUTE TO SECOND' WHEN 'SC' THEN 'INTERVAL SECOND' WHEN 'SZ' THEN 'TIMESTAMP WITH TIME ZONE' WHEN 'TS' THEN 'TIMESTAMP' WHEN 'TZ' THEN 'TIME WITH TIME ZONE' WHEN 'YM' THEN 'INTERVAL YEAR TO MONTH' WHEN 'YR' THEN 'INTERVAL YEAR' WHEN 'PD' THEN 'PERIOD(DATE)' WHEN 'PT' THEN 'PERIOD(TIME)' WHEN 'PZ' THEN 'PERIOD(TIME WITH TIME ZONE)' WHEN 'PS' THEN 'PERIOD(TIMESTAMP)' WHEN 'PM' THEN 'PERIOD(TIMESTAMP WITH TIME ZONE)' WHEN 'UT' THEN 'SYSUDTLIB.' || TRIM(TRAILING FROM null) ELSE TRIM (DBC.Columns.ColumnType) END AS TYPE_NAME, CAST ((CASE DBC.Columns.ColumnType WHEN 'AT' THEN 92 WHEN 'BF' THEN -2 WHEN 'BO' THEN 2004 WHEN 'BV' THEN -3 WHEN 'CF' THEN 1 WHEN 'CO' THEN 2005 WHEN 'CV' THEN 12 WHEN 'D' THEN 3 WHEN 'DA' THEN 91 WHEN 'F' THEN 6 WHEN 'I' THEN 4 WHEN 'I1' THEN -6 WHEN 'I2' THEN 5 WHEN 'I8' THEN -5 WHEN 'SZ' THEN 93 WHEN 'TS' THEN 93 WHEN 'TZ' THEN 92 WHEN 'UT' THEN 1111 ELSE 1111 END) AS INTEGER) AS DATA_TYPE, TRIM(CommentString) AS REMARKS, TRIM(TRAILING FROM DefaultValue) AS COLUMN_DEF, ColumnLength(FORMAT 'Z,ZZZ,ZZZ,ZZ9') AS LENGTH,  TRIM(SPParameterType) AS COLUMN_TYPE,  DecimalTotalDigits(FORMAT 'Z9') AS DECIMAL_TOTAL_DIGITS, DecimalFractionalDigits(FORMAT 'Z9') AS DECIMAL_FRACT_DIGITS,  TRIM(Nullable) AS Nullable,  CharType  FROM DBC.Columns WHERE UPPER(DatabaseName)=UPPER(?) AND UPPER(TableName)=UPPER(?) ORDER BY ColumnId"},
  };

  // SQLs for 6.1
  private Object[][] sqlsV6_1 =
      {
      {"CatalogSQL__0050",
      "SELECT TRIM(TRAILING FROM ColumnName) AS COLUMN_NAME, TRIM(CommentString) AS REMARKS, CASE DBC.Columns.ColumnType WHEN 'AT' THEN 'TIME' WHEN 'BF' THEN 'BYTE' WHEN 'BO' THEN 'BLOB' WHEN 'BV' THEN 'VARBYTE' WHEN 'CF' THEN 'CHAR' WHEN 'CO' THEN 'CLOB' WHEN 'CV' THEN 'VARCHAR' WHEN 'D' THEN 'DECIMAL' WHEN 'DA' THEN 'DATE' WHEN 'DH' THEN 'INTERVAL DAY TO HOUR' WHEN 'DM' THEN 'INTERVAL DAY TO MINUTE' WHEN 'DS' THEN 'INTERVAL DAY TO SECOND' WHEN 'DY' THEN 'INTERVAL DAY' WHEN 'F' THEN 'FLOAT' WHEN 'GF' THEN 'GRAPHIC' WHEN 'GV' THEN 'VARGRAPHIC' WHEN 'HM' THEN 'INTERVAL HOUR TO MINUTE' WHEN 'HR' THEN 'INTERVAL HOUR' WHEN 'HS' THEN 'INTERVAL HOUR TO SECOND' WHEN 'I1' THEN 'BYTEINT' WHEN 'I2' THEN 'SMALLINT' WHEN 'I' THEN 'INTEGER' WHEN 'I8' THEN 'BIGINT' WHEN 'MI' THEN 'INTERVAL MINUTE' WHEN 'MO' THEN 'INTERVAL MONTH' WHEN 'MS' THEN 'INTERVAL MINUTE TO SECOND' WHEN 'SC' THEN 'INTERVAL SECOND' WHEN 'SZ' THEN 'TIMESTAMP WITH TIME ZONE' WHEN 'TS' THEN 'TIMESTAMP' WHEN 'TZ' THEN 'TIME WITH TIME ZONE' WHEN 'YM' THEN 'INTERVAL YEAR TO MONTH' WHEN 'YR' THEN 'INTERVAL YEAR' WHEN 'PD' THEN 'PERIOD(DATE)' WHEN 'PT' THEN 'PERIOD(TIME)' WHEN 'PZ' THEN 'PERIOD(TIME WITH TIME ZONE)' WHEN 'PS' THEN 'PERIOD(TIMESTAMP)' WHEN 'PM' THEN 'PERIOD(TIMESTAMP WITH TIME ZONE)' WHEN 'UT' THEN 'SYSUDTLIB.' || TRIM(TRAILING FROM DBC.Columns.ColumnUDTName) ELSE TRIM (DBC.Columns.ColumnType) END AS TYPE_NAME, CAST ((CASE DBC.Columns.ColumnType WHEN 'AT' THEN 92 WHEN 'BF' THEN -2 WHEN 'BO' THEN 2004 WHEN 'BV' THEN -3 WHEN 'CF' THEN 1 WHEN 'CO' THEN 2005 WHEN 'CV' THEN 12 WHEN 'D' THEN 3 WHEN 'DA' THEN 91 WHEN 'F' THEN 6 WHEN 'I' THEN 4 WHEN 'I1' THEN -6 WHEN 'I2' THEN 5 WHEN 'I8' THEN -5 WHEN 'SZ' THEN 93 WHEN 'TS' THEN 93 WHEN 'TZ' THEN 92 WHEN 'UT' THEN 1111 ELSE 1111 END) AS INTEGER) AS DATA_TYPE, TRIM(CommentString) AS REMARKS, TRIM(TRAILING FROM DefaultValue) AS COLUMN_DEF, ColumnLength(FORMAT 'Z,ZZZ,ZZZ,ZZ9') AS LENGTH,  TRIM(SPParameterType) AS COLUMN_TYPE,  DecimalTotalDigits(FORMAT 'Z9') AS DECIMAL_TOTAL_DIGITS, DecimalFractionalDigits(FORMAT 'Z9') AS DECIMAL_FRACT_DIGITS,  TRIM(Nullable) AS Nullable,  CharType  FROM DBC.Columns WHERE UPPER(DatabaseName)=UPPER(?) AND UPPER(TableName)=UPPER(?) ORDER BY ColumnId"}
  };
  // SQLs for 5.0
  private Object[][] sqlsV5_0 =
  {
      {
      "CatalogSQL_0020",
      "SELECT TRIM(TRAILING FROM FunctionName) AS FunctionName, TRIM(FunctionType) AS FunctionType, TRIM(SrcFileLanguage) AS SrcFileLanguage, TRIM(DeterministicOpt) AS DeterministicOpt, TRIM(ExternalName) AS ExternalName, ExtFileReference, TRIM(NullCall) AS NullCall, TRIM(SpecificName) AS SpecificName, TRIM(ParameterStyle) AS ParameterStyle FROM DBC.Functions WHERE DatabaseName = ? {0} "},
  };

  // SQLs for 12.0
  private Object[][] sqlsV12_0 =
  {
      {
      "CatalogSQL_0003",
      "SELECT ColumnName AS COLUMN_NAME, ColumnPosition AS KEY_SEQ,  IndexNumber,  IndexName AS PK_NAME FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ? AND IndexType = 'K'"},
      {
      "CatalogSQL_0004",
      "SELECT IndexName, IndexID, ChildKeyColumn, ParentTable, ParentDB, ParentKeyColumn FROM DBC.All_RI_Children WHERE ChildDB = ? AND ChildTable = ? ORDER BY IndexID"},
      {
      "CatalogSQL_0005", 
      "SELECT ConstraintName,  TRIM(ConstraintText) AS ConstraintText  FROM DBC.Table_LevelConstraints WHERE DataBaseName=? AND TableName=?"},
      {
      "CatalogSQL_0006", 
      "SELECT TriggerName, DataBaseName FROM DBC.Triggers WHERE SubjectTableDataBaseName = ? AND TableName = ?"},
      {
      "CatalogSQL_0007", 
      "SELECT IndexName, IndexNumber, TRIM(IndexType) AS IndexType, TRIM(UniqueFlag) AS UniqueFlag, ColumnName FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ? ORDER BY IndexNumber" },
      {
      "CatalogSQL_0011",
      "SELECT DatabaseName, TRIM (CommentString) AS CommentString, TRIM(TRAILING FROM DBKind) AS DBKind, OwnerName, Account, ProtectionType, PermSpace, TempSpace, SpoolSpace, JournalFlag FROM {0} {1} ORDER BY DatabaseName"},
      {
      "CatalogSQL_0017",
      "SELECT TableName, TRIM (TableKind) AS TableKind, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName= ? AND ({0}) ORDER BY TableName"},
      {
      "CatalogSQL_0018",
      "SELECT TableName AS ProcedureName, TRIM (CommentString) AS CommentString , ChildCount FROM DBC.Tables WHERE TableKind = ''P'' AND DatabaseName = ? {0}"},
      {
      "CatalogSQL_0019",
      "SELECT TableName AS FunctionName, TRIM(RequestText) AS RequestText, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName=?  AND TableKind = ''E'' {0}"},
      {
      "CatalogSQL_0020",
      "SELECT FunctionName, TRIM(FunctionType) AS FunctionType, TRIM(SrcFileLanguage) AS SrcFileLanguage, TRIM(DeterministicOpt) AS DeterministicOpt, TRIM(ExternalName) AS ExternalName, ExtFileReference, TRIM(NullCall) AS NullCall, TRIM(SpecificName) AS SpecificName, TRIM(ParameterStyle) AS ParameterStyle FROM DBC.Functions WHERE DatabaseName = ? AND RoutineKind = ''R'' {0} "},
      {
      "CatalogSQL_0021",
      "SELECT TableName AS MacroName, RequestText, TRIM (CommentString) AS CommentString  FROM DBC.Tables  WHERE DatabaseName=? AND TableKind = 'M' ORDER BY MacroName"},
      {
      "CatalogSQL_0022",
      "SELECT TableName AS TypeName, TRIM(RequestText) AS RequestText, TRIM (CommentString) AS CommentString FROM DBC.Tables WHERE DatabaseName = ? AND TableKind = ''U'' {0} ORDER BY TypeName"},
      {
      "CatalogSQL_0023",
      "SELECT TRIM(InfoData) as InfoData FROM DBC.DBCInfo WHERE InfoKey = 'LANGUAGE SUPPORT MODE' "},
      {"CatalogSQL_0031",
      "SELECT * FROM SQLJ.JARS"},
      {"CatalogSQL_0032",
      "SELECT * FROM SQLJ.ROUTINE_JAR_USAGE"},
      {"CatalogSQL_0033",
      "SELECT * FROM SQLJ.JAR_JAR_USAGE"},

      {
      "CatalogSQL_0039",
      "SELECT UserName, CreatorName, OwnerName, PermSpace, SpoolSpace, TempSpace, ProtectionType, JournalFlag, TRIM(StartupString) AS StartupString, TRIM(TRAILING FROM DefaultCollation) AS DefaultCollation, DefaultDataBase, TRIM(CommentString) AS CommentString, TimeZoneHour, TimeZoneMinute, TRIM(DefaultDateForm) AS DefaultDateForm, DefaultCharType, RoleName, ProfileName FROM DBC.Users WHERE UserName=?"},
      {
      "CatalogSQL_0040",
      "SELECT ColumnName AS AttributeName, DefaultValue, CommentString  FROM DBC.Columns WHERE DatabaseName = ? AND TableName = ?"},
      {
      "CatalogSQL_0041",
      "SELECT TriggerName, SubjectTableDataBaseName, TableName, TRIM(Event) AS Event, TRIM(ActionTime) AS ActionTime, TRIM(Kind) AS Kind, RequestText, TRIM(EnabledFlag) AS EnabledFlag, OrderNumber, TRIM(TriggerComment) AS TriggerComment FROM DBC.Triggers WHERE DataBaseName = ? "},
      {
      "CatalogSQL_0042",
      "SELECT TableName FROM DBC.Triggers WHERE SubjectTableDataBaseName = ? AND TriggerName = ? "},
      {
      "CatalogSQL_0043",
      "LOCK DBC.TableSize FOR ACCESS SELECT TableName, SUM(CurrentPerm) AS CurrentPerm, SUM(PeakPerm) AS PeakPerm, (100 - (AVG(CurrentPerm)/NULLIFZERO(MAX(CurrentPerm))*100)) AS SkewFactor FROM DBC.TableSize WHERE DataBaseName = ? GROUP BY TableName ORDER BY TableName "},
      {
      "CatalogSQL_0044",
      "LOCK DBC.Journals FOR ACCESS SELECT TableName, Journals_DB, JournalName FROM DBC.Journals WHERE Tables_DB=? "},
      {
      "CatalogSQL_0046",
      "SELECT DISTINCT TableName FROM DBC.Indices WHERE DatabaseName = ? AND IndexName IS NULL AND TableName IN (SELECT IndexName FROM DBC.Indices WHERE IndexType = 'J') ORDER BY TableName"},
      {
      "CatalogSQL_0047",
      "SELECT DISTINCT TableName FROM DBC.Indices WHERE DatabaseName = ? AND IndexName IS NULL AND TableName IN (SELECT IndexName FROM DBC.Indices WHERE IndexType = 'N') ORDER BY TableName"},
      {
      "CatalogSQL_0048",
      "SELECT TableName, ColumnName,  DatabaseName FROM DBC.Indices WHERE IndexName = ? AND CreateTimeStamp (FORMAT 'MMMBDD,BYYBHH:MI') (CHAR(16), UC) IN (SELECT CreateTimeStamp (FORMAT 'MMMBDD,BYYBHH:MI') (CHAR(16), UC) FROM DBC.Indices WHERE TableName = ?  AND DatabaseName = ?) ORDER BY TableName"
      },
      {"CatalogSQL__0049",
      "SELECT CommentString,  RequestText  FROM DBC.Tables WHERE TableName = ? AND DatabaseName = ?"},
      {"CatalogSQL__0050",
      "SELECT ColumnName AS COLUMN_NAME, TRIM(CommentString) AS REMARKS, CASE DBC.Columns.ColumnType WHEN 'AT' THEN 'TIME' WHEN 'BF' THEN 'BYTE' WHEN 'BO' THEN 'BLOB' WHEN 'BV' THEN 'VARBYTE' WHEN 'CF' THEN 'CHAR' WHEN 'CO' THEN 'CLOB' WHEN 'CV' THEN 'VARCHAR' WHEN 'D' THEN 'DECIMAL' WHEN 'DA' THEN 'DATE' WHEN 'DH' THEN 'INTERVAL DAY TO HOUR' WHEN 'DM' THEN 'INTERVAL DAY TO MINUTE' WHEN 'DS' THEN 'INTERVAL DAY TO SECOND' WHEN 'DY' THEN 'INTERVAL DAY' WHEN 'F' THEN 'FLOAT' WHEN 'GF' THEN 'GRAPHIC' WHEN 'GV' THEN 'VARGRAPHIC' WHEN 'HM' THEN 'INTERVAL HOUR TO MINUTE' WHEN 'HR' THEN 'INTERVAL HOUR' WHEN 'HS' THEN 'INTERVAL HOUR TO SECOND' WHEN 'I1' THEN 'BYTEINT' WHEN 'I2' THEN 'SMALLINT' WHEN 'I' THEN 'INTEGER' WHEN 'I8' THEN 'BIGINT' WHEN 'MI' THEN 'INTERVAL MINUTE' WHEN 'MO' THEN 'INTERVAL MONTH' WHEN 'MS' THEN 'INTERVAL MINUTE TO SECOND' WHEN 'SC' THEN 'INTERVAL SECOND' WHEN 'SZ' THEN 'TIMESTAMP WITH TIME ZONE' WHEN 'TS' THEN 'TIMESTAMP' WHEN 'TZ' THEN 'TIME WITH TIME ZONE' WHEN 'YM' THEN 'INTERVAL YEAR TO MONTH' WHEN 'YR' THEN 'INTERVAL YEAR' WHEN 'PD' THEN 'PERIOD(DATE)' WHEN 'PT' THEN 'PERIOD(TIME)' WHEN 'PZ' THEN 'PERIOD(TIME WITH TIME ZONE)' WHEN 'PS' THEN 'PERIOD(TIMESTAMP)' WHEN 'PM' THEN 'PERIOD(TIMESTAMP WITH TIME ZONE)' WHEN 'UT' THEN 'SYSUDTLIB.' || DBC.Columns.ColumnUDTName ELSE TRIM(DBC.Columns.ColumnType) END AS TYPE_NAME, CAST ((CASE DBC.Columns.ColumnType WHEN 'AT' THEN 92 WHEN 'BF' THEN -2 WHEN 'BO' THEN 2004 WHEN 'BV' THEN -3 WHEN 'CF' THEN 1 WHEN 'CO' THEN 2005 WHEN 'CV' THEN 12 WHEN 'D' THEN 3 WHEN 'DA' THEN 91 WHEN 'F' THEN 6 WHEN 'I' THEN 4 WHEN 'I1' THEN -6 WHEN 'I2' THEN 5 WHEN 'I8' THEN -5 WHEN 'SZ' THEN 93 WHEN 'TS' THEN 93 WHEN 'TZ' THEN 92 WHEN 'UT' THEN 1111 ELSE 1111 END) AS INTEGER) AS DATA_TYPE, TRIM(CommentString) AS REMARKS, DefaultValue AS COLUMN_DEF, ColumnLength(FORMAT 'Z,ZZZ,ZZZ,ZZ9') AS LENGTH,  TRIM(SPParameterType) AS COLUMN_TYPE,  DecimalTotalDigits(FORMAT 'Z9') AS DECIMAL_TOTAL_DIGITS, DecimalFractionalDigits(FORMAT 'Z9') AS DECIMAL_FRACT_DIGITS,  TRIM(Nullable) AS Nullable,  CharType  FROM DBC.Columns WHERE UPPER(DatabaseName)=UPPER(?) AND UPPER(TableName)=UPPER(?) ORDER BY ColumnId"}
  };
  // SQLs for 13.0
  private Object[][] sqlsV13_0 =
  {
      {
      "CatalogSQL_0048",
      "SELECT  TRIM(TRAILING FROM DBC.JoinIndicesV.TableName) AS TableName, TRIM(TRAILING FROM DBC.Indices.ColumnName) AS ColumnName,  TRIM(TRAILING FROM DBC.JoinIndicesV.DatabaseName) AS DatabaseName FROM DBC.Indices, DBC.JoinIndicesV WHERE DBC.JoinIndicesV.JoinIdxName = ? AND DBC.JoinIndicesV.JoinIdxDataBaseName = ? AND DBC.JoinIndicesV.JoinIdxName=DBC.Indices.IndexName AND DBC.JoinIndicesV.TableName = DBC.Indices.TableName ORDER BY DBC.JoinIndicesV.TableName"
      },
  };


  /**
   * Hands each version table to addContent, inherited from SQLBundle, which decides how version
   * labels are matched when a key is looked up. Being final, it cannot be overridden, so
   * subclasses cannot change these calls. The 12.0 table, added first, mostly selects name columns
   * without TRIM(TRAILING FROM ...), replaces CatalogSQL_0023's HELP SESSION with a DBC.DBCInfo
   * query on 'LANGUAGE SUPPORT MODE', and is the only table with CatalogSQL_0031 to
   * CatalogSQL_0033, which read SQLJ.JARS, SQLJ.ROUTINE_JAR_USAGE and SQLJ.JAR_JAR_USAGE. A new
   * version table is never passed to the bundle until it gets its own addContent call here.
   */
  protected final void getContents()
  {
    //add version specific values to content
    this.addContent("12.0", sqlsV12_0);
    // The 6.0 table is the widest, holding CatalogSQL_0001 to CatalogSQL_0023, CatalogSQL_0030,
    // CatalogSQL_0038 to CatalogSQL_0048 and the two double-underscore keys; most name columns are
    // wrapped in TRIM(TRAILING FROM ...) so trailing padding is stripped from the returned values.
    // In CatalogSQL_0043, SkewFactor per table is 100 minus average CurrentPerm divided by maximum
    // CurrentPerm times 100: rows of 10 and 30 give 100 - 20/30*100, about 33.3, and NULLIFZERO
    // turns a zero maximum into NULL instead of a division by zero. CatalogSQL_0048 here binds
    // three values in order: IndexName, then TableName and DatabaseName for its subquery.
    this.addContent("6.0", sqlsV6_0);
    // The 6.1 table carries one entry, CatalogSQL__0050, whose 'UT' branch builds TYPE_NAME as
    // 'SYSUDTLIB.' followed by the trimmed DBC.Columns.ColumnUDTName. The query maps each
    // ColumnType code to a type name and to a DATA_TYPE value matching java.sql.Types: 'CV' gives
    // VARCHAR and 12, 'DA' gives DATE and 91, 'I8' gives BIGINT and -5, while codes with no
    // numeric branch, such as the interval and period codes, fall to ELSE 1111, the value of
    // Types.OTHER. Rows come back ordered by ColumnId, with database and table names compared
    // case-insensitively through UPPER on both sides.
    this.addContent("6.1", sqlsV6_1);
    // The 5.0 table has only CatalogSQL_0020, which reads DBC.Functions like the 6.0 and 12.0
    // forms of that key but without the RoutineKind = ''R'' condition, so its rows are not
    // narrowed by routine kind. It still binds DatabaseName through one ? marker and places the
    // {0} slot directly after that condition, so non-empty filter text must begin with its own
    // connective, such as AND, in every version's form of this key. Its nine selected columns
    // carry the same names and aliases as the 6.0 form.
    this.addContent("5.0", sqlsV5_0);
    // The 13.0 table replaces only CatalogSQL_0048, finding the tables and columns behind a join
    // index by joining DBC.Indices to DBC.JoinIndicesV on index name and table name, instead of
    // matching formatted creation timestamps as the 6.0 and 12.0 forms do. It binds two values,
    // the join index name and then its database name, where the other forms bind three: index
    // name, table name and database name. A caller binding parameters must know which version's
    // text it received, since three values against this form, or two against the others, do not
    // line up with the markers.
    this.addContent("13.0", sqlsV13_0);

  }
}
