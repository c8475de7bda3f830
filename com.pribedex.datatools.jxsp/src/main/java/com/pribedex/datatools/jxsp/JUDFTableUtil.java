/*
 * Converts column definitions between a JXSPAttributes object and the EMF result table of a table
 * routine. createTable and updateTableColumn build one Column per attribute index and use
 * getDataTypeDefinition to turn the stored SQL type name into a typed EMF data type.
 * updateTableAttributes goes the other way and copies each column's name, type name and type
 * details back into the attributes by position. The set helpers fill a new data type from the
 * attributes and the apply helpers read one back into the same slots, so the two sets must stay in
 * step for a column to survive the round trip.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.sqldev.dialogs.createtable.options.CharsetUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;

public final class JUDFTableUtil {

    /**
     * Used only to log the unknown-type error just before getDataTypeDefinition throws.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
    
    /**
     * Private so the class serves only as a holder of static helpers.
     */
    private JUDFTableUtil () {
    }
    
    public static RoutineResultTable createTable (DatabaseDefinition dbDef, JXSPAttributes attrib) {
            
        RoutineResultTable table = null;
        // The table itself comes from the database definition's element factory; the columns come
        // from the shared EMF tables factory.
        DataModelElementFactory factory = dbDef.getDataModelElementFactory();
        table = (RoutineResultTable) factory.create(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable());
            
        int count = attrib.getColumnCount();
        for (int i=0; i<count; i++) {
            Column newColumn = SQLTablesFactory.eINSTANCE.createColumn();
                
            // Each call returns a new data type object, so no two columns share one. An unknown
            // type name throws here and no table is returned.
            newColumn.setDataType(getDataTypeDefinition(attrib, i));
                
            newColumn.setName(attrib.getColumnSQLName(i));
                
            table.getColumns().add(newColumn);
        }
            
        return table;
    }
           
    /**
     * Replaces the columns in place, so anything held on the old Column objects that
     * JXSPAttributes does not also hold is lost.
     */
    public static void updateTableColumn (JXSPAttributes attrib, RoutineResultTable table) {
            
        /* Drop all columns */
        table.getColumns().clear();   
            
        int count = attrib.getColumnCount();
        for (int i=0; i<count; i++) {
            Column newColumn = SQLTablesFactory.eINSTANCE.createColumn();
                
            // If a type name is unknown, the exception propagates with the table already cleared
            // and only the earlier columns re-added.
            newColumn.setDataType(getDataTypeDefinition(attrib, i));
                
            newColumn.setName(attrib.getColumnSQLName(i));
                
            table.getColumns().add(newColumn);
        }
    }

    public static void updateTableAttributes (JXSPAttributes attrib, 
            RoutineResultTable table, DatabaseDefinition databaseDefinition, boolean edit) {
            
        // A null table leaves the attributes untouched, including their column count.
        if (table == null)
            return;
        
        EList columns = table.getColumns();
        // count serves both as the attribute index each column is written to and, after the loop,
        // as the new column count. A table with three columns writes indexes 0, 1 and 2 and then
        // sets the count to 3.
        int count = 0;
        for (Iterator it = columns.iterator(); it.hasNext();) {
            
            Column col = (Column)it.next();
            
            // edit chooses which name slot receives the column name: setSQLColumnParamName when
            // true, setColumnParamName when false.
            if (edit)
                attrib.setSQLColumnParamName(count, col.getName());
            else
                attrib.setColumnParamName(count, col.getName());
            
            // The type's name, such as "VARCHAR" or "BYTEINT", is the same string
            // getDataTypeDefinition set and later matches on.
            String parameterType = col.getDataType().getName();
            attrib.setColumnSQLType(count, parameterType);
                
            // Every column's type must be a PredefinedDataType; any other kind makes this cast
            // throw ClassCastException.
            PredefinedDataType dataType = (PredefinedDataType)col.getDataType();            
            updateDataTypeAttributes(attrib, dataType, count);
            
            count++;
        }
        
        attrib.setColumnCount(count);
    }

    /**
     * Copies the type details that the set helpers consume, dispatching on the runtime EMF type
     * and, for the two string kinds, on whether the primitive is a large object. Types that match
     * no branch write nothing beyond the name and SQL type already stored. Here count is the
     * column index to write, not a total.
     */
    public static void updateDataTypeAttributes(JXSPAttributes attrib, PredefinedDataType dataType, int count) {
        
        if (dataType instanceof CharacterStringDataType) {
           if (dataType.getPrimitiveType().equals(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL)) {
               applyClobTypeValues(attrib, count, (CharacterStringDataType)dataType);
           }
           else {
               applyCharTypeValues(attrib, count, (CharacterStringDataType)dataType);
           }
        }
        else if (dataType instanceof BinaryStringDataType) {
            if (dataType.getPrimitiveType().equals(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL)) {
                applyBlobTypeValues(attrib, count, (BinaryStringDataType)dataType);  
            }
            else {
                applyBinaryValue(attrib, count, (BinaryStringDataType)dataType);
            }
        }
        else if (dataType instanceof FixedPrecisionDataType) {
            applyDecimalTypeValues (attrib, count, (FixedPrecisionDataType)dataType);
        }
        else if (dataType instanceof TimeDataType) {
            applyTimeTypeValues (attrib, count, (TimeDataType)dataType);
        }
        else if (dataType instanceof IntervalDataType) {
            applyIntervalTypeValues (attrib, count, (IntervalDataType)dataType);
        }
    }
            
	/**
	 * Mirrors setIntervalOptions. Fractional seconds go into the column precision slot, the same
	 * slot DECIMAL uses for its precision. The qualifiers are stored by name so that
	 * IntervalQualifierType.getByName can turn them back.
	 */
	public static void applyIntervalTypeValues(JXSPAttributes attrib, int count, IntervalDataType dataType) {
		attrib.setColumnLeadingPrecision(count, dataType.getLeadingFieldPrecision());
		attrib.setColumnTrailingPrecision(count, dataType.getTrailingFieldPrecision());
		attrib.setColumnPrecision(count, dataType.getFractionalSecondsPrecision());
		attrib.setColumnLeadingQualifier(count, dataType.getLeadingQualifier().getName());
		attrib.setColumnTrailingQualifier(count, dataType.getTrailingQualifier().getName());	
	}

	/**
	 * Covers BYTE and VARBYTE. Only the length is stored, because the fixed or varying form is
	 * carried by the type name.
	 */
	public static void applyBinaryValue(JXSPAttributes attrib, int count, BinaryStringDataType dataType) {
		attrib.setColumnTypeLength(count, dataType.getLength());
	}

	/**
	 * Fractional seconds precision is stored in the type-length slot, where setTimeOptions reads
	 * it. The time-zone choice survives only through the type name, such as "TIME WITH TIME ZONE".
	 */
	public static void applyTimeTypeValues(JXSPAttributes attrib, int count, TimeDataType dataType) {
		attrib.setColumnTypeLength(count, dataType.getFractionalSecondsPrecision());
	}

	public static void applyDecimalTypeValues(JXSPAttributes attrib, int count, FixedPrecisionDataType dataType) {
		attrib.setColumnPrecision(count, dataType.getPrecision());
		attrib.setColumnScale(count, dataType.getScale());
	}

	/**
	 * A null character set leaves the column's stored encoding unchanged instead of clearing it.
	 */
	public static void applyCharTypeValues(JXSPAttributes attrib, int count, CharacterStringDataType dataType) {
		attrib.setColumnTypeLength(count, dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null)
			attrib.setColumnEncoding(count, charset.getEncoding());
		
	}
	
	/**
	 * Behaves the same as the character case. It is kept separate so large objects have their own
	 * entry point from updateDataTypeAttributes.
	 */
	public static void applyClobTypeValues(JXSPAttributes attrib, int count, CharacterStringDataType dataType) {
		attrib.setColumnTypeLength(count, dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null)
			attrib.setColumnEncoding(count, charset.getEncoding());	    
	}

	/**
	 * Only the length is read back; the units annotation that setBLobDataOptions adds is not
	 * copied into the attributes.
	 */
	public static void applyBlobTypeValues(JXSPAttributes attrib, int count, BinaryStringDataType dataType) {
		attrib.setColumnTypeLength(count, dataType.getLength());	
	} 
             
    /**
     * Returns the EMF datatype definition for the specified column.
     * 
     * @param attrib
     *            the attributes holding the column definitions
     * @param index
     *            the index of the column
     * @return the newly created SQL standard datatype definition
     */
    public static PredefinedDataType getDataTypeDefinition(JXSPAttributes attrib, int index) {

        // The variable is final and assigned in every non-throwing branch, so the compiler ensures
        // each accepted name yields exactly one data type before setName.
        final PredefinedDataType dataType;
        final String typeName = attrib.getColumnSQLType(index);
            
        // Names are matched exactly and case-sensitively, so "varchar" or "CHAR" falls through to
        // the error branch.
        if ("BYTE".equals(typeName)) {
                
            dataType = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
            // BYTE and VARBYTE differ only in their fixed or varying binary primitive; both take
            // the length from the type-length slot.
            dataType.setPrimitiveType(PrimitiveType.BINARY_LITERAL);
            ((BinaryStringDataType)dataType).setLength(attrib.getColumnTypeLength(index));
                
        } else if ("VARBYTE".equals(typeName)) {
                
            dataType = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
            dataType.setPrimitiveType(PrimitiveType.BINARY_VARYING_LITERAL);
            ((BinaryStringDataType)dataType).setLength(attrib.getColumnTypeLength(index));
                
        } else if ("FLOAT".equals(typeName)) {
                
            // FLOAT and the integer kinds need only a primitive; no length or precision is read
            // from the attributes.
            dataType = SQLDataTypesFactory.eINSTANCE.createApproximateNumericDataType();
            dataType.setPrimitiveType(PrimitiveType.FLOAT_LITERAL);
                
        } else if ("INTEGER".equals(typeName)) {
                
            dataType = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
            dataType.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
                
        } else if ("BIGINT".equals(typeName)) {
                
            dataType = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
            dataType.setPrimitiveType(PrimitiveType.BIGINT_LITERAL);
                
        } else if ("SMALLINT".equals(typeName)) {
                
            dataType = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
            dataType.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);

        } else if ("BYTEINT".equals(typeName)) {
            
            // BYTEINT uses the SMALLINT primitive, but setName below keeps "BYTEINT", so
            // updateTableAttributes reads BYTEINT back as the column's SQL type.
            dataType = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
            dataType.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
              
        } else if ("DATE".equals(typeName)) {

            dataType = SQLDataTypesFactory.eINSTANCE.createDateDataType();
            dataType.setPrimitiveType(PrimitiveType.DATE_LITERAL);
                
        } else if ("CHARACTER".equals(typeName) || "VARCHAR".equals(typeName)) {

            // CHARACTER and VARCHAR share one builder, which picks the fixed or varying primitive
            // from typeName.
            dataType = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
            setCharDataOptions(attrib, index, (CharacterStringDataType) dataType, typeName);
                
        } else if ("CHARACTER LARGE OBJECT".equals(typeName)) {

            dataType = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
            setCLobDataOptions(attrib, index, (CharacterStringDataType) dataType);
                
        } else if ("BINARY LARGE OBJECT".equals(typeName)) {

            dataType = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
            setBLobDataOptions(attrib, index, (BinaryStringDataType) dataType);
                
        } else if ("DECIMAL".equals(typeName)) {

            dataType = SQLDataTypesFactory.eINSTANCE.createFixedPrecisionDataType();
            setFixedPrecisonOptions (attrib, index, (FixedPrecisionDataType) dataType);

        } else if ("TIME".equals(typeName) || "TIME WITH TIME ZONE".equals(typeName) || 
                "TIMESTAMP".equals(typeName) || "TIMESTAMP WITH TIME ZONE".equals(typeName)) {

            // All four time names share TimeDataType; setTimeOptions tells them apart by primitive
            // and time-zone flag.
            dataType = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
            setTimeOptions(attrib, index, (TimeDataType) dataType, typeName);

        } else if ("INTERVAL DAY TO HOUR".equals(typeName) || "INTERVAL DAY TO MINUTE".equals(typeName) || 
                "INTERVAL DAY TO SECOND".equals(typeName) || "INTERVAL DAY".equals(typeName) || 
                "INTERVAL HOUR TO MINUTE".equals(typeName) || "INTERVAL HOUR TO SECOND".equals(typeName) || 
                "INTERVAL HOUR".equals(typeName) || "INTERVAL MINUTE TO SECOND".equals(typeName) || 
                "INTERVAL MINUTE".equals(typeName) || "INTERVAL SECOND".equals(typeName) || 
                "INTERVAL YEAR TO MONTH".equals(typeName) || "INTERVAL YEAR".equals(typeName)) {
                    
            // Every interval name takes this branch. The units actually used come from the
            // qualifiers stored in the attributes, not from typeName.
            dataType = SQLDataTypesFactory.eINSTANCE.createIntervalDataType();
            setIntervalOptions (attrib, index, (IntervalDataType) dataType);

        } else {
                
            // Any other name is logged and thrown unchecked, so building a whole table stops at
            // the first bad column.
            Object[] args = { typeName };
            String msg = MessageFormat.format("DTS0604 Unexpected binary data type name: {0}", args); 
            logger.error(msg);
            throw new RuntimeException(msg);
        }
            
        // The name is taken from typeName unchanged; this string is what updateTableAttributes
        // later stores as the column's SQL type.
        dataType.setName(typeName);

        return dataType;
    }
    
    public static void setIntervalOptions(JXSPAttributes attrib, int index, IntervalDataType intervalType) {

        // One primitive covers all intervals. For "INTERVAL DAY TO SECOND" the DAY and SECOND
        // units must already be present as the stored leading and trailing qualifier names.
        intervalType.setPrimitiveType(PrimitiveType.INTERVAL_LITERAL);
        intervalType.setLeadingQualifier(IntervalQualifierType.getByName(attrib.getColumnLeadingQualifier(index)));
        intervalType.setTrailingQualifier(IntervalQualifierType.getByName(attrib.getColumnTrailingQualifier(index)));
        intervalType.setLeadingFieldPrecision(attrib.getColumnLeadingPrecision(index));
        intervalType.setFractionalSecondsPrecision(attrib.getColumnPrecision(index));
        intervalType.setTrailingFieldPrecision(attrib.getColumnTrailingPrecision(index));
    }

    public static void setTimeOptions(JXSPAttributes attrib, int index, TimeDataType timeType, String typeName) {

        // The type-length slot holds fractional seconds precision for time columns, so a stored
        // length of 6 gives a precision of 6.
        timeType.setFractionalSecondsPrecision(attrib.getColumnTypeLength(index));
        // Only the four names getDataTypeDefinition sends here are handled; any other name would
        // leave the primitive unset.
        if (typeName.equals("TIME")) {
            timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
        }
        else if (typeName.equals("TIME WITH TIME ZONE")) {
            timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
            timeType.setTimeZone(true);
        }
        else if (typeName.equals("TIMESTAMP")) {
            timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
        }
        else if (typeName.equals("TIMESTAMP WITH TIME ZONE")) {
            timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
            timeType.setTimeZone(true);
        }       
    }

    public static void setCharDataOptions(JXSPAttributes attrib, int index, CharacterStringDataType charType, String typeName) {

        // The stored encoding string is turned into an EMF CharacterSet by CharsetUtils. It
        // applies to both CHARACTER and VARCHAR, because it is set before typeName is checked.
        CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getColumnEncoding(index));
        charType.setCharacterSet(charSet);
        charType.setLength(attrib.getColumnTypeLength(index));
            
        if (typeName.equals("CHARACTER")) {
            charType.setPrimitiveType(PrimitiveType.CHARACTER_LITERAL);
        }
        else if (typeName.equals("VARCHAR")) {
            charType.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
        }
    }

    public static void setCLobDataOptions(JXSPAttributes attrib, int index, CharacterStringDataType charType) {

        String unitsStrValue = ""; //Nothing, not supported for JUDF

        // The length and character set are filled the same way as for CHARACTER, so
        // applyClobTypeValues can read them back from the same slots.
        CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getColumnEncoding(index));
        charType.setLength(attrib.getColumnTypeLength(index));
        charType.setCharacterSet(charSet);
        charType.setPrimitiveType(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL);

        // Every CLOB built here gets a TdLobUnits annotation, and its detail is never taken from
        // the attributes.
        EAnnotation annotation = charType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
        charType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
    }

    /**
     * Unlike the CLOB builder, this sets no character set, because binary large objects carry only
     * a length and the units annotation.
     */
    public static void setBLobDataOptions(JXSPAttributes attrib, int index, BinaryStringDataType binaryType) {

        //TODO Set Units for table LOBs
        String unitsStrValue = "";

        binaryType.setPrimitiveType(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL);
        binaryType.setLength(attrib.getColumnTypeLength(index));

        EAnnotation annotation = binaryType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
        binaryType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
    }

    /**
     * Precision and scale come from the slots applyDecimalTypeValues writes, so precision 10 and
     * scale 2 give a DECIMAL with precision 10 and scale 2.
     */
    public static void setFixedPrecisonOptions(JXSPAttributes attrib, int index, FixedPrecisionDataType precType) {
                
        precType.setPrimitiveType(PrimitiveType.DECIMAL_LITERAL);
        precType.setPrecision(attrib.getColumnPrecision(index));
        precType.setScale(attrib.getColumnScale(index));
    }
}
