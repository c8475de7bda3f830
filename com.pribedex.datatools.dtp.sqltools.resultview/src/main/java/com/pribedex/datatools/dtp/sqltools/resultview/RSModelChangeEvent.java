/*
 * An event value that records its source, the kind of change from RSEvent, and an untyped detail
 * whose meaning depends on that kind; all three are fixed at construction.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

public class RSModelChangeEvent {
	
	public enum RSEvent {FreezeColumn, ColumnHidden, ColumnsShown, ColumnMoved};

	private Object source;
	private RSEvent event;
	private Object detail;
	
	public RSModelChangeEvent(Object source, RSEvent event, Object detail) {
		this.source = source;
		this.event = event;
		this.detail = detail;
	}
	
	public Object getSource() {
		return this.source;
	}
	
	public RSEvent getEvent() {
		return this.event;
	}
	
	public Object getDetail() {
		return this.detail;
	}
	
}
