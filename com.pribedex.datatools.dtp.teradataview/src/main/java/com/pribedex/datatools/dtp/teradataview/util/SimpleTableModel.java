package com.pribedex.datatools.dtp.teradataview.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Base table model. Listeners run in registration order on the caller's thread. SimpleTable
 * touches SWT widgets when notified, so events must fire on the display thread.
 */
public abstract class SimpleTableModel
{
	public static final int NORMAL_STYLE = 0;
	/**
	 * Bit flags tested with &. NORMAL_STYLE sets no bits.
	 */
	public static final int BOLD_STYLE = 1;

	public static enum Action {SELECTED,
		ACTIVATED,
		UNSELECTED};

	/**
	 * A listener added twice receives each event twice; remove drops one occurrence.
	 */
	private ArrayList<IModelChangeListener> listeners =
		new ArrayList<IModelChangeListener>();

	/**
	 * Get a list of columns which will be set up once and never changed during
	 * model run
	 */
	public abstract List<SimpleTableColumn> getColumns();

	/**
	 * Get the number of rows in the model
	 */
	public abstract int getRowCount();

	/**
	 * Called when a column is acted on; does nothing by default
	 */
	public void columnActedOn(SimpleTableColumn column)
	{
	}
	
	/**
	 * Some rows support actions, possibly depending on what type of row it is.
	 */
	public void rowActedOn(int row)
	{
	}

	/**
	 * Row contents triggered
	 */
	public void cellActedOn(int row, int col, Action action)
	{
	}

	/**
	 * Observer mechanism
	 */
	public final void addModelChangeListener(IModelChangeListener l)
	{
		listeners.add(l);
	}

	public final void removeModelChangeListener(IModelChangeListener l)
	{
		listeners.remove(l);
	}

	protected final void fireModelChangeEvent(ModelChangeEvent event)
	{
		// Adding or removing a listener from inside modelChanged throws
		// ConcurrentModificationException on this iteration.
		for (IModelChangeListener l :listeners)
		{
			l.modelChanged(event);
		}
	}

	/**
	 * Does this table support multiselection. For the base table type
	 * Derived classes should provide more information.
	 * @return - default is false
	 */
	public boolean supportsMultiselection()
	{
		return false;
	}
	
	/**
	 * Notification of selection change, to be overridden
	 */
	public void setSelection(int row)
	{
		// Echoes the row back as RowSelected. SimpleTable ignores a row equal to its current
		// selection, so the echo does not repeat.
		fireModelChangeEvent(new ModelChangeEvent(this,
		                        ModelChangeEvent.Event.RowSelected,
		                        row));
	}

	/**
	 * Multiple selections, etc.
	 */
	public void setSelection(int[] rows)
	{
		fireModelChangeEvent(new ModelChangeEvent(this,
		                        ModelChangeEvent.Event.RowsSelected,
		                        rows));
	}

	/**
	 * Certain SimpleTables have bold rows. Returns the
	 * ORed sum of the *_STYLE constants for a row
	 * @param row - row requesting bold or not
	 * @return the row's style flags
	 */
	public int getRowStyle(int row)
	{
		return NORMAL_STYLE;
	}

	@SuppressWarnings("unchecked")
	protected final Comparator reversableComparator(final Comparator comparator, final boolean normal)
	{
		return new Comparator()
		{

			public int compare(Object o1, Object o2)
			{
				// -1 times Integer.MIN_VALUE is still Integer.MIN_VALUE, so the wrapped comparator
				// must not return it.
				int direction = normal ? 1 : -1;
				return direction * comparator.compare(o1, o2);
			}
			
		};
	}

}
