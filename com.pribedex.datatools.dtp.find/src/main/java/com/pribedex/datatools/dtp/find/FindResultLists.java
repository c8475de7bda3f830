/*
 * Holds the state of one find: the object searched from, the name pattern, the explorer node it
 * started on, the options, a total count, separate result collections for schemas, tables, macros,
 * stored procedures, views and indexes, and the objects the user has selected. Every field is set
 * through a plain setter and read through a getter that returns the stored reference. equals
 * decides whether two finds produced the same results by comparing names and sizes rather than the
 * objects themselves.
 */
package com.pribedex.datatools.dtp.find;

import com.pribedex.datatools.dtp.find.dialogs.FindOptions;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public final class FindResultLists {
	/**
	 * Match kinds recorded on result items; FindIndexItem always keeps NAME_MATCH, while
	 * FindRoutineItem takes its kind from its constructor and setter.
	 */
	public static enum MatchType {
		NAME_MATCH,
		CHILD_MATCH
	}
	
	private  SQLObject referenceObject = null;
	private  String findPattern = null;
	private  VirtualNode dseNode = null;
	
	private FindOptions findOptions = null;
	private  long totalCount=0;
	private  Collection<Schema> schemaList = null;
	private  Collection<FindTableViewItem> tableList = null;
	private  Collection<FindRoutineItem> macroList = null;
	private  Collection<FindRoutineItem> procedureList = null;
	private  Collection<FindTableViewItem> viewList= null;
	private  Collection<FindIndexItem> indexList = null;
    /**
     * Starts as an empty list rather than null. The setter replaces the reference and the getter
     * returns that same list, so changes made through it are seen here.
     */
    private ArrayList<SQLObject> objectsSelected = new ArrayList<SQLObject>();
	
	/**
	 * Leaves the pattern null; it can be supplied later through setFindPattern.
	 */
	public FindResultLists(SQLObject object) {
		referenceObject = object;
	}
	
	public FindResultLists(SQLObject object, String pattern) {
		referenceObject = object;
		findPattern = pattern;
	}
	
	public String getFindPattern() {
		return(findPattern);
	}
	
	public void setFindPattern(String findPattern) {
		this.findPattern = findPattern;
	}
	
	public void setDseNode(VirtualNode node) {
		this.dseNode = node;
	}
	
	public VirtualNode getDseNode() {
		return(this.dseNode);
	}
	
	public void setFindOptions(FindOptions options) {
		findOptions = options;
	}
	
	public FindOptions getFindOptions() {
		return(findOptions);
	}
	
	public Collection<Schema> getSchemaList() {
		return(schemaList);
	}
	
	public void setSchemaList(Collection<Schema> schemaList) {
		this.schemaList = schemaList;
	}
	
	public Collection<FindTableViewItem> getTableList() {
		return(tableList);
	}
	
	public void setTableList(Collection<FindTableViewItem> list) {
		this.tableList = list;
	}

	public SQLObject getReferenceObject() {
		return(referenceObject);
	}
	
	public void setReferenceObject(SQLObject findObject) {
		this.referenceObject = findObject;
	}
	
	public Collection<FindRoutineItem> getMacroList() {
		return(macroList);
	}
	
	public void setMacroList(Collection<FindRoutineItem> macroList) {
		this.macroList = macroList;
	}
	
	public Collection<FindRoutineItem> getProcedureList() {
		return(procedureList);
	}
	
	public void setProcedureList(Collection<FindRoutineItem> spList) {
		this.procedureList  = spList;
	}
	
	public Collection<FindTableViewItem> getViewList() {
		return(viewList);
	}
	
	public void setViewList(Collection<FindTableViewItem> viewList) {
		this.viewList = viewList;
	}
	
	public Collection<FindIndexItem> getIndexList() {
		return(indexList);
	}
	
	public void setIndexList(Collection<FindIndexItem> indexList) {
		this.indexList = indexList;
	}
	
	public void setTotalCount(long count) {
		this.totalCount = count;
	}
	
	public long getTotalCount() {
		return(totalCount);
	}
	
	public void setObjectsSelected(ArrayList<SQLObject> objectsSelected) {
		this.objectsSelected = objectsSelected;
	}
	
	public ArrayList<SQLObject> getObjectsSelected() {
		return(objectsSelected);
	}
	
	/**
	 * Compares two finds by the shape of their results. Reference object names and patterns are
	 * compared ignoring case, and schema lists by size only. For tables, macros, procedures, views
	 * and indexes, the lists must have the same size and, position by position in iteration order,
	 * equal names (case sensitive) and equal counts of child columns, constraints, indices,
	 * triggers or parameters. Options, node, total count and selected objects are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return(true);
		}
		if (obj == null) {
			return(false);
		}
		if (getClass() != obj.getClass()) {
			return(false);
		}
		FindResultLists other = (FindResultLists) obj;
		// Two null references match and a null never matches a non-null; otherwise only the names
		// are compared, ignoring case, so distinct objects with the same name count as equal.
		if (referenceObject == null) {
			if (other.referenceObject != null) {
				return(false);
			}
		} else if (other.referenceObject == null
				|| !referenceObject.getName().equalsIgnoreCase(other.referenceObject.getName())) {
			return(false);
		}
		// A null pattern matches only another null pattern.
		if (findPattern == null) {
			if (other.findPattern != null) {
				return(false);
			}
		} else if (!findPattern.equalsIgnoreCase(other.findPattern)) {
			return(false);
		}
		
		// check schema lists
		// just check the size
		if (schemaList.size() != other.schemaList.size()) {
			return(false);
		}
	
		// check table list
		if (this.tableList.size() != other.tableList.size()) {
			return(false);
		} else {
			// Items are paired by position, so lists holding the same tables in a different order
			// compare as unequal; for example, [A, B] against [B, A] fails on the first name
			// check.
			FindTableViewItem[] items = tableList.toArray(new FindTableViewItem[tableList.size()]);
			for (int i = 0; i < tableList.size(); i++) {
				FindTableViewItem item1 = items[i];
				FindTableViewItem item2 = (FindTableViewItem)(other.tableList.toArray())[i];
				if (!item1.getTableViewObj().getName().equals(item2.getTableViewObj().getName())) {
					return(false);
				}	
				// check columns
				if (item1.getColumns().size() != item2.getColumns().size()) {
					return(false);
				}
				// check constraints
				if (item1.getConstraints().size() != item2.getConstraints().size()) {
					return(false);
				}
				// check indices
				if (item1.getIndices().size() != item2.getIndices().size()) {
					return(false);
				}
				
				// check triggers
				if (item1.getTriggers().size() != item2.getTriggers().size()) {
					return(false);
				}
			}
		}
		
		// check macro list
		if (this.macroList.size() != other.macroList.size()) {
			return(false);
		} else {
			// Macros and procedures are matched by routine name and parameter count only.
			FindRoutineItem[] items = macroList.toArray(new FindRoutineItem[macroList.size()]);
			for (int i = 0; i < macroList.size(); i++) {
				FindRoutineItem item1 = items[i];
				FindRoutineItem item2 = (FindRoutineItem)(other.macroList.toArray())[i];
				if (!item1.getRoutineObj().getName().equals(item2.getRoutineObj().getName())) {
					return(false);
				}
				// check macro parameters
				if (item1.getParameters().size() != item2.getParameters().size()) {
					return(false);
				}
			}
		}
		// check stored Procedure list
		if (this.procedureList.size() != other.procedureList.size()) {
			return(false);
		} else {
		   FindRoutineItem[] items = procedureList.toArray(new FindRoutineItem[procedureList.size()]);
		   for (int i = 0; i < procedureList.size(); i++) {
			   FindRoutineItem item1 = items[i];
			   FindRoutineItem item2 = (FindRoutineItem)(other.procedureList.toArray())[i];
			   if (!item1.getRoutineObj().getName().equals(item2.getRoutineObj().getName())) {
				   return(false);
			   }
			   // check stored procedure parameters
			   if (item1.getParameters().size() != item2.getParameters().size()) {
				   return(false);
			   }
		   }
		}
		
		// check view list
	    if (this.viewList.size() != other.viewList.size()) {
	    	return(false);
	    } else {
	    	// Views are checked by name and column count only, while tables also compare
	    	// constraints, indices and triggers.
	    	FindTableViewItem[] items = viewList.toArray(new FindTableViewItem[viewList.size()]);
	    	for (int i = 0; i < viewList.size(); i++) {
	    		FindTableViewItem item1 = items[i];
	    		FindTableViewItem item2 = (FindTableViewItem)(other.viewList.toArray())[i];
	    		if (!item1.getTableViewObj().getName().equals(item2.getTableViewObj().getName())) {
	    			return(false);
	    		}
	    		// check view columns
	    		if (item1.getColumns().size() != item2.getColumns().size()) {
	    			return(false);
	    		}
	    	}
	    }
	    
	    // check index list
	    if (this.indexList.size() != other.indexList.size()) {
	    	return(false);
	    } else {
	    	// Index items are compared by name alone.
	    	FindIndexItem[] items = indexList.toArray(new FindIndexItem[indexList.size()]);
	    	for (int i = 0; i < indexList.size(); i++) {
	    		FindIndexItem item1 = items[i];
	    		FindIndexItem item2 = (FindIndexItem)(other.indexList.toArray())[i];
	    		if (!item1.getIndexObj().getName().equals(item2.getIndexObj().getName())) {
	    			return(false);
	    		}
	    	}
	    }
		// Reached only when every compared field and list agrees.
		return(true);
	}
}
