/*
 * Supplies one result row to the Excel writer as typed cell values. getColumnValue takes the raw
 * value for a column, looks up a converter by the column type that ResultsSheetData reports, and
 * falls back to plain text for unmapped types. Each converter turns null into a null cell and
 * accepts its native Java type or a parsable string. Unparsable date, time and timestamp strings
 * are kept as text cells, while unsupported object types are logged and yield null. The converter
 * table is static and filled once when the class is initialized, so all rows share the same
 * converter instances.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

import com.pribedex.datatools.dtp.sqltools.result.core.BlobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.ClobValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelBlobValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelClobValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelDateValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelNumericCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelTextCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelRowData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

public final class ResultsRowData implements IExcelRowData {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result");
    /**
     * Filled by the static block at the end of the class. Static initializers run in textual
     * order, so that block must come after this field's initializer or the put calls would find a
     * null map.
     */
    private static HashMap<IExcelWorkbookData.ExcelCellType, IExcelDataConverter> dataConverters = new HashMap<IExcelWorkbookData.ExcelCellType, IExcelDataConverter>();
    /**
     * Used as the fallback when a column type has no entry in dataConverters; it is also
     * registered directly for several types.
     */
    private static TextConverter textConverter;
    
    private ResultsSheetData resultsSheetData;
    private IResultSetRow rowData;
    private int rowNumber;
    
    public ResultsRowData(ResultsSheetData resultsSheetData, IResultSetRow rowData, int rowNumber) {
        this.resultsSheetData = resultsSheetData;
        this.rowData = rowData;
        this.rowNumber = rowNumber;
    }
    
    public IExcelWorkbookData.ExcelColor getRowFillColor() {
        return null;
    }

    /**
     * A column type that is absent from the map, or null, gets the text converter. The result can
     * be null either because the raw value is null or because the chosen converter could not
     * handle it. For example, a CHARACTER column holding the Integer 7 becomes the text cell "7".
     */
    public ExcelCellValue getColumnValue(int col) {
        Object value = rowData.getData(col);
        IExcelDataConverter converter = dataConverters.get(resultsSheetData.getColumnType(col));
        if (converter== null)
            converter = textConverter;
        return converter.convertData(value);
    }

    /**
     * Turns one raw column value into an Excel cell value, or null when the value is null or
     * cannot be converted.
     */
    interface IExcelDataConverter {
        ExcelCellValue convertData(Object value);
    }
    
    /**
     * Any Number is stored as its double value, and a string is parsed with Double.parseDouble.
     * For example, "12.5" becomes the numeric cell 12.5, while "abc" is logged with its exception
     * and yields null. Objects of other types also yield null, and nothing is logged for them.
     */
    static class NumericConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof Number) {
                return new ExcelNumericCellValue(((Number)value).doubleValue());
            } else if (value instanceof String) {
                // Only NumberFormatException is caught here.
                try {
                    double doubleValue = Double.parseDouble((String)value);
                    return new ExcelNumericCellValue(doubleValue);
                } catch (NumberFormatException nfe) {
                    Object[] args = {value};
                    logger.error(Messages.ResultsRowData_DTS0187, args, nfe);
                }
            }
            return null;
        }
    }

    static class TextConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            return new ExcelTextCellValue(value.toString());
        }
    }

    /**
     * Accepts java.sql.Date or a string in the JDBC escape form yyyy-mm-dd, which
     * java.sql.Date.valueOf parses. A string that does not parse is logged and kept unchanged as a
     * text cell, so the value still appears in the sheet. Any other type is logged by class name
     * and yields null.
     */
    static class DateConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof java.sql.Date) {
                return new ExcelDateValue((java.sql.Date)value);
            } else if(value instanceof String) {
                try {
                    return new ExcelDateValue(java.sql.Date.valueOf((String)value));
                } catch (IllegalArgumentException e) {
                    Object[] args = {value};
                    logger.error(Messages.ResultsRowData_DTS0184, args);
                    return new ExcelTextCellValue((String)value);
                }
            }
            Object[] args = {value.getClass().getName()};
            logger.error(Messages.ResultsRowData_DTS0180, args);
            return null;
        }
    }

    /**
     * Same pattern as DateConverter, for java.sql.Time values or strings in the form hh:mm:ss.
     */
    static class TimeConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof Time) {
                return new ExcelDateValue((Time)value);
            } else if(value instanceof String) {
                try {
                    return new ExcelDateValue(Time.valueOf((String)value));
                } catch (IllegalArgumentException e) {
                    Object[] args = {value};
                    logger.error(Messages.ResultsRowData_DTS0185, args);
                    return new ExcelTextCellValue((String)value);
                }
            }
            Object[] args = {value.getClass().getName()};
            logger.error(Messages.ResultsRowData_DTS0182, args);
            return null;
        }
    }

    /**
     * Same pattern as DateConverter, for Timestamp values or strings in the form yyyy-mm-dd
     * hh:mm:ss with an optional fraction.
     */
    static class TimestampConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof Timestamp) {
                return new ExcelDateValue((Timestamp)value);
            } else if(value instanceof String) {
                try {
                    return new ExcelDateValue(Timestamp.valueOf((String)value));
                } catch (IllegalArgumentException e) {
                    Object[] args = {value};
                    logger.error(Messages.ResultsRowData_DTS0186, args);
                    return new ExcelTextCellValue((String)value);
                }
            }
            Object[] args = {value.getClass().getName()};
            logger.error(Messages.ResultsRowData_DTS0183, args);
            return null;
        }
    }

    /**
     * Only BlobValue objects become cells. Any other type yields null without logging, unlike the
     * date and binary converters.
     */
    static class BlobConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof BlobValue) {
                return new ExcelBlobValue((BlobValue)value);
            }
            return null;
        }
    }

    static class ClobConverter implements IExcelDataConverter {

        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof ClobValue) {
                return new ExcelClobValue((ClobValue)value);
            }
            return null;
        }
    }

    /**
     * Writes byte arrays as lowercase hexadecimal text with a 0x prefix and passes strings through
     * as text.
     */
    static class BinaryConverter implements IExcelDataConverter {
        private static final int LAST_NIBBLE = 0x0F;
        private static final int BITS_PER_NIBBLE = 4;
        private static char [] hex = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        
        public ExcelCellValue convertData(Object value) {
            if (value == null)
                return null;
            if (value instanceof byte[]) {
                StringBuffer sb = new StringBuffer();
                sb.append("0x"); //$NON-NLS-1$
                for(byte b : (byte[])value) {
                    // The mask after the shift removes the sign extension of negative bytes. For
                    // example, the byte 0xA3 is -93, and -93 >> 4 is -6; masking with 0x0F gives
                    // 10, which maps to 'a', while 0xA3 & 0x0F gives 3. The array {0xA3, 0x05}
                    // therefore becomes "0xa305", and an empty array becomes just "0x".
                    sb.append(hex[(b >> BITS_PER_NIBBLE) & LAST_NIBBLE]).append(hex[b & LAST_NIBBLE]);
                }
                return new ExcelTextCellValue(sb.toString());
            } else if(value instanceof String) {
                return new ExcelTextCellValue((String)value);
            }
            Object[] args = {value.getClass().getName()};
            logger.error(Messages.ResultsRowData_DTS0181, args);
            return null;
        }
    }

    //Always at the end of fields, so to avoid NullPointer exceptions
    static {
        NumericConverter numericConverter = new NumericConverter();
        textConverter = new TextConverter();
        DateConverter dateConverter = new DateConverter();
        TimeConverter timeConverter = new TimeConverter();
        TimestampConverter timestampConverter = new TimestampConverter();
        BinaryConverter binaryConverter = new BinaryConverter();
        BlobConverter blobConverter = new BlobConverter();
        ClobConverter clobConverter = new ClobConverter();
        
        dataConverters.put(IExcelWorkbookData.ExcelCellType.BYTEINT, numericConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.SMALLINT, numericConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.INTEGER, numericConverter);
        // BIGINT and DECIMAL values are written as their toString() text rather than being passed
        // through a double as the other numeric types are.
        dataConverters.put(IExcelWorkbookData.ExcelCellType.BIGINT, textConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.DECIMAL, textConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.FLOAT, numericConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.CHARACTER, textConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.CLOB, clobConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.DATE, dateConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.TIME, timeConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.TIMESTAMP, timestampConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.BINARY, binaryConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.BLOB, blobConverter);
        dataConverters.put(IExcelWorkbookData.ExcelCellType.OTHER, textConverter);
    }
}
