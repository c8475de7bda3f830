/*
 * Shows a SimpleTableModel in an SWT Table with one column per model column, and keeps the two in
 * step in both directions. Clicks on rows and headers become calls on the model: setSelection,
 * rowActedOn and columnActedOn. The model's change events come back through modelChanged, which
 * rebuilds rows, moves the selection or marks the sort column. The base model's setSelection fires
 * a selection event back to this listener, so the view pushes a single-row selection only when it
 * differs from what the table already shows. This keeps the round trip from repeating. The column
 * list is read once in the constructor and used unchanged afterwards.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Implement a multiple-row table backed by a SimpleTableModel.
 */
public final class SimpleTable implements IModelChangeListener
{
	public static final int NO_COLUMN = -1;

	private Table theTable;
	private SimpleTableModel tableModel;
	private List<SimpleTableColumn> columns;
	private int columnCount;

	/**
	 * Created from the first bold row's font and reused for every later bold row. SWT fonts hold
	 * system resources, so the dispose listener added to the table frees it.
	 */
	private Font boldFont = null;

	private boolean allowMultiSelection;

	public SimpleTable(
			Composite parent,
			SimpleTableModel model)
	{
		// Single or multi selection is fixed here from the model, so a later change in
		// supportsMultiselection does not reach the table.
		allowMultiSelection = model.supportsMultiselection();
		theTable = new Table(parent, SWT.FULL_SELECTION | (allowMultiSelection
		                                                    ? SWT.MULTI
		                                                    : SWT.SINGLE));
		theTable.setHeaderVisible(true);
		theTable.setLinesVisible(true);

		tableModel = model;
		tableModel.addModelChangeListener(this);
		
		columns = tableModel.getColumns();
		columnCount = columns.size();
		
		// Set up SWT data structures
		for (final SimpleTableColumn modeledColumn : columns)
		{
			TableColumn column = new TableColumn(theTable, SWT.NONE);
			column.setText(modeledColumn.getHeading());
			column.setToolTipText(modeledColumn.getToolTip());
			// Selecting or default-selecting a header passes the matching model column to the
			// model's columnActedOn, which does nothing in the base model.
			column.addSelectionListener(new SelectionListener()
			{

				public void widgetDefaultSelected(SelectionEvent e)
				{
					tableModel.columnActedOn(modeledColumn);
				}

				public void widgetSelected(SelectionEvent e)
				{
					tableModel.columnActedOn(modeledColumn);
				}

			});

		}

		// Listeners are attached before the first fill, and dataChanged both creates the rows and
		// packs the columns to their content.
		listenForEvents();
		dataChanged();

		// Now pack all the columns, knowing they have data
		for (int col = 0; col < columnCount; col++)
		{
			theTable.getColumn(col).pack();
		}

		// and cleanup custom Fonts
		theTable.addDisposeListener(new DisposeListener()
		{

			public void widgetDisposed(DisposeEvent e)
			{
				if (boldFont != null)
				{
					boldFont.dispose();
				}
			}
		});
	}

	// ================ View ===================================
	public Control getControl()
	{
		return theTable;
	}

	// ==============  utility methods  =========================
	public void modelChanged(ModelChangeEvent event)
	{
		switch(event.getEvent())
		{
			case DataChanged:
				dataChanged();
				break;
			case RowSelected:
				// A negative row, or a row past the last item while something is selected, clears
				// the table and reports that row back. Otherwise the table changes only when the
				// row differs. For example, with row 3 shown and the model asking for 5, row 5 is
				// selected and setSelection(5) goes to the model. The echoed event then finds 5
				// already selected and stops.
				int currentlySelectedRow = theTable.getSelectionIndex();
				int newlySelectedRow = event.getRow();
				if (newlySelectedRow < 0
				    || (newlySelectedRow >= theTable.getItemCount() && theTable.getSelectionIndex() >= 0))
				{
					theTable.deselectAll();
					rowSelected(newlySelectedRow);
					break;
				}

				if (currentlySelectedRow != newlySelectedRow)
				{
					theTable.setSelection(newlySelectedRow);
					rowSelected(newlySelectedRow);
				}
				break;
			case RowsSelected:
				setMultipleSelections(event.getRows());
				break;
			case SortedAscending:
				// The sort arrow is drawn in the header, so the column is repacked to make room
				// for it.
				theTable.setSortColumn(theTable.getColumn(event.getColumn()));
				theTable.setSortDirection(SWT.UP);
				theTable.getColumn(event.getColumn()).pack();
				break;
			case SortedDescending:
				theTable.setSortColumn(theTable.getColumn(event.getColumn()));
				theTable.setSortDirection(SWT.DOWN);
				theTable.getColumn(event.getColumn()).pack();
				break;
		}
	}

	/**
	 * Drops indices outside 0..itemCount-1 and applies the rest only if they differ from the
	 * current selection. For example, with rows 1 and 2 selected among five items, a request for
	 * {2, 1, 9} keeps {2, 1}. Both are already selected and the count matches, so nothing is set
	 * or sent to the model.
	 */
	private void setMultipleSelections(
			int[] rows)
	{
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

		selectionChanged = selectionChanged
		                   || currentlySelectedRows.length != rowsToSelect.size();

		if (selectionChanged)
		{
			int[] realRows = new int[rowsToSelect.size()];
			for (int i = 0; i < realRows.length; i++)
			{
				realRows[i] = rowsToSelect.get(i);
			}

			theTable.setSelection(realRows);
			rowsSelected(realRows);
		}
	}

	private void dataChanged()
	{
		// Every item is rebuilt from the model. Each column's reset runs first, so it can clear
		// per-load state before getData is called row by row.
		theTable.removeAll();

		for (int col = 0; col < columnCount; col++)
		{
			columns.get(col).reset();
		}
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++)
		{
			TableItem tableItem = new TableItem(theTable, SWT.NONE);

			// Check to see if there's a difference in styling per row
			if ((tableModel.getRowStyle(row) & SimpleTableModel.BOLD_STYLE) != 0)
			{
				setBold(tableItem);
			}

			for (int col = 0; col < columnCount; col++)
			{
				String data = columns.get(col).getData(row);
				// Null cell text is shown as empty, because SWT's TableItem.setText rejects null.
				if (data == null)
					data = ""; //$NON-NLS-1$
				tableItem.setText(col, data);
			}
		}
		for (int col = 0; col < columnCount; col++)
		{
			theTable.getColumn(col).pack();
		}
	}

	private void setBold(TableItem tableItem)
	{
		if (boldFont == null)
		{
			Font origFont = tableItem.getFont();
			FontData[] fdArray = origFont.getFontData();
			for (FontData fd : fdArray)
			{
				// Flips the bold bit in each FontData of the item's current font, then one Font is
				// built from them on the same device.
				int style = fd.getStyle();
				if ((style & SWT.BOLD) != 0)
					style ^= SWT.BOLD;
				else 
					style |= SWT.BOLD;
				fd.setStyle(style);
			}
			boldFont = new Font(origFont.getDevice(), fdArray);
		}
		tableItem.setFont(boldFont);
	}

	private void listenForEvents()
	{
		theTable.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// In multi mode, double-click or Enter acts only when exactly one row is selected.
				// In single mode the index may be -1, which rowActedOn ignores.
				if (allowMultiSelection)
				{
					if (theTable.getSelectionCount() == 1)
					{
						rowActedOn(theTable.getSelectionIndex());
					}
				}
				else
					rowActedOn(theTable.getSelectionIndex());
			}

			public void widgetSelected(SelectionEvent e)
			{
				// Multi mode sends the whole index array. Single mode sends one index, -1 when
				// nothing is selected, and sends it again even when the row has not changed.
				if (allowMultiSelection)
					rowsSelected(theTable.getSelectionIndices());
				else
				{
					int selectedRowIndex = theTable.getSelectionIndex();
					rowSelected(selectedRowIndex);
				}
			}
		});
	}

	/*
	 * User actions transformed in to events and pushed to model
	 */

	/**
	 * Live selection in the table, will
	 * report same row multiple times if user keeps selecting
	 * the same row (so that the user isn't surprised when
	 * there's no effect).
	 */
	private void rowSelected(int row)
	{
		tableModel.setSelection(row);
	}

	private void rowsSelected(int[] rows)
	{
		tableModel.setSelection(rows);
	}

	/**
	 * Double-click or hit enter on selected row
	 */
	private void rowActedOn(int row)
	{
		// Ignore action events that come through with no row underneath
		if (row >= 0)
			tableModel.rowActedOn(row);
	}
}
