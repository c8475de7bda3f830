package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.routines.DataAccess;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;

/**
 * This class represents a one to one mapping between the XML and object models
 * for the Java Extensions.
 * 
 */
@SuppressWarnings("serial")
public final class JXSPAttributes extends Properties {
    private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$

    public static final String PROCEDURE_TYPE = "ProcedureType"; //$NON-NLS-1$
    public static final String SOURCE_LOCATION = "SourceLocation"; //$NON-NLS-1$
    public static final String PACKAGE_NAME = "Package"; //$NON-NLS-1$
    public static final String CLASS_NAME = "ClassName"; //$NON-NLS-1$
    public static final String JAR_NAME = "JarName"; //$NON-NLS-1$
    public static final String PARAMETER_STYLE = "ParameterStyle"; //$NON-NLS-1$
    public static final String LANGUAGE = "Language"; //$NON-NLS-1$
    public static final String SQL_DATA_ACCESS = "SQLDataAccess"; //$NON-NLS-1$
    public static final String JAR_FILE_NAME = "JarFileName"; //$NON-NLS-1$
    public static final String JAR_CONTAINER_NAME = "JarContainerName"; //$NON-NLS-1$
    public static final String MULTI_EDITOR_CONTAINER = "MultiEditorContainer"; //$NON-NLS-1$
    public static final String MUILT_EDITOR_FILE_NAME = "MultiEditorFileName"; //$NON-NLS-1$
    public static final String STORED_PROCEDURE_METHOD = "StoredProcedureMethod"; //$NON-NLS-1$
    public static final String SQL_PROCEDURE_NAME = "SQLProcedureName"; //$NON-NLS-1$
    public static final String SELECTED_CONNECTION_PROFILE = "SelectedConnectionProfile"; //$NON-NLS-1$
    public static final String OUTPUT_LOCATION = "OutputLocation"; //$NON-NLS-1$
    public static final String PARAM_COUNT = "ParameterCount"; //$NON-NLS-1$
    public static final String PARAM_NAME = "ParamName_"; //$NON-NLS-1$
    public static final String PARAM_JAVA_NAME = "ParamJavaName_"; //$NON-NLS-1$
    public static final String PARAM_JAVA_TYPE = "ParamJavaType_"; //$NON-NLS-1$
    public static final String PARAM_SQL_TYPE = "ParamSQLType_"; //$NON-NLS-1$
    public static final String COLUMN_SQL_TYPE = "ColumnSQLType_"; //$NON-NLS-1$
    public static final String PARAM_CHAR_TYPE_LENGTH = "ParamCharacterTypeLength_"; //$NON-NLS-1$
    public static final String COLUMN_CHAR_TYPE_LENGTH = "ColumnCharacterTypeLength_"; //$NON-NLS-1$
    public static final String PARAM_ENCODING = "ParamEncoding_"; //$NON-NLS-1$
    public static final String COLUMN_ENCODING = "ColumnEncoding_"; //$NON-NLS-1$
    public static final String PARAM_MODE = "ParamMode_"; //$NON-NLS-1$
    public static final String PARAM_IS_NULLABLE = "ParamIsNullable_"; //$NON-NLS-1$
    public static final String PARAM_PRECISION = "ParamPrecision_"; //$NON-NLS-1$
    public static final String COLUMN_PRECISION = "ColumnPrecision_"; //$NON-NLS-1$
    public static final String PARAM_SCALE = "ParamScale_"; //$NON-NLS-1$
    public static final String COLUMN_SCALE = "ColumnScale_"; //$NON-NLS-1$
    public static final String PARAM_LEADING_QUALIFIER = "ParamLeadingQualifier_"; //$NON-NLS-1$
    public static final String COLUMN_LEADING_QUALIFIER = "ColumnLeadingQualifier_"; //$NON-NLS-1$
    public static final String PARAM_TRAILING_QUALIFIER = "ParamTrailingQualifier_"; //$NON-NLS-1$
    public static final String COLUMN_TRAILING_QUALIFIER = "ColumnTrailingQualifier_"; //$NON-NLS-1$
    public static final String PARAM_LEADING_PRECISION = "ParamLeadingPrecision_"; //$NON-NLS-1$
    public static final String COLUMN_LEADING_PRECISION = "ColumnLeadingPrecision_"; //$NON-NLS-1$
    public static final String PARAM_TRAILING_PRECISION = "ParamTrailingPrecision_"; //$NON-NLS-1$
    public static final String COLUMN_TRAILING_PRECISION = "ColumnTrailingPrecision_"; //$NON-NLS-1$
    public static final String SCHEMA = "Schema"; //$NON-NLS-1$
    public static final String ADDITIONAL_CLASSES_COUNT = "AdditionalClassCount"; //$NON-NLS-1$
    public static final String ADDITIONAL_CLASS = "AdditionalClass_"; //$NON-NLS-1$
    public static final String ADDITIONAL_JAR_COUNT = "AdditionalJarCount"; //$NON-NLS-1$
    public static final String ADDITIONAL_JAR = "AdditionalJar_"; //$NON-NLS-1$

    public static final String RESULT_SET_PARAMETER_COUNT = "ResultSetParameterCount"; //$NON-NLS-1$
    public static final String RESULT_SET_PARAMETER = "ResultSetParameter_"; //$NON-NLS-1$
    public static final String RETURN_JAVA_TYPE = "ReturnParamJavaType"; //$NON-NLS-1$
    public static final String NULL_CALL_CLAUSE = "NullCallClause"; //$NON-NLS-1$
    public static final String RETURNS_NULL_ON_INPUT = "ReturnNullOnInput"; //$NON-NLS-1$
    public static final String CALL_ON_NULL_INPUT = "CallOnInput"; //$NON-NLS-1$

    public static final String USE_ALL_CLASSES_IN_PROJECT = "UseAllClassesInProject"; //$NON-NLS-1$

    public static final String JUDF_TYPE = "JUDFType"; //$NON-NLS-1$
    public static final String JUDF_TYPE_SCALAR = "Scalar"; //$NON-NLS-1$
    public static final String JUDF_TYPE_TABLE = "Table"; //$NON-NLS-1$
    public static final String JUDF_TYPE_AGGREGATE = "Aggregate"; //$NON-NLS-1$

    public static final String COLUMN_JAVA_TYPE = "ColumnJavaType_"; //$NON-NLS-1$
    public static final String COLUMN_JAVA_NAME = "ColumnJavaName_"; //$NON-NLS-1$
    public static final String COLUMN_SQL_NAME = "ColumnSQLName_"; //$NON-NLS-1$
    public static final String COLUMN_COUNT = "ColumnCount"; //$NON-NLS-1$
    public static final String CREATE_CONTEXT_CLASS = "CreateContextClass"; //$NON-NLS-1$
    public static final String CREATE_STORAGE_CLASS = "CreateStorageClass"; //$NON-NLS-1$

    public static final String PHASE_TABLE_TEMP = "PhaseTableTemplate"; //$NON-NLS-1$

    public static final String USE_STORAGE_PHASE = "UseStoragePhase"; //$NON-NLS-1$

    public static final String CLASS_REFERENCE = "classReference"; //$NON-NLS-1$
    public static final String AGG_STORAGE = "AggregateStorage"; //$NON-NLS-1$
    public static final String AGG_TRACE = "AggTrace"; //$NON-NLS-1$
    public static final String TABLE_TRACE = "TableTrace"; //$NON-NLS-1$
    public static final String SCALAR_TRACE = "ScalarTrace"; //$NON-NLS-1$
    public static final String JXSP_TRACE = "JXSPTrace"; //$NON-NLS-1$

    // SQL Data Access values
    public static final int CONTAINS_SQL = 1;
    public static final int MODIFIES_SQL = 2;
    public static final int READS_SQL_DATA = 3;
    public static final int NO_SQL = 4;

    // JUDF Types
    private static String[] judfTypes = { JUDF_TYPE_SCALAR, JUDF_TYPE_TABLE, JUDF_TYPE_AGGREGATE };

    /**
     * This list is returned for versions below 13.1. The longer list below is returned from 13.1
     * on.
     */
    public static String[] phaseTable13TemplatesLabels = {
        Messages.JXSPAttributes_0,
        Messages.JXSPAttributes_1
    };

    public static String[] phaseTableTemplatesLabels = {
        Messages.JXSPAttributes_2,
        Messages.JXSPAttributes_3,
        Messages.JXSPAttributes_4,
        Messages.JXSPAttributes_5
    };
    /**
     * Indexed by the constants below. Index 0 is a message rather than a template file name.
     */
    public static String[] phaseTableTemplates = {
        Messages.JXSPAttributes_6,
        "PhaseTemplate.txtjet", //$NON-NLS-1$
        "PhaseExTemplate.txtjet", //$NON-NLS-1$
        "PhaseExSumTemplate.txtjet" //$NON-NLS-1$
    };
    public static final int NO_PHASE_TABLE_TEMPLATE = 0;
    public static final int PHASE_TABLE_TEMPLATE = 1;
    public static final int PHASE_EX_TABLE_TEMPLATE = 2;
    public static final int PHASE_EX_SUM_TABLE_TEMPLATE = 3;

    // Static mapping between allowable java types and sql types
    private static String[][] defaultSqlTypes = new String[][] {
        { "java.lang.String", "VARCHAR" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.math.BigDecimal", "DECIMAL" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "long", "BIGINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "short", "SMALLINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "int", "INTEGER" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "double", "FLOAT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "byte[]", "BYTE" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "byte[]", "VARBYTE" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "byte", "BYTEINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.Date", "DATE" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.Timestamp", "TIMESTAMP" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.Time", "TIME" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.Clob", "CHARACTER LARGE OBJECT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.Blob", "BINARY LARGE OBJECT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.lang.Double", "FLOAT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.lang.Byte", "BYTEINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.lang.Long", "BIGINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.lang.Integer", "INTEGER" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.lang.Short", "SMALLINT" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "java.sql.ResultSet[]", "ResultSet[]" }  //$NON-NLS-1$ //$NON-NLS-2$
    };


    /**
     * Constructor
     * 
     * @param procedureType
     */
    public JXSPAttributes(String procedureType) {
        super();

        // Procedure type is always stored. A null type cannot be stored, because Properties
        // rejects null values.
        setProcedureType(procedureType);
    }

    /**
     * Converts this JXSPAttributes object to an input stream.
     * 
     * @return a JAVA input stream
     * @throws IOException
     */
    public InputStream openContentStream() throws IOException {        
        // The whole property set is written to memory as XML, which storeToXML encodes in UTF-8,
        // and read back from there. Later changes do not reach a stream that is already open.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        storeToXML(out, Messages.JXSPAttributes_110);

        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * @return the return parameter name
     */
    public String getReturnParamNameType() {
        // The unsuffixed keys such as "ParamName_" hold the return parameter. Indexed parameters
        // use the same prefix plus their position, such as "ParamName_0", so the two never
        // collide.
        return (String) get(PARAM_NAME);
    }

    /**
     * @return the return parameter SQL type
     */
    public String getReturnParamSQLType() {
        return (String) get(PARAM_SQL_TYPE);
    }

    /**
     * @return the return parameter type length
     */
    public int getReturnParamTypeLength() {
        // When unset, length, precision and scale default to 1, while leading and trailing
        // precision default to 0. A stored value that is not a whole number throws
        // NumberFormatException.
        String charLength = (String) get(PARAM_CHAR_TYPE_LENGTH);

        if (charLength == null)
            return 1;

        return Integer.parseInt(charLength);
    }

    /**
     * @return the return parameter type precision
     */
    public int getReturnParamPrecision() {
        String prec = (String) get(PARAM_PRECISION);

        if (prec == null)
            return 1;

        return Integer.parseInt(prec);
    }

    /**
     * @return the return parameter leading precision
     */
    public int getReturnParamLeadingPrecision() {
        String prec = (String) get(PARAM_LEADING_PRECISION);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @return the return parameter trailing precision
     */
    public int getReturnParamTrailingPrecision() {
        String prec = (String) get(PARAM_TRAILING_PRECISION);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @return the JUDF table function phase table template
     */
    public String getJUDFTableTemplate() {
        String template = (String) get(PHASE_TABLE_TEMP);

        // When unset, the plain phase template file is used, not the "no template" entry at index
        // 0.
        if (template == null)
            template = phaseTableTemplates[PHASE_TABLE_TEMPLATE];

        return template;
    }

    /**
     * @return the return parameter leading qualifier
     */
    public String getReturnParamLeadingQualifier() {
        return (String) get(PARAM_LEADING_QUALIFIER);
    }

    /**
     * @return the return parameter trailing qualifier
     */
    public String getReturnParamTrailingQualifier() {
        return (String) get(PARAM_TRAILING_QUALIFIER);
    }

    /**
     * @return true if the return parameter is nullable
     */
    public boolean getReturnParamIsNullable() {
        String nullable = (String) get(PARAM_IS_NULLABLE);

        if (nullable == null)
            return false;

        // Only the exact text "true" counts as true. Any other stored text, or no value, counts as
        // false.
        return nullable.equals("true"); //$NON-NLS-1$
    }

    /**
     * @return true if all classes in the project should be used
     */
    public boolean useAllClassesInProject() {
        String useAll = (String) get(USE_ALL_CLASSES_IN_PROJECT);

        if (useAll == null)
            return false;

        return useAll.equals("true"); //$NON-NLS-1$
    }

    /**
     * @return the Java return type
     */
    public String getReturnJavaType() {
        return (String) get(RETURN_JAVA_TYPE);
    }

    /**
     * @return the return parameter encoding
     */
    public String getReturnParamEncoding() {
        return (String) get(PARAM_ENCODING);
    }

    /**
     * @return the return parameter scale
     */
    public int getReturnParamScale() {
        String scale = (String) get(PARAM_SCALE);

        if (scale == null)
            return 1;

        return Integer.parseInt(scale);
    }

    /**
     * @return the procedure type
     */
    public String getProcedureType() {
        String returnValue = (String) get(PROCEDURE_TYPE);

        // Set JXSP as the default value
        if (returnValue == null) {
            // An unset procedure type counts as JXSP, which lets array types match in
            // compareJavaTypes.
            returnValue = "JXSP"; //$NON-NLS-1$
        }

        return returnValue;
    }

    /**
     * @return the package name
     */
    public String getPackageName() {
        return (String) get(PACKAGE_NAME);
    }

    /**
     * @return the class name
     */
    public String getClassName() {
        return (String) get(CLASS_NAME);
    }

    /**
     * @return the class reference
     */
    public String getClassRefence() {
        return (String) get(CLASS_REFERENCE);
    }

    /**
     * @return the Java source file location
     */
    public String getSourceLocation() {
        return (String) get(SOURCE_LOCATION);
    }

    /**
     * @return the JAR name
     */
    public String getJarName() {
        return (String) get(JAR_NAME);
    }

    /**
     * @return the null call clause
     */
    public String getNullCallClause() {
        return (String) get(NULL_CALL_CLAUSE);
    }

    /**
     * @return the SQL data access
     */
    public String getSQLDataAccess() {
        return (String) get(SQL_DATA_ACCESS);
    }

    /**
     * @return the SQL data access
     */
    public DataAccess getDataAccess() {
        DataAccess returnAccess = null;
        String accessString = (String) get(SQL_DATA_ACCESS);
        int accessType = NO_SQL;

        // An absent value counts as NO_SQL. A stored number outside 1 to 4 gives null, and text
        // that is not a number throws NumberFormatException.
        if (accessString != null)
            accessType = Integer.parseInt(accessString);

        switch (accessType) {
        case CONTAINS_SQL:
            returnAccess = DataAccess.CONTAINS_SQL_LITERAL;
            break;

        case MODIFIES_SQL:
            returnAccess = DataAccess.MODIFIES_SQL_DATA_LITERAL;
            break;

        case READS_SQL_DATA:
            returnAccess = DataAccess.READS_SQL_DATA_LITERAL;
            break;

        case NO_SQL:
            returnAccess = DataAccess.NO_SQL_LITERAL;
            break;
        }

        return returnAccess;
    }

    /**
     * @return the procedure language
     */
    public String getLanguage() {
        return (String) get(LANGUAGE);
    }

    /**
     * @return the parameter style
     */
    public String getParameterStyle() {
        return (String) get(PARAMETER_STYLE);
    }

    /**
     * @return the JAR file name
     */
    public String getJarFileName() {
        return (String) get(JAR_FILE_NAME);
    }

    /**
     * @return the JAR container name
     */
    public String getJarContainerName() {
        return (String) get(JAR_CONTAINER_NAME);
    }

    /**
     * @return the multi-editor container name
     */
    public String getMultiEditorContainerName() {
        return (String) get(MULTI_EDITOR_CONTAINER);
    }

    /**
     * @return the multi-editor file name
     */
    public String getMultiEditorFileName() {
        return (String) get(MUILT_EDITOR_FILE_NAME);
    }

    /**
     * @return the stored procedure method
     */
    public String getStoredProcedureMethod() {
        return (String) get(STORED_PROCEDURE_METHOD);
    }

    /**
     * @return the connection profile
     */
    public String getConnectedProfile() {
        return (String) get(SELECTED_CONNECTION_PROFILE);
    }

    /**
     * @return the output location
     */
    public String getOutputLocation() {
        return (String) get(OUTPUT_LOCATION);
    }

    /**
     * @return the schema
     */
    public String getSchema() {
        String schema = (String) get(SCHEMA);

        if (schema != null) {
            // Lower-casing is applied again on read, so values put in by other means also come
            // back lower-cased.
            return schema.toLowerCase();
        }
        return schema;
    }

    /**
     * @param count
     * @return the parameter name for <code>count</code>
     */
    public String getParamNameType(int count) {
        return (String) get(PARAM_NAME + count);
    }

    /**
     * @param count
     * @return the Java parameter name for <code>count</code>
     */
    public String getJavaParamName(int count) {
        return (String) get(PARAM_JAVA_NAME + count);
    }

    /**
     * @param count
     * @return the parameter Java type for <code>count</code>
     */
    public String getParamJavaType(int count) {
        return (String) get(PARAM_JAVA_TYPE + count);
    }

    /**
     * @param count
     * @return the parameter SQL type for <code>count</code>
     */
    public String getParamSQLType(int count) {
        return (String) get(PARAM_SQL_TYPE + count);
    }

    /**
     * @param count
     * @return the column SQL type for <code>count</code>
     */
    public String getColumnSQLType(int count) {
        return (String) get(COLUMN_SQL_TYPE + count);
    }

    /**
     * @param count
     * @return the parameter mode for <code>count</code>
     */
    public String getParamMode(int count) {
        return (String) get(PARAM_MODE + count);
    }

    /**
     * @param count
     * @return the parameter type length for <code>count</code>
     */
    public int getParamTypeLength(int count) {
        String charLength = (String) get(PARAM_CHAR_TYPE_LENGTH + count);

        if (charLength == null)
            return 1;

        return Integer.parseInt(charLength);
    }

    /**
     * @param count
     * @return the column type length for <code>count</code>
     */
    public int getColumnTypeLength(int count) {
        String charLength = (String) get(COLUMN_CHAR_TYPE_LENGTH + count);

        if (charLength == null)
            return 1;

        return Integer.parseInt(charLength);
    }

    /**
     * @param count
     * @return the parameter type precision for <code>count</code>
     */
    public int getParamPrecision(int count) {
        String prec = (String) get(PARAM_PRECISION + count);

        if (prec == null)
            return 1;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the column type precision for <code>count</code>
     */
    public int getColumnPrecision(int count) {
        String prec = (String) get(COLUMN_PRECISION + count);

        if (prec == null)
            return 1;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the parameter leading precision for <code>count</code>
     */
    public int getParamLeadingPrecision(int count) {
        String prec = (String) get(PARAM_LEADING_PRECISION + count);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the column leading precision for <code>count</code>
     */
    public int getColumnLeadingPrecision(int count) {
        String prec = (String) get(COLUMN_LEADING_PRECISION + count);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the parameter trailing precision for <code>count</code>
     */
    public int getParamTrailingPrecision(int count) {
        String prec = (String) get(PARAM_TRAILING_PRECISION + count);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the column trailing precision for <code>count</code>
     */
    public int getColumnTrailingPrecision(int count) {
        String prec = (String) get(COLUMN_TRAILING_PRECISION + count);

        if (prec == null)
            return 0;

        return Integer.parseInt(prec);
    }

    /**
     * @param count
     * @return the parameter leading qualifier for <code>count</code>
     */
    public String getParamLeadingQualifier(int count) {
        return (String) get(PARAM_LEADING_QUALIFIER + count);
    }

    /**
     * @param count
     * @return the column leading qualifier for <code>count</code>
     */
    public String getColumnLeadingQualifier(int count) {
        return (String) get(COLUMN_LEADING_QUALIFIER + count);
    }

    /**
     * @param count
     * @return the parameter trailing qualifier for <code>count</code>
     */
    public String getParamTrailingQualifier(int count) {
        return (String) get(PARAM_TRAILING_QUALIFIER + count);
    }

    /**
     * @param count
     * @return the column trailing qualifier for <code>count</code>
     */
    public String getColumnTrailingQualifier(int count) {
        return (String) get(COLUMN_TRAILING_QUALIFIER + count);
    }

    /**
     * @return the parameter count
     */
    public int getParamCount() {
        String paramCount = (String) get(PARAM_COUNT);

        if (paramCount == null)
            return 0;

        return Integer.parseInt(paramCount);
    }

    /**
     * @param count
     * @return true if the parameter is nullable
     */
    public boolean getParamIsNullable(int count) {
        String nullable = (String) get(PARAM_IS_NULLABLE + count);

        if (nullable == null)
            return false;

        return nullable.equals("true"); //$NON-NLS-1$
    }

    /**
     * @return the external name
     */
    public String getExternalName() {
        // Builds 'JAR:package.Class.method(type,type[])', passed through
        // JXSPSQLUtil.getAPOSTROPHEName and wrapped in single quotes. For example, jar j1, package
        // p, class C, method m, an IN int and an OUT String give
        // 'j1:p.C.m(int,java.lang.String[])'.
        StringBuffer externalName = new StringBuffer(getJarName() + ":"); //$NON-NLS-1$

        // An empty or absent package is left out, so the class follows the colon directly.
        if (getPackageName() != null && getPackageName().length() > 0)
            externalName.append(getPackageName() + "."); //$NON-NLS-1$

        externalName.append(getClassName() + "." + getStoredProcedureMethod() //$NON-NLS-1$
                + "("); //$NON-NLS-1$

        int count = getParamCount();

        for (int i = 0; i < count; i++) {
            if (i != 0) {
                externalName.append(","); //$NON-NLS-1$
            }

            externalName.append(getParamJavaType(i));

            // Every index below the parameter count must have a stored mode. Any mode other than
            // IN is written as an array type.
            if (!getParamMode(i).equals(
                    ParameterMode.IN_LITERAL.toString())) {
                externalName.append("[]"); //$NON-NLS-1$
            }
        }

        externalName.append(")"); //$NON-NLS-1$

        return "'" + JXSPSQLUtil.getAPOSTROPHEName(externalName.toString()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return returns the external function name
     */
    public String getExternalFunctionName() {
        // Any JUDF type other than Aggregate or Scalar, including Table, takes the table form.
        if (getJUDFType().equals(JUDF_TYPE_AGGREGATE))
            return getExternalAggregateFunctionName();

        if (getJUDFType().equals(JUDF_TYPE_SCALAR))
            return getExternalScalarFunctionName();

        return getExternalTableFunctionName();
    }

    /**
     * @return returns the external function name for an aggregate function
     */
    public String getExternalAggregateFunctionName() {
        // Aggregate signatures always start with the Phase and Context[] arguments. The user
        // parameters follow after ", ", which includes a space, unlike the "," used between the
        // parameters themselves. For example, one IN int gives
        // ...m(com.pribedex.fnc.Phase,com.pribedex.fnc.Context[], int) returns <type>.
        StringBuffer externalName = new StringBuffer(getExternalJUDFClass());

        externalName.append("com.pribedex.fnc.Phase,com.pribedex.fnc.Context[]"); //$NON-NLS-1$

        if (getParamCount() != 0)
            externalName.append(", "); //$NON-NLS-1$

        externalName.append(getJudfParameters());
        externalName.append(")"); //$NON-NLS-1$

        return "'" //$NON-NLS-1$
                + JXSPSQLUtil.getAPOSTROPHEName(externalName.toString() + " returns " + getReturnJavaType()) //$NON-NLS-1$
                + "'"; //$NON-NLS-1$
    }

    /**
     * @return returns the external function name for an scalar function
     */
    public String getExternalScalarFunctionName() {
        StringBuffer externalName = new StringBuffer(getExternalJUDFClass());

        externalName.append(getJudfParameters());
        externalName.append(")"); //$NON-NLS-1$

        return "'" //$NON-NLS-1$
                + JXSPSQLUtil.getAPOSTROPHEName(externalName.toString() + " returns " + getReturnJavaType()) //$NON-NLS-1$
                + "'"; //$NON-NLS-1$
    }

    /**
     * @return returns the external function name for a table function
     */
    public String getExternalTableFunctionName() {
        // The full argument list is produced only when some parameter or column type starts with a
        // numeric wrapper class. Otherwise the name is given without an argument list.
        if (tableJudfHasNumericClass()) {
            StringBuffer externalName = new StringBuffer(getExternalJUDFClass());

            externalName.append(getJudfParameters());
            externalName.append(getJudfColumns());
            // Columns are appended straight after the parameters. getJudfColumns supplies its own
            // separating commas.
            externalName.append(")"); //$NON-NLS-1$

            return "'" + JXSPSQLUtil.getAPOSTROPHEName(externalName.toString()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        return getExternalFunctionNoArgsName();
    }

    /**
     * @return returns the external function name without any arguments
     */
    public String getExternalFunctionNoArgsName() {
        StringBuffer externalName = new StringBuffer(getJarName() + ":"); //$NON-NLS-1$

        if (getPackageName() != null && getPackageName().length() > 0)
            externalName.append(getPackageName() + "."); //$NON-NLS-1$

        externalName.append(getClassName() + "." + getStoredProcedureMethod()); //$NON-NLS-1$

        return "'" + JXSPSQLUtil.getAPOSTROPHEName(externalName.toString()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the SQL procedure name
     */
    public String getSQLProcedureName() {
        return (String) get(SQL_PROCEDURE_NAME);
    }

    /**
     * @param count
     * @return the parameter encoding for <code>count</code>
     */
    public String getParamEncoding(int count) {
        return (String) get(PARAM_ENCODING + count);
    }

    /**
     * @param count
     * @return the column encoding for <code>count</code>
     */
    public String getColumnEncoding(int count) {
        return (String) get(COLUMN_ENCODING + count);
    }

    /**
     * @param count
     * @return the parameter scale for <code>count</code>
     */
    public int getParamScale(int count) {
        String scale = (String) get(PARAM_SCALE + count);

        if (scale == null)
            return 1;

        return Integer.parseInt(scale);
    }

    /**
     * @param count
     * @return the column scale for <code>count</code>
     */
    public int getColumnScale(int count) {
        String scale = (String) get(COLUMN_SCALE + count);

        if (scale == null)
            return 1;

        return Integer.parseInt(scale);
    }

    /**
     * @param count
     * @return the additional JAR for <code>count</code>
     */
    public String getAdditionalJar(int count) {
        return (String) get(ADDITIONAL_JAR + count);
    }

    /**
     * @return the additional JAR count
     */
    public int getAdditionalJarCount() {
        String paramCount = (String) get(ADDITIONAL_JAR_COUNT);

        if (paramCount == null)
            return 0;

        return Integer.parseInt(paramCount);
    }

    /**
     * @return the result set parameter count
     */
    public int getResultParameterCount() {
        String paramCount = (String) get(RESULT_SET_PARAMETER_COUNT);

        if (paramCount == null)
            return 0;

        return Integer.parseInt(paramCount);
    }

    /**
     * @param count
     * @return the result set parameter for <code>count</code>
     */
    public String getResultSetParameter(int count) {
        return (String) get(RESULT_SET_PARAMETER + count);
    }

    /**
     * @return the addition class count
     */
    public int getAdditionalClassCount() {
        String paramCount = (String) get(ADDITIONAL_CLASSES_COUNT);

        if (paramCount == null)
            return 0;

        return Integer.parseInt(paramCount);
    }

    /**
     * @param count
     * @return the additional class at position <code>count</code>
     */
    public String getAdditionalClass(int count) {
        return (String) get(ADDITIONAL_CLASS + count);
    }

    // Setters

    /**
     * Sets the procedure type
     * 
     * @param procedureType
     */
    public void setProcedureType(String procedureType) {
        put(PROCEDURE_TYPE, procedureType);
    }

    /**
     * Sets the package name
     * 
     * @param packageName
     */
    public void setPackageName(String packageName) {
        // Properties rejects null values, so a null package removes the key instead. Most other
        // setters here need a non-null value.
        if (packageName == null)
            remove(PACKAGE_NAME);
        else
            put(PACKAGE_NAME, packageName);
    }

    /**
     * Sets the current phase table template for JUDF Table
     * 
     * @param templateName
     */
    public void setJUDFTableTemplate(String templateName) {
        put(PHASE_TABLE_TEMP, templateName);
    }

    /**
     * Sets the class name
     * 
     * @param className
     */
    public void setClassName(String className) {
        put(CLASS_NAME, className);
    }

    /**
     * Sets the class reference
     * 
     * @param packageName
     * @param className
     */
    public void setClassReference(String packageName, String className) {
        String classRef = packageName;

        if (classRef == null || classRef.length() == 0)
            classRef = className + ".java"; //$NON-NLS-1$
        else
            classRef = classRef + "." + className + ".java"; //$NON-NLS-1$ //$NON-NLS-2$

        put(CLASS_REFERENCE, classRef);
    }

    /**
     * Sets the source location
     * 
     * @param sourceLocation
     */
    public void setSourceLocation(String sourceLocation) {
        put(SOURCE_LOCATION, sourceLocation);
    }

    /**
     * Sets the JAR name
     * 
     * @param jarName
     */
    public void setJarName(String jarName) {
        put(JAR_NAME, jarName);
    }

    /**
     * Sets the JAR file name
     * 
     * @param jarFileName
     */
    public void setJarFileName(String jarFileName) {
        put(JAR_FILE_NAME, jarFileName);
    }

    /**
     * Sets the JAR container name
     * 
     * @param jarContainerName
     */
    public void setJarContainerName(String jarContainerName) {
        put(JAR_CONTAINER_NAME, jarContainerName);
    }

    /**
     * Sets the SQL Data Access
     * 
     * @param sqlDataAccess
     */
    public void setSQLDataAccess(String sqlDataAccess) {
        put(SQL_DATA_ACCESS, sqlDataAccess);
    }

    /**
     * Sets the procedure language
     * 
     * @param language
     */
    public void setLanguage(String language) {
        put(LANGUAGE, language);
    }

    /**
     * Sets the parameter style
     * 
     * @param parameterStyle
     */
    public void setParameterStyle(String parameterStyle) {
        put(PARAMETER_STYLE, parameterStyle);
    }

    /**
     * Sets the multi-editor container name
     * 
     * @param multiEditorContainerName
     */
    public void setMultiEditorContainerName(String multiEditorContainerName) {
        put(MULTI_EDITOR_CONTAINER, multiEditorContainerName);
    }

    /**
     * Sets the multi-editor file name
     * 
     * @param multiEditorFileName
     */
    public void setMultiEditorFileName(String multiEditorFileName) {
        put(MUILT_EDITOR_FILE_NAME, multiEditorFileName);
    }

    /**
     * Sets the stored procedure method
     * 
     * @param storeProcedureMethod
     */
    public void setStoredProcedureMethod(String storeProcedureMethod) {
        put(STORED_PROCEDURE_METHOD, storeProcedureMethod);
    }

    /**
     * Sets the SQL procedure name
     * 
     * @param procedureName
     */
    public void setSQLProcedureName(String procedureName) {
        put(SQL_PROCEDURE_NAME, procedureName);
    }

    /**
     * Sets the connect profile name
     * 
     * @param selectedProfile
     */
    public void setConnectedProfile(String selectedProfile) {
        put(SELECTED_CONNECTION_PROFILE, selectedProfile);
    }

    /**
     * Sets the output location
     * 
     * @param outputLocation
     */
    public void setOutputLocation(String outputLocation) {
        put(OUTPUT_LOCATION, outputLocation);
    }

    /**
     * Sets the schema
     * 
     * @param schema
     */
    public void setSchema(String schema) {
        // Schemas are stored lower-cased. A null schema leaves any earlier value in place.
        if(schema != null){
            put(SCHEMA, schema.toLowerCase());
        }
    }

    /**
     * Sets parameter <code>count</code> name
     * 
     * @param count
     * @param name
     */
    public void setParamName(int count, String name) {
        put(PARAM_NAME + count, name);
    }

    /**
     * Sets the parameter <code>count</code> Java name
     * 
     * @param count
     * @param name
     */
    public void setJavaParamName(int count, String name) {
        put(PARAM_JAVA_NAME + count, name);
    }

    /**
     * Sets the parameter <code>count</code> Java type
     * 
     * @param count
     * @param type
     */
    public void setParamJavaType(int count, String type) {
        put(PARAM_JAVA_TYPE + count, type);
    }

    /**
     * Sets the parameter <code>count</code> SQL type
     * 
     * @param count
     * @param type
     */
    public void setParamSQLType(int count, String type) {
        put(PARAM_SQL_TYPE + count, type);
    }

    /**
     * Sets the column <code>count</code> SQL type
     * 
     * @param count
     * @param type
     */
    public void setColumnSQLType(int count, String type) {
        put(COLUMN_SQL_TYPE + count, type);
    }

    /**
     * Sets the parameter <code>count</code> mode
     * 
     * @param count
     * @param mode
     */
    public void setParamMode(int count, String mode) {
        put(PARAM_MODE + count, mode);
    }

    /**
     * Sets <code>isNullable</code> for parameter <code>count</code>
     * 
     * @param count
     * @param isNullable
     */
    public void setParamIsNullable(int count, boolean isNullable) {
        put(PARAM_IS_NULLABLE + count, Boolean.toString(isNullable));
    }

    /**
     * Sets <code>useAll</code> for classes in the project
     * 
     * @param useAll
     */
    public void setUseClassesInProject(boolean useAll) {
        put(USE_ALL_CLASSES_IN_PROJECT, Boolean.toString(useAll));
    }

    /**
     * Sets the parameter count
     * 
     * @param count
     */
    public void setParamCount(int count) {
        put(PARAM_COUNT, Integer.toString(count));
    }

    /**
     * Sets the parameter <code>count</code> type length
     * 
     * @param count
     * @param length
     */
    public void setParamTypeLength(int count, int length) {
        put(PARAM_CHAR_TYPE_LENGTH + count, Integer.toString(length));
    }

    /**
     * Sets the column <code>count</code> type length
     * 
     * @param count
     * @param length
     */
    public void setColumnTypeLength(int count, int length) {
        put(COLUMN_CHAR_TYPE_LENGTH + count, Integer.toString(length));
    }

    /**
     * Sets the parameter <code>count</code> encoding
     * 
     * @param count
     * @param encoding
     */
    public void setParamEncoding(int count, String encoding) {
        put(PARAM_ENCODING + count, encoding);
    }

    /**
     * Sets the column <code>count</code> encoding
     * 
     * @param count
     * @param encoding
     */
    public void setColumnEncoding(int count, String encoding) {
        put(COLUMN_ENCODING + count, encoding);
    }

    /**
     * Sets the parameter <code>count</code> precision
     * 
     * @param count
     * @param prec
     */
    public void setParamPrecision(int count, int prec) {
        put(PARAM_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the column <code>count</code> precision
     * 
     * @param count
     * @param prec
     */
    public void setColumnPrecision(int count, int prec) {
        put(COLUMN_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the parameter <code>count</code> scale
     * 
     * @param count
     * @param scale
     */
    public void setParamScale(int count, int scale) {
        put(PARAM_SCALE + count, Integer.toString(scale));
    }

    /**
     * Sets the column <code>count</code> scale
     * 
     * @param count
     * @param scale
     */
    public void setColumnScale(int count, int scale) {
        put(COLUMN_SCALE + count, Integer.toString(scale));
    }

    /**
     * Sets the parameter <code>count</code> leading precision
     * 
     * @param count
     * @param prec
     */
    public void setParamLeadingPrecision(int count, int prec) {
        put(PARAM_LEADING_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the column <code>count</code> leading precision
     * 
     * @param count
     * @param prec
     */
    public void setColumnLeadingPrecision(int count, int prec) {
        put(COLUMN_LEADING_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the parameter <code>count</code> trailing precision
     * 
     * @param count
     * @param prec
     */
    public void setParamTrailingPrecision(int count, int prec) {
        put(PARAM_TRAILING_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the column <code>count</code> trailing precision
     * 
     * @param count
     * @param prec
     */
    public void setColumnTrailingPrecision(int count, int prec) {
        put(COLUMN_TRAILING_PRECISION + count, Integer.toString(prec));
    }

    /**
     * Sets the parameter <code>count</code> leading qualifier
     * 
     * @param count
     * @param qualifier
     */
    public void setParamLeadingQualifier(int count, String qualifier) {
        put(PARAM_LEADING_QUALIFIER + count, qualifier);
    }

    /**
     * Sets the column <code>count</code> leading qualifier
     * 
     * @param count
     * @param qualifier
     */
    public void setColumnLeadingQualifier(int count, String qualifier) {
        put(COLUMN_LEADING_QUALIFIER + count, qualifier);
    }

    /**
     * Sets the parameter <code>count</code> trailing qualifier
     * 
     * @param count
     * @param qualifier
     */
    public void setParamTrailingQualifier(int count, String qualifier) {
        put(PARAM_TRAILING_QUALIFIER + count, qualifier);
    }

    /**
     * Sets the column <code>count</code> trailing qualifier
     * 
     * @param count
     * @param qualifier
     */
    public void setColumnTrailingQualifier(int count, String qualifier) {
        put(COLUMN_TRAILING_QUALIFIER + count, qualifier);
    }

    /**
     * Clears all parameters from <code>offset</code> on
     * 
     * @param offset
     *            position from where to clear parameters
     */
    public void clearParmeters(int offset) {
        // The loop re-reads the count on each pass, but the count is changed only after the loop.
        // An offset at or above the current count removes nothing but still stores offset as the
        // new count.
        for (int count = offset; count < getParamCount(); count++) {
            clearParmeter(count);
        }

        setParamCount(offset);
    }

    /**
     * Removes all parameters from XML
     */
    public void clearAllParmeters() {
        clearParmeters(0);
    }

    /**
     * Removes a parameter from XML
     * 
     * @param count
     *            parameter position
     */
    public void clearParmeter(int count) {
        // The Java name key (PARAM_JAVA_NAME) is not among those removed here, so getJavaParamName
        // still returns it after a parameter is cleared.
        remove(PARAM_NAME + count);
        remove(PARAM_JAVA_TYPE + count);
        remove(PARAM_SQL_TYPE + count);
        remove(PARAM_MODE + count);
        remove(PARAM_IS_NULLABLE + count);
        remove(PARAM_CHAR_TYPE_LENGTH + count);
        remove(PARAM_ENCODING + count);
        remove(PARAM_PRECISION + count);
        remove(PARAM_SCALE + count);
        remove(PARAM_LEADING_PRECISION + count);
        remove(PARAM_TRAILING_PRECISION + count);
        remove(PARAM_LEADING_QUALIFIER + count);
        remove(PARAM_TRAILING_QUALIFIER + count);
    }

    /**
     * Removes a column from XML
     * 
     * @param count
     *            column position
     */
    public void clearColumn(int count) {
        remove(COLUMN_JAVA_NAME + count);
        remove(COLUMN_SQL_NAME + count);
        remove(COLUMN_JAVA_TYPE + count);
        remove(COLUMN_SQL_TYPE + count);
        remove(COLUMN_CHAR_TYPE_LENGTH + count);
        remove(COLUMN_ENCODING + count);
        remove(COLUMN_PRECISION + count);
        remove(COLUMN_SCALE + count);
        remove(COLUMN_LEADING_PRECISION + count);
        remove(COLUMN_TRAILING_PRECISION + count);
        remove(COLUMN_LEADING_QUALIFIER + count);
        remove(COLUMN_TRAILING_QUALIFIER + count);
    }

    /**
     * Removes a parameter name
     * 
     * @param count
     *            parameter position
     */
    public void clearNameParmeter(int count) {
        // Only the name is removed. The type, mode and other settings at this position remain.
        remove(PARAM_NAME + count);
    }

    /**
     * Sets the default SQL type and mode using the javaType passed in
     * 
     * @param javaType
     * @throws Exception
     */
    public void setDefaultSQLType(String javaType, int count) throws Exception {
        // First clear all previous settings
        clearParmeter(count);

        // The first row whose Java type matches wins, so row order matters. "byte[]" is listed as
        // BYTE before VARBYTE, so a plain byte[] parameter always gets BYTE. An array form such as
        // "int[]" also matches the "int" row, but only for a JXSP or a table JUDF.
        for (int i = 0; i < defaultSqlTypes.length; i++) {
            String[] defaultSQL = defaultSqlTypes[i];

            // The earlier clearParmeter call left no SQL type at this index, so the null check
            // after the loop shows whether any row matched. On failure, the previous settings for
            // this index are already gone.
            if (compareJavaTypes(defaultSQL[0], javaType, getProcedureType(), getJUDFType())) {
                setParamSQLType(count, defaultSQL[1]);
                // The row's base type is stored, not the array form that was passed in. For a
                // JXSP, "int[]" stores INTEGER, java type "int" and mode INOUT.
                setParamJavaType(count, defaultSQL[0]);

                // The array form of a table type marks the parameter as passed back to the caller,
                // so it becomes INOUT. An exact match is always IN.
                if (javaType.equals(defaultSQL[0] + "[]")) //$NON-NLS-1$
                    setParamMode(count, ParameterMode.INOUT_LITERAL.toString());
                else
                    setParamMode(count, ParameterMode.IN_LITERAL.toString());

                break;
            }
        }

        if (getParamSQLType(count) == null) {
            // throw an exception if the java type doesn't exist in the table
            logger.error("DTS0605: Bad SQL type"); //$NON-NLS-1$

            throw new Exception(javaType
                    + Messages.JXSPAttributes_104);
        }
    }

    /**
     * Sets the default column SQL type using the javaType passed in
     * 
     * @param javaType
     * @throws Exception
     */
    public void setDefaultColSQLType(String javaType, int count)
            throws Exception {
        // First clear all previous settings
        clearColumn(count);

        for (int i = 0; i < defaultSqlTypes.length; i++) {
            String[] defaultSQL = defaultSqlTypes[i];

            // Only the array form of a column type can match. convertColType returns "" for a type
            // without "[]", and "" matches no row, so such a type always ends in the exception
            // below. For example, "java.lang.Integer[]" is reduced to "java.lang.Integer" and
            // stored as INTEGER. The column's Java type itself is not stored here.
            if (compareJavaTypes(defaultSQL[0], convertColType(javaType), getProcedureType(), getJUDFType())) {
                setColumnSQLType(count, defaultSQL[1]);
                break;
            }
        }

        if (getColumnSQLType(count) == null) {
            // throw an exception if the java type doesn't exist in the table
            logger.error("DTS0605: Bad SQL type"); //$NON-NLS-1$

            throw new Exception(javaType
                    + Messages.JXSPAttributes_104);
        }
    }


    /**
     * Sets the return SQL type
     * 
     * @param javaType
     * @throws Exception
     */
    public void setReturnSQLType(String javaType) throws Exception {
        // This loop has no break, so the last matching row wins. For "byte[]" that is VARBYTE,
        // whereas setDefaultSQLType picks BYTE for the same type. When nothing matches, nothing is
        // stored and no exception is thrown.
        for (int i = 0; i < defaultSqlTypes.length; i++) {
            String[] defaultSQL = defaultSqlTypes[i];

            if (compareJavaTypes(defaultSQL[0], javaType, getProcedureType(), getJUDFType())) {
                setReturnParamSQLType(defaultSQL[1]);
                setReturnJavaType(defaultSQL[0]);
            }
        }
    }

    /**
     * Sets only the parameter mode, depending on whether the java type is an
     * array or not
     * 
     * @param sqlType
     * @param javaType
     */
    public void setModeOnly(String sqlType, String javaType, int count) {
        for (int i = 0; i < defaultSqlTypes.length; i++) {
            String[] defaultSQL = defaultSqlTypes[i];

            if (compareJavaTypes(defaultSQL[0], javaType, getProcedureType(), getJUDFType())) {
                // A mode is written only when sqlType equals the row's second entry.
                if (sqlType.equals(defaultSQL[1])) {

                    // An array form upgrades an IN mode to INOUT but leaves any other stored mode
                    // as it is. In that case a mode must already be stored for count. A plain type
                    // always resets the mode to IN.
                    if (javaType.equals(defaultSQL[0] + "[]") && getParamMode(count).equals(ParameterMode.IN_LITERAL.toString())) //$NON-NLS-1$ 
                        setParamMode(count, ParameterMode.INOUT_LITERAL.toString());
                    else if (!javaType.equals(defaultSQL[0] + "[]")) //$NON-NLS-1$
                        setParamMode(count, ParameterMode.IN_LITERAL.toString());

                    break;
                }
            }
        }
    }

    /**
     * Sets the additional class count
     * 
     * @param count
     */
    public void setAdditionalClassCount(int count) {
        put(ADDITIONAL_CLASSES_COUNT, Integer.toString(count));
    }

    /**
     * Sets the additional class <code>count</code> value
     * 
     * @param count
     * @param name
     */
    public void setAdditionalClass(int count, String name) {
        put(ADDITIONAL_CLASS + count, name);
    }

    /**
     * Sets the additional JAR count
     * 
     * @param count
     */
    public void setAdditionalJarCount(int count) {
        put(ADDITIONAL_JAR_COUNT, Integer.toString(count));
    }

    /**
     * Sets the additional JAR for <code>count</code>
     * 
     * @param count
     * @param jar
     */
    public void setAdditionalJar(int count, String jar) {
        put(ADDITIONAL_JAR + count, jar);
    }

    /**
     * Sets the result parameter count
     * 
     * @param count
     */
    public void setResultSetParameterCount(int count) {
        put(RESULT_SET_PARAMETER_COUNT, Integer.toString(count));
    }

    /**
     * Removes the result set parameter <code>count</code> from XML
     */
    public void clearResultSetParmeter(int count) {
        remove(RESULT_SET_PARAMETER + count);
    }

    /**
     * Removes all result set parameters from XML
     */
    public void clearAllResultSetParmeter() {
        int count = getResultParameterCount();

        // Every indexed result-set key below the old count is removed before the count is reset to
        // 0.
        for (int i = 0; i < count; i++) {
            clearResultSetParmeter(i);
        }

        setResultSetParameterCount(0);
    }

    /**
     * Sets the result set parameter <code>count</code> contents
     * 
     * @param count
     * @param param
     */
    public void setResultSetParameter(int count, String param) {
        put(RESULT_SET_PARAMETER + count, param);
    }

    // Utilities

    /**
     * Return true if a java types exists in the map
     * 
     * @param javaType
     * @return a flag to determine if a java type exists in the map
     */
    public static boolean validJavaType(String javaType, String procType, String judfType) {
        for (int i = 0; i < defaultSqlTypes.length; i++) {
            String[] javaTypes = defaultSqlTypes[i];

            if (compareJavaTypes(javaTypes[0], javaType, procType, judfType))
                return true;
        }

        return false;
    }

    /**
     * Generates a table of all the parameter types
     * 
     * @return a string array of the parameter java types
     */
    public String[] getJavaTypes() {
        int count = getParamCount();

        String[] types = new String[count];

        for (int i = 0; i < count; i++) {
            types[i] = getParamJavaType(i);
        }
        return types;
    }

    /**
     * Generates a table of all the parameter and result parameter types
     * 
     * @return a string array of the parameter java types
     */
    public String[] getAllJavaTypes() {
        int count = getParamCount() + getResultParameterCount();

        String[] types = new String[count];

        // Result sets always follow the ordinary parameters and are always typed
        // "java.sql.ResultSet[]". Two parameters and one result set give three entries, with the
        // result set at index 2.
        for (int i = 0; i < getParamCount(); i++) {
            types[i] = getParamJavaType(i);
        }

        for (int i = 0; i < getResultParameterCount(); i++) {
            types[i + getParamCount()] = "java.sql.ResultSet[]"; //$NON-NLS-1$
        }
        return types;
    }

    /**
     * Generates a table of all the parameter names
     * 
     * @return a string array of the Java parameter names, or null if there are
     *         no parameters or a name is missing
     */

    public String[] getJavaParamNames() {
        int count = getParamCount();

        // The result is null both when there are no parameters and when any index lacks a Java
        // name. It is never a partial array.
        if (count == 0)
            return null;

        String[] names = new String[count];

        for (int i = 0; i < count; i++) {

            String name = getJavaParamName(i);

            if (name == null)
                return null;

            names[i] = name;
        }

        return names;
    }

    /**
     * Removes the SQL procedure name
     */
    public void removeSQLProcedureName() {
        remove(SQL_PROCEDURE_NAME);
    }

    /**
     * Compares a Java Type to the one in the table. Array types match only for
     * JXSPs and table JUDFs.
     * 
     * @param spJavaType
     * @param newType
     * @return true if same java type
     */
    static boolean compareJavaTypes(String spJavaType, String newType, String procType, String judfType) {
        // The array form ("x[]") matches a row's "x" only for procedure type JXSP or a JUDF of
        // type Table. Any other procedure type accepts exact matches only. procType and judfType
        // must not be null.
        if (newType.equals(spJavaType))
            return true;

        if (procType.equals("JXSP") || //$NON-NLS-1$
                (procType.equals("JUDF") && judfType.equals(JXSPAttributes.JUDF_TYPE_TABLE))) { //$NON-NLS-1$
            if (newType.equals(spJavaType + "[]")) //$NON-NLS-1$
                return true;
        }

        return false;
    }

    /**
     * Sets the null call clause
     * 
     * @param nullClause
     */
    public void setNullCallClause(String nullClause) {
        put(NULL_CALL_CLAUSE, nullClause);
    }

    /**
     * Set the return Java type
     * 
     * @param javaType
     */
    public void setReturnJavaType(String javaType) {
        put(RETURN_JAVA_TYPE, javaType);
    }

    /**
     * Set the return Java type if it is a new Java type
     * 
     * @param javaType
     */
    public void setReturnJavaTypeFromParams(String javaType) {
        // An existing return type is kept when the new type is only its boxed or primitive
        // counterpart. For example, "int" does not replace "java.lang.Integer".
        if (isNewJavaType(javaType, getReturnJavaType()))
            setReturnJavaType(javaType);
    }

    /**
     * Removes the return Java type
     */
    public void clearReturnJavaType() {
        remove(RETURN_JAVA_TYPE);
    }

    /**
     * Sets the return parameter SQL type
     * 
     * @param type
     */
    public void setReturnParamSQLType(String type) {
        put(PARAM_SQL_TYPE, type);
    }

    /**
     * Sets the return parameter is nullable
     * 
     * @param isNullable
     */
    public void setReturnParamIsNullable(boolean isNullable) {
        put(PARAM_IS_NULLABLE, Boolean.toString(isNullable));
    }

    /**
     * Sets the return parameter type length
     * 
     * @param length
     */
    public void setReturnParamTypeLength(int length) {
        put(PARAM_CHAR_TYPE_LENGTH, Integer.toString(length));
    }

    /**
     * Sets the return column type length
     * 
     * @param length
     */
    public void setColumnTypeLength(int length) {
        put(COLUMN_CHAR_TYPE_LENGTH, Integer.toString(length));
    }

    /**
     * Sets the return parameter encoding
     * 
     * @param encoding
     */
    public void setReturnParamEncoding(String encoding) {
        put(PARAM_ENCODING, encoding);
    }

    /**
     * Sets the return parameter precision
     * 
     * @param prec
     */
    public void setReturnParamPrecision(int prec) {
        put(PARAM_PRECISION, Integer.toString(prec));
    }

    /**
     * Sets the return parameter scale
     * 
     * @param scale
     */
    public void setReturnParamScale(int scale) {
        put(PARAM_SCALE, Integer.toString(scale));
    }

    /**
     * Sets the return parameter leading precision
     * 
     * @param prec
     */
    public void setReturnLeadingPrecision(int prec) {
        put(PARAM_LEADING_PRECISION, Integer.toString(prec));
    }

    /**
     * Sets the return parameter trailing precision
     * 
     * @param prec
     */
    public void setReturnParamTrailingPrecision(int prec) {
        put(PARAM_TRAILING_PRECISION, Integer.toString(prec));
    }

    /**
     * Sets the return parameter leading qualifier
     * 
     * @param qualifier
     */
    public void setReturnParamLeadingQualifier(String qualifier) {
        put(PARAM_LEADING_QUALIFIER, qualifier);
    }

    /**
     * Sets the return parameter trailing qualifier
     * 
     * @param qualifier
     */
    public void setReturnParamTrailingQualifier(String qualifier) {
        put(PARAM_TRAILING_QUALIFIER, qualifier);
    }

    /**
     * Sets the return parameter leading precision
     * 
     * @param prec
     */
    public void setReturnParamLeadingPrecision(int prec) {
        put(PARAM_LEADING_PRECISION, Integer.toString(prec));
    }

    /**
     * 
     * @return the set of JUDF types
     */
    public static String[] getJUDFTypes() {
        // This is the shared static array itself, so a change made by a caller is seen by every
        // later caller.
        return judfTypes;
    }

    /**
     * @return the column count
     */
    public int getColumnCount() {
        String columnCount = (String) get(COLUMN_COUNT);

        if (columnCount == null)
            return 0;

        return Integer.parseInt(columnCount);
    }

    /**
     * Sets the columns count
     */
    public void setColumnCount(int count) {
        int oldCount = getColumnCount();

        // Shrinking removes every key of the columns from the new count upward. Growing only
        // stores the number and creates no column keys.
        if (oldCount > count) {
            for (int i = count; i < oldCount; i++) {
                clearColumn(i);
            }
        }

        put(COLUMN_COUNT, Integer.toString(count));
    }

    /**
     * @param count
     *            the column count
     * @return the column name
     */
    public String getColumnName(int count) {
        return (String) get(COLUMN_JAVA_NAME + count);
    }

    /**
     * @param count
     *            the column count
     * @return the SQL column name
     */
    public String getColumnSQLName(int count) {
        String colName = (String) get(COLUMN_SQL_NAME + count);

        // Without an explicit SQL name, the column's Java name is used.
        if (colName == null)
            colName = getColumnName(count);

        return colName;
    }

    /**
     * @param count
     *            the column count
     * @return the column data type
     */
    public String getColumnJavaType(int count) {
        return (String) get(COLUMN_JAVA_TYPE + count);
    }

    /**
     * Sets the column name
     * 
     * @param count
     */
    public void setColumnParamName(int count, String name) {
        // A separately stored SQL name is kept only while the Java name is unchanged. On a rename
        // it is dropped, so getColumnSQLName falls back to the new Java name.
        String colSQLName = (String) get(COLUMN_SQL_NAME + count);

        if (colSQLName != null) {
            String colName = (String) get(COLUMN_JAVA_NAME + count);

            if (colName == null || !colName.equals(name))
                remove(COLUMN_SQL_NAME + count);
        }

        put(COLUMN_JAVA_NAME + count, name);
    }

    /**
     * Sets the SQL column name
     * 
     * @param count
     * @param name
     */
    public void setSQLColumnParamName(int count, String name) {
        put(COLUMN_SQL_NAME + count, name);
    }

    /**
     * Sets the column Java type
     * 
     * @param count
     * @param type
     */
    public void setColumnJavaType(int count, String type) {
        put(COLUMN_JAVA_TYPE + count, type);
    }

    /**
     * Sets the JUDF Type
     * 
     * @param judfType
     */
    public void setJUDFType(String judfType) {
        put(JUDF_TYPE, judfType);
    }

    /**
     * @return the JUDF Type
     */
    public String getJUDFType() {
        String judfType = (String) get(JUDF_TYPE);

        // An unset JUDF type counts as Scalar, so compareJavaTypes never receives null from here.
        if (judfType == null)
            judfType = JUDF_TYPE_SCALAR;

        return judfType;
    }

    /**
     * Gets a boolean to determine if a context class should be created
     * 
     * @return boolean creat context class
     */
    public boolean getCreateContextClass() {
        String context = (String) get(CREATE_CONTEXT_CLASS);

        if (context == null)
            return false;

        return context.equals("true"); //$NON-NLS-1$
    }

    /**
     * Sets a boolean to determine if a Context class should be created or not
     * 
     * @param context
     */
    public void setCreateContextClass(boolean context) {
        put(CREATE_CONTEXT_CLASS, Boolean.toString(context));
    }

    /**
     * Gets a boolean to determine if a storage class should be created
     * 
     * @return boolean create storage class
     */
    public boolean getCreateStorageClass() {
        String context = (String) get(CREATE_STORAGE_CLASS);

        if (context == null)
            return false;

        return context.equals("true"); //$NON-NLS-1$
    }

    /**
     * Sets a boolean to determine if a Storage class should be created or not
     * 
     * @param context
     */
    public void setCreateStorageClass(boolean context) {
        put(CREATE_STORAGE_CLASS, Boolean.toString(context));
    }

    /**
     * Sets a boolean to determine if a storage phase should be used
     * 
     * @param phase
     */
    public void setUseStoragePhase(boolean phase) {
        put(USE_STORAGE_PHASE, Boolean.toString(phase));
    }

    /**
     * @return the use storage phase boolean
     */
    public boolean getUseStoragePhase() {
        String phase = (String) get(USE_STORAGE_PHASE);

        if (phase == null)
            return false;

        return phase.equals("true"); //$NON-NLS-1$
    }

    /**
     * @param value
     *            <code>convertColType</code> converts a column value by
     *            cutting the trailing "[]"
     * @return the parameter value with it's [] removed, or an empty string if
     *         it has none
     */
    public String convertColType(String value) {
        // lastIndexOf cuts only the final "[]": "byte[][]" gives "byte[]". A value with no "[]"
        // gives "", not the value itself.
        int index = value.lastIndexOf("[]"); //$NON-NLS-1$

        if (index == -1) {
            return ""; //$NON-NLS-1$
        }

        return value.substring(0, index);
    }


    /**
     * @param count
     *            the column count
     * @param javaType
     * @return true if the SQL column data type needs to be regenerated
     */
    public boolean updateColumnSQLType(int count, String javaType) {
        if (getColumnSQLType(count) == null)
            return true;

        if (getColumnJavaType(count) == null)
            return true;

        // This is a prefix test. A stored "java.lang.Integer" with a new "java.lang.Integer[]"
        // needs no regeneration. A missing SQL type or a missing Java type always does.
        if (!javaType.startsWith(getColumnJavaType(count)))
            return true;

        return false;
    }

    private String[] numericClasses = new String[] {
            "java.lang.Long", //$NON-NLS-1$
            "java.lang.Byte", //$NON-NLS-1$
            "java.lang.Double", //$NON-NLS-1$
            "java.lang.Integer", //$NON-NLS-1$
            "java.lang.Short" }; //$NON-NLS-1$

    /**
     * Tests if any parameter or column uses a numeric wrapper class
     * 
     * @return true if at least one class is a numeric class
     */
    private boolean tableJudfHasNumericClass() {
        int count = getParamCount();

        for (int i = 0; i < count; i++) {
            if (hasNumericClass(getParamJavaType(i))) {
                return true;
            }
        }

        count = getColumnCount();

        for (int i = 0; i < count; i++) {
            if (hasNumericClass(getColumnJavaType(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return true if the java type starts with a numeric wrapper class
     */
    private boolean hasNumericClass(String javaType) {
        for (int i = 0; i < numericClasses.length; i++) {
            // startsWith is used so that array forms such as "java.lang.Integer[]" also count.
            // javaType must not be null, so every parameter and column below the counts needs a
            // stored Java type.
            if (javaType.startsWith(numericClasses[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return the start of the external JUDF name:
     *         JAR:package.Class.method(
     */
    String getExternalJUDFClass() {
        StringBuffer externalName = new StringBuffer(getJarName() + ":"); //$NON-NLS-1$

        if (getPackageName() != null && getPackageName().length() > 0)
            externalName.append(getPackageName() + "."); //$NON-NLS-1$

        externalName.append(getClassName() + "." + getStoredProcedureMethod() //$NON-NLS-1$
                + "("); //$NON-NLS-1$

        return externalName.toString();
    }

    /**
     * @return the external JUDF parameters
     */
    String getJudfParameters() {
        StringBuffer externalParams = new StringBuffer();

        int count = getParamCount();

        for (int i = 0; i < count; i++) {
            if (i != 0) {
                externalParams.append(","); //$NON-NLS-1$
            }

            externalParams.append(getParamJavaType(i));

            if (!getParamMode(i).equals(
                    ParameterMode.IN_LITERAL.toString())) {
                externalParams.append("[]"); //$NON-NLS-1$
            }
        }

        return externalParams.toString();
    }

    /**
     * @return the external JUDF columns
     */
    String getJudfColumns() {
        StringBuffer externalCols = new StringBuffer();

        int count = getColumnCount();

        for (int i = 0; i < count; i++) {
            // A comma goes before every column except the first column when there are no
            // parameters. This keeps "(a,b,c1,c2)" and "(c1,c2)" both well formed.
            if (getParamCount() != 0 || i != 0) {
                externalCols.append(","); //$NON-NLS-1$
            }

            externalCols.append(getColumnJavaType(i));
        }

        return externalCols.toString();
    }

    private String[][] numericTypes = new String[][] {
            { "java.lang.Long", "long" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "java.lang.Byte", "byte" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "java.lang.Double", "double" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "java.lang.Integer", "int" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "java.lang.Short", "short" } }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * @param javaType1
     * @param javaType2
     * @return false if both types belong to the same numeric type pair,
     *         otherwise true
     */
    public boolean isNewJavaType(String javaType1, String javaType2) {
        // Returns false only when both types sit in the same wrapper/primitive pair. "int" with
        // "java.lang.Integer" gives false, and so does "int" with "int". "int" with "long" gives
        // true. Types outside the table, even identical ones such as two Strings, give true, as
        // does a null on either side.
        if( javaType1 == null || javaType2 == null)
            return true;
        
        boolean match1 = false;
        boolean match2 = false;

        for (int i = 0; i < numericTypes.length; i++) {
            for (int j = 0; j < numericTypes[i].length; j++) {
                if (numericTypes[i][j].equals(javaType1)) {
                    match1 = true;
                }

                if (numericTypes[i][j].equals(javaType2)) {
                    match2 = true;
                }
            }

            // Both flags are reset after each pair, so a match must come from a single row.
            if (match1 && match2) {
                return false;
            }

            match1 = false;
            match2 = false;
        }

        return true;
    }

    /**
     * @return the aggregate storage size
     */
    public String getAggregateStorage() {
        String storage = (String) get(AGG_STORAGE);

        // When unset, the storage size is "64", which getFormattedAggregateStorage renders as "
        // (64)".
        if (storage == null)
            return "64"; //$NON-NLS-1$

        return storage;
    }

    /**
     * @return the formatted aggregate storage size
     */
    public String getFormattedAggregateStorage() {
        String storage = getAggregateStorage();
        return " (" + storage + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Sets the aggregate storage size
     * 
     * @param storage
     */
    public void setAggregateStorage(String storage) {
        // Removes any leading and trailing spaces
        put(AGG_STORAGE, storage.trim());
    }

    /**
     * @return the JUDF phase tables templates based on the server version
     */
    public static String[] getPhaseTemplate(float version) {
        // For example, version 13.0 gets the two-entry list, and 13.1 or above gets the four-entry
        // list.
        if (version >= 13.1)
            return phaseTableTemplatesLabels;

        return phaseTable13TemplatesLabels;
    }

    /**
     * Sets a boolean to turn tracing on/off for an aggregate
     * 
     */
    public void setAggTrace(boolean trace) {
        put(AGG_TRACE, Boolean.toString(trace));
    }

    /**
     * @return a boolean for tracing
     */
    public boolean getAggTrace() {
        String trace = (String) get(AGG_TRACE);

        if (trace == null)
            return false;

        return trace.equals("true"); //$NON-NLS-1$
    }

    /**
     * Sets a boolean to turn tracing on/off for a table function
     * 
     */
    public void setTableTrace(boolean trace) {
        put(TABLE_TRACE, Boolean.toString(trace));
    }

    /**
     * @return a boolean for tracing
     */
    public boolean getTableTrace() {
        String trace = (String) get(TABLE_TRACE);

        if (trace == null)
            return false;

        return trace.equals("true"); //$NON-NLS-1$
    }

    /**
     * Sets a boolean to turn tracing on/off for a scalar function
     * 
     */
    public void setScalarTrace(boolean trace) {
        put(SCALAR_TRACE, Boolean.toString(trace));
    }

    /**
     * @return a boolean for tracing
     */
    public boolean getScalarTrace() {
        String trace = (String) get(SCALAR_TRACE);

        if (trace == null)
            return false;

        return trace.equals("true"); //$NON-NLS-1$
    }

    /**
     * Sets a boolean to turn tracing on/off for a JXSP
     * 
     */
    public void setJXSPTrace(boolean trace) {
        put(JXSP_TRACE, Boolean.toString(trace));
    }

    /**
     * @return a boolean for tracing
     */
    public boolean getJXSPTrace() {
        String trace = (String) get(JXSP_TRACE);

        if (trace == null)
            return false;

        return trace.equals("true"); //$NON-NLS-1$
    }

}
