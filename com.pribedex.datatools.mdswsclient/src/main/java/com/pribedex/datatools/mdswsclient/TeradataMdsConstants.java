package com.pribedex.datatools.mdswsclient;

/**
 * Names shared with the metadata web service.
 */
public final class TeradataMdsConstants
{
	private TeradataMdsConstants()
	{
	}

	/**
	 * The kinds of object the service knows. The names are sent as they are.
	 */
	public static enum MdsObjectType
	{
		DatabaseSystem, Node, Database, Table, View, Column, ViewColumn, Index, IndexColumn, Reference,
		ReferenceColumn, Check, Trigger, Macro, MacroParameter, StoredProcedure, SPParameter, Function, Type,
		JoinIndex, HashIndex
	}
}
