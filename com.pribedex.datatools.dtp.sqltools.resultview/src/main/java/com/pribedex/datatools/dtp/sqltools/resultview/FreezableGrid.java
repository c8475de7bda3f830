package com.pribedex.datatools.dtp.sqltools.resultview;

import java.util.HashMap;
import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.ScrollBarProxyAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Grid whose leading columns stay fixed while the rest scroll one column per step. Scrolled-off
 * columns are shrunk to width 0 rather than moved, and the parent's scroll bars drive this.
 */
public final class FreezableGrid extends Grid implements IRSModelChangeListener{

	/**
	 * Last frozen display position, zero-based; -1 means no frozen columns.
	 */
	private int frozenColumn = -1;

	private ResultSetModel resultSetModel;
	
	private HorizontalScrollBarProxy hScrollProxy; 
	
	private ScrollBar ourHScroll;
	
	public FreezableGrid(Composite parent, int style) {
		// The grid's own scroll bars are removed because the parent's bars are driven through
		// proxies instead.
		super(parent, (style &~ SWT.V_SCROLL) &~ SWT.H_SCROLL);
		
		ourHScroll = parent.getHorizontalBar();
		// Add in frozen column support if the parent's scroll bar isn't null
		if (ourHScroll != null){
			hScrollProxy = new HorizontalScrollBarProxy(ourHScroll);
			setHorizontalScrollBarProxy(hScrollProxy);
			ourHScroll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){				
					// setModel must have run before the bar fires, or resultSetModel is null here.
					List<ResultSetColumn> columns = resultSetModel.getResutSetColumns();
					int[] columnOrder = getColumnOrder();
					int theFrozenColumn = frozenColumn;
					if (theFrozenColumn >= 0) {
						// find the frozen column in the new order
						for (int i = 0; i < columnOrder.length; i++) {
							if (columnOrder[i] == theFrozenColumn) {
								// Converts frozenColumn from a column index to its display
								// position. If no entry matches, the value is kept as is.
								theFrozenColumn = i;
								break;
							}
						}
					}
					// Example: frozen position 1 and selection 2 give 4, so positions 2 and 3 get
					// width 0.
					int firstVisibleScrollableColumn = theFrozenColumn + ourHScroll.getSelection() + 1;
					// Ensure the frozen columns are at the right width
					for (int i = 0; i <= theFrozenColumn; i++){
						int realColumn = columnOrder[i];
						getColumn(realColumn).setWidth(columns.get(realColumn).getColumnWidth());
						// Frozen columns are pinned so a drag cannot move them into the scrolling
						// area.
						getColumn(realColumn).setMoveable(false);
					}
				        

					// Now set columns width=0 that the user has scrolled to the left. Max column can't be zero width if at least selection > 0
					for (int i = theFrozenColumn + 1; i < getColumnCount(); i++) {
						int width;
						int realColumn = columnOrder[i];
				        if (i >= firstVisibleScrollableColumn){
				        	width = columns.get(realColumn).getColumnWidth();
					    } else {
					    	width = 0;
					    }
				        getColumn(realColumn).setWidth(width);
				        // Scrollable columns stay moveable. Hidden width-0 columns are restored
				        // here from their model widths.
				        getColumn(realColumn).setMoveable(true);
				    }
				    parent.redraw();
				}
			});
		}
		
		final ScrollBar theVScroll = parent.getVerticalBar();
		if (theVScroll != null) {
			setlVerticalScrollBarProxy(new ScrollBarProxyAdapter(theVScroll) {

    			@Override
    			public void handleMouseWheel(Event e) {
    				// Wheel events from other widgets, or outside this grid's bounds, are ignored.
    				if (!e.widget.equals(FreezableGrid.this)) return;
    				Rectangle bounds = getBounds();
    			    if (e.x <0 || e.y < 0 || e.x > bounds.width || e.y > bounds.height){
    			    	return;
    			    }

    			    int selection = theVScroll.getSelection();                
                    int vElementsToScroll = 1;
    			    // With mixed row heights the view moves one row per event in the wheel's
    			    // direction. Otherwise it moves e.count rows; a positive count moves up.
    			    if (hasVariableHeights()) {
    		    	    if (e.count < 0) {
    		                vElementsToScroll = -1;
    		            }
    		    	} else {
    		    		vElementsToScroll = e.count;
    		    	}
    			    
                    theVScroll.setSelection(selection - vElementsToScroll);
                    setTopIndex(theVScroll.getSelection());
                    // The top index follows the bar, and scroll values are marked for
                    // recalculation.
                    setScrollValuesObsolete();
    			}
    		});
		}
		// setModel registers the grid with its model, so a disposed grid unregisters itself.
		addDisposeListener(e -> {
			if (resultSetModel != null) resultSetModel.removeRSModelChangeListener(this);
		});
	}
	private boolean heightCheckDone;
	private boolean hasVariableHeights;
	/**
	 * Result is cached until setModel resets heightCheckDone. An empty or one-row grid gives
	 * false.
	 */
	protected boolean hasVariableHeights(){
		if (!heightCheckDone){
			boolean first = true;
			hasVariableHeights = false;
			int height = 0;
			for (GridItem item : getItems()){
				if (first){
					height = item.getHeight();
					first=false;
				} else {
					if (item.getHeight() != height){
						hasVariableHeights = true;
						break;
					}
				}
			}
			heightCheckDone = true;
		}
		return hasVariableHeights;
	}
	
	private void setFrozenColumn(int frozenColumn) {
		
		// The model's freeze value counts frozen columns from 1; 0 or less means none. Example: 3
		// gives frozenColumn 2.
		if (frozenColumn > 0){
			this.frozenColumn = frozenColumn - 1;
		} else {
			this.frozenColumn = -1;
		}
	}
	
	/**
	 * Presents column-based values to the grid: minimum 0, page increment 1, thumb 1, always
	 * visible.
	 */
	class HorizontalScrollBarProxy extends ScrollBarProxyAdapter {
		private HashMap<SelectionListener, SelectionListener> listeners = new HashMap<SelectionListener, SelectionListener>();
		private ScrollBar hScroll;
		
		HorizontalScrollBarProxy(ScrollBar hScroll) {
			super(hScroll);
			this.hScroll = hScroll;
		}
		public int getIncrement() {
			return super.getIncrement();
		}
		public int getMaximum() {
			
			// The maximum reflects the number of scrollable columns (X of them) that we could scroll to.
			// What column number we scroll to is determined by the widths of the columns to the right and the size of the viewport. The widths of the frozen columns is irrelevant. 
			// The problem is that the horizontal scroll bar + viewport is displaced over the frozen columns.
			// If we don't want the horizontal scroll bar to scroll the viewport over a frozen column, we have to make scrolled column widths = 0, +1 for the column that gets displayed. So for example if you have 5 columns and 3 are frozen, then in effect you have a selection of 2 columns. If you have a wide viewport and it displays 4 columns, you end up with 2 choices of horizontal scrolling positions. If the 4 columns displayed have small column widths, you might be able to fit all 5 columns in which case you only have 1 choice of horizontal scrolling position (0)
			// As a side effect the scroll bar selection is set to the number of scrolled columns.
			int viewportWidth = getSize().x;
			int rowHeaderWidth = getRowHeaderWidth();
			int[] columnOrder = getColumnOrder();
			List<ResultSetColumn> columns = resultSetModel.getResutSetColumns();
			int columnsThatDontFit = 0;
			int columnsThatHaveBeenScrolled = 0;
			int totalWidth = rowHeaderWidth;
			// Frozen columns add their current widths, and hidden ones add nothing.
			for (int i = 0; i <= frozenColumn; i++) {
				int realColumn = columnOrder[i];
				GridColumn col = getColumn(realColumn);
				int colWidth = col.getWidth();				
		        if (!columns.get(realColumn).isHidden()){
		        	totalWidth += colWidth;
		        }
			}
			// Scrollable columns are walked from the right using model widths, so a column counts
			// as not fitting once the running total passes the viewport. Example: viewport 500,
			// header 40, frozen 100, widths from the right 200, 150, 120 give totals 340, 490,
			// 610, so one column does not fit and the maximum is 2.
			for (int i = getColumnCount()-1; i > frozenColumn; i--) {
				int realColumn = columnOrder[i];
				ResultSetColumn columnModel = columns.get(realColumn);
		        if (!columnModel.isHidden()){
		        	GridColumn col = getColumn(realColumn);
		        	int colWidth = columnModel.getColumnWidth();
					totalWidth += colWidth; 
					if (totalWidth > viewportWidth) columnsThatDontFit++;
		        	// A column already shrunk to width 0 counts as scrolled.
		        	if (col.getWidth() == 0) columnsThatHaveBeenScrolled++;	
		        }
			}
			
			if (columnsThatDontFit == 0){
			// All scrolling columns fit in the viewport with the frozen columns
				// Restore every scrolled column to its full width and reset the selection
	    		for(int i = 0; i < getColumnCount(); i++){
	    			GridColumn column = getColumn(i);
	    			if (column.getWidth() == 0) {
	    				ResultSetColumn columnModel = columns.get(i);
	    				column.setWidth(columnModel.getColumnWidth());
	    			}
	    		}
	    		columnsThatHaveBeenScrolled = 0;
			}
			
			hScroll.setSelection(columnsThatHaveBeenScrolled);
			// With thumb 1 this lets the selection run from 0 to columnsThatDontFit.
			return columnsThatDontFit+1;
		}
		public int getMinimum() {
			return 0;
		}
		public int getPageIncrement() {
			return 1;
		}
		public int getSelection() {
			// The grid always reads selection 0, so it never shifts the view itself; the position
			// is shown only by zero column widths.
			return 0;
		}
		public int getThumb() {
			return super.getThumb();
		}
		public boolean getVisible() {
			super.getVisible();
			return true;
		}
		public void setIncrement(int value) {
			super.setIncrement(value);
		}
		public void setMaximum(int value) {
			super.setMaximum(value);
		}
		public void setMinimum(int value) {
			super.setMinimum(value);
		}
		public void setPageIncrement(int value) {
			super.setPageIncrement(value);
		}
		public void setSelection(int selection) {
			super.setSelection(selection);
		}
		public void setThumb(int value) {
			super.setThumb(value);
		}
		public void setValues(int selection, int minimum, int maximum,
				int thumb, int increment, int pageIncrement) {

			// The given values are ignored; the selection is set by getMaximum()
			hScroll.setMaximum(getMaximum());
			// Thumb and page increment of 1 make each step exactly one column.
			hScroll.setThumb(1);
			hScroll.setPageIncrement(1);			
		}
		public void setVisible(boolean visible) {
			super.setVisible(true);
		}
		public void handleMouseWheel(Event e) {
			super.handleMouseWheel(e);
		}
		public void addSelectionListener(SelectionListener listener) {
			SelectionListener proxyListener = getProxyListener(listener);
			// The original listener is mapped to its wrapper so removeSelectionListener can find
			// the wrapper.
			listeners.put(listener, proxyListener);
			super.addSelectionListener(proxyListener);
		}
		public void removeSelectionListener(SelectionListener listener) {
			SelectionListener proxyListener = listeners.get(listener);
			super.removeSelectionListener(proxyListener);
		}

		private SelectionListener getProxyListener(SelectionListener listener) {
			final SelectionListener theListener = listener;
			return new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					theListener.widgetSelected(e);
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					theListener.widgetDefaultSelected(e);
				}
			};
		}
	}

	
	/**
	 * Only the current model notifies this grid. A null model is not allowed, because it is
	 * registered with unchecked.
	 */
	public void setModel(ResultSetModel resultSetModel) {
		if (this.resultSetModel != null) {
			this.resultSetModel.removeRSModelChangeListener(this);
		}
		this.resultSetModel = resultSetModel;
		this.resultSetModel.addRSModelChangeListener(this);
		setFrozenColumn(resultSetModel.getFreezeColumn());
		heightCheckDone = false; // the new model may have different row heights
	}
	
    public void modelChanged(RSModelChangeEvent event) {
    	RSModelChangeEvent.RSEvent eventType = event.getEvent();
    	// A freeze event whose detail is not an Integer is ignored.
    	if (eventType.equals(RSModelChangeEvent.RSEvent.FreezeColumn)){
    		if(event.getDetail() instanceof Integer) {
    			int col = (Integer)event.getDetail();
    			setFrozenColumn(col);
    		}
    	} else if (
    			(eventType.equals(RSModelChangeEvent.RSEvent.ColumnHidden)) || (eventType.equals(RSModelChangeEvent.RSEvent.ColumnsShown)||
    			(eventType.equals(RSModelChangeEvent.RSEvent.ColumnMoved)))
    		) 
    	{
    		// Hiding, showing or moving columns changes the widths that set the scroll range.
    		setScrollValuesObsolete();
    	}	
	}
    
    // Disable columnScrolling = false
    public void setColumnScrolling(boolean columnScrolling) {
    	if (!columnScrolling) {
    		// Column scrolling cannot be turned off, because the one-column-per-step scheme
    		// depends on it.
    		throw new IllegalArgumentException(Messages.FreezableGrid_0);
    	}
    	super.setColumnScrolling(columnScrolling);
    }
    
    public void showColumn(GridColumn col){
    	checkWidget();
    	// Calling this method does not put the column at the left - it's more of a minimal scrolling so that the column is shown.
        // Only applies when the horizontal scroll bar proxy is installed
        if(hScrollProxy != null && hScrollProxy.getVisible()) {
    		int[] columnOrder = getColumnOrder();
			List<ResultSetColumn> columns = resultSetModel.getResutSetColumns();
        	// If the target is collapsed, it and every collapsed column after it in display order
        	// are restored, and the range is recomputed.
        	if(col.getWidth() == 0){
        		boolean foundColumn = false;
        		for (int i = 0; i < columnOrder.length; i++) {
        			int realColumn = columnOrder[i];
        			GridColumn c = getColumn(realColumn);
        			if (c == col) {
        				foundColumn = true;
        			}
        			if (foundColumn && c.getWidth() == 0) {
        				c.setWidth(columns.get(realColumn).getColumnWidth());
        			}
        		}
     			setScrollValuesObsolete();
        		return;
        	} else {
	    		int viewportWidth = getSize().x;
	    		int rowHeaderWidth = getRowHeaderWidth();
	    		
	    		int totalWidth = rowHeaderWidth;
	        	// Add up widths from the left of frozen columns
	        	for (int i = 0; i <= frozenColumn; i++) {
	        		int realColumn = columnOrder[i];
	        		GridColumn c = getColumn(realColumn);
	        		if (c == col) {
	        			// A frozen column is always visible, so there is nothing to do.
	        			return;
	        		}
	        		int colWidth = c.getWidth();
	        		if (!columns.get(realColumn).isHidden()){
	        			totalWidth += colWidth; 
	        		}
	        	}
	        	int totalDisplayedWidth = totalWidth;
	        	
	        	// Add up widths from the right of all frozen columns. This includes the one we're trying to see
				int colToShowLeft = -1;
	        	for (int i = frozenColumn+1; i < getColumnCount(); i++) {
	        		int realColumn = columnOrder[i];
	        		GridColumn c = getColumn(realColumn);
	        		ResultSetColumn columnModel = columns.get(realColumn);
	        		if (!columnModel.isHidden()){
			        	int colWidth = columnModel.getColumnWidth();
			        	int displayedColWidth = c.getWidth();
			        	int startWidth = totalWidth;
			        	totalWidth += colWidth; 
			        	totalDisplayedWidth += displayedColWidth;
			            if(c == col){
			            	// Pixel offset where the target starts, assuming full model widths.
			            	colToShowLeft = startWidth;
			            	// We've found the column we want to see; nothing to do if it already fits
			            	if(totalDisplayedWidth <= viewportWidth)
			            		return;
			            	break;
			            }
	        		} else {
	        			if(c == col){
	        				// A hidden target cannot be shown.
	        				return;
	        			}
	        		}
	            }
	
				// The target was not among the scrollable columns.
				if(colToShowLeft == -1)
					return;
	        	
	        	// Collapse scrollable columns from the left until the column fits
	        	int pixelsNeeded = totalDisplayedWidth - viewportWidth;
	        	
	        	// Scrollable columns are collapsed from the left until enough pixels are freed,
	        	// stopping at the target. Example: viewport 500 and displayed total 650 need 150;
	        	// collapsing widths 100 and 80 frees 180.
	        	for (int i = frozenColumn+1; (pixelsNeeded > 0) && i < getColumnCount(); i++){
	        		int realColumn = columnOrder[i];
	        		GridColumn c = getColumn(realColumn);
	        		if (c == col){
	        			return;
	        		}
        			ResultSetColumn columnModel = columns.get(realColumn);
	        		int cWidth = c.getWidth();
	        		if (!columnModel.isHidden() && (cWidth > 0)) {
	        			c.setWidth(0);
	        			pixelsNeeded -= cWidth;
	        		}
	        	}
	        	return;
	    	}
    	}
    }
}
