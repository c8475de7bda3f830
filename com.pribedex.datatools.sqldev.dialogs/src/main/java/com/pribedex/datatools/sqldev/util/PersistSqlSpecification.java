package com.pribedex.datatools.sqldev.util;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * One thing a piece of SQL does: create or remove an object of a kind, by name, under a parent
 * (the schema, database or table the object belongs to).
 */
public final class PersistSqlSpecification {

	public enum Action {
		CREATE, REMOVE
	}

	public enum ObjectType {
		TABLE, MACRO, PROCEDURE
	}

	private final Action action;
	private final ObjectType objectType;
	private final String name;
	private final SQLObject parent;

	public PersistSqlSpecification(Action action, ObjectType objectType, String name, SQLObject parent) {
		this.action = action;
		this.objectType = objectType;
		this.name = name;
		this.parent = parent;
	}

	public Action getAction() {
		return action;
	}

	public SQLObject getParent() {
		return parent;
	}
}
