package com.pribedex.datatools.dtp.sqltools.result.excel;

import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelBlobValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelDateValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelLobValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelNumericCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelSumValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelTextCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelRowData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelSheetData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFHyperlink;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Writes the workbook data to a binary .xls file, one sheet per sheet data. Per-sheet state lives
 * in fields, so an instance writes one workbook at a time.
 */
public final class ExcelOutputter {

    private static final int MAX_COLUMN_WIDTH = 30;

    /**
     * Column limit of the .xls format; extra columns are dropped.
     */
    private static final int EXCEL_MAX_COLUMNS = 256;

    /**
     * POI column widths are in 1/256 of a character width.
     */
    private static final short EXCEL_COLUMN_WIDTH_FACTOR = 256;

    /**
     * Width units for 0 to 6 leftover pixels, where every 7 pixels make 256 units. Each entry is
     * 256*k/7 truncated, for example 256*3/7 = 109.7, giving 109.
     */
    private static final int[] UNIT_OFFSET_MAP = new int[] { 0, 36, 73, 109, 146, 182, 219 };

    private static final int UNIT_OFFSET_LENGTH = UNIT_OFFSET_MAP.length;

    private static final String FILE_URL_PREFIX = "file:///"; //$NON-NLS-1$

    private static final int MAX_IMAGE_SIZE = 400;

    /**
     * Row heights are in 1/20 point; 15 units per pixel gives 0.75 point per pixel.
     */
    private static final int PIXELS_TO_HEIGHT_FACTOR = 15;

    private HSSFWorkbook wb;

    private FileOutputStream fileOut;

    private HSSFSheet sheet;

    private int rowNumber;

    private HSSFCellStyle headerStyle;

    private IExcelWorkbookData.ExcelCellType[] columnTypes;

    private HSSFCellStyle[] columnStyles;

    private HashMap<IExcelWorkbookData.ExcelCellType, HSSFCellStyle> columnStyleMap;

    /**
     * Derived styles (a fill, or right alignment of null text), each created once and shared by
     * every cell with the same base style.
     */
    private HashMap<String, HSSFCellStyle> fillStyleMap;

    private int numberOfColumns;

    private IExcelWorkbookData workbookData;

    private String path;

    private IExcelSheetData sheetData;

    /**
     * Zero-based index of the first data row, used to shift SUM ranges past the leading rows.
     */
    private int firstDataRow;

    private HSSFCellStyle hyperlinkStyle;

    /**
     * One patriarch per sheet, reused, because creating a new one removes the drawings already on
     * that sheet.
     */
    private HashMap<HSSFSheet, HSSFPatriarch> drawingPatriarchs = new HashMap<HSSFSheet, HSSFPatriarch>();

    private short defaultRowHeight;

    /**
     * Picture resizing depends on the final column widths and row heights, so it is deferred until
     * every row of the sheet is written.
     */
    private HashMap<HSSFPicture, Double> imageScales;

    /**
     * Constructor.
     *
     * @param path
     *            - path of file to export data
     * @param workbookData
     *            - workbook data containing results to be exported
     */
    public ExcelOutputter(String path, IExcelWorkbookData workbookData) {
        this.path = path;
        this.workbookData = workbookData;
    }

    /**
     * Generate the spreadsheet.
     *
     * @throws IOException
     *             if the file cannot be written
     */
    public void createSpreadsheet() throws IOException {
        // If the file cannot be opened this throws before the try, so there is nothing to close. A
        // failure while building sheets still writes the partial workbook in the finally block.
        createWorkbook(path);

        try {
            Iterator<IExcelSheetData> it = workbookData.getSheetData();

            while (it.hasNext()) {
                createSheet(it.next());
            }
        }
        finally {
            closeWorkbook();
        }
    }

    /**
     * Create the Excel workbook.
     *
     * @param path
     *            - full path name of the file to create
     * @throws IOException
     *             if the file cannot be opened
     */
    private void createWorkbook(String path) throws IOException {
        wb = new HSSFWorkbook();

        columnStyleMap = new HashMap<IExcelWorkbookData.ExcelCellType, HSSFCellStyle>();
        fillStyleMap = new HashMap<String, HSSFCellStyle>();

        // The file is created or truncated here, before any data is built.
        fileOut = new FileOutputStream(path);
        headerStyle = wb.createCellStyle();

        short fillColorIndex;
        IExcelWorkbookData.ExcelColor fillColor = workbookData.getHeaderFillColor();
        if (fillColor != null) {
            fillColorIndex = fillColor.getIndex();
        }
        else {
            fillColorIndex = new HSSFColor.WHITE().getIndex();
        }

        headerStyle.setFillForegroundColor(fillColorIndex);
        headerStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
    }

    /**
     * Close the Excel workbook.
     *
     * @throws IOException
     *             if the file cannot be written
     */
    private void closeWorkbook() throws IOException {
        try {
            wb.write(fileOut);
        }
        finally {
            fileOut.close();
        }
    }

    /**
     * Create an Excel sheet.
     *
     * @param sheetData
     *            - sheet data to be exported
     */
    private void createSheet(IExcelSheetData sheetData) {
        this.sheetData = sheetData;

        // Row layout: optional truncation row, optional SQL row, heading row, then data. The
        // truncation and SQL rows are each followed by one empty row. With both present, the
        // heading lands on row 4 and data starts on row 5.
        sheet = wb.createSheet();

        imageScales = new HashMap<HSSFPicture, Double>();

        // Create a row and put some cells in it. Rows are 0 based.
        rowNumber = 0;

        // Capture some info about the sheet to be created
        numberOfColumns = sheetData.getColumnCount();

        // If there are too many columns truncate and add a message row
        if (numberOfColumns > EXCEL_MAX_COLUMNS) {
            createTruncationRow(numberOfColumns);
            // Only the first 256 columns are styled, headed and filled.
            numberOfColumns = EXCEL_MAX_COLUMNS;
        }

        // Create some column styles
        columnTypes = new IExcelWorkbookData.ExcelCellType[numberOfColumns];
        columnStyles = new HSSFCellStyle[numberOfColumns];

        for (int i = 0; i < numberOfColumns; i++) {
            IExcelWorkbookData.ExcelCellType type = sheetData.getColumnType(i);
            columnTypes[i] = type;
            HSSFCellStyle style = getColumnStyle(type);
            columnStyles[i] = style;
            // A type with no format string keeps the sheet default column style.
            if (style != null) {
                sheet.setDefaultColumnStyle(i, style);
            }
        }

        createSqlRow(sheet, sheetData);

        createHeadingRow(sheet);

        // Must be recorded after the heading row and before any data row.
        firstDataRow = rowNumber;

        Iterator<IExcelRowData> it = sheetData.getRowData();

        while (it.hasNext()) {
            createDataRow(sheet, sheetData, it.next());
        }

        adjustImageScales();
    }

    /**
     * Adjust the image scales before writing the sheet.
     */
    private void adjustImageScales() {
        Iterator<HSSFPicture> keys = imageScales.keySet().iterator();

        while (keys.hasNext()) {
            HSSFPicture pict = keys.next();
            Double scale = imageScales.get(pict);
            pict.resize(scale);
        }
    }

    /**
     * Create a single column row containing information about the truncation of
     * the results.
     *
     * @param columnCount
     *            - total columns in the original results
     */
    private void createTruncationRow(int columnCount) {
        HSSFCellStyle errorStyle = wb.createCellStyle();
        errorStyle.setFillForegroundColor(new HSSFColor.RED().getIndex());
        errorStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        HSSFRow row = sheet.createRow(rowNumber++);
        HSSFCell cell = row.createCell(0);

        HSSFRichTextString textStr = new HSSFRichTextString(Messages.ExcelOutputter_1);

        cell.setCellValue(textStr);
        cell.setCellStyle(errorStyle);

        // Hard-coded to row 0 because the truncation row is always the first row created on the
        // sheet. It spans all 256 columns.
        CellRangeAddress cra = new CellRangeAddress(0, 0, 0, EXCEL_MAX_COLUMNS - 1);
        sheet.addMergedRegion(cra);

        rowNumber++;
    }

    /**
     * Get the styles for the various column types. Create a new style if one
     * has not been previously created for the type.
     *
     * Spreadsheet format strings have 3 groups:
     * <ul>
     * <li>For positive values. If the group is empty then it displays nothing</li>
     * <li>For negative values. If the group is empty then the negative sign
     * appears along with the number formated per the positive value group of
     * the format string</li>
     * <li>For zero. If the group is empty then the default display is a "0"</li>
     * </ul>
     * If a default style is required with no leading negative sign, then we
     * only have to include the positive value group in the format string.
     *
     * @param type
     *            - column to be styled
     * @return style, or null if the type has no cell format
     */
    private HSSFCellStyle getColumnStyle(IExcelWorkbookData.ExcelCellType type) {
        HSSFCellStyle style;

        // Uses containsKey because a null style is cached too, for types without a format. The
        // cache spans all sheets of the workbook.
        if (columnStyleMap.containsKey(type)) {
            style = columnStyleMap.get(type);
        }
        else {
            String formatString = workbookData.getCellFormat(type);

            if (formatString != null) {
                style = wb.createCellStyle();
                HSSFDataFormat dataFormat = wb.createDataFormat();
                short formatInt = dataFormat.getFormat(formatString);
                style.setDataFormat(formatInt);
            }
            else {
                style = null;
            }

            columnStyleMap.put(type, style);
        }

        return style;
    }

    /**
     * Get a style with the given solid fill, based on an optional column style, creating it once.
     */
    private HSSFCellStyle getFillStyle(HSSFCellStyle base, short colorIndex) {
        String key = (base == null ? "-" : String.valueOf(base.getIndex())) + ":" + colorIndex; //$NON-NLS-1$ //$NON-NLS-2$
        HSSFCellStyle style = fillStyleMap.get(key);
        if (style == null) {
            style = wb.createCellStyle();
            if (base != null) {
                style.cloneStyleFrom(base);
            }
            style.setFillForegroundColor(colorIndex);
            style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            fillStyleMap.put(key, style);
        }
        return style;
    }
    /**
     * Create the SQL row if there is an SQL statement.
     *
     * @param sheet
     * @param sheetData
     */
    private void createSqlRow(HSSFSheet sheet, IExcelSheetData sheetData) {
        String sqlStatement = sheetData.getSqlStatement();

        if (sqlStatement != null) {
            HSSFRow row = sheet.createRow(rowNumber++);
            int col = 0;
            HSSFCell cell = row.createCell(col++);

            HSSFRichTextString textStr = new HSSFRichTextString(Messages.ExcelOutputter_0);

            cell.setCellValue(textStr);

            cell = row.createCell(col++);

            textStr = new HSSFRichTextString(sqlStatement);

            cell.setCellValue(textStr);

            rowNumber++;
        }
    }

    /**
     * Create the heading row.
     *
     * @param sheet
     */
    private void createHeadingRow(HSSFSheet sheet) {
        HSSFRow row = sheet.createRow(rowNumber++);
        int columnCount = numberOfColumns;

        for (int col = 0; col < columnCount; col++) {
            HSSFCell cell = row.createCell(col);

            HSSFRichTextString textStr = new HSSFRichTextString(sheetData.getColumnHeader(col));

            cell.setCellValue(textStr);

            cell.setCellStyle(headerStyle);

            // Width in characters times 256; for example 12 characters gives 3072 units.
            int columnWidth = getColumnWidth(col) * EXCEL_COLUMN_WIDTH_FACTOR;

            sheet.setColumnWidth(col, columnWidth);
        }
    }

    /**
     * Get the width for the column.
     *
     * @param col
     *            - column index
     * @return column width
     */
    private int getColumnWidth(int col) {
        int headerWidth = sheetData.getColumnHeader(col).length();
        int dataWidth = sheetData.getColumnWidth(col);
        // The larger of header and data width, capped at 30 characters. For example, a header of
        // 11 and data of 40 gives 30.
        return Math.min(Math.max(headerWidth, dataWidth), MAX_COLUMN_WIDTH);
    }

    /**
     * Create a row of data
     *
     * @param sheet
     * @param sheetData
     * @param rowData
     */
    private void createDataRow(HSSFSheet sheet, IExcelSheetData sheetData, IExcelRowData rowData) {
        HSSFRow row = sheet.createRow(rowNumber++);
        // Taken from the freshly created row, before any picture enlarges it. It is used as the
        // extra height for a hyperlink line.
        defaultRowHeight = row.getHeight();

        // If the row has a background color, create the style
        IExcelWorkbookData.ExcelColor rowColor = rowData.getRowFillColor();
        HSSFCellStyle rowColorStyle = null;

        if (rowColor != null) {
            rowColorStyle = getFillStyle(null, rowColor.getIndex());
        }

        for (int col = 0; col < numberOfColumns; col++) {
            HSSFCell cell = row.createCell(col);
            ExcelCellValue colValue = rowData.getColumnValue(col);

            // A formatted column with a colored row needs a style combining
            // the column format and the row color.
            HSSFCellStyle style = columnStyles[col];

            // Null values and unformatted columns get only the row color, if any. A formatted
            // column with no row color gets no explicit cell style.
            if (style == null || colValue == null) {
                if (rowColorStyle != null) {
                    cell.setCellStyle(rowColorStyle);
                }
            }
            else {
                if (rowColorStyle != null) {
                    // Use a format for the cell with the background
                    // rowColor as the cell foreground color and the cell
                    // foreground pattern SOLID_FOREGROUND. This will allow
                    // column cell to use the row background color.
                    // Cloning keeps the column's data format; only the fill is replaced.
                    HSSFCellStyle combinedStyle = getFillStyle(style, rowColor.getIndex());
                    cell.setCellStyle(combinedStyle);
                }
            }

            fillCell(cell, colValue, col);
        }
    }

    /**
     * Put the results into the cell.
     *
     * @param cell
     *            - cell to contain the value
     * @param cellValue
     *            - value to place in the cell
     * @param col
     *            - column index of this cell
     */
    private void fillCell(HSSFCell cell, ExcelCellValue cellValue, int col) {
        if (cellValue != null) {
            if (cellValue instanceof ExcelNumericCellValue) {
                cell.setCellValue(((ExcelNumericCellValue) cellValue).getNumericValue());
            }
            else if (cellValue instanceof ExcelDateValue) {
                cell.setCellValue(((ExcelDateValue) cellValue).getDateValue());
            }
            else if (cellValue instanceof ExcelTextCellValue) {
                HSSFRichTextString textStr = new HSSFRichTextString(((ExcelTextCellValue) cellValue).getTextValue());
                cell.setCellValue(textStr);
            }
            else if (cellValue instanceof ExcelSumValue) {
                ExcelSumValue sumValue = (ExcelSumValue) cellValue;
                String columnID = base26(col);
                // Start and end rows are shifted by firstDataRow. For example, column 27, rows 1
                // to 10 and firstDataRow 2 give SUM(AB3:AB12).
                cell.setCellFormula("SUM(" + columnID + (sumValue.getStartRow() + firstDataRow) + ":" + columnID + (sumValue.getEndRow() + firstDataRow) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            else if (cellValue instanceof ExcelLobValue) {
                fillLobCell(cell, (ExcelLobValue) cellValue, col);
            }
        }
        else {
            // A null value. See if there is null representation defined
            String nullText = workbookData.getNullText();

            if (nullText != null) {
                HSSFRichTextString textStr = new HSSFRichTextString(nullText);
                cell.setCellValue(textStr);

                // Null text in numeric or time columns is right-aligned to line up with the values
                // around it. Cells with the same style share one right-aligned style.
                if (isRightAligned(col)) {
                    HSSFCellStyle base = cell.getCellStyle();
                    String key = "right:" + base.getIndex(); //$NON-NLS-1$
                    HSSFCellStyle style = fillStyleMap.get(key);
                    if (style == null) {
                        style = wb.createCellStyle();
                        style.cloneStyleFrom(base);
                        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                        fillStyleMap.put(key, style);
                    }
                    cell.setCellStyle(style);
                }
            }
        }
    }

    /**
     * Fill a cell containing a BLOB or CLOB and set a hyperlink if the value
     * is a file name.
     *
     * @param cell
     *            - target cell of the value
     * @param lobCellValue
     *            - cell value
     */
    private void fillLobCell(HSSFCell cell, ExcelLobValue lobCellValue, int col) {
        HSSFRichTextString textStr = new HSSFRichTextString(lobCellValue.getTextValue());
        cell.setCellValue(textStr);
        // Accumulates the hyperlink line height plus the scaled picture height. The row only grows
        // to this, never shrinks.
        short rowHeight = 0;

        if (lobCellValue.isFileName()) {
            HSSFHyperlink hyper = new HSSFHyperlink(HSSFHyperlink.LINK_URL);
            hyper.setAddress(FILE_URL_PREFIX + lobCellValue.getPath());
            cell.setHyperlink(hyper);
            // Replaces any row-color or column-format style set on this cell earlier.
            cell.setCellStyle(getLinkStyle());

            // Add space for the hyperlink
            rowHeight += defaultRowHeight;
        }

        if (lobCellValue instanceof ExcelBlobValue) {
            ExcelBlobValue blob = (ExcelBlobValue) lobCellValue;
            byte[] bytes = blob.getJpegBytes();

            if (bytes != null) {
                // The bytes are always registered as JPEG.
                int pictureIdx = wb.addPicture(bytes, HSSFWorkbook.PICTURE_TYPE_JPEG);

                // Add the picture
                HSSFClientAnchor anchor = new HSSFClientAnchor();

                anchor.setCol1(cell.getColumnIndex());
                anchor.setRow1(cell.getRowIndex());

                HSSFPatriarch drawing = getDrawingPatriarch();
                HSSFPicture pict = drawing.createPicture(anchor, pictureIdx);

                // Scale the image to fit.
                Dimension dimension = pict.getImageDimension();
                int bigger = Math.max(dimension.height, dimension.width);

                // Set the scale so that the bigger dimension is MAX_IMAGE_SIZE. The
                // height and width will be scaled by the scale factor
                double scale;
                // Images are only shrunk, never enlarged. For example, 800x600 gets scale 0.5 and
                // becomes 400x300.
                if (bigger > MAX_IMAGE_SIZE) {
                    scale = (double) MAX_IMAGE_SIZE / bigger;
                }
                else {
                    scale = 1.0;
                }

                // At most 400 * 15 = 6000 units, which fits in a short.
                short imageHeight = (short) (dimension.height * scale * PIXELS_TO_HEIGHT_FACTOR);
                rowHeight += imageHeight;
                // Adjust the width of the column to accommodate the image
                short imageWidth = pixelsToWidthUnits((int) (dimension.width * scale));
                int columnWidth = sheet.getColumnWidth(cell.getColumnIndex());

                // Make the row and column at least as big as the image scaled
                // to fit
                if (cell.getRow().getHeight() < rowHeight) {
                    cell.getRow().setHeight(rowHeight);
                }
                if (columnWidth < imageWidth) {
                    sheet.setColumnWidth(cell.getColumnIndex(), imageWidth);
                }

                // Remember the scales for later adjustment
                imageScales.put(pict, Double.valueOf(scale));
            }
        }
    }

    /**
     * Convert pixel dimension to column width units.
     *
     * @param pxs
     *            - width in pixels
     * @return width in column width units
     */
    private static short pixelsToWidthUnits(int pxs) {
        // Integer division is intended: whole groups of 7 pixels first, then the remainder from
        // the table.
        short widthUnits = (short) (EXCEL_COLUMN_WIDTH_FACTOR * (pxs / UNIT_OFFSET_LENGTH));

        widthUnits += UNIT_OFFSET_MAP[pxs % UNIT_OFFSET_LENGTH];

        return widthUnits;
    }

    /**
     * Get/create a drawing patriarch for the sheet.
     *
     * @return a drawing patriarch
     */
    private HSSFPatriarch getDrawingPatriarch() {
        HSSFPatriarch drawingPatriarch = drawingPatriarchs.get(sheet);

        if (drawingPatriarch == null) {
            drawingPatriarch = sheet.createDrawingPatriarch();
            drawingPatriarchs.put(sheet, drawingPatriarch);
        }

        return drawingPatriarch;
    }

    /**
     * Return a style for hyperlinked cells.
     *
     * @return a style for the hyperlink in the file column
     */
    private HSSFCellStyle getLinkStyle() {
        // Created once and shared by every hyperlinked cell in the workbook.
        if (hyperlinkStyle == null) {
            hyperlinkStyle = wb.createCellStyle();
            final Font hlinkFont = wb.createFont();
            hlinkFont.setUnderline(Font.U_SINGLE);
            hlinkFont.setColor(IndexedColors.BLUE.getIndex());
            hyperlinkStyle.setFont(hlinkFont);
        }
        return hyperlinkStyle;
    }

    /**
     * Transform a zero based column index into a spreadsheet column name. For
     * example the number 36 is the string AK.
     *
     * Here A is 0, Z is 25, AA is 26 and so on.
     *
     * @param col
     *            - number to transform
     * @return base 26 string
     */
    private String base26(int col) {
        // Bijective base 26, with no zero digit. For example, 36 gives "A"+"K" = "AK", and 255
        // (the last .xls column) gives "IV".
        if (col < 26) {
            return new StringBuilder().append((char) ('A' + col)).toString();
        }

        return base26(col / 26 - 1) + base26(col % 26);
    }

    /**
     * Return true if this column should be right aligned. This is a function of
     * the column type.
     *
     * @param col
     *            - column index
     * @return true to align to the right
     */
    private boolean isRightAligned(int col) {
        IExcelWorkbookData.ExcelCellType columnType = sheetData.getColumnType(col);
        // Only numeric and time columns are right-aligned.
        if (!columnType.isNumericType() && !columnType.isTimeType()) {
            return false;
        }

        return true;
    }

}
