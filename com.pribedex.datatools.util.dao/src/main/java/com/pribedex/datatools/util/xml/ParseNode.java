package com.pribedex.datatools.util.xml;

import java.util.ArrayList;

/**
 * One node of a parsed XML document: its name, value and DOM node type, with its child nodes and
 * its attributes (attributes are ParseNodes too).
 */
public class ParseNode {

	private String name;

	private String value;

	private short type;

	private ArrayList<ParseNode> children = new ArrayList<ParseNode>();

	private ArrayList<ParseNode> attributes = new ArrayList<ParseNode>();

	public ParseNode(String name, String value, short type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public short getType() {
		return type;
	}

	public ArrayList<ParseNode> getChildren() {
		return children;
	}

	public ArrayList<ParseNode> getAttributes() {
		return attributes;
	}

	/**
	 * The direct children whose name equals name, ignoring case.
	 */
	public ArrayList<ParseNode> findChildrenByName(String name) {
		return findByName(children, name);
	}

	/**
	 * The attributes whose name equals name, ignoring case.
	 */
	public ArrayList<ParseNode> findAttributeByName(String name) {
		return findByName(attributes, name);
	}

	private static ArrayList<ParseNode> findByName(ArrayList<ParseNode> nodes, String name) {
		ArrayList<ParseNode> found = new ArrayList<ParseNode>();
		for (ParseNode node : nodes) {
			if (node.getName() != null && node.getName().equalsIgnoreCase(name)) {
				found.add(node);
			}
		}
		return found;
	}
}
