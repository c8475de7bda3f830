-- Stand-in for the Teradata JDBC driver and database: the data dictionary of a new host, in H2 SQL.
-- Teradata databases and users are H2 schemas. The DBC views the plug-ins read are views over
-- INFORMATION_SCHEMA plus the plain tables below for what H2 does not keep. A line
-- "--VARIANTS <view> <database column>" makes the V, X and VX forms of a view; the X forms show only
-- rows of databases the session user (@TDUSER) may use.
CREATE SCHEMA DBC;
CREATE SCHEMA SQLJ;
CREATE SCHEMA SYSXML;
CREATE SCHEMA SystemFe;
CREATE SCHEMA SYSUDTLIB;

CREATE TABLE DBC.DBase(DatabaseName VARCHAR(128) PRIMARY KEY, DBKind CHAR(1) NOT NULL, OwnerName VARCHAR(128),
  CreatorName VARCHAR(128), CommentString VARCHAR(255), Account VARCHAR(30), ProtectionType CHAR(1) DEFAULT 'N',
  JournalFlag CHAR(2) DEFAULT 'NN', PermSpace DECIMAL(18,0) DEFAULT 0, SpoolSpace DECIMAL(18,0) DEFAULT 0,
  TempSpace DECIMAL(18,0) DEFAULT 0, DefaultJournalDB VARCHAR(128), DefaultJournalTable VARCHAR(128),
  PasswordString VARCHAR(128), PasswordExpired CHAR(1) DEFAULT 'N', DefaultDataBase VARCHAR(128),
  StartupString VARCHAR(255), DefaultCollation CHAR(1) DEFAULT 'A', DefaultDateForm CHAR(1) DEFAULT 'I',
  DefaultCharType SMALLINT DEFAULT 1, RoleName VARCHAR(128), ProfileName VARCHAR(128), TimeZoneHour SMALLINT,
  TimeZoneMinute SMALLINT, CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
INSERT INTO DBC.DBase(DatabaseName, DBKind, OwnerName, CreatorName, CommentString, PermSpace, SpoolSpace, PasswordString, DefaultDataBase)
  VALUES ('DBC', 'U', 'DBC', 'DBC', 'The data dictionary and system administrator', 1000000000000, 1000000000000, 'dbc', 'DBC');
INSERT INTO DBC.DBase(DatabaseName, DBKind, OwnerName, CreatorName, CommentString, PermSpace) VALUES
  ('SQLJ', 'D', 'DBC', 'DBC', 'Java external routine support', 100000000),
  ('SYSXML', 'D', 'DBC', 'DBC', 'XML services', 100000000),
  ('SystemFe', 'D', 'DBC', 'DBC', 'Query capture database setup', 100000000),
  ('SYSUDTLIB', 'D', 'DBC', 'DBC', 'User-defined types', 100000000);

-- Text and kind of every object created through the driver: tables, views, macros, procedures,
-- functions, types, join and hash indexes.
CREATE TABLE DBC.ObjText(DatabaseName VARCHAR(128), TableName VARCHAR(128), TableKind CHAR(1), RequestText VARCHAR,
  CommentString VARCHAR(255), CreatorName VARCHAR(128), CreationMode CHAR(1),
  CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0), PRIMARY KEY(DatabaseName, TableName));
-- Parameters of macros, procedures and functions, attributes of structured types.
CREATE TABLE DBC.ParamsT(DatabaseName VARCHAR(128), TableName VARCHAR(128), ColumnName VARCHAR(128), ColumnId SMALLINT,
  ColumnType CHAR(2), ColumnLength INTEGER, DecimalTotalDigits SMALLINT, DecimalFractionalDigits SMALLINT,
  SPParameterType CHAR(1), DefaultValue VARCHAR(1024), TypeText VARCHAR(128));
CREATE TABLE DBC.FunctionsT(DatabaseName VARCHAR(128), FunctionName VARCHAR(128), SpecificName VARCHAR(128),
  FunctionType CHAR(1), SrcFileLanguage CHAR(1), DeterministicOpt CHAR(1), ExternalName VARCHAR(1024),
  ExtFileReference VARCHAR(1024), NullCall CHAR(1), ParameterStyle CHAR(1), RoutineKind CHAR(1), NumParameters SMALLINT);
CREATE TABLE DBC.TriggersT(DatabaseName VARCHAR(128), TriggerName VARCHAR(128), SubjectTableDataBaseName VARCHAR(128),
  TableName VARCHAR(128), Event CHAR(1), ActionTime CHAR(1), Kind CHAR(1), RequestText VARCHAR, EnabledFlag CHAR(1),
  OrderNumber SMALLINT, TriggerComment VARCHAR(255), CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
-- Primary indexes, and the rows join and hash indexes add to their own and their base tables' index lists.
CREATE TABLE DBC.IndicesT(DatabaseName VARCHAR(128), TableName VARCHAR(128), IndexNumber SMALLINT, IndexType CHAR(1),
  UniqueFlag CHAR(1), IndexName VARCHAR(128), IndexDatabaseName VARCHAR(128), ColumnName VARCHAR(128),
  ColumnPosition SMALLINT, CreateTimeStamp TIMESTAMP(0));
CREATE TABLE DBC.RightsT(UserName VARCHAR(128), DatabaseName VARCHAR(128), TableName VARCHAR(128), ColumnName VARCHAR(128),
  AccessRight CHAR(2), GrantAuthority CHAR(1), GrantorName VARCHAR(128), AllnessFlag CHAR(1),
  CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
CREATE TABLE DBC.RoleInfoT(RoleName VARCHAR(128) PRIMARY KEY, CreatorName VARCHAR(128), CommentString VARCHAR(255),
  CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
CREATE TABLE DBC.RoleMembersT(RoleName VARCHAR(128), Grantee VARCHAR(128), Grantor VARCHAR(128), WithAdmin CHAR(1));
CREATE TABLE DBC.ProfileInfoT(ProfileName VARCHAR(128) PRIMARY KEY, DefaultAccount VARCHAR(30), DefaultDB VARCHAR(128),
  SpoolSpace DECIMAL(18,0), TempSpace DECIMAL(18,0), CreatorName VARCHAR(128), CommentString VARCHAR(255),
  CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
CREATE TABLE DBC.JournalsT(Tables_DB VARCHAR(128), TableName VARCHAR(128), Journals_DB VARCHAR(128), JournalName VARCHAR(128));
CREATE TABLE DBC.DBCInfoT(InfoKey VARCHAR(30) PRIMARY KEY, InfoData VARCHAR(16384));
INSERT INTO DBC.DBCInfoT VALUES ('VERSION', '13.10.00.00'), ('RELEASE', '13.10.00.00'), ('LANGUAGE SUPPORT MODE', 'Standard');

CREATE VIEW DBC.UserDbs AS SELECT d.DatabaseName FROM DBC.DBase d
  WHERE UPPER(CAST(@TDUSER AS VARCHAR(128))) = 'DBC' OR d.DatabaseName = CAST(@TDUSER AS VARCHAR_IGNORECASE(128))
  OR d.OwnerName = CAST(@TDUSER AS VARCHAR_IGNORECASE(128)) OR d.CreatorName = CAST(@TDUSER AS VARCHAR_IGNORECASE(128))
  OR EXISTS (SELECT 1 FROM DBC.RightsT r WHERE r.DatabaseName = d.DatabaseName
    AND (r.UserName = CAST(@TDUSER AS VARCHAR_IGNORECASE(128)) OR r.UserName = 'PUBLIC'
      OR r.UserName IN (SELECT m.RoleName FROM DBC.RoleMembersT m WHERE m.Grantee = CAST(@TDUSER AS VARCHAR_IGNORECASE(128)))));

CREATE VIEW DBC.Databases AS SELECT DatabaseName, CreatorName, OwnerName, Account, ProtectionType, JournalFlag,
  PermSpace, SpoolSpace, TempSpace, CommentString, DBKind, DefaultJournalDB AS JournalDB, CreateTimeStamp
  FROM DBC.DBase;
--VARIANTS Databases DatabaseName

CREATE VIEW DBC.Users AS SELECT DatabaseName AS UserName, CreatorName, OwnerName, PasswordExpired AS PasswordChg,
  PermSpace, SpoolSpace, TempSpace, ProtectionType, JournalFlag, StartupString, DefaultCollation,
  DefaultDataBase, CommentString, TimeZoneHour, TimeZoneMinute, DefaultDateForm, DefaultCharType, RoleName,
  ProfileName, Account AS DefaultAccount, CreateTimeStamp FROM DBC.DBase WHERE DBKind = 'U';
--VARIANTS Users UserName

CREATE VIEW DBC.Tables AS
  SELECT CAST(t.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS DatabaseName, CAST(t.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS TableName,
    CAST(CASE WHEN t.TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'T' END AS CHAR(1)) AS TableKind,
    CAST(COALESCE(o.CommentString, t.REMARKS) AS VARCHAR(255)) AS CommentString, o.RequestText,
    CAST(0 AS INTEGER) AS ChildCount, o.CreatorName, o.CreateTimeStamp, o.CreateTimeStamp AS LastAlterTimeStamp,
    CAST('N' AS CHAR(1)) AS ProtectionType, CAST('NN' AS CHAR(2)) AS JournalFlag, CAST(1 AS SMALLINT) AS Version
  FROM INFORMATION_SCHEMA.TABLES t LEFT JOIN DBC.ObjText o ON o.DatabaseName = t.TABLE_SCHEMA AND o.TableName = t.TABLE_NAME
  WHERE t.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')
  UNION ALL
  SELECT DatabaseName, TableName, TableKind, CommentString, RequestText, CAST(0 AS INTEGER), CreatorName, CreateTimeStamp,
    CreateTimeStamp, CAST('N' AS CHAR(1)), CAST('NN' AS CHAR(2)), CAST(1 AS SMALLINT)
  FROM DBC.ObjText WHERE TableKind NOT IN ('T', 'V', 'O');
--VARIANTS Tables DatabaseName

CREATE VIEW DBC.Columns AS
  SELECT CAST(c.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS DatabaseName, CAST(c.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS TableName,
    CAST(c.COLUMN_NAME AS VARCHAR_IGNORECASE(128)) AS ColumnName,
    CAST(CASE WHEN c.DOMAIN_NAME IS NOT NULL THEN 'UT' ELSE CASE c.DATA_TYPE
      WHEN 'CHARACTER VARYING' THEN 'CV' WHEN 'VARCHAR_IGNORECASE' THEN 'CV' WHEN 'CHARACTER' THEN 'CF'
      WHEN 'INTEGER' THEN 'I' WHEN 'SMALLINT' THEN 'I2' WHEN 'TINYINT' THEN 'I1' WHEN 'BIGINT' THEN 'I8'
      WHEN 'NUMERIC' THEN 'D' WHEN 'DECIMAL' THEN 'D' WHEN 'DOUBLE PRECISION' THEN 'F' WHEN 'REAL' THEN 'F'
      WHEN 'FLOAT' THEN 'F' WHEN 'DECFLOAT' THEN 'F' WHEN 'DATE' THEN 'DA' WHEN 'TIME' THEN 'AT'
      WHEN 'TIME WITH TIME ZONE' THEN 'TZ' WHEN 'TIMESTAMP' THEN 'TS' WHEN 'TIMESTAMP WITH TIME ZONE' THEN 'SZ'
      WHEN 'BINARY' THEN 'BF' WHEN 'BINARY VARYING' THEN 'BV' WHEN 'BINARY LARGE OBJECT' THEN 'BO'
      WHEN 'CHARACTER LARGE OBJECT' THEN 'CO' WHEN 'BOOLEAN' THEN 'I1'
      WHEN 'INTERVAL' THEN CASE c.INTERVAL_TYPE WHEN 'YEAR' THEN 'YR' WHEN 'MONTH' THEN 'MO' WHEN 'DAY' THEN 'DY'
        WHEN 'HOUR' THEN 'HR' WHEN 'MINUTE' THEN 'MI' WHEN 'SECOND' THEN 'SC' WHEN 'YEAR TO MONTH' THEN 'YM'
        WHEN 'DAY TO HOUR' THEN 'DH' WHEN 'DAY TO MINUTE' THEN 'DM' WHEN 'DAY TO SECOND' THEN 'DS'
        WHEN 'HOUR TO MINUTE' THEN 'HM' WHEN 'HOUR TO SECOND' THEN 'HS' ELSE 'MS' END
      ELSE 'CV' END END AS CHAR(2)) AS ColumnType,
    CAST(CASE WHEN c.CHARACTER_MAXIMUM_LENGTH IS NOT NULL THEN LEAST(c.CHARACTER_MAXIMUM_LENGTH, 2097088000) ELSE CASE c.DATA_TYPE
      WHEN 'INTEGER' THEN 4 WHEN 'SMALLINT' THEN 2 WHEN 'TINYINT' THEN 1 WHEN 'BIGINT' THEN 8 WHEN 'DATE' THEN 4
      WHEN 'TIMESTAMP' THEN 26 WHEN 'TIME' THEN 15 WHEN 'NUMERIC' THEN CASE WHEN c.NUMERIC_PRECISION <= 2 THEN 1
        WHEN c.NUMERIC_PRECISION <= 4 THEN 2 WHEN c.NUMERIC_PRECISION <= 9 THEN 4 WHEN c.NUMERIC_PRECISION <= 18 THEN 8 ELSE 16 END
      ELSE 8 END END AS INTEGER) AS ColumnLength,
    CAST(CASE WHEN c.DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN c.NUMERIC_PRECISION END AS SMALLINT) AS DecimalTotalDigits,
    CAST(CASE WHEN c.DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN c.NUMERIC_SCALE END AS SMALLINT) AS DecimalFractionalDigits,
    CAST(CASE c.IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS CHAR(1)) AS Nullable,
    CAST(c.COLUMN_DEFAULT AS VARCHAR(1024)) AS DefaultValue, CAST(c.REMARKS AS VARCHAR(255)) AS CommentString,
    CAST(1024 + c.ORDINAL_POSITION AS SMALLINT) AS ColumnId,
    CAST(CASE WHEN c.IS_IDENTITY = 'YES' THEN CASE c.IDENTITY_GENERATION WHEN 'ALWAYS' THEN 'GA' ELSE 'GD' END END AS CHAR(2)) AS IdColType,
    CAST(NULL AS CHAR(1)) AS SPParameterType,
    CAST(CASE WHEN c.CHARACTER_MAXIMUM_LENGTH IS NOT NULL AND c.DATA_TYPE NOT LIKE 'BINARY%' THEN 1 END AS SMALLINT) AS CharType,
    CAST(c.DOMAIN_NAME AS VARCHAR(128)) AS ColumnUDTName, CAST(NULL AS VARCHAR(128)) AS ColumnFormat,
    CAST(NULL AS VARCHAR(256)) AS ColumnTitle
  FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')
  UNION ALL
  SELECT DatabaseName, TableName, ColumnName, ColumnType, ColumnLength, DecimalTotalDigits, DecimalFractionalDigits,
    CAST('Y' AS CHAR(1)), DefaultValue, CAST(NULL AS VARCHAR(255)), ColumnId, CAST(NULL AS CHAR(2)), SPParameterType,
    CAST(CASE WHEN ColumnType IN ('CV', 'CF', 'CO') THEN 1 END AS SMALLINT), CAST(NULL AS VARCHAR(128)),
    CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(256))
  FROM DBC.ParamsT;
--VARIANTS Columns DatabaseName

CREATE VIEW DBC.Indices AS
  SELECT DatabaseName, TableName, IndexNumber, IndexType, UniqueFlag, IndexName, ColumnName, ColumnPosition, CreateTimeStamp
  FROM DBC.IndicesT
  UNION ALL
  SELECT CAST(ic.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)), CAST(ic.TABLE_NAME AS VARCHAR_IGNORECASE(128)),
    CAST(4 * DENSE_RANK() OVER (PARTITION BY ic.TABLE_SCHEMA, ic.TABLE_NAME ORDER BY ic.INDEX_NAME) AS SMALLINT),
    CAST(CASE tc.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'K' WHEN 'UNIQUE' THEN 'U' ELSE 'S' END AS CHAR(1)),
    CAST(CASE WHEN ic.IS_UNIQUE THEN 'Y' ELSE 'N' END AS CHAR(1)),
    CAST(CASE WHEN COALESCE(tc.CONSTRAINT_NAME, ic.INDEX_NAME) LIKE 'CONSTRAINT\_%' OR ic.INDEX_NAME LIKE 'TDIDX\_%' THEN NULL
      ELSE REGEXP_REPLACE(COALESCE(tc.CONSTRAINT_NAME, ic.INDEX_NAME), '\$.*', '') END AS VARCHAR_IGNORECASE(128)),
    CAST(ic.COLUMN_NAME AS VARCHAR_IGNORECASE(128)), CAST(ic.ORDINAL_POSITION AS SMALLINT), CAST(NULL AS TIMESTAMP(0))
  FROM INFORMATION_SCHEMA.INDEX_COLUMNS ic LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc
    ON tc.INDEX_SCHEMA = ic.INDEX_SCHEMA AND tc.INDEX_NAME = ic.INDEX_NAME AND tc.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE')
    AND tc.TABLE_NAME = ic.TABLE_NAME
  WHERE ic.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'PUBLIC', 'DBC', 'SQLJ', 'SYSXML')
    AND (tc.CONSTRAINT_NAME IS NOT NULL OR NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS f
      WHERE f.INDEX_SCHEMA = ic.INDEX_SCHEMA AND f.INDEX_NAME = ic.INDEX_NAME));
--VARIANTS Indices DatabaseName

CREATE VIEW DBC.JoinIndicesV AS SELECT DISTINCT IndexDatabaseName AS JoinIdxDataBaseName, IndexName AS JoinIdxName,
  DatabaseName, TableName, IndexType FROM DBC.IndicesT WHERE IndexType IN ('J', 'N');
CREATE VIEW DBC.JoinIndices AS SELECT * FROM DBC.JoinIndicesV;
CREATE VIEW DBC.JoinIndicesVX AS SELECT * FROM DBC.JoinIndicesV WHERE DatabaseName IN (SELECT DatabaseName FROM DBC.UserDbs);

CREATE VIEW DBC.All_RI_Children AS
  SELECT CAST(CASE WHEN rc.CONSTRAINT_NAME LIKE 'CONSTRAINT\_%' THEN NULL ELSE REGEXP_REPLACE(rc.CONSTRAINT_NAME, '\$.*', '') END
      AS VARCHAR_IGNORECASE(128)) AS IndexName,
    CAST(DENSE_RANK() OVER (PARTITION BY fk.TABLE_SCHEMA, fk.TABLE_NAME ORDER BY rc.CONSTRAINT_NAME) AS SMALLINT) AS IndexID,
    CAST(fk.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS ChildDB, CAST(fk.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS ChildTable,
    CAST(fk.COLUMN_NAME AS VARCHAR_IGNORECASE(128)) AS ChildKeyColumn,
    CAST(pk.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS ParentDB, CAST(pk.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS ParentTable,
    CAST(pk.COLUMN_NAME AS VARCHAR_IGNORECASE(128)) AS ParentKeyColumn
  FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc
    JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME
    JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA
      AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME AND pk.ORDINAL_POSITION = fk.POSITION_IN_UNIQUE_CONSTRAINT;
--VARIANTS All_RI_Children ChildDB
CREATE VIEW DBC.All_RI_Parents AS SELECT * FROM DBC.All_RI_Children;
--VARIANTS All_RI_Parents ParentDB

CREATE VIEW DBC.Table_LevelConstraints AS
  SELECT CAST(tc.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS DatabaseName, CAST(tc.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS TableName,
    CAST(CASE WHEN cc.CONSTRAINT_NAME LIKE 'CONSTRAINT\_%' THEN NULL ELSE REGEXP_REPLACE(cc.CONSTRAINT_NAME, '\$.*', '') END
      AS VARCHAR_IGNORECASE(128)) AS ConstraintName,
    CAST('CONSTRAINT ' || REGEXP_REPLACE(cc.CONSTRAINT_NAME, '\$.*', '') || ' CHECK (' || cc.CHECK_CLAUSE || ')' AS VARCHAR(16000))
      AS ConstraintText
  FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS cc JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc
    ON tc.CONSTRAINT_SCHEMA = cc.CONSTRAINT_SCHEMA AND tc.CONSTRAINT_NAME = cc.CONSTRAINT_NAME;
--VARIANTS Table_LevelConstraints DatabaseName

CREATE VIEW DBC.Triggers AS SELECT DatabaseName, TriggerName, SubjectTableDataBaseName, TableName, Event, ActionTime,
  Kind, RequestText, EnabledFlag, OrderNumber, TriggerComment, CreateTimeStamp FROM DBC.TriggersT;
--VARIANTS Triggers DatabaseName

CREATE VIEW DBC.Functions AS SELECT DatabaseName, FunctionName, SpecificName, FunctionType, SrcFileLanguage,
  DeterministicOpt, ExternalName, ExtFileReference, NullCall, ParameterStyle, RoutineKind, NumParameters FROM DBC.FunctionsT;
--VARIANTS Functions DatabaseName

CREATE VIEW DBC.TableSize AS
  SELECT CAST(t.TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS DatabaseName, CAST(t.TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS TableName,
    CAST('DBC' AS VARCHAR(30)) AS AccountName, CAST(v.VProc AS SMALLINT) AS VProc,
    CAST(1024 + (t.ROW_COUNT_ESTIMATE + 1 - v.VProc) / 2 * (14 + (SELECT SUM(COALESCE(LEAST(c.CHARACTER_MAXIMUM_LENGTH, 1000), 8))
      FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA = t.TABLE_SCHEMA AND c.TABLE_NAME = t.TABLE_NAME)) AS DECIMAL(18,0)) AS CurrentPerm,
    CAST(1024 + (t.ROW_COUNT_ESTIMATE + 1 - v.VProc) / 2 * (14 + (SELECT SUM(COALESCE(LEAST(c.CHARACTER_MAXIMUM_LENGTH, 1000), 8))
      FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA = t.TABLE_SCHEMA AND c.TABLE_NAME = t.TABLE_NAME)) AS DECIMAL(18,0)) AS PeakPerm
  FROM INFORMATION_SCHEMA.TABLES t CROSS JOIN (VALUES (0), (1)) v(VProc)
  WHERE t.TABLE_TYPE = 'BASE TABLE' AND t.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'PUBLIC');
--VARIANTS TableSize DatabaseName

CREATE VIEW DBC.DiskSpace AS
  SELECT d.DatabaseName, CAST(COALESCE(d.Account, 'DBC') AS VARCHAR(30)) AS AccountName, CAST(v.VProc AS SMALLINT) AS VProc,
    CAST(COALESCE((SELECT SUM(s.CurrentPerm) FROM DBC.TableSize s WHERE s.DatabaseName = d.DatabaseName AND s.VProc = v.VProc), 0) AS DECIMAL(18,0)) AS CurrentPerm,
    CAST(d.PermSpace / 2 AS DECIMAL(18,0)) AS MaxPerm,
    CAST(COALESCE((SELECT SUM(s.PeakPerm) FROM DBC.TableSize s WHERE s.DatabaseName = d.DatabaseName AND s.VProc = v.VProc), 0) AS DECIMAL(18,0)) AS PeakPerm,
    CAST(d.SpoolSpace / 2 AS DECIMAL(18,0)) AS MaxSpool, CAST(0 AS DECIMAL(18,0)) AS CurrentSpool,
    CAST(d.TempSpace / 2 AS DECIMAL(18,0)) AS MaxTemp, CAST(0 AS DECIMAL(18,0)) AS CurrentTemp
  FROM DBC.DBase d CROSS JOIN (VALUES (0), (1)) v(VProc);
--VARIANTS DiskSpace DatabaseName

CREATE VIEW DBC.Journals AS SELECT Tables_DB, TableName, Journals_DB, JournalName FROM DBC.JournalsT;
--VARIANTS Journals Tables_DB
CREATE VIEW DBC.Database_Default_Journals AS SELECT DatabaseName, DefaultJournalDB AS Journal_DB,
  DefaultJournalTable AS JournalName FROM DBC.DBase WHERE DefaultJournalTable IS NOT NULL;
--VARIANTS Database_Default_Journals DatabaseName

CREATE VIEW DBC.AllRights AS SELECT UserName, DatabaseName, TableName, ColumnName, AccessRight, GrantAuthority,
  GrantorName, AllnessFlag, GrantorName AS CreatorName, CreateTimeStamp FROM DBC.RightsT
  WHERE UserName NOT IN (SELECT RoleName FROM DBC.RoleInfoT);
--VARIANTS AllRights DatabaseName
CREATE VIEW DBC.AllRoleRights AS SELECT UserName AS RoleName, DatabaseName, TableName, ColumnName, AccessRight,
  GrantorName, CreateTimeStamp FROM DBC.RightsT WHERE UserName IN (SELECT RoleName FROM DBC.RoleInfoT);
--VARIANTS AllRoleRights DatabaseName
CREATE VIEW DBC.RoleInfo AS SELECT RoleName, CreatorName, CommentString, CreateTimeStamp FROM DBC.RoleInfoT;
--VARIANTS RoleInfo -
CREATE VIEW DBC.RoleMembers AS SELECT RoleName, Grantor, Grantee, WithAdmin FROM DBC.RoleMembersT;
--VARIANTS RoleMembers -
CREATE VIEW DBC.ProfileInfo AS SELECT ProfileName, DefaultAccount, DefaultDB, SpoolSpace, TempSpace, CreatorName,
  CommentString, CreateTimeStamp FROM DBC.ProfileInfoT;
--VARIANTS ProfileInfo -
CREATE VIEW DBC.DBCInfo AS SELECT InfoKey, InfoData FROM DBC.DBCInfoT;
--VARIANTS DBCInfo - V

-- Java external routine support: jars of each database, routine and jar path usage.
CREATE TABLE SQLJ.JarsT(DatabaseName VARCHAR(128), JarName VARCHAR(128), JarContent BLOB, CreatorName VARCHAR(128),
  CreateTimeStamp TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0), PRIMARY KEY(DatabaseName, JarName));
CREATE TABLE SQLJ.RoutineJarT(DatabaseName VARCHAR(128), RoutineName VARCHAR(128), JarDatabaseName VARCHAR(128), JarName VARCHAR(128),
  ExternalName VARCHAR(1024));
CREATE TABLE SQLJ.JarPathT(DatabaseName VARCHAR(128), JarName VARCHAR(128), PathJarDatabaseName VARCHAR(128), PathJarName VARCHAR(128));
CREATE VIEW SQLJ.JARS AS SELECT DatabaseName AS DATABASENAME, JarName AS JARNAME, CreatorName AS CREATORNAME,
  CreateTimeStamp AS CREATETIMESTAMP FROM SQLJ.JarsT WHERE DatabaseName = CAST(@TDDB AS VARCHAR_IGNORECASE(128));
CREATE VIEW SQLJ.ROUTINE_JAR_USAGE AS SELECT DatabaseName AS DATABASENAME, RoutineName AS ROUTINENAME,
  JarDatabaseName AS JARDATABASENAME, JarName AS JARNAME FROM SQLJ.RoutineJarT WHERE DatabaseName = CAST(@TDDB AS VARCHAR_IGNORECASE(128));
CREATE VIEW SQLJ.JAR_JAR_USAGE AS SELECT DatabaseName AS DATABASENAME, JarName AS JARNAME,
  PathJarDatabaseName AS PATHJARDATABASENAME, PathJarName AS PATHJARNAME FROM SQLJ.JarPathT
  WHERE DatabaseName = CAST(@TDDB AS VARCHAR_IGNORECASE(128));
INSERT INTO DBC.ObjText(DatabaseName, TableName, TableKind, RequestText, CreatorName, CreationMode) VALUES
  ('SQLJ', 'INSTALL_JAR', 'E', 'REPLACE PROCEDURE SQLJ.INSTALL_JAR(IN locspec VARCHAR(1000), IN jarname VARCHAR(128), IN deploy INTEGER) EXTERNAL', 'DBC', NULL),
  ('SQLJ', 'REPLACE_JAR', 'E', 'REPLACE PROCEDURE SQLJ.REPLACE_JAR(IN locspec VARCHAR(1000), IN jarname VARCHAR(128)) EXTERNAL', 'DBC', NULL),
  ('SQLJ', 'REMOVE_JAR', 'E', 'REPLACE PROCEDURE SQLJ.REMOVE_JAR(IN jarname VARCHAR(128), IN undeploy INTEGER) EXTERNAL', 'DBC', NULL),
  ('SQLJ', 'ALTER_JAVA_PATH', 'E', 'REPLACE PROCEDURE SQLJ.ALTER_JAVA_PATH(IN jarname VARCHAR(128), IN path VARCHAR(1000)) EXTERNAL', 'DBC', NULL);

-- XML services: the stylesheet repository and its procedures (the procedures run in the driver).
CREATE TABLE SYSXML.STYLESHEETREPOSITORY_U(STYLESHEETURI VARCHAR(1024) PRIMARY KEY, CONSOLIDATEDSTYLESHEET CLOB,
  CREATETIMESTAMP TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP(0));
INSERT INTO DBC.ObjText(DatabaseName, TableName, TableKind, RequestText, CreatorName, CreationMode) VALUES
  ('SYSXML', 'GEN_QUERY_CANONICAL_SCHEMA_U', 'E', 'REPLACE PROCEDURE SYSXML.GEN_QUERY_CANONICAL_SCHEMA_U(IN query CLOB, IN userid VARCHAR(128), IN passwd VARCHAR(128), OUT xsd CLOB) EXTERNAL', 'DBC', 'T'),
  ('SYSXML', 'SP_REG_STYLESHEET_LITERAL_U', 'E', 'REPLACE PROCEDURE SYSXML.SP_REG_STYLESHEET_LITERAL_U(IN uri VARCHAR(1024), IN stylesheet CLOB, OUT result VARCHAR(1024)) EXTERNAL', 'DBC', 'T'),
  ('SYSXML', 'SP_DROP_STYLESHEET_U', 'E', 'REPLACE PROCEDURE SYSXML.SP_DROP_STYLESHEET_U(IN uri VARCHAR(1024), OUT result VARCHAR(1024)) EXTERNAL', 'DBC', 'T');
INSERT INTO DBC.ParamsT(DatabaseName, TableName, ColumnName, ColumnId, ColumnType, ColumnLength, SPParameterType) VALUES
  ('SYSXML', 'GEN_QUERY_CANONICAL_SCHEMA_U', 'query', 1025, 'CO', 2097088000, 'I'),
  ('SYSXML', 'GEN_QUERY_CANONICAL_SCHEMA_U', 'userid', 1026, 'CV', 128, 'I'),
  ('SYSXML', 'GEN_QUERY_CANONICAL_SCHEMA_U', 'passwd', 1027, 'CV', 128, 'I'),
  ('SYSXML', 'GEN_QUERY_CANONICAL_SCHEMA_U', 'xsd', 1028, 'CO', 2097088000, 'O'),
  ('SYSXML', 'SP_REG_STYLESHEET_LITERAL_U', 'uri', 1025, 'CV', 1024, 'I'),
  ('SYSXML', 'SP_REG_STYLESHEET_LITERAL_U', 'stylesheet', 1026, 'CO', 2097088000, 'I'),
  ('SYSXML', 'SP_REG_STYLESHEET_LITERAL_U', 'result', 1027, 'CV', 1024, 'O'),
  ('SYSXML', 'SP_DROP_STYLESHEET_U', 'uri', 1025, 'CV', 1024, 'I'),
  ('SYSXML', 'SP_DROP_STYLESHEET_U', 'result', 1026, 'CV', 1024, 'O');

-- Query capture database setup: the DDL of the QCD tables, one statement per group of rows ending in ";".
CREATE TABLE SystemFe.CreateQCF(SeqNumber INTEGER PRIMARY KEY, TabDefinition VARCHAR(4000));
INSERT INTO SystemFe.CreateQCF VALUES
  (1, 'CREATE TABLE Query (QueryID INTEGER NOT NULL, QueryName VARCHAR(128), QueryText VARCHAR(31000),'),
  (2, ' UserName VARCHAR(128), DefaultDatabase VARCHAR(128), QueryTime TIMESTAMP(0), PRIMARY KEY (QueryID)) PRIMARY INDEX (QueryID);'),
  (3, 'CREATE TABLE QuerySteps (QueryID INTEGER NOT NULL, StepNum INTEGER NOT NULL, ParallelStepNum INTEGER NOT NULL,'),
  (4, ' StepText VARCHAR(31000), StepKind CHAR(2), ParallelKind CHAR(1), AMPUsage CHAR(1), Cost FLOAT, EstRowCount FLOAT,'),
  (5, ' StepAttributeType VARCHAR(30), StepAttributeValue VARCHAR(128), LockType CHAR(1), SourceRelation1 INTEGER,'),
  (6, ' SourceRelation2 INTEGER, TargetRelation INTEGER) PRIMARY INDEX (QueryID);'),
  (7, 'CREATE TABLE Relation (RelationKey INTEGER NOT NULL, QueryID INTEGER, Name VARCHAR(128), RelationKind CHAR(1),'),
  (8, ' Cardinality FLOAT, SortInfo CHAR(1), SortKind CHAR(2), SortKey VARCHAR(1024), Confidence CHAR(1)) PRIMARY INDEX (RelationKey);'),
  (9, 'CREATE TABLE TableStatistics (QueryId INTEGER NOT NULL, DatabaseName VARCHAR(128), TableName VARCHAR(128),'),
  (10, ' ColumnName VARCHAR(128), SamplePercent SMALLINT, CollectedTime TIMESTAMP(0)) PRIMARY INDEX (QueryId);');
