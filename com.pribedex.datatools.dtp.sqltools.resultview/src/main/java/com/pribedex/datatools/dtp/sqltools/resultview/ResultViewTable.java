/*
 * Shows a result-set model in a Nebula grid inside a scrolling composite. The constructor reads
 * display preferences, creates one grid column per model column with listeners that report header
 * clicks, resizes and moves back to the model, measures the default row height, registers for
 * model changes and fills the grid through dataChanged. Model events then arrive in modelChanged,
 * which rebuilds all items, syncs single or multiple row selection, or moves the sort marker.
 * Fonts and colors created here are cached in fields and freed by the grid's dispose listener,
 * which also disposes every model column.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The class for presenting the table of a Result
 * 
 */
public class ResultViewTable implements IModelChangeListener2, IResultViewConstants
{
  // widgets
  final private Composite theScrollable;

  /**
   * Grid holding the items; it is a child of theScrollable, so getGridControl and getControl hand
   * out different widgets.
   */
  private FreezableGrid theTable;

  // table model
  private SimpleTableModel tableModel;

  // data
  private List<ResultSetColumn> columns;

  /**
   * Cached size of columns, taken once in the constructor; dataChanged loops to this count rather
   * than to columns.size().
   */
  private int columnCount;

  /**
   * Bold variant of the item font, built lazily by setBold and shared by every bold row; disposed
   * with the grid.
   */
  private Font boldFont = null;

  /**
   * Maps an item font to its italic-toggled link variant so each distinct font gets one link font;
   * only the values are created here and disposed with the grid.
   */
  private HashMap<Font, Font> linkFonts = new HashMap<Font, Font>();

  private boolean doAltRowColors = false;

  /**
   * Created only when alternate row colors are enabled, otherwise stays null.
   */
  private Color altRowColor = null;

  private boolean showRowNumbers = true;

  /**
   * Cell text longer than this many characters is shortened in dataChanged; 0 or less turns
   * shortening off.
   */
  private int longTextBoundarySize = 0;

  private boolean displayThousandSeparator = false;

  private boolean negativesInRed = true;

  /**
   * Text shown for SQL NULL; cells whose text equals it skip thousands and date formatting.
   */
  private String displayNullValue = null;

  private String dateFormat = null;

  private boolean allowMultiSelection;

  /**
   * Column currently showing a sort arrow, kept so the next sort event can clear it.
   */
  private GridColumn sortedColumn;

  /**
   * Height of an item holding one line of text, measured in the constructor; rows are never made
   * lower than this.
   */
  private int defaultHeight;

  /**
   * Pixel caps, both set to 400 in the constructor, for row height and for packed column width in
   * dataChanged.
   */
  private int maxRowHeight;

  private int maxColumnWidth;

  private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");

  /**
   * Constructor
   * 
   * @param parent
   *          Composite
   * @param model
   * @param preferences
   */
  public ResultViewTable(Composite parent, SimpleTableModel model, TeradataResultSetViewPreferences preferences)
  {
    // Scroll styles plus FillLayout make the grid fill this composite, and the GridData lets the
    // composite grow inside its parent.
    theScrollable = new Composite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    theScrollable.setLayout(new FillLayout());
    GridData scrollableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    theScrollable.setLayoutData(scrollableGridData);

    maxRowHeight = 400;
    maxColumnWidth = 400;

    showRowNumbers = preferences.getShowRowNumbers();
    boolean showGridLines = preferences.getShowGridLines();
    boolean showHeader = preferences.getShowHeaders();
    doAltRowColors = preferences.getDoAltRowColors();
    if (doAltRowColors)
    {
      RGB rgb = preferences.getAlternateRowColor();
      // The color is owned here and disposed by the grid's dispose listener.
      altRowColor = new Color(parent.getDisplay(), rgb.red, rgb.green, rgb.blue);
    }
    allowMultiSelection = model.supportsMultiselection();

    longTextBoundarySize = preferences.getLongTextBoundarySize();
    displayThousandSeparator = preferences.getDisplayThousandSeparator();
    negativesInRed = preferences.getNegativeInRed();
    displayNullValue = preferences.getDisplayNullValue();
    dateFormat = preferences.getDateFormat();

    int style = SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;
    // Results Grid Viewer
    theTable = new FreezableGrid(theScrollable, style | (allowMultiSelection ? SWT.MULTI : SWT.SINGLE));

    theTable.setHeaderVisible(showHeader);
    theTable.setLinesVisible(showGridLines);
    theTable.setRowHeaderVisible(showRowNumbers);
    theTable.setCellSelectionEnabled(true);

    theTable.setModel((ResultSetModel) model);

    tableModel = model;
    // From here on model events reach modelChanged, which checks for disposal before touching the
    // grid.
    tableModel.addModelChangeListener(this);

    // columns
    columns = ((ResultSetModel) tableModel).getResutSetColumns();
    columnCount = columns.size();

    int i = 0;
    for (final ResultSetColumn modeledColumn : columns)
    {
      // Grid columns are created in model order, so grid column index col matches
      // columns.get(col), as dataChanged and the sort cases assume.
      final GridColumn column = new GridColumn(theTable, SWT.NONE);
      column.setMoveable(true);
      column.setText(modeledColumn.getHeading());
      column.setHeaderTooltip(modeledColumn.getToolTip());

      // Column width adjustment
      if (modeledColumn.isHidden())
      {
        // A hidden column keeps its saved width under restoredWidth data; dataChanged looks for
        // that key to hide the column again after packing.
        column.setVisible(false);
        column.setData("restoredWidth", modeledColumn.getSaveWidth());
        column.setResizeable(false);
      }
      else
      {
        column.setResizeable(true);
      }

      // Plain and default selection of the header are reported to the model the same way.
      column.addSelectionListener(new SelectionListener() {

        public void widgetDefaultSelected(SelectionEvent e)
        {
          tableModel.columnActedOn(modeledColumn);
        }

        public void widgetSelected(SelectionEvent e)
        {
          tableModel.columnActedOn(modeledColumn);
        }
      });

      column.addListener(SWT.Resize, new Listener() {
        public void handleEvent(Event event)
        {
          // Every width change of the grid column is written back to the model column.
          modeledColumn.setColumnWidth(column.getWidth());
        }
      });

      // Dragging a column to a new position reports the moved model column to the model.
      column.addListener(SWT.Move, new Listener() {
        public void handleEvent(Event event)
        {
          ((ResultSetModel) tableModel).columnMoved(modeledColumn);
        }
      });

      i += 1;
    }

    // measure the default row height with a temporary item
    GridItem testItem = new GridItem(theTable, SWT.NONE);
    // The throwaway item gives the grid's height for one text line before any real rows exist;
    // removeAll discards it so it never shows as data.
    testItem.setText(0, "X");
    defaultHeight = testItem.getHeight();
    testItem.setImage(1, null);
    theTable.removeAll();

    ScrollBar hBar = theTable.getHorizontalBar();
    if (hBar != null) // the horizontal bar may be absent
    {
      hBar.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e)
        {
          // intentionally empty
        }
      });
    }
    // Fills the grid with the model's current rows before any change event arrives.
    dataChanged();

    theTable.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e)
      {
        // Frees each SWT resource this class created, then disposes every model column, tying
        // their life to the grid.
        if (boldFont != null)
        {
          boldFont.dispose();
        }
        if (altRowColor != null)
        {
          altRowColor.dispose();
        }
        // Only the values are disposed; the keys are item fonts that this class did not create.
        Iterator<Font> it = linkFonts.keySet().iterator();
        while (it.hasNext())
        {
          Font f = it.next();
          Font fontToDispose = linkFonts.get(f);
          fontToDispose.dispose();
        }
        for (ResultSetColumn col : columns)
        {
          col.dispose();
        }
      }
    });
  }

  public Control getGridControl()
  {
    return theTable;
  }

  public void modelChanged(ModelChangeEvent event)
  {
    // Events can still arrive after the grid is gone; they are ignored so no disposed widget is
    // touched.
    if (theTable.isDisposed())
    {
      return;
    }
    switch (event.getEvent())
    {
      case DataChanged:
        dataChanged();
        break;
      case RowSelected:
        // the requested row may be out of range, e.g. when the number of rows has decreased
        int currentlySelectedRow = theTable.getSelectionIndex();
        int newlySelectedRow = event.getRow();
        // Example: with 10 items and row 3 selected, a request for row 12 clears the selection and
        // passes 12 to the model; a request for -1 always clears.
        if (newlySelectedRow < 0 || (newlySelectedRow >= theTable.getItemCount() && theTable.getSelectionIndex() >= 0))
        {
          // need to reset selection
          theTable.deselectAll();
          rowSelected(newlySelectedRow);
        }
        else
        {
          // set selection
          if (currentlySelectedRow != newlySelectedRow)
          {
            theTable.setSelection(newlySelectedRow);
            rowSelected(newlySelectedRow);
          }
        }
        break;
      case RowsSelected:
        setMultipleSelections(event.getRows());
        break;
      case SortedAscending:
        // Only one column shows a sort arrow: the previous one is cleared before the new one is
        // marked.
        if (sortedColumn != null)
        {
          sortedColumn.setSort(SWT.NONE);
        }
        sortedColumn = theTable.getColumn(event.getColumn());
        sortedColumn.setSort(SWT.UP);
        // The sorted column is packed again to fit its content and header.
        theTable.getColumn(event.getColumn()).pack();
        break;
      case SortedDescending:
        if (sortedColumn != null)
        {
          sortedColumn.setSort(SWT.NONE);
        }
        sortedColumn = theTable.getColumn(event.getColumn());
        sortedColumn.setSort(SWT.DOWN);
        theTable.getColumn(event.getColumn()).pack();
        break;
      default:
        break;
    }
  }

  /**
   * @param rows
   */
  private void setMultipleSelections(final int[] rows)
  {
    // Drops indices outside 0..itemCount-1 and updates grid and model only when the result differs
    // from the current selection. Example: 10 items, rows 1 and 2 selected, request {2, 1, 99}: 99
    // is dropped, both rows are already selected and both counts are 2, so nothing happens.
    // Duplicates count twice, so {1, 1} against a selected row 1 counts as a change.
    int itemCount = theTable.getItemCount();
    int[] currentlySelectedRows = theTable.getSelectionIndices();

    ArrayList<Integer> rowsToSelect = new ArrayList<Integer>(rows.length);
    boolean selectionChanged = false;
    for (int i = 0; i < rows.length; i++)
    {
      int idx = rows[i];
      if (idx >= 0 && idx < itemCount)
      {
        rowsToSelect.add(idx);
        selectionChanged = selectionChanged || !theTable.isSelected(idx);
      }
    }

    selectionChanged = selectionChanged || currentlySelectedRows.length != rowsToSelect.size();

    if (selectionChanged)
    {
      // The boxed list is copied to an int array for the grid and model selection calls.
      final int[] realRows = new int[rowsToSelect.size()];
      for (int i = 0; i < realRows.length; i++)
      {
        realRows[i] = rowsToSelect.get(i).intValue();
      }
      theTable.setSelection(realRows);
      rowsSelected(realRows);
    }
  }

  /**
   * Rebuilds the grid items from the model data
   */
  private void dataChanged()
  {
    // Items are rebuilt from scratch on each change, and the per-row state held in the model
    // columns is reset first.
    theTable.removeAll();

    for (int col = 0; col < columnCount; col++)
    {
      columns.get(col).reset();
    }

    int rowCount = tableModel.getRowCount();

    ResultSetModel rsModel = (ResultSetModel) tableModel;
    for (int row = 0; row < rowCount; row++)
    {
      GridItem tableItem = new GridItem(theTable, SWT.NONE);
      // bit 1 of the row style marks a bold row
      if ((tableModel.getRowStyle(row) & 1) != 0)
      {
        setBold(tableItem);
      }
      for (int col = 0; col < columnCount; col++)
      {
        boolean displayAsLink = false;
        // The ResultSetViewUtil helpers take the 1-based column index, so grid column 0 is model
        // column 1.
        int modelTypeIndex = col + 1;
        String data = columns.get(col).getData(row);
        Object rawData = columns.get(col).getRawData(row);
        // A LOB shows its file name as a link when it has one, otherwise its snippet.
        if (rawData instanceof LobValue)
        {
          LobValue lobValue = (LobValue) rawData;
          data = lobValue.getFileName();
          if (data == null || data.length() == 0)
          {
            data = lobValue.getSnippet();
          }
          else
          {
            displayAsLink = true;
          }
        }
        else if (data == null)
        {
          // Null text becomes empty so the string checks below cannot fail on it.
          data = "";
        }

        // When negatives in red is off, a red foreground left in the column is turned back to
        // black instead of being kept.
        if (ResultSetViewUtil.canApplyNegativesInRed(data, modelTypeIndex, (ResultSetModel) tableModel, displayNullValue))
        {
          Color red = theTable.getDisplay().getSystemColor(SWT.COLOR_RED);
          if (negativesInRed)
          {
            columns.get(col).setForegroundColor(row, red);
          }
          else if (columns.get(col).getForegroundColor(row) != null
                   && columns.get(col).getForegroundColor(row).equals(red))
          {
            columns.get(col).setForegroundColor(row, theTable.getDisplay().getSystemColor(SWT.COLOR_BLACK));
          }
        }

        // Formatting runs in a fixed order on the same string: thousands separator, then date
        // format, then truncation of the result.
        if (displayThousandSeparator && !data.equals(displayNullValue))
        {
          data = ResultSetViewUtil.formatThousandsDisplay(data, modelTypeIndex, (ResultSetModel) tableModel);
        }

        // The yyyy-MM-dd pattern leaves text as it is; any other date pattern reformats it.
        if (!dateFormat.equals("yyyy-MM-dd") && !data.equals(displayNullValue))
        {
          data = ResultSetViewUtil.formatDateDisplay(dateFormat, data, modelTypeIndex, (ResultSetModel) tableModel);
        }

        // Example: boundary 50 and 60-character text gives the first 20 characters plus ..., 23 in
        // all; boundary 10 and 15 characters gives 10 characters plus ....
        if (longTextBoundarySize > 0 && data.length() > longTextBoundarySize)
        {
          int displaySz = 20;
          if (longTextBoundarySize < displaySz)
          {
            displaySz = longTextBoundarySize;
          }
          data = data.substring(0, displaySz);
          data = data + "...";
        }

        // An image replaces the text, so link styling applies only to text cells.
        Image image = columns.get(col).getImage(row);
        if (image != null)
        {
          tableItem.setImage(col, image);

        }
        else
        {
          tableItem.setText(col, data);
          if (displayAsLink)
          {
            setLinkFont(tableItem, col);
          }
        }

        // Per-cell font and foreground from the model column override the row font and link
        // styling set above.
        if (columns.get(col).getFontData(row) != null)
        {
          tableItem.setFont(col, columns.get(col).getFontData(row));
        }
        if (columns.get(col).getForegroundColor(row) != null)
        {
          tableItem.setForeground(col, columns.get(col).getForegroundColor(row));
        }
        // background rgb
        if (doAltRowColors && row % 2 == 0)
        {
          tableItem.setBackground(col, altRowColor);
          columns.get(col).setBackgroundColor(row, altRowColor);
        }
        else
        {
          columns.get(col).setBackgroundColor(row, null);
        }
      }

      int rowHeight = rsModel.getRowHeight(row);
      // Example: defaultHeight 18 and model height 600 gives 400; a model height of -1 gives 18.
      tableItem.setHeight(Math.max(defaultHeight, Math.min(rowHeight, maxRowHeight)));
      if (tableItem.getHeight() > defaultHeight)
      {
        // Row resizing is turned on once any row is taller than one text line, and is not turned
        // off here on later rebuilds.
        theTable.setRowsResizeable(true);
      }
    }

    for (int col = 0; col < columnCount; col++)
    {
      int colIndex = col;
      // Each header shows whether the model holds a filter value for that column.
      ResultSetViewUtil.decorateColumnFiltered(theTable, col, rsModel.getFilterValue(colIndex));
      GridColumn column = theTable.getColumn(col);
      
      //make sure to pack so that we calculate initial column widths
      column.pack();
      
      // Packing fits content, but columns hidden in the constructor must stay hidden, so they are
      // hidden again.
      if (column.getData("restoredWidth") != null)
      {
        column.setVisible(false);
      }

      // Example: a packed width of 650 is cut to 400 and written to the model column; a width of
      // 120 stays 120.
      int width = Math.min(column.getWidth(), maxColumnWidth);
      column.setWidth(width);
      columns.get(col).setColumnWidth(width);
    }
  }

  /**
   * This method handles the fonts of hyperlinked data
   */
  private void setLinkFont(GridItem tableItem, int col)
  {
    // Example: a plain font maps to its italic form and an italic font to its upright form, so
    // links always differ from the surrounding text.
    Font origFont = tableItem.getFont(col);
    Font linkFont = linkFonts.get(origFont);
    if (linkFont == null)
    {
      FontData[] fdArray = origFont.getFontData();
      for (FontData fd : fdArray)
      {
        int style = fd.getStyle();
        if ((style & SWT.ITALIC) != 0)
        {
          style ^= SWT.ITALIC;
        }
        else
        {
          style |= SWT.ITALIC;
        }
        fd.setStyle(style);
      }
      linkFont = new Font(origFont.getDevice(), fdArray);
      // Cached so cells with the same font reuse one link font.
      linkFonts.put(origFont, linkFont);
    }
    tableItem.setFont(col, linkFont);
    // A blue foreground marks the cell as a link along with the italic toggle.
    tableItem.setForeground(col, theTable.getDisplay().getSystemColor(SWT.COLOR_BLUE));
  }

  /**
   * This method handles the fonts of bold face data
   */
  private void setBold(GridItem tableItem)
  {
    if (boldFont == null)
    {
      // The bold font is derived from the first bold row's item font and then reused for every
      // bold row, even if a later row's font differs.
      Font origFont = tableItem.getFont();
      FontData[] fdArray = origFont.getFontData();
      for (FontData fd : fdArray)
      {
        int style = fd.getStyle();
        if ((style & SWT.BOLD) != 0)
        {
          style ^= SWT.BOLD;
        }
        else
        {
          style |= SWT.BOLD;
        }
        fd.setStyle(style);
      }
      boldFont = new Font(origFont.getDevice(), fdArray);
    }
    tableItem.setFont(boldFont);
  }

  /**
   * update table model for row selection change
   * 
   * @param row
   */
  private void rowSelected(int row)
  {
    // Passes the index to the model as given, including the out-of-range indices modelChanged
    // sends when it clears the selection.
    tableModel.setSelection(row);
  }

  /**
   * Added for multiple selection
   * 
   * @param rows
   */
  private void rowsSelected(final int[] rows)
  {
    tableModel.setSelection(rows);
  }

  private void rowActedOn(int row)
  {
    // Negative indices are not passed to the model.
    if (row >= 0)
    {
      tableModel.rowActedOn(row);
    }
  }

  @Override
  public List<ResultSetColumn> getDisplayColumns()
  {
    // Returns the live list held by this table, not a copy.
    return columns;
  }

  public Control getControl()
  {
    // The outer scrolling composite, for callers laying out the view; getGridControl gives the
    // grid itself.
    return theScrollable;
  }
}
