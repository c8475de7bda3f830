/*
 * Holds one table or view found by a search, together with the matching columns, constraints,
 * indexes and triggers collected under it. It also records whether the table itself matched or was
 * only included because a child did. The find job creates items and appends children through the
 * add methods. The getters hand back the live lists, so later changes by a caller show up here.
 */
package com.pribedex.datatools.dtp.find;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/*
 * This class stores a table or view plus children which match the find criteria.
 */

public class FindTableViewItem 
{
    /**
     * Resolved once in the constructor from the object's catalog database, so the object must be a
     * catalog object of a Teradata database.
     */
    private String profileName = null;

    private Table tableViewObj = null;
    private ArrayList<Column> columns = new ArrayList<Column>();
    private ArrayList<Constraint> constraints = new ArrayList<Constraint>();
    private ArrayList<Index> indices = new ArrayList<Index>();
    private ArrayList<Trigger> triggers = new ArrayList<Trigger>();
    private FindResultLists.MatchType matchType = null;	

    /**
     * The cast throws ClassCastException unless the object is a Table; a view is accepted because
     * ViewTable is a Table.
     */
    public FindTableViewItem(SQLObject sqlobject, FindResultLists.MatchType type)
    {
        tableViewObj = (Table)sqlobject;
        matchType = type;
        profileName = FindUtilities.getProfileName(sqlobject);
    }

    public String getProfileName()
    {
        return profileName;
    }

    public void addColumn(Column column)
    {
        columns.add(column);
    }

    public ArrayList<Column> getColumns()
    {
        return columns;
    }

    public void addConstraint(Constraint constraint)
    {
        constraints.add(constraint);
    }

    public ArrayList<Constraint> getConstraints()
    {
        return constraints;
    }

    public void addIndex(Index index)
    {
        indices.add(index);
    }

    public ArrayList<Index> getIndices()
    {
        return indices;
    }

    public Table getTableViewObj()
    {
        return tableViewObj;
    }

    public void setMatchType(FindResultLists.MatchType type)
    {
        matchType = type;
    }

    public FindResultLists.MatchType getMatchType()
    {
        return matchType;
    }

    public void addTrigger(Trigger trigger) 
    {
        triggers.add(trigger);
    }

    public ArrayList<Trigger> getTriggers()
    {
        return triggers;
    }
}
