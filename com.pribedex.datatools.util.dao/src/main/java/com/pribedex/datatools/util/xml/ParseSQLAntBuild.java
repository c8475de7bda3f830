/*
 * Loads a build XML file with DOM, copies the whole DOM tree into a ParseNode tree, and then
 * checks that the tree holds what an SQL run needs. The constructor works in a fixed order. It
 * parses the file and mirrors the tree. Recursive searches then fill sqlTasks, properties and
 * targets, and the checks read those lists. The first failed check throws ParseSQLAntException, so
 * a constructed object always has at least one SQL container and passes every check.
 * getSQLAntTasks and doesSQLTaskExist only read the lists filled during construction.
 */
package com.pribedex.datatools.util.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseSQLAntBuild  {

    /**
     * Element and attribute names and values looked up in the mirrored tree. Name matching in
     * searchByName ignores case, but the value checks below compare exactly. The exception is
     * JDBC_PROPERTIES_FILE, which only has to appear somewhere inside a file value.
     */
    public final static String SQL_TASK="sql";
    public final static String ANT_PROPERTY="property";
    public final static String ANT_TARGET="target";    
    public final static String ANT_NAME="name";
    public final static String TERAJDBC="jdbclib.terajdbc4";
    public final static String TERAGSS="jdbclib.tdgssconfig";
    public final static String REF_ID="refid";
    public final static String RUN_CLASS_PATH="run-classpath";
    public final static String ANT_FILE="file";
    public final static String JDBC_PROPERTIES_FILE="jdbc.properties";
    
    /**
     * Names of the two targets that must be declared, matched case-sensitively against a target's
     * name attribute.
     */
    public final static String RUN_SQL_TARGET="RunSQL";
    public final static String REFRESH_ECLIPSE="RefreshEclipse";
    
    /**
     * DOM document kept after parsing; parseNodeRoot is its mirror and the root from which every
     * search starts.
     */
    private Document doc=null;
    private ParseNode parseNodeRoot=null;
    
    /**
     * Filled once in the constructor. sqlTasks holds the nodes that contain an sql child, not the
     * sql elements themselves. properties and targets hold the property and target elements found
     * anywhere in the tree.
     */
    private ArrayList<ParseNode> sqlTasks=new ArrayList<ParseNode>();
    private ArrayList<ParseNode> properties=new ArrayList<ParseNode>();
    private ArrayList<ParseNode> targets=new ArrayList<ParseNode>();

    /*constructor*/
    public ParseSQLAntBuild(File antBuildFile)throws ParseSQLAntException{
        /*open and parse Ant build.xml*/
        doc=getDomDoc(antBuildFile);
                
        /*parse DOM Doc into ParseNodes*/
        parseNodeRoot=new ParseNode(doc.getNodeName(),doc.getNodeValue(),doc.getNodeType());        
        // The root mirrors the Document node itself, which has no attributes, so this adds
        // nothing; the top element of the file becomes a child of this root.
        addAttributes(doc,parseNodeRoot);        
        // Must run before any search, because the searches only see the ParseNode tree, never the
        // DOM.
        parseDoc(doc,parseNodeRoot,0);
        
        /*search for sql tasks*/
        searchChildrenByName(sqlTasks,parseNodeRoot,SQL_TASK);
        /*search for properties*/
        searchByName(properties,parseNodeRoot,ANT_PROPERTY);
        /*search for targets*/
        searchByName(targets,parseNodeRoot,ANT_TARGET);

        // A file without any sql container is rejected outright. Otherwise the checks run in this
        // order, and the first one that fails decides the message thrown.
        if(sqlTasks!=null && sqlTasks.size()!=0){
            /*check existance of Teradata JDBC driver in build.xml*/
            if(!isTeradataJDBCDriverSet()){
                throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.12"));
            }
            /*check for jdbc properties file*/
            if(!hasJDBCProp()){
                throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.13"));
            }
            /*check for existance of run class path*/
            if(!isClassPathSet()){
                throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.14"));
            }
            /*check for existance of RunSQL target*/
            if(!hasRunSQLTarget()){
                throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.15"));
            }
            /*check for RefreshEclipse target*/
            if(!hasRefreshEclipseTarget()){
                throw new ParseSQLAntException("No RefreshEclipse target.");
            }
        }else {
            throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.11"));
        }        
    }
    
    /**
     * Wraps each of the three parser failures in ParseSQLAntException, appending the file name to
     * the message and keeping the original exception as cause.
     */
    private Document getDomDoc(File file)throws ParseSQLAntException{
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (SAXException eSax) {
            throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.16")+file.getName(),eSax); //$NON-NLS-2$ //$NON-NLS-1$
        } catch (IOException ie) {
            throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.17")+file.getName(),ie); //$NON-NLS-2$ //$NON-NLS-1$
        } catch (ParserConfigurationException ec){
            throw new ParseSQLAntException(Messages.getString("ParseSQLAntBuild.18")+file.getName(),ec); //$NON-NLS-2$ //$NON-NLS-1$
        }
        return doc;
    }
    
    /***
     * traverse all tree parse nodes
     * @param node
     * @param parseNode
     * @param level
     */
    private void parseDoc(Node node,ParseNode parseNode,int level){        
        NodeList nl = node.getChildNodes();
       
        int cnt = nl.getLength();
        for (int i = 0; i < cnt; i++) {
           Node child = nl.item(i);
           // Depth-first copy: every DOM child, including text and comment nodes, becomes a
           // ParseNode with its attributes. Each node is appended before its own children are
           // copied, so document order is kept.
           ParseNode parseChildNode= new ParseNode(child.getNodeName(),child.getNodeValue(),child.getNodeType());
           
           ParseSQLAntBuild.this.addAttributes(child,parseChildNode);    
           parseNode.getChildren().add(parseChildNode);
           /* process next node */
           parseDoc(child,parseChildNode,level+1);           
        }    
     }
    /***
     * copy the attributes of node into parseNode
     * @param node DOM node
     * @param parseNode parseNode
     */
    private void addAttributes(Node node,ParseNode parseNode){
        // Attributes go into the attributes list, not the children, so searchByName and
        // searchChildrenByName never match an attribute.
        if(node.hasAttributes()){
            for(int i=0;i<node.getAttributes().getLength();i++){
                Node attrib=node.getAttributes().item(i);
                ParseNode parseChildNode=new ParseNode(attrib.getNodeName(),attrib.getNodeValue(),attrib.getNodeType());
                parseNode.getAttributes().add(parseChildNode);
            }  
         }
    }    
    
    /**
     * Prints the node's name, parent name, value, type and attributes to standard output.
     */
    private void printNode(Node node){
        System.out.print("Node Name="+node.getNodeName()+" ");
        if (node.getParentNode()!=null) {
            System.out.print("Parent Node Name="+node.getParentNode().getNodeName()+" ");
        }
        System.out.print("Node value="+node.getNodeValue()+" ");
        System.out.println("Node type="+node.getNodeType());
        if(node.hasAttributes()){
            System.out.println("Atributes:");
            for(int i=0;i<node.getAttributes().getLength();i++){
                System.out.println("Atribute Name = "+node.getAttributes().item(i).getNodeName()+
                        " value ="+node.getAttributes().item(i).getNodeValue());
            }           
         }        
    }
    
    /**
     * Returns the single attribute with that name, or null when there is none or more than one, so
     * callers need only a null check.
     */
    ParseNode findAttributeByName(ParseNode node,String name){
        ArrayList<ParseNode> nodeList=node.findAttributeByName(name);
        if (nodeList.size()==1){
             return nodeList.get(0);
        }
        return null;
    }
    
    /**
     * Case-insensitive filter on node values that skips nodes with a null value. Example: values
     * "RunSQL", null and "runsql" with value "RUNSQL" return the first and third nodes.
     */
    public ArrayList<ParseNode> getByValue(ArrayList<ParseNode> nodes,String value){
        ArrayList<ParseNode> returnList=new ArrayList<ParseNode>();
        for(int i=0;i<nodes.size();i++){
            ParseNode node=nodes.get(i);            
            if(node.getValue()!=null && node.getValue().toLowerCase().equals(value.toLowerCase())){
                returnList.add(node);
            }
        }
        return returnList;        
    }
    /**
     * traverse all tree and add to nodes the parse nodes whose name equals name (ignoring case)
     * @param nodes
     * @param node
     * @param name
     */
    public void searchByName(ArrayList<ParseNode> nodes,ParseNode node,String name){
        // The node is checked before its children, so matches come out in document order. A node
        // without a name is not matched, but its children are still searched.
        if (node.getName()!=null && node.getName().toLowerCase().equals(name.toLowerCase())){
             nodes.add(node);
        }
        ArrayList<ParseNode> children=node.getChildren();
        if(children!=null){
            for(int i=0;i<children.size();i++){
                searchByName(nodes,children.get(i),name);
             }
         }        
    }
    
    /**
     * search tree and add to nodes the parse nodes having a child named name
     * @param nodes
     * @param node
     * @param name
     */
    public void searchChildrenByName(ArrayList<ParseNode> nodes,ParseNode node,String name){
        // The node itself is added once, however many matching children it has. For sqlTasks this
        // collects the elements that enclose sql elements.
        ArrayList<ParseNode> foundChildren=node.findChildrenByName(name);
        if(foundChildren.size()>0){
            nodes.add(node);
        }
        
        ArrayList<ParseNode> children=node.getChildren();
        if(children!=null){
            for(int i=0;i<children.size();i++){
                searchChildrenByName(nodes,children.get(i),name);
             }
         }
    }
    
    /**
     * Compares the requested name, ignoring case, with the name attribute of each sql container.
     * Containers with no name attribute, or with several, are skipped.
     */
    public boolean doesSQLTaskExist(String taskName){
        for(int i=0;i<sqlTasks.size();i++){
            ParseNode attribute=sqlTasks.get(i);
            ArrayList<ParseNode> names= attribute.findAttributeByName(ANT_NAME);
            if(names.size()==1 && names.get(0).getValue().toLowerCase().equals(taskName.toLowerCase())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * search for properties with name=jdbclib.terajdbc4 and name=jdbclib.tdgssconfig
     * @return true/false
     */
    boolean isTeradataJDBCDriverSet(){
        ParseNode terajdbc4=null;
        ParseNode tdgssconfig=null;
        // Both driver names must be found, on any property elements and in any order; the null
        // guards keep the first match of each. Example: properties named TERAJDBC and TERAGSS give
        // true, while only TERAJDBC gives false.
        for(int i=0;i<properties.size();i++){
            ParseNode node=findAttributeByName(properties.get(i),ANT_NAME);
            if (node!=null && terajdbc4==null && node.getValue()!=null && node.getValue().equals(TERAJDBC)){
                terajdbc4=node;
            }
            if (node!=null && tdgssconfig==null && node.getValue()!=null && node.getValue().equals(TERAGSS)){
                tdgssconfig=node;
            }
            
        }
        if (terajdbc4!=null && tdgssconfig!=null){
            return true;
        }
        return false;
    }
    
    /**
     * search for property refid=run-classpath
     * @return true/false
     */
    boolean isClassPathSet(){
        ParseNode runClasspath=null;
        for(int i=0;i<properties.size();i++){
            // Only the refid attribute is looked at, and it must equal RUN_CLASS_PATH exactly.
            ParseNode node=findAttributeByName(properties.get(i),REF_ID);
            if (node!=null && runClasspath==null && node.getValue()!=null && node.getValue().equals(RUN_CLASS_PATH)){
                runClasspath=node;
            }
        }
        
        if (runClasspath!=null){
            return true;
        }
        return false;
    }
    
    boolean hasJDBCProp(){
        ParseNode jdbcProp=null;
        for(int i=0;i<properties.size();i++){
            ParseNode node=findAttributeByName(properties.get(i),ANT_FILE);
            // Uses contains rather than equals, so a path such as conf/jdbc.properties also
            // counts.
            if (node!=null && jdbcProp==null && node.getValue()!=null && node.getValue().contains(JDBC_PROPERTIES_FILE)){
                jdbcProp=node;
            }
        }
        if (jdbcProp!=null){
            return true;
        }
        return false;
    }
    
    boolean hasRunSQLTarget(){
        ParseNode runSQL=null;
        for(int i=0;i<targets.size();i++){
            ParseNode node=findAttributeByName(targets.get(i),ANT_NAME);
            // Exact, case-sensitive match of the target's name attribute; any one matching target
            // is enough.
            if (node!=null && runSQL==null && node.getValue()!=null && node.getValue().equals(RUN_SQL_TARGET)){
                runSQL=node;
            }
        }
        if (runSQL!=null){
            return true;
        }
        return false;
    }
    
    boolean hasRefreshEclipseTarget(){
        ParseNode refreshEclipse=null;
        for(int i=0;i<targets.size();i++){
            ParseNode node=findAttributeByName(targets.get(i),ANT_NAME);
            if (node!=null && refreshEclipse==null && node.getValue()!=null && node.getValue().equals(REFRESH_ECLIPSE)){
                refreshEclipse=node;
            }
        }
        if (refreshEclipse!=null){
            return true;
        }
        return false;
    }
    
    /**
     * Collects the name attribute of each sql container in the order found. Containers without
     * exactly one name attribute are left out, so the list can be shorter than sqlTasks.
     */
    public ArrayList<String> getSQLAntTasks(){
        ArrayList<String> returnList=new ArrayList<String>();
        for(int i=0;i<sqlTasks.size();i++){
            ArrayList<ParseNode> names= sqlTasks.get(i).findAttributeByName(ANT_NAME);
            if (names.size()==1){
                returnList.add(names.get(0).getValue());
            }
        }
        return returnList;
    }
}
