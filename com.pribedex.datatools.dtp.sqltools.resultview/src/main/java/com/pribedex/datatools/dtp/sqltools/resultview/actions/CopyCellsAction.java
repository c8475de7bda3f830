/*
 * Copies the selected grid cells to the system clipboard as delimited text, one line per table
 * row. run reads the copy and display preferences, sorts the cells row by row with the comparator
 * field, then walks the sorted list. Consecutive cells on the same row are joined with the chosen
 * delimiter, and rows are separated by the platform line separator. Each value may be reformatted
 * for thousands separators or dates, and quoted for comma output, before it is appended.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.IResultSetViewPreferenceConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Action to copy the selected cell(s) to clipboard.
 *
 */
public final class CopyCellsAction extends Action implements IResultViewConstants {
 private Composite parent; 
 private IResultSetTableHelper rsHelper;
 private ResultSetModel rsModel;
 private static final String QUOTE = "\"";
 private static final String DOUBLE_QUOTE = "\"\"";
 /**
  * Orders cells by row (y) and then by column (x), so (2,0) sorts before (0,1); equal coordinates
  * compare as 0.
  */
 private Comparator<Point> comparatorPointsByRow = new Comparator<Point>() {
  @Override
  public int compare(Point cell1, Point cell2) {
   int rval = 0;
   if (cell1.x == cell2.x && cell1.y == cell2.y) {
    rval = 0;
   }
   else if (cell1.y < cell2.y || (cell1.y == cell2.y && cell1.x < cell2.x) ) {
    rval = -1;
   }
   else {
    rval = 1;
   }
   return rval;
  }
 };

 /**
  * @param theParent
  * @param helper
  * @param model
  * @param rowFlag
  */
 public CopyCellsAction( Composite theParent, IResultSetTableHelper helper, ResultSetModel model, boolean rowFlag) {
  super(Messages.CopyCellsAction_0);
  setToolTipText(Messages.CopyCellsAction_1);
  setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("copytoclipboard.gif")));
  setId("com.pribedex.datatools.dtp.sqltools.resultview.copyClipboardAction");
  setActionDefinitionId("com.pribedex.datatools.sqldev.history.copycell");
  parent = theParent;
  rsHelper = helper;
  rsModel = model;
 }

 @Override
 public void run() {
  String ENDL = System.getProperty("line.separator");
  List<ResultSetColumn> displayColumns = rsHelper.getDisplayColumns();

  // Preferences are read fresh on each run, so a changed delimiter or format applies to the next
  // copy.
  TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
  String colDelimiter = preferences.getCopyDelimiterValue();
  int delimiterFormat = preferences.getCopyDelimiterType();
  boolean displayThousand = preferences.getDisplayThousandSeparator();
  String dateFormat = preferences.getDateFormat();
  String nullValue = preferences.getDisplayNullValue();

  List<Point> copyCells = rsHelper.getSelectedCells();
  // With no selected cells, nothing is copied and the clipboard is left as it was.
  if (copyCells.size() > 0) {
   // Create a synchronized list
   List<Point> list = Collections.synchronizedList(copyCells);
   // sort the cells 
   Collections.sort(list, comparatorPointsByRow);

   Clipboard cb = new Clipboard(parent.getDisplay());
   TextTransfer textTrans = TextTransfer.getInstance();

   StringBuffer data =  new StringBuffer();
   // loop
   int i = 0;
   String outValue = null;
   // The first cell is read before the loop; the inner loop then loads each next cell as it
   // advances i.
   Point cell = list.get(i);
   while (i < list.size()) {
    int rowNum = cell.y;

    // The separator goes before every line but the first, so the text has no trailing line break.
    if (i != 0) {
     data.append(ENDL);
    }

    // Consumes the run of consecutive cells on rowNum; j counts the cells already written on this
    // line so only the first goes without a delimiter. Sorted cells (0,0),(1,0),(0,1) with tab
    // give "a\tb", a line break, then "c".
    boolean rowflag = true;
    int j = 0;
    while (rowflag) {
     int colNum = cell.x;
     outValue = displayColumns.get(colNum).getData(rowNum);
     
     // The model's type lookups are 1-based.
     int modelTypeIndex = colNum+1;     
     // Null-text cells skip both reformatting steps.
     if (displayThousand && !outValue.equals(nullValue)) {
      outValue = ResultSetViewUtil.formatThousandsDisplay(outValue, modelTypeIndex, rsModel);
     }
     // Date reformatting runs only when the preferred format differs from "yyyy-MM-dd".
     if (!dateFormat.equals("yyyy-MM-dd") && !outValue.equals(nullValue)) {
      outValue = ResultSetViewUtil.formatDateDisplay(dateFormat, outValue, modelTypeIndex, rsModel);
     }    
     // For the COMMA type a value containing the delimiter is quoted: a"b,c becomes "a""b,c".
     if (delimiterFormat == IResultSetViewPreferenceConstants.CopyDelimiterType.COMMA.ordinal() && outValue.contains(colDelimiter)) {
      outValue = escapeQuotes(outValue);
     }
     data.append(getDisplayString(outValue, colDelimiter, delimiterFormat, (j == 0)));
     j++;
     i++;
     if (i < list.size()) {
      cell = list.get(i);
      rowflag = (rowNum == cell.y) ? true : false;
     }
     else {
      rowflag = false;
     }
    }
   }
   // The finally block disposes the clipboard even if setting contents throws.
   try {
    cb.clearContents();
    // With empty text the clipboard is only cleared.
    if (data.length() > 0) {
     cb.setContents(new Object[] { data.toString() }, new Transfer[] { textTrans });
    }
   } finally {
    cb.dispose();
   }
  }
 }

 /**
  * Prefixes the value str with the delimiter unless it is the first column.
  */
 private String getDisplayString(String str, String userDefinedDelimiter, int delimiterFormat, boolean firstColumn) {
  StringBuffer sb = new StringBuffer("");
  if (!firstColumn) {
   if (delimiterFormat == IResultSetViewPreferenceConstants.CopyDelimiterType.USER_DEFINED.ordinal()) {
    sb.append(userDefinedDelimiter);
   } else {
    sb.append(getRealDelimiter(delimiterFormat));
   }         
  }
  sb.append(str);
  return sb.toString();
 }

 //gets the delimiter.
 private String getRealDelimiter(int delimiterIndex) {
  String delimiter = null;
  if (delimiterIndex == IResultSetViewPreferenceConstants.CopyDelimiterType.TAB.ordinal()) {
   delimiter = "\t";
  }
  else {
   delimiter = IResultSetViewPreferenceConstants.COPY_DELIMITER_TYPES[delimiterIndex].getValue();
  }
  return delimiter;
 }
 
 private String escapeQuotes(String s) {
  StringBuffer sb = new StringBuffer("");
  // Null or whitespace-only input returns an empty string instead of a quoted value.
  if (s != null && !s.trim().equals("")) {
   sb.append(QUOTE);
   int size = s.length();
   for (int i = 0; i < size; i++) {
    char c = s.charAt(i);
    if (c == '"') {
     sb.append(DOUBLE_QUOTE);
    } else {
     sb.append(c);        
    }
   }
   sb.append(QUOTE);
   return sb.toString();
  }  
  return "";
 }
}
