package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import java.util.Iterator;

import org.apache.poi.hssf.util.HSSFColor;

/**
 * This class is used to store data for an Excel workbook.
 * <P>
 * This interface is used to share data between the Excel export mechanism
 * (which extract data from the {@link IResultSet} and writes it out to an
 * Excel spreadsheet), and the Excel writer mechanism (which is not aware of
 * the {@link IResultSet} implementation).
 *
 * @see IExcelSheetData
 * @see IExcelRowData
 */
public interface IExcelWorkbookData {

    /**
     * This is an enumeration of all of the possible column (data) types.
     *
     * @see IExcelSheetData#getColumnType(int)
     */
    enum ExcelCellType {
        /**
         * The numeric constants BYTEINT to FLOAT and the time constants DATE to TIMESTAMP are
         * grouped by the two switches below. A new constant has to be added to the matching
         * switch.
         */
        BYTEINT,
        SMALLINT,
        INTEGER,
        BIGINT,
        DECIMAL,
        FLOAT,
        CHARACTER,
        CLOB,
        DATE,
        TIME,
        TIMESTAMP,
        BINARY,
        BLOB,
        OTHER;

        /**
         * This is true only for BYTEINT, SMALLINT, INTEGER, BIGINT, DECIMAL and FLOAT. A new
         * numeric constant left out of this switch is treated as non-numeric.
         */
        public boolean isNumericType() {
            switch (this) {
                case BYTEINT:
                case SMALLINT:
                case INTEGER:
                case BIGINT:
                case DECIMAL:
                case FLOAT:
                    return true;
                default:
                    return false;
            }
        }
        /**
         * This is true only for DATE, TIME and TIMESTAMP. CHARACTER, CLOB, BINARY, BLOB and OTHER
         * are neither numeric nor time types.
         */
        public boolean isTimeType() {
            switch (this) {
                case DATE:
                case TIME:
                case TIMESTAMP:
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * An enumeration of the available colors.
     */
    enum ExcelColor {
        /**
         * Each constant stores the palette index of the POI HSSFColor with the same name, and HSSF
         * cell styles refer to colors by such an index. The indexes are read once, when this enum
         * is loaded.
         */
        BLACK(new HSSFColor.BLACK().getIndex()),
        BROWN(new HSSFColor.BROWN().getIndex()),
        OLIVE_GREEN(new HSSFColor.OLIVE_GREEN().getIndex()),
        DARK_GREEN(new HSSFColor.DARK_GREEN().getIndex()),
        DARK_TEAL(new HSSFColor.DARK_TEAL().getIndex()),
        DARK_BLUE(new HSSFColor.DARK_BLUE().getIndex()),
        INDIGO(new HSSFColor.INDIGO().getIndex()),
        GREY_80_PERCENT(new HSSFColor.GREY_80_PERCENT().getIndex()),
        ORANGE(new HSSFColor.ORANGE().getIndex()),
        DARK_YELLOW(new HSSFColor.DARK_YELLOW().getIndex()),
        GREEN(new HSSFColor.GREEN().getIndex()),
        TEAL(new HSSFColor.TEAL().getIndex()),
        BLUE(new HSSFColor.BLUE().getIndex()),
        BLUE_GREY(new HSSFColor.BLUE_GREY().getIndex()),
        GREY_50_PERCENT(new HSSFColor.GREY_50_PERCENT().getIndex()),
        RED(new HSSFColor.RED().getIndex()),
        LIGHT_ORANGE(new HSSFColor.LIGHT_ORANGE().getIndex()),
        LIME(new HSSFColor.LIME().getIndex()),
        SEA_GREEN(new HSSFColor.SEA_GREEN().getIndex()),
        AQUA(new HSSFColor.AQUA().getIndex()),
        LIGHT_BLUE(new HSSFColor.LIGHT_BLUE().getIndex()),
        VIOLET(new HSSFColor.VIOLET().getIndex()),
        GREY_40_PERCENT(new HSSFColor.GREY_40_PERCENT().getIndex()),
        PINK(new HSSFColor.PINK().getIndex()),
        GOLD(new HSSFColor.GOLD().getIndex()),
        YELLOW(new HSSFColor.YELLOW().getIndex()),
        BRIGHT_GREEN(new HSSFColor.BRIGHT_GREEN().getIndex()),
        TURQUOISE(new HSSFColor.TURQUOISE().getIndex()),
        DARK_RED(new HSSFColor.DARK_RED().getIndex()),
        SKY_BLUE(new HSSFColor.SKY_BLUE().getIndex()),
        PLUM(new HSSFColor.PLUM().getIndex()),
        GREY_25_PERCENT(new HSSFColor.GREY_25_PERCENT().getIndex()),
        ROSE(new HSSFColor.ROSE().getIndex()),
        LIGHT_YELLOW(new HSSFColor.LIGHT_YELLOW().getIndex()),
        LIGHT_GREEN(new HSSFColor.LIGHT_GREEN().getIndex()),
        LIGHT_TURQUOISE(new HSSFColor.LIGHT_TURQUOISE().getIndex()),
        PALE_BLUE(new HSSFColor.PALE_BLUE().getIndex()),
        LAVENDER(new HSSFColor.LAVENDER().getIndex()),
        WHITE(new HSSFColor.WHITE().getIndex()),
        CORNFLOWER_BLUE(new HSSFColor.CORNFLOWER_BLUE().getIndex()),
        LEMON_CHIFFON(new HSSFColor.LEMON_CHIFFON().getIndex()),
        MAROON(new HSSFColor.MAROON().getIndex()),
        ORCHID(new HSSFColor.ORCHID().getIndex()),
        CORAL(new HSSFColor.CORAL().getIndex()),
        ROYAL_BLUE(new HSSFColor.ROYAL_BLUE().getIndex()),
        LIGHT_CORNFLOWER_BLUE(new HSSFColor.LIGHT_CORNFLOWER_BLUE().getIndex()),
        TAN(new HSSFColor.TAN().getIndex());

        /**
         * Enum constructors are implicitly private, so the index is set only here, once for each
         * constant.
         */
        ExcelColor(short index) {
            this.index = index;
        }
        public short getIndex() {
            return this.index;
        }
        /**
         * This field is not declared final, but nothing shown here assigns it after construction.
         */
        private short index;
    };


    /**
     * Retrieves all of the data for the Excel workbook.
     *
     * @return An {@link Iterator} containing all of the sheets stored in
     * the workbook (i.e. an {@link Iterator} containing {@link IExcelSheetData}
     * objects
     */
    Iterator<IExcelSheetData> getSheetData();

    /**
     * Retrieves the number format string to use for the specified type of
     * data.
     *
     * @param cellType An {@link ExcelCellType} enum
     *
     * @return A <code>String</code>, or <code>null</code> to use the default
     * formatting for the cell type
     * 
     */
    String getCellFormat (ExcelCellType cellType);

    /**
     * Retrieves the color to use for the header fill.<br>
     *
     * @return An {@link ExcelColor}
     */
    ExcelColor getHeaderFillColor();

    /**
     * Retrieves the text used to represent a NULL value (if any).
     *
     * @return The <code>String</code> value to be used, or <code>null</code>
     * to indicate that a blank cell should be written out
     */
    String getNullText();

}
