package com.pribedex.datatools.dtp.find;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Wrapper for a routine found by a find, with its profile name and parameters.
 */
public final class FindRoutineItem {
    private String profileName = null;
    private Routine routineObj = null;
    /**
     * Names and parameter objects are added separately, and nothing keeps the two lists the same
     * length.
     */
    private ArrayList<String> parameterNames = new ArrayList<String>();
    private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    /**
     * This stays null if the constructor is given null.
     */
    private FindResultLists.MatchType matchType = null; // default is defined by constructor.
    
    public FindRoutineItem(SQLObject sqlobject, FindResultLists.MatchType type) {
        // Throws ClassCastException if the object is not a Routine.
        this.routineObj = (Routine) sqlobject;
        this.matchType = type;
        this.profileName = FindUtilities.getProfileName(sqlobject);
    }
    
    public String getProfileName() {
        return(this.profileName);
    }
    
    /**
     * Add a name to the list of parameter names.
     */
    public void addParameterName(String name) {
        parameterNames.add(name);
    }
    
    /**
     * This returns the list itself, so changes made by a caller show up in this item.
     */
    public ArrayList<String> getParameterNames() {
        return(this.parameterNames);
    }
    
    /**
     * Add an object to the list of actual parameter objects.
     */
    public void addParameter(Parameter param) {
        parameters.add(param);
    }
    
    public ArrayList<Parameter> getParameters() {
        return(this.parameters);
    }
    
    public Routine getRoutineObj() {
        return(this.routineObj);
    }
    
    public void setMatchType(FindResultLists.MatchType type) {
        this.matchType = type;
    }
    
    public FindResultLists.MatchType getMatchType() {
        return(this.matchType);
    }
    

}
