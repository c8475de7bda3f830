/*
 * Renders result sets as aligned plain-text tables and writes them to a file. getPrintString first
 * turns the headings and each row into strings. It then measures each column's widest string and
 * pads every line to those widths. The result-instance variant picks the result set items out of
 * the instance and passes that list to the list variant, which joins the single-set texts.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.export;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;
import com.pribedex.eclipse.datatools.sqltools.result.export.AbstractOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.HexHelper;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Plain text: per result set a heading line, a dashed line and one line per row, columns padded to
 * their widest value; result sets are separated by a blank line. Files are written in UTF-8.
 */
public class TextOutputter extends AbstractOutputter {

    /**
     * Line endings follow the platform this runs on, while the encoding stays UTF-8.
     */
    private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

    public String getPrintString(IResultSetObject resultSet) {
        int count = resultSet.getColumnCount();
        List<String[]> lines = new ArrayList<String[]>();
        // The headings count as a line, so they take part in the widths. getAllRecords is used, so
        // every loaded row is written, not only the display rows.
        lines.add(resultSet.getColumnNames());
        for (Iterator it = resultSet.getAllRecords(); it.hasNext();) {
            IResultSetRow row = (IResultSetRow) it.next();
            String[] cells = new String[count];
            for (int i = 0; i < count; i++) {
                // Row values are read with 0-based column indexes here.
                cells[i] = getCellText(row.getData(i));
            }
            lines.add(cells);
        }
        int[] widths = new int[count];
        for (String[] line : lines) {
            for (int i = 0; i < count; i++) {
                // A column headed "ID" with values "7" and "1234" gets width 4. String.valueOf
                // turns a null heading into "null", which is measured and printed as four
                // characters.
                widths[i] = Math.max(widths[i], String.valueOf(line[i]).length());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int l = 0; l < lines.size(); l++) {
            appendLine(sb, lines.get(l), widths);
            // The dashed line follows only the heading line, with each run as long as its column's
            // width.
            if (l == 0) {
                String[] dashes = new String[count];
                for (int i = 0; i < count; i++) {
                    dashes[i] = "-".repeat(widths[i]); //$NON-NLS-1$
                }
                appendLine(sb, dashes, widths);
            }
        }
        return sb.toString();
    }

    public String getPrintString(List<IResultSetObject> resultSets) {
        StringBuilder sb = new StringBuilder();
        for (IResultSetObject resultSet : resultSets) {
            if (sb.length() > 0) {
                // One separator before each set after the first, plus each set's own closing
                // separator, leaves one blank line between sets.
                sb.append(NL);
            }
            sb.append(getPrintString(resultSet));
        }
        return sb.toString();
    }

    /** The text of one cell: "NULL" for null, hex digits for bytes. */
    protected String getCellText(Object value) {
        // SQL NULL prints as the word NULL, so it stays distinct from an empty string.
        if (value == null) {
            return "NULL"; //$NON-NLS-1$
        }
        if (value instanceof byte[]) {
            // A byte[] value prints as hex digits instead of the array's identity string.
            return HexHelper.toHexString((byte[]) value);
        }
        return value.toString();
    }

    private void appendLine(StringBuilder sb, String[] cells, int[] widths) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                line.append(' ');
            }
            String cell = String.valueOf(cells[i]);
            // Each cell is padded with spaces to its column width, and cells are joined by one
            // space. With widths 4 and 3, the cells "7" and "abc" give "7    abc".
            line.append(cell).append(" ".repeat(widths[i] - cell.length())); //$NON-NLS-1$
        }
        // Trailing padding is stripped so lines end at their last character. Every line, the last
        // one included, ends with a separator.
        sb.append(line.toString().stripTrailing()).append(NL);
    }

    public void output(IResultSetObject resultSet, Properties props, String path) throws IOException {
        write(getPrintString(resultSet), path);
    }

    public void output(IResultInstance resultInstance, Properties props, String path) throws IOException {
        List<IResultSetObject> resultSets = new ArrayList<IResultSetObject>();
        for (int i = 0; i < resultInstance.getItemCount(); i++) {
            // Messages, throwables and other items that are not result sets are left out of the
            // file.
            Object item = resultInstance.getItem(i).getResultObject();
            if (item instanceof IResultSetObject) {
                resultSets.add((IResultSetObject) item);
            }
        }
        output(resultSets, props, path);
    }

    public void output(List<IResultSetObject> resultSets, Properties props, String path) throws IOException {
        write(getPrintString(resultSets), path);
    }

    private void write(String text, String path) throws IOException {
        // Files.write with no options creates the file or truncates an existing one.
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }
}
