/*
 * Holds a named result mapping: an id plus three position-aligned lists of columns, properties and
 * types. compare checks the name, then the id, and then hands the list checks to compareMembers,
 * so two mappings are equal only when all five parts match.
 */
package com.pribedex.datatools.util.xml;

import java.util.ArrayList;

public class ResultMap {

    private String name=null;
    private String id=null;
    private ArrayList<String> columns=new ArrayList<String>();
    private ArrayList<String> properties=new ArrayList<String>();
    private ArrayList<String> types=new ArrayList<String>();
    
    /**
     * Stores the given lists by reference, replacing the field initializers, so later changes by
     * the caller show through the getters.
     */
    public ResultMap(String name, String id, ArrayList<String> columns,
            ArrayList<String> properties, ArrayList<String> types) {
        super();
        this.name = name;
        this.id=id;
        this.columns = columns;
        this.properties = properties;
        this.types = types;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getColumns() {
        return columns;
    }
    
    public void setColumns(ArrayList<String> columns) {
        this.columns = columns;
    }
    
    public ArrayList<String> getProperties() {
        return properties;
    }
    
    public void setProperties(ArrayList<String> properties) {
        this.properties = properties;
    }
    
    public ArrayList<String> getTypes() {
        return types;
    }
    
    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * Sizes are checked first so the indexed loops below stay in range. Elements are then compared
     * by position, so order matters. Example: columns [a, b] against [b, a] have equal sizes but
     * fail at index 0.
     */
    public boolean compareMembers(ResultMap rsMap){
        if(getColumns().size()!=rsMap.getColumns().size()){
            return false;
        }
        if (getProperties().size()!=rsMap.getProperties().size()){
            return false;
        }
        if (getTypes().size()!=rsMap.getTypes().size()){
            return false;
        }
        for (int i=0;i<getColumns().size();i++){
            if(!getColumns().get(i).equals(rsMap.getColumns().get(i))){
                return false;
            }
        }
        for (int i=0;i<getProperties().size();i++){
            if(!getProperties().get(i).equals(rsMap.getProperties().get(i))){
                return false;
            }
        }
        for (int i=0;i<getTypes().size();i++){
            if(!getTypes().get(i).equals(rsMap.getTypes().get(i))){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Name and id are compared by calling equals on this object's values, so both must be non-null
     * here. The lists are compared only when name and id both match.
     */
    public boolean compare(ResultMap rsMap){
        if(! getName().equals(rsMap.getName())){
            return false;
        }else if(! getId().equals(rsMap.getId())){
            return false;
        }else{
            return compareMembers(rsMap);
        }
    }
}
