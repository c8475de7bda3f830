package com.pribedex.datatools.util.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to parse an iBatis descriptor file.
 * 
 */
public class ParseIBatisDescriptor {
	
	public static final String SQLMP = "sqlmap";
	public static final String SELECT = "select";
	public static final String PROCEDURE = "procedure";
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String DELETE = "delete";
	public static final String RESULT_MAP = "resultMap";
	public static final String PARAMETER_MAP = "parameterMap";
	public static final String COLUMN = "column";
	public static final String PROPERTY = "property";
	public static final String TYPE = "jdbcType";
	public static final String RESULT = "result";
	public static final String ID = "id";
	public static final String CLASS = "class";
	public static final String DEFAULT_DATA_TYPE = "VARCHAR";
	

	private Document doc = null;

	private ParseNode parseNodeRoot = null;


	/**
	 * The constructor reads the iBatisXMLFile and calls for parsing of the doc
	 * into a set of ParsedNode
	 * 
	 * @param ibatisFile
	 */
	public ParseIBatisDescriptor(File ibatisFile) throws ParseIBatisException {
		doc = getDomDoc(ibatisFile);
		// The root wraps the Document node itself, so getSQLMap looks only at its direct children,
		// where the document element sits.
		parseNodeRoot = new ParseNode(doc.getNodeName(), doc.getNodeValue(),
				doc.getNodeType());
		addAttributes(doc, parseNodeRoot);
		parseDoc(doc, parseNodeRoot, 0);
		// Rejects files with no top-level sqlmap element. parseNodeRoot is never reassigned, so
		// later getSQLMap calls on this object cannot return null.
		ParseNode sqlMap = getSQLMap();
		if (sqlMap == null) {
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.3"));
		}

	}

	/**
	 * Open the Document
	 * 
	 * @return
	 */
	private Document getDomDoc(File file) throws ParseIBatisException {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep the parser from resolving external entities and DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(file);

		} catch (SAXException eSax) {
			// Each parser failure is wrapped with a message prefix, and the original exception is
			// kept as the cause.
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.0") + eSax.getMessage(), eSax);
		} catch (IOException ie) {
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.1") + ie.getMessage(), ie);
		} catch (ParserConfigurationException ec) {
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.2") + ec.getMessage(), ec);
		}
		return doc;
	}

	/**
	 * This parses the doc and converts it to a set of ParseNodes
	 */
	private void parseDoc(Node node, ParseNode parseNode, int level) {
		NodeList nl = node.getChildNodes();
		int cnt = nl.getLength();
		for (int i = 0; i < cnt; i++) {
			Node child = nl.item(i);
			// Text, comment and element children are all copied. Text nodes carry the name #text,
			// which getSQLActionsByType relies on to find the query.
			ParseNode parseChildNode = new ParseNode(child.getNodeName(), child
					.getNodeValue(), child.getNodeType());
			addAttributes(child, parseChildNode);
			parseNode.getChildren().add(parseChildNode);
			parseDoc(child, parseChildNode, level + 1);
		}

	}

	/**
	 * adds attributes to a node
	 * 
	 * @param node
	 * @param parseNode
	 */
	private void addAttributes(Node node, ParseNode parseNode) {
		if (node.hasAttributes()) {
			// DOM attribute maps have no guaranteed order, so attribute lists need not follow the
			// order written in the file.
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				Node attrib = node.getAttributes().item(i);
				ParseNode parseChildNode = new ParseNode(attrib.getNodeName(),
						attrib.getNodeValue(), attrib.getNodeType());
				parseNode.getAttributes().add(parseChildNode);
			}
		}

	}

	/**
	 * Debug utility
	 * 
	 * @param node
	 */
	private void printNode(Node node) {
		System.out.print("Node Name=" + node.getNodeName() + " ");
		if (node.getParentNode() != null)
			System.out.print("Parent Node Name="
					+ node.getParentNode().getNodeName() + " ");
		System.out.print("Node value=" + node.getNodeValue() + " ");
		System.out.println("Node type=" + node.getNodeType());
		if (node.hasAttributes()) {
			System.out.println("Atributes:");
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				System.out.println("Atribute Name = "
						+ node.getAttributes().item(i).getNodeName()
						+ " value ="
						+ node.getAttributes().item(i).getNodeValue());

			}

		}

	}

	
	/**
	 * Determines whether an SQL action with the given id exists.
	 * 
	 * @param value
	 * @return
	 * @throws ParseIBatisException
	 */
	public boolean doesMapIdExist(String value) throws ParseIBatisException {

		ParseNode sqlMap = getSQLMap();
		if (sqlMap == null) {
			return false;
		}
		
		// Searches all five action kinds, and the id match ignores case.
		ArrayList<ParseNode> sqlActions = getSQLActions(sqlMap);
		for (int i = 0; i < sqlActions.size(); i++) {
			ParseNode action = sqlActions.get(i);
			// Step through Attributes
			ArrayList<ParseNode> attributes = action.findAttributeByName(ID);
			// get Attribute by value
			ArrayList<ParseNode> attrib = getByValue(attributes, value);
			if (attrib.size() > 0) {
				return true;
			}
		}
        return false;
	}

	/**
	 * This returns the first sqlmap element entry, or null if there is none
	 * 
	 * @return
	 */
	private ParseNode getSQLMap() {
		// Only element nodes count, so a non-element child with the same name is skipped.
		ArrayList<ParseNode> mapList = parseNodeRoot.findChildrenByName(SQLMP);
		for (int i = 0; i < mapList.size(); i++) {
			ParseNode map = mapList.get(i);
			if(map.getType()==Node.ELEMENT_NODE
					){
				return map;
			}
		}
		return null;
	}

	
	/**
	 * 
	 * @param sqlMap
	 * @return
	 */
	public ArrayList<ParseNode> getSQLActions(ParseNode sqlMap) {
		// Actions come out grouped by kind in this fixed order, not in document order.
		ArrayList<ParseNode> actionList = new ArrayList<ParseNode>();
		actionList.addAll(sqlMap.findChildrenByName(SELECT));
		actionList.addAll(sqlMap.findChildrenByName(PROCEDURE));
		actionList.addAll(sqlMap.findChildrenByName(UPDATE));
		actionList.addAll(sqlMap.findChildrenByName(DELETE));
		actionList.addAll(sqlMap.findChildrenByName(INSERT));
        return actionList;
	}
	
	
	/**
	 * This method returns all the SQLACtions that are found in an iBatis
	 * descriptor
	 * @return
	 * @throws ParseIBatisException
	 */
	public ArrayList<SQLAction> getSQLActions() throws ParseIBatisException{
		// Same grouping as the ParseNode variant: selects first, then procedures, updates, deletes
		// and inserts.
		ArrayList<SQLAction> actionList = new ArrayList<SQLAction>();
		actionList.addAll(getSQLActionsByType(SELECT));
		actionList.addAll(getSQLActionsByType(PROCEDURE));
		actionList.addAll(getSQLActionsByType(UPDATE));
		actionList.addAll(getSQLActionsByType(DELETE));
		actionList.addAll(getSQLActionsByType(INSERT));
        return actionList;
		
	}
	
	/**
	 * This returns all the SQLActions of a particular type
	 * @param type
	 * @return
	 * @throws ParseIBatisException Note for UPDATE, there is no result class
	 */
	ArrayList<SQLAction> getSQLActionsByType(String type) throws ParseIBatisException{
		ParseNode sqlMap = getSQLMap();
		String nameSpace = "";
		// The namespace must appear exactly once on the sqlmap element. If it is missing or
		// repeated, the whole call throws. It is re-read on every call.
		ParseNode nameSpaceNode = findAttributeByName(sqlMap,"namespace");
		if(nameSpaceNode==null){
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.5"));
		}
		nameSpace = nameSpaceNode.getValue();
		ArrayList<SQLAction> actionList = new ArrayList<SQLAction>();

		ArrayList<ParseNode> nodeList = sqlMap.findChildrenByName(type);
		for(int i=0;i<nodeList.size();i++){
			// Loop through the actions
			String id = null;
			String parameter =null;
			String resultMap =null;
			String resultClass = null;
			String query= null;
            // An action without a single id aborts the entire list rather than skipping that
            // action.
            ParseNode idNode = findAttributeByName(nodeList.get(i),"id");
            if (idNode == null){
            	throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.9"));
            }
            id = idNode.getValue();
            // get parameterClass
            ParseNode parameterNode  = findAttributeByName(nodeList.get(i),"parameterClass");
            // parameterClass wins. Otherwise a parameterMap reference is resolved to that map's
            // class. If the map or its class cannot be found, the parameterMap id itself is kept
            // as the parameter.
            if(parameterNode == null) {
            	
            	parameterNode = findAttributeByName(nodeList.get(i),"parameterMap");
            	if(parameterNode != null){
            	  ParseNode parameterMapNode = getParameterById(parameterNode.getValue());
            	  if( parameterMapNode != null){
            		  ParseNode parameterNodeClass = findAttributeByName(parameterMapNode,"class");
            		  if(parameterNodeClass != null){
            			  parameterNode = parameterNodeClass;
            		  }
            	  }
            	}
            
            }
            if(parameterNode!=null){
            	parameter = parameterNode.getValue();
            }
            // get resultMap
            ParseNode resultMapNode  = findAttributeByName(nodeList.get(i),"resultMap");
            // resultMap and resultClass are each optional and stay null when absent or repeated.
            if(resultMapNode!= null)
            	resultMap= resultMapNode.getValue();
            // get resultClass
            ParseNode resultClassNode  = findAttributeByName(nodeList.get(i),"resultClass");
            if(resultClassNode!= null)
            	resultClass= resultClassNode.getValue();
            // get query
            String queryText = collectText(nodeList.get(i));
            if(queryText.length()>0)
            	query= queryText;
            // Create SQLAction
            SQLAction action = new SQLAction(type, id, parameter, resultMap,
					resultClass, query, nameSpace);
			actionList.add(action);
			
		}
        return actionList;
	}
	
	/**
	 * Joins the text and CDATA content of a node, including nested elements
	 * @param node
	 * @return
	 */
	private String collectText(ParseNode node) {
		StringBuilder sb = new StringBuilder();
		for (ParseNode child : node.getChildren()) {
			if ((child.getType() == Node.TEXT_NODE || child.getType() == Node.CDATA_SECTION_NODE)
					&& child.getValue() != null) {
				sb.append(child.getValue());
			} else if (child.getType() == Node.ELEMENT_NODE) {
				sb.append(collectText(child));
			}
		}
		return sb.toString();
	}

	/**
	 * This returns the attribute that matches the name.
	 * It returns null if the attribute is not found or is not unique
	 * @param node
	 * @param name
	 * @return
	 */
	ParseNode findAttributeByName(ParseNode node, String name){
	ArrayList<ParseNode> nodeList = node.findAttributeByName(name);
    if(nodeList.size()==1){
    	return nodeList.get(0);
	}
	return null;
	}

	/**
	 * This returns all nodes with a particular value
	 * 
	 * @return
	 */
	public ArrayList<ParseNode> getByValue(ArrayList<ParseNode> nodes,
			String value) {
		ArrayList<ParseNode> returnList = new ArrayList<ParseNode>();
		for (int i = 0; i < nodes.size(); i++) {
			ParseNode node = nodes.get(i);
			// Matching ignores case, so ids "Find" and "find" are equal. Nodes with a null value
			// never match. A null value argument throws NullPointerException once any node has a
			// value.
			if (node.getValue() != null
					&& node.getValue().toLowerCase().equals(value.toLowerCase())) {
				returnList.add(node);
			}
		}
		return returnList;

	}

	/**
	 * This returns all nodes with a value that have a particular name
	 * @param nodes
	 * @param name
	 * @return
	 */
	public ArrayList<ParseNode> getByName(ArrayList<ParseNode> nodes,
			String name) {
		ArrayList<ParseNode> returnList = new ArrayList<ParseNode>();
		for (int i = 0; i < nodes.size(); i++) {
			ParseNode node = nodes.get(i);
			// Only nodes with a non-null value qualify. Asking for "#text" returns text nodes,
			// while element nodes, whose value is null, are never returned.
			if (node.getValue() != null
					&& node.getName().toLowerCase().equals(name.toLowerCase())) {
				returnList.add(node);
			}
		}
		return returnList;

	}

	/**
	 * This method determines whether a particular result map exists in the
	 * resultmap
	 * 
	 * @return
	 * @throws ParseIBatisException
	 */
	public boolean doesResultMapExists(String rmap) throws ParseIBatisException {
		ParseNode sqlMap = getSQLMap();
		if (sqlMap == null) {
			return false;
		}
		
		// The id check here ignores case, unlike getResultMapBId.
		ArrayList<ParseNode> resultMaps = sqlMap.findChildrenByName(RESULT_MAP);
		for (int i = 0; i < resultMaps.size(); i++) {
			ParseNode action = resultMaps.get(i);
			// Step through Attributes
			ArrayList<ParseNode> attributes = action.findAttributeByName(ID);
			// get Attribute by value
			ArrayList<ParseNode> attrib = getByValue(attributes, rmap);
			if (attrib.size() > 0) {
				return true;
			}
		}
        return false;
	}
	/**
	 * This returns the complete list of ResultMaps
	 * 
	 * @return
	 * @throws ParseIBatisException
	 */
	public ArrayList<ResultMap> getResultMaps() throws ParseIBatisException {
		ArrayList<ResultMap> rsList = new ArrayList<ResultMap>();
		ParseNode sqlMap = getSQLMap();
		// The constructor's sqlmap check keeps sqlMap non-null here. A resultMap lacking class or
		// id makes the whole list throw.
		ArrayList<ParseNode> resultMaps = sqlMap
				.findChildrenByName(RESULT_MAP);
		for (int i = 0; i < resultMaps.size(); i++) {
			ParseNode rsMap = resultMaps.get(i);
			rsList.add(getResultMap(rsMap));
		}
		return rsList;
	}

	/**
	 * This returns The resultMap with the specified keyword, It returns null if
	 * the result map is not found
	 * 
	 * @param id
	 * @return
	 * @throws ParseIBatisException
	 */
	public ResultMap getResultMapBId(String id) throws ParseIBatisException {
		ResultMap returnValue = null;
		ArrayList<ResultMap> rsList = new ArrayList<ResultMap>();
		ParseNode sqlMap = getSQLMap();
		ArrayList<ParseNode> resultMaps = sqlMap
				.findChildrenByName(RESULT_MAP);
		for (int i = 0; i < resultMaps.size(); i++) {
			ParseNode rsMap = resultMaps.get(i);
			// Every resultMap before the match is fully converted, so a malformed earlier one
			// throws even when a later one would match.
			ResultMap resultMap = getResultMap(rsMap);
			// This match uses equals and so is case-sensitive, whereas doesResultMapExists ignores
			// case. The first match wins.
			if (resultMap.getId().equals(id)){
				returnValue = resultMap;
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * returns the ParseNode for a particular parameterMap with name pmap
	 * 
	 * @param pmap
	 * @return
	 * @throws ParseIBatisException
	 */
	public ParseNode getParameterById(String pmap)
			throws ParseIBatisException {
		ParseNode sqlMap = getSQLMap();
		if (sqlMap == null) {
			return null;
		}
		// Returns the parameterMap element itself, not its id attribute. The id match ignores
		// case, and the first match wins.
		ArrayList<ParseNode> parameterMap = sqlMap.findChildrenByName(PARAMETER_MAP);
		for (int i = 0; i < parameterMap.size(); i++) {
			ParseNode action = parameterMap.get(i);
			// Step through Attributes
			ArrayList<ParseNode> attributes = action.findAttributeByName(ID);
			// get Attribute by value
			ArrayList<ParseNode> attrib = getByValue(attributes, pmap);
			if (attrib.size() > 0) {
				return action;
			}
		}
        return null;
	}

	/**
	 * Extracts a resultMap from a ParseNode
	 * 
	 * @param resultMap
	 * @return
	 * @throws ParseIBatisException
	 */
	public ResultMap getResultMap(ParseNode resultMap)
			throws ParseIBatisException {
		ResultMap rsMap = null;
		String name = "";
		String id = "";
		ArrayList<ParseNode> classList = resultMap
				.findAttributeByName(CLASS);
		// Only the first class attribute is used, and a resultMap without one is rejected.
		if (classList.size() > 0) {
			name = classList.get(0).getValue();
		} else {
			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.6"));
		}
		ArrayList<ParseNode> ids = resultMap.findAttributeByName(ID);
		if (ids.size() > 0) {
			id = ids.get(0).getValue();
		} else {

			throw new ParseIBatisException(Messages.getString("ParseIBatisDescriptor.7"));

		}

		ArrayList<String> columns = new ArrayList<String>();
		ArrayList<String> props = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();

		ArrayList<ParseNode> results = resultMap.findChildrenByName(RESULT);
		// Each list gains one entry per result: types default to VARCHAR, and a missing column or
		// property is kept as null. Example: results {column=a, property=x} and {property=y,
		// jdbcType=INTEGER} give columns [a, null], props [x, y], types [VARCHAR, INTEGER].
		for (int i = 0; i < results.size(); i++) {

			ParseNode result = results.get(i);
			// get the column, property and type attributes
			ArrayList<ParseNode> columnList = result.findAttributeByName(COLUMN);
			for (int index = 0; index < columnList.size(); index++) {
				ParseNode col = columnList.get(index);
				columns.add(col.getValue());
			}
			if(columnList.size()==0){
				columns.add(null);
			}

			ArrayList<ParseNode> propList = result.findAttributeByName(PROPERTY);
			for (int index = 0; index < propList.size(); index++) {
				ParseNode prop = propList.get(index);
				props.add(prop.getValue());
			}
			if(propList.size()==0){
				props.add(null);
			}

			ArrayList<ParseNode> typeList = result.findAttributeByName(TYPE);
			for (int index = 0; index < typeList.size(); index++) {
				ParseNode type = typeList.get(index);
				types.add(type.getValue());
			}
			if(typeList.size()==0){
				// no data type specified in iBatis- use defaults
				types.add(DEFAULT_DATA_TYPE);
			}
		}
		rsMap = new ResultMap(name, id, columns, props, types);
		return rsMap;

	}



}
