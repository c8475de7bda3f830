/*
 * An immutable notice that a table model sends to its IModelChangeListener listeners. It names the
 * kind of change and, depending on the constructor used, a row, a set of rows, or a row and a
 * column.
 */
package com.pribedex.datatools.dtp.teradataview.util;

public final class ModelChangeEvent {

	public enum Event {
		ModelChanged, DataChanged,
		RowChanged, ColumnChanged,
		CellChanged, RowAdded,
		RowRemoved, RowSelected,
		RowsSelected, SortedAscending,
		SortedDescending
	}

	/**
	 * Fields that a constructor does not set keep their Java defaults: row and column read 0 and
	 * rows reads null. Listeners therefore choose which fields to read by event kind; a 0 row
	 * cannot be told apart from an unset one.
	 */
	private Object source;
	private Event event;
	private int row;
	private int[] rows;
	private int column;

	public ModelChangeEvent(Object source, Event event) {
		this.source = source;
		this.event = event;
	}

	public ModelChangeEvent(Object source, Event event, int row) {
		this.source = source;
		this.event = event;
		this.row = row;
	}

	public ModelChangeEvent(Object source, Event event, int[] rows) {
		this.source = source;
		this.event = event;
		this.rows = rows;
	}

	public ModelChangeEvent(Object source, Event event, int row, int column) {
		this.source = source;
		this.event = event;
		this.row = row;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	public Event getEvent() {
		return event;
	}

	public int getRow() {
		return row;
	}

	public int[] getRows() {
		return rows;
	}

	public Object getSource() {
		return source;
	}
}
