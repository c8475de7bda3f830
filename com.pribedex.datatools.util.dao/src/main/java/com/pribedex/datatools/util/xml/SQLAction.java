/*
 * Holds one SQL statement's type, id, parameter class, result map, result class, query text and
 * namespace, each settable after construction. toString turns these into a short signature for
 * display.
 */
package com.pribedex.datatools.util.xml;

public class SQLAction {
    
    private String type = null;
    private String id = null;
    private String parameterClass=null;
    private String resultMap=null;
    private String resultClass=null;
    private String query=null;
    private String nameSpace=null;
       
    public SQLAction(String type, String id,String parameterClass,String resultMap,
            String resultClass,String query,String nameSpace) {
        this.type=type;
        this.id=id;
        this.parameterClass=parameterClass;
        this.resultMap=resultMap;
        this.resultClass=resultClass;
        this.query=query;
        this.nameSpace=nameSpace;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParameterClass() {
        return parameterClass;
    }

    public void setParameterClass(String parameterClass) {
        this.parameterClass = parameterClass;
    }
    
    public String getResultMap() {
        return resultMap;
    }
    
    public void setResultMap(String resultMap) {
        this.resultMap = resultMap;
    }

    public String getQuery() {
        return query;
    }
    
    public void setQuery(String query) {
        this.query = query;
    }
    
    
    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getResultClass() {
        return resultClass;
    }
    
    public void setResultClass(String resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public String toString(){
        StringBuffer buffer=new StringBuffer();
        if (resultMap!=null){
            buffer.append(resultMap+" ");
        }
        buffer.append(nameSpace+".");
        buffer.append(id+"(");
        if(parameterClass!=null){
            buffer.append(parameterClass);
        }
        buffer.append(")");
        return buffer.toString();
        
    }
       
}
