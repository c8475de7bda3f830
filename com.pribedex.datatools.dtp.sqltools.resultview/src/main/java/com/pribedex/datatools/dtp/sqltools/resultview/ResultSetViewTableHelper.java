package com.pribedex.datatools.dtp.sqltools.resultview;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.DataTooLongDialog;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.SQLUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.contexts.Context;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.Workbench;

/**
 * This class wires selection, painting, context menu, double-click and find behaviour onto a
 * single result grid. It also tracks the selected cells and find results for that grid.
 */
public final class ResultSetViewTableHelper implements IResultViewConstants, IResultSetTableHelper {
	
	private ResultSetModel rsModel;
	private TeradataResultSetViewPreferences preferences;
	private Grid table;
	
	private static boolean handlersDone = false;
	private boolean showRowFlag = false;
	private Composite parent;
	private List<ResultSetColumn> displayColumns; 
	
	private ArrayList<Point> cellsSelected = new ArrayList<Point>();

	private Point cellCurrent = null;
	
	private String findValue = null;
	private boolean findColumnOnly = true;
	private boolean findMatchCase = true;
	private boolean findAll = false;
	/**
	 * This is the search cursor. performFind moves it in place, and initFindValues sets it, so it
	 * must be set before performFind runs.
	 */
	private Point findCell = null;
	// True when a single find starts on the cell of the previous match; performFind then does not
	// test that cell again.
	private boolean skipFindCell = false;
	//List of Point (x=column, y=row) in which findValue was found.
	private ArrayList<Point> findCells = new ArrayList<Point>();
	
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");	
	


    public ResultSetViewTableHelper(Composite theParent, Grid theTable, TeradataResultSetViewPreferences pref, ResultSetModel theModel, IModelChangeListener2 rsTable) {
	    this.rsModel = theModel;
	    this.displayColumns = rsTable.getDisplayColumns();
	    this.preferences = pref;
	    this.table = theTable;
	    this.parent = theParent;
	    
	    // The row number preference is read once here, so a later change does not reach this
	    // helper.
	    this.showRowFlag = preferences.getShowRowNumbers();
	    // Listeners are attached only after every field is set, because they read the model, the
	    // preferences and the display columns.
	    addListeners();
	    
    }
    
    private void addListeners() {

    Color textColor = table.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    // Selecting a column header clears the selected cells.
    GridColumn[] columns = table.getColumns();
    for (GridColumn column : columns) {
            
            // Column selection listener
            column.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                        clearCells();
                    return;
                }

                public void widgetSelected(SelectionEvent e) {
                        clearCells();
                    return;
                }
            });
        } // end for
        
            
    // Table menu detection - right click/popup menu.
    table.addMenuDetectListener(new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent event) {
        	
            int columnNum = -1;
            org.eclipse.swt.graphics.Point pt = table.toControl(event.x, event.y);
            
            /* Determine in which column the right click (context menu key pressed)
             * happened and tell the model, so the menu handlers know the current column.
             */ 

            GridItem item = table.getItem(pt);
            if (item != null) {
            	
            	// Identify which column was clicked.
            
            	for (int j = 0; j < table.getColumnCount(); j++) {
            		Rectangle rect = item.getBounds(j);
            		if (rect.contains(pt)) {
            			columnNum = j;
            			break;
            		}
            	}
            	
            	// A row was selected.
            	// The click may have been in the bottom margin of the cell,
            	// which is outside of the cell bounds.
            	// In this case, back pt's y up by one pixel and try again.
            	if (columnNum == -1) {
            		// The retry is one step only: a click lower than one pixel below the cell
            		// bounds still finds no column.
            		pt = new org.eclipse.swt.graphics.Point(pt.x, pt.y - 1);
            		for (int j = 0; j < table.getColumnCount(); j++) {
            			Rectangle rect = item.getBounds(j);
            			if (rect.contains(pt)) {
            				columnNum = j;
            				break;
            			}
            		}
            	}
            	
            	setColumnHeaderSelected(false);
                	
            } 
            else {
            	// Right click was not on a row.
    
            	// Clear all the selected cells.
            	clearCells();	
            	
            	// Determine if the user clicked just above the first row, i.e. on the header.
            	int clickptX = pt.x;
            	// Adding one item height maps a point just above row 0 onto row 0. That lets the
            	// row's cell bounds identify which column header was clicked.
            	int clickptY = pt.y + table.getItemHeight();
            	org.eclipse.swt.graphics.Point clickPt = new Point(clickptX, clickptY);
            	
                item = table.getItem(clickPt);
                if (item != null) {
                	
                	// Identify which column was clicked.
                    for (int j = 0; j < table.getColumnCount(); j++) {
                        Rectangle rect = item.getBounds(j);
                        if (rect.contains(clickPt)) {
                            columnNum = j;
                            break;
                        }
                    }
                 }   	

                // If this is a valid column and there is at least one row in the table,
                // treat it as a click on the column header.
                if (columnNum >= 0 && table.getItems().length > 0) {
                	table.deselectAll();
                	setColumnHeaderSelected(true);
                }
            } // end else
            
            // Notify the model which column was right-clicked.
            
            if (columnNum >= 0) {
            	rsModel.cellActedOn(0, columnNum, SimpleTableModel.Action.SELECTED);
            }
            else {
            	rsModel.cellActedOn(0, 0, SimpleTableModel.Action.UNSELECTED);
            }             	

    	} // end menuDetected
     } 
    ); // end MenuDetectListener
    
    
    /* Double-click performs the default action on the selected cell */
    table.addSelectionListener(new SelectionAdapter() {
        public void widgetDefaultSelected(SelectionEvent e) {
        	doDefaultAction();
        }
    });
    
    
    
        /* Erase handler for selected cells. The current cell is
         * selected and painted with a border; other selected
         * rows are deselected unless they are in the selected cells.
         */ 
        table.addListener(SWT.EraseItem, new Listener() {
    	
            public void handleEvent(Event event) {
            	
                // This handler runs only for cells drawn as selected. When a current cell is set,
                // the row highlight is replaced by a bordered cell. Clearing SWT.SELECTED from
                // detail stops the grid from painting its own selection background over it.
                if ((event.detail & SWT.SELECTED) != 0) {
                	int columnNum = -1;
                	Point selectnPt = getCellCurrent();	                    	
                	if (selectnPt != null)
                		columnNum = selectnPt.x;
                	int rowNum = table.getSelectionIndex();
                	GridItem item = (GridItem) event.item;
                	if (columnNum >= 0) {        
                		
                		int row = selectnPt.y;
                		itemSetSelected(table, row, columnNum);
                		
                		if (!getSelectedCells().contains(selectnPt))
                			setCellFrom(table, selectnPt);
                		table.deselect(table.indexOf(item));
                		event.detail &= ~SWT.SELECTED;
                		Rectangle rect = item.getBounds(event.index);
                		GC gc = event.gc;
                		gc.setBackground(item.getBackground(event.index));
                		gc.setForeground(item.getForeground(event.index));
                		gc.setLineStyle(SWT.LINE_SOLID);
                		// fill the rectangle of the cell
                		gc.fillRectangle(rect);
                		// Specify drawing the empty string makes Windows fill in
                		// the background color in the area of the text 
                		gc.drawText(" ", rect.x, rect.y, false);
                		// draw border
                		gc.drawRectangle(rect);
                	} else {
                		// Deselect a whole row unless it is among the selected cells.
                		Point fullRow = new Point(0, rowNum);
                		if (!getSelectedCells().contains(fullRow))
                		{
                			table.deselect(rowNum);
                			event.detail &= ~SWT.SELECTED;
                			// Reset the cell to normal if it was previously selected.
                			item.setForeground(0, textColor);
                			Rectangle rect = item.getBounds(event.index);
                			GC gc = event.gc;
                			gc.setBackground(item.getBackground(event.index));
                			gc.setForeground(item.getForeground(event.index));
                			gc.setLineStyle(SWT.LINE_SOLID);
                			// fill the rectangle of the cell
                			gc.fillRectangle(rect);
                			// Specify drawing the empty string makes Windows fill in
                			// the background color in the area of the text 
                			gc.drawText(" ", rect.x, rect.y, false);
                		}
                		else if ((showRowFlag == false) && (table.getSelectionIndex() == rowNum)) {
                			table.deselect(rowNum);
                		}
                	}
                }
            }
        });

        /* Row height: font height plus padding.
         */
        table.addListener(SWT.MeasureItem, new Listener() {
    	
            public void handleEvent(Event event) {
            	// The row height adds 2 pixels of padding above and below the font height. For
            	// example, a 15 px font gives 19 px rows.
            	event.height = event.gc.getFontMetrics().getHeight() + 2 + 2;
            }
         });
        
        // Paint the cell text ourselves.
        table.addListener(SWT.PaintItem, new Listener() {
        	
        	public void handleEvent(Event event) {
        		event.height = event.gc.getFontMetrics().getHeight();
        		GridItem item = (GridItem) event.item;
        		String text = item.getText(event.index);
        		Point size = event.gc.textExtent(text);
        		int xOffset = 0;
        		// Center the text vertically in the cell
        		item.getBounds(event.index); 
        		int cellWidth = item.getBounds(event.index).width;
        		int cellHeight = item.getBounds(event.index).height;
        		// The padding added here widens the fill, so it covers the cell's margins as well
        		// as its bounds.
        		cellWidth += 2;          	    	
        		cellHeight += 4;          	 
        		// For example, a 19 px cell becomes 23, and 15 px text gets a top offset of (23 -
        		// 15) / 2 = 4. The offset is never negative.
        		int yOffset = Math.max(0, (cellHeight - size.y) / 2);  
        		event.gc.fillRectangle(event.x + xOffset, event.y, cellWidth - xOffset, cellHeight);
        		event.gc.drawText(text, event.x + xOffset + 2, event.y + yOffset, true);
        		// Clearing SWT.FOCUSED stops the grid from drawing its own focus indicator over
        		// the custom painted text.
        		event.detail &= ~SWT.FOCUSED;
        	}
         });

        return;
    } // end addListeners

    /* Perform the double-click action on the currently selected cell.
     * The action depends on the cell contents.
     */

    protected void doDefaultAction() {
        // Nothing happens unless exactly one visible cell is selected.
        List<Point> cells = getSelectedCells();
        if (cells.size() != 1)
            return;
        Point point = cells.get(0);
        int colNum = point.x;
        int rowNum = point.y;
        // colNum indexes the display columns from 0; the model's column types count from 1.
        ResultSetColumn column = displayColumns.get(colNum);
        Object rawData = column.getRawData(rowNum);
        if (rawData instanceof LobValue) {
	        showLobUsingDesktop((LobValue) rawData, table.getShell());
        } 
        else {
            String rowData = column.getData(rowNum);
            if (rowData == null)
                return;
            String dateFormat = preferences.getDateFormat();
            boolean displayThousandSeparator = preferences.getDisplayThousandSeparator();
            String displayNullValue = preferences.getDisplayNullValue();
            int longBoundarySize = preferences.getLongTextBoundarySize();
            
            int modelTypeIndex = colNum + 1;
            /*   the data is Grid model data, we want to reformat for
             *   display by configured settings.
             *  */
            if (displayThousandSeparator && !rowData.equals(displayNullValue)) {
            	rowData = ResultSetViewUtil.formatThousandsDisplay(rowData, modelTypeIndex, rsModel);            	
            }
            if (!dateFormat.equals("yyyy-MM-dd") && !rowData.equals(displayNullValue)) {
            	rowData = ResultSetViewUtil.formatDateDisplay(dateFormat, rowData, modelTypeIndex, rsModel);               	
            }

            // Show values longer than the configured boundary in a dialog.
            if (rowData.length() > longBoundarySize) {
            	DataTooLongDialog dlg = new DataTooLongDialog(
            			table.getShell(), column.getHeading(), SQLUtil
            					.convertToString(rsModel.getColumnType(modelTypeIndex)), rowData);
            	dlg.open();
            }
        } 
    }
    
 

    /**
     * Helper method to open the file that a LobValue refers to.
     * Method tries to use desktop API first.
     * If that fails, it will open it in an Eclipse editor.
     * @param rawData the LOB value to open
     * @param shell parent shell for error messages
     */
    static private void showLobUsingDesktop(LobValue rawData, Shell shell) {
        Throwable originalException = null;
        String path = rawData.getPath();
        boolean opened = false;
        // A LOB with a null or empty path opens nothing and shows no message.
        if (path != null && path.length() > 0) {
            // Prefer op. system default methods
	        try {
	            Desktop desktop = Desktop.getDesktop();
		        desktop.open(new File(path));
	            opened = true;
	        } catch (IOException e) {
	            originalException = e;
	        } 
	        // Desktop API not available, or not supported on this platform (a HeadlessException
	        // included); the Eclipse editor below opens the LOB instead.
	        catch (NoClassDefFoundError e) {
	            originalException = e;
	        }
	        catch (UnsupportedOperationException e) {
	            originalException = e;
	        }
	        // Back up position - open in eclipse
	        if (!opened) {
		        showLobUsingEclipse(rawData, shell, originalException);
	        }
        }
    }

    /**
     * Open the file of a LobValue in an Eclipse editor; shows an
     * error message if that fails.
     * 
     * @param value
     * @param shell
     * @param originalException
     */
    static private void showLobUsingEclipse(LobValue value, Shell shell, Throwable originalException) {
        String path = value.getPath();
        if (path == null || path.length() == 0)
            // we don't have a valid path for the LobValue
            return;
        IPath iPath = Path.fromOSString(path);
        Exception exception = null;
        boolean opened = false;
        // With no active window or page, opened stays false, so the error dialog is shown and the
        // warning is logged with a null exception.
        IWorkbenchWindow wbWindow = Workbench.getInstance().getActiveWorkbenchWindow();
        if (wbWindow != null) {
	        IWorkbenchPage page = wbWindow.getActivePage();
	        if (page != null) {
	            IFileStore fileStore = EFS.getLocalFileSystem().getStore(iPath);
	            try {
					IDE.openEditorOnFileStore( page, fileStore );
		            opened = true;
				} catch (PartInitException e) {
					exception = e;
				}
	        } 
        }
        // If is still not open, then we failed to open the editor.
        if (!opened) {
            Object[] params = { path };
            String message = MessageFormat.format(
            		Messages.ResultSetViewTableHelper_2, params);
            MessageDialog.openError(shell,
            		Messages.ResultSetViewTableHelper_3,
            		message);
            logger.warn(message, exception);
	    }
    	
    }


    /**
     * Helper method to clear all the selected cells from the Result set View.
     */
	
	public void clearCells() {
	    
	    // Clear all selected rows and cells in the table.
	    
	    table.setSelection(new int[0]);
	    
	    // Clear all the previously selected cells
	    clearSelectedCells();
	}
	
	
    /**
     * Select the cell at the given row and column and scroll it into view.
     * 
     * @param table the grid
     * @param row row index
     * @param col column index
     */
    
    public void itemSetSelected(Grid table, int row, int col) {
        
    	GridItem item = table.getItem(row);
    	// The cell is selected before the row and column are scrolled into view, so the selected
    	// cell is the one shown.
    	table.selectCell(new Point(col, row));
    	table.showItem(item);
    	table.showColumn(table.getColumn(col));

    }

	/**
	 * Add the menu items into the resultset view popup menu.
	 * 
	 * @param actionItems
	 */
	public void addMenuItems(List<Action> actionItems) {
        // The result view context is activated before the menu is built.
        activateContext();

        MenuManager mgr = new MenuManager();
        // A null entry in the list becomes a separator. Each call builds a new menu and sets it on
        // the table in place of the previous one.
        for (Action action : actionItems) {
            // If the passed in action is null, then we really want a
            // separater line..
            if (action == null) {
                mgr.add(new Separator());
            } else {
                mgr.add(action);
            }
        }
        Menu menu = mgr.createContextMenu(table);
        mgr.updateAll(true);
        table.setMenu(menu);
	}

    
    /**
     * Define the result view context if needed and activate it.
     */
    private void activateContext() {
        final IContextService ctxService = PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getService(IContextService.class);
        Context tdResultViewContext = ctxService
            .getContext("com.pribedex.datatools.dtp.sqltools.resultview.context");
                // getContext returns an undefined handle for an unknown id, so the context is
                // defined only on first use and re-activated on every call.
                if (!tdResultViewContext.isDefined()) {
                    tdResultViewContext.define(
                        "Teradata Result View Context", null, null);
                }
                ctxService.activateContext("com.pribedex.datatools.dtp.sqltools.resultview.context");

	}


	/**
	 * Return an grid GridItem from the Grid for the selected row number.
	 */
	public GridItem getTableItem(int columnNumber, int rowNumber) {
		return table.getItem(rowNumber);
	}


	/**
	 * Set the cell or cells selected.
	 * 
	 * @param cells
	 */
	public void setItemsSelected(Grid table, List<Point> selectedCells) {
        // Select the given cells in the table.
        Point[] cells = selectedCells.toArray(new Point[selectedCells.size()]);
        table.selectCells(cells);
	}


	/**
	 * Set the current cell shown.  Used for setting the current selected
     * item after a find operation.
     * 
	 * @param table
	 * @param cell
	 */
	public void showCell(Grid table, Point cell) {
        GridItem item = table.getItem(cell.y);
        table.showItem(item);
        table.showColumn(table.getColumn(cell.x));
		
	}


	/**
	 * Add a cell to the list of selected cells, unless it is already there.
	 * 
	 * @param table
	 * @param cellFrom
	 */
	public void setCellFrom(Grid table, Point cellFrom) {
	    // See if it is already selected...
		if (cellFrom != null && !cellsSelected.contains(cellFrom))
			cellsSelected.add(cellFrom);

		return;
	}


    /**
     * Helper method to clear the selected cells from the List.
     * Method used when starting a new selected list.
     */
    
	private void clearSelectedCells() {
		cellsSelected.clear();
		return;
	}
	
	
	/**
     * Return the current set of cells that are selected in the grid,
     * excluding cells in hidden columns.
     * 
     * @return ArrayList<Point>.
     */
	public List<Point> getSelectedCells() {
        Point[] sel = table.getCellSelection();
	    ArrayList<Point> rval = new ArrayList<Point>(sel.length);

	    // Filter out the hidden columns, which the model may have
	    // in addition to what's shown in the result table.
        // The filtering is only done when there is a hidden column.
        List<ResultSetColumn> cols = this.rsModel.getResutSetColumns();
        // isVisible is indexed by model column, and selected cells are looked up by their grid
        // column index p.x. When any column is hidden, each selected p.x must therefore be a valid
        // index into the model's column list.
        boolean[] isVisible = new boolean[cols.size()];
        boolean hasHidden = false;
        for (int col = 0; col < isVisible.length; ++col) {
            boolean hidden = cols.get(col).isHidden();
            hasHidden = hasHidden || hidden;
            isVisible[col] = ! hidden;
        }
        // Since this is the typical case, we just add directly.
        if (!hasHidden) {
            rval.addAll(Arrays.asList(sel));
        } else {
        for (int i = 0; i < sel.length; ++i) {
                // Ignore selections in hidden columns.
                Point p = sel[i];
                if (isVisible[p.x]) {
                    rval.add(p);
                }
            }
        }
	    return rval;
	}

	public ArrayList<Integer> getSelectedColumns(Grid table) {
		
        ArrayList<Integer> list = new ArrayList<Integer>();

        List<Point> cells = getSelectedCells();
        // Collect each column number once.
        for (Point cell : cells) {
        	Integer colNum = cell.x;
            if (list.contains(colNum))
                continue;
            else
                list.add(colNum);
        }
        return list;
		
	}


	private Point getCellCurrent() {
		return cellCurrent;
	}


	public void setCellCurrent(Grid table, Point  cellCurrent) {
		this.cellCurrent = cellCurrent;

	}

	// Does nothing.
	private void setColumnHeaderSelected(boolean flag) {

	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#getDisplayColumns()
	 */
	public List<ResultSetColumn> getDisplayColumns() {
        return this.displayColumns;		
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#initFindValues(org.eclipse.nebula.widgets.grid.Grid, int, java.lang.String, boolean, boolean, boolean)
	 */
	public void initFindValues(Grid table, int columnSelected,
			String value, boolean searchColumnOnly, boolean matchCase,
			boolean doFindAll) {
		
        this.findValue = value;
        this.findColumnOnly = searchColumnOnly;
        this.findMatchCase = matchCase;
        this.findAll = doFindAll;

        // Each new find discards the previous cursor and the previous results before the start
        // cell is chosen; the previous match is kept aside to tell whether the start cell is it.
        Point lastMatch = this.findCells.isEmpty() ? null : this.findCells.get(0);
        this.findCell = null;
        this.findCells.clear();
        
        int firstColumn = 0;
        List<Point> selectedCells = getSelectedCells();
        
        // Find-all always starts at row 0: in the chosen column, or in column 0 when no column is
        // chosen (-1) or when all columns are searched. A single find starts at the one selected
        // cell when exactly one cell is selected, and past it when that cell is the previous match.
        if (this.findAll) {
            // When find all is set, it starts with current column only
            // or all columns at first and find all matching at once.
            if (this.findColumnOnly) {
                if (columnSelected == -1) {
                    this.findCell = new Point(firstColumn, 0);
                } else {
                    this.findCell = new Point(columnSelected, 0);
                }
            } else {
                this.findCell = new Point(firstColumn, 0);
            }
        } else if (selectedCells.size() == 1) {
            // Starting at currently selected cell when it is single selection
            Point selectedCell = selectedCells.get(0);
            // A fresh Point is stored because performFind moves findCell in place, and the
            // selection's own Point must not move with it.
            this.findCell = new Point(selectedCell.x, selectedCell.y);
            this.skipFindCell = selectedCell.equals(lastMatch);
        } else if (this.findColumnOnly) {
            // It starts at the first cell of user selected column
            // or first record on first column (if no column selected)
            if (columnSelected == -1) {
                this.findCell = new Point(firstColumn, 0);
            } else {
                this.findCell = new Point(columnSelected, 0);
            }
        } else {
            // Single occurrence across entire record set. Start at the
            // beginning.
            this.findCell = new Point(firstColumn, 0);
        }
		
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#performFind()
	 */
	public boolean performFind() {

		int rowCount = this.rsModel.getRowCount();
		boolean foundMatch = false;
        boolean keepGoing = true;
        // A result without rows has no cell to test, not even the cursor's.
        if (rowCount == 0) {
            return false;
        }
        // The search cursor's own cell is tested before any move, so a find started on a selected
        // cell can match that same cell, unless that cell is the previous match. A match here ends
        // a single find at once, because keepGoing then takes the value of findAll.
        String data = this.displayColumns.get(this.findCell.x).getData(this.findCell.y);
        if (!this.skipFindCell && !this.displayColumns.get(this.findCell.x).isHidden()) {
        	// The case-insensitive test upper-cases both the cell text and the search value before
        	// comparing.
        	if ((this.findMatchCase && data.contains(this.findValue)) ||
            (!this.findMatchCase && data.toUpperCase().contains(
                this.findValue.toUpperCase()))) {
            foundMatch = true;
            // keep track of all in the findCells.
            this.findCells.add(new Point(findCell.x, findCell.y));
            keepGoing = this.findAll;
           }
        }
        this.skipFindCell = false;
        while (keepGoing) {
            // In column only mode, move down the column until the last row.
            if (this.findColumnOnly) {
                // In column-only mode the cursor only moves down, and the search stops at the
                // model's last row. findCell is changed in place, so after the call it holds the
                // last cell examined.
                if (this.findCell.y >= (rowCount - 1)) {
                    keepGoing = false;
                    return foundMatch;
                }
                this.findCell.y ++;            
            } else {
                // First check "right" side
                if (this.findCell.x < this.displayColumns.size()- 1) {
                    this.findCell.x++;
                } else {
                    if (this.findCell.y >= (rowCount - 1)) {
                        keepGoing = false;
                        return foundMatch;
                    }
                    this.findCell.y++;
                    this.findCell.x = 0;
                }
            }
            // Hidden columns are stepped over but never tested, so they can never appear in
            // findCells.
            if (!this.displayColumns.get(this.findCell.x).isHidden()) {
                data = this.displayColumns.get(this.findCell.x).getData(this.findCell.y);
            if (((this.findMatchCase == true) && (data.contains(this.findValue) == true)) ||
                ((this.findMatchCase == false) && ((data.toUpperCase()).contains(this.findValue.toUpperCase()) == true))) {

                foundMatch = true;
                // Collect each found cell.
                this.findCells.add(new Point(findCell.x, findCell.y));
                if (!this.findAll) {
                    // Stop searching after finding matched cell.
                    keepGoing = false;
                }
            }
          }
        }
		return foundMatch;
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#isFindColumnOnly()
	 */
	public boolean isFindColumnOnly() {
		return findColumnOnly;
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#getFindCells()
	 */
	public List<Point> getFindCells() {
		return this.findCells;
	}


	
	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#isFindAll()
	 */
	public boolean isFindAll() {
		return findAll;
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#getFindCell()
	 */
	public Point getFindCell() {
		return findCells.get(0);
	}


	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper#setFindCell(org.eclipse.swt.graphics.Point)
	 */
	public void setFindCell(Point findCell) {
		this.findCell = findCell;
	}




}
