/*
 * Describes one object definition: its name, key field, object classes, superior and two lists of
 * RMAttribute definitions. It is either filled in through setters or built from a parsed XML
 * Document, where the constructor reads the name, then the key field, then every attribute element
 * into RMAttribute instances. The document-reading helpers all read the _document field, so it
 * must be assigned before any of them run, and they are only called from that constructor.
 */
package com.lorrovia.security.server.client;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RMObject {
	private Document _document;
	private String _name_property; // singular
	private String _objectclass_property = "[lwsnrmbootRMObjectDef, top]"; // singular
	private String _structuralClass; // singular
	private String _name; // singular
	private ArrayList<String> _objectClasses = new ArrayList<String>(); // plural
	private String _superior_name; // singular
	private String _keyfield; // singular
	private ArrayList<RMAttribute> _rmAttributes = new ArrayList<RMAttribute>(); // plural
	private ArrayList<RMAttribute> _superiorAttributes = new ArrayList<RMAttribute>(); // plural

	RMObject(String name) {
		_name_property = name;
	}

	/**
	 * Throws NullPointerException if the document lacks an RMOBJECTDEF element with a name
	 * attribute or a KEYFIELD element with a child, because each helper dereferences the first
	 * match without a check.
	 */
	RMObject(Document _document) {
		this._document = _document;
		setNameFromDocument();
		set_keyfieldFromDocument();
		addRMAttributesFromDocument();
	}

	RMObject(String name, String objectClass) {
		_name_property = name;
		_objectclass_property = objectClass;
	}

	private void setNameFromDocument() {
		NodeList _nodes = _document.getElementsByTagName("RMOBJECTDEF");
		if (_nodes.getLength() > 1)
			;// more than one instance is not handled; the first one is used
		// item(0) returns null when no element matched and getNamedItem returns null when the
		// attribute is missing; either case throws NullPointerException here.
		_name_property = _nodes.item(0).getAttributes().getNamedItem("name")
				.getNodeValue();
	}

	public String get_name_property() {
		return _name_property;
	}

	public String get_objectclass_property() {
		return _objectclass_property;
	}

	public void set_structuralClass(String _structuralClass) {
		this._structuralClass = _structuralClass;
	}

	public String get_structuralClass() {
		return _structuralClass;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_name() {
		return _name;
	}

	public void addObjectClass(String _class) {
		_objectClasses.add(_class);
	}

	public void addObjectClasses(String[] _classes) {
		for (String _class : _classes)
			addObjectClass(_class);
	}

	public ArrayList<String> getObjectClasses() {
		return _objectClasses;
	}

	public void set_superior_name(String _superior_name) {
		this._superior_name = _superior_name;
	}

	public String get_superior_name() {
		return _superior_name;
	}

	public void set_keyfield(String _keyfield) {
		this._keyfield = _keyfield;
	}

	private void set_keyfieldFromDocument() {
		NodeList _nodes = _document.getElementsByTagName("KEYFIELD");
		if (_nodes.getLength() > 1)
			;// more than one instance is not handled; the first one is used
		// Reads the first child's value, which for <KEYFIELD>id</KEYFIELD> is the text "id"; an
		// empty KEYFIELD has no child and throws NullPointerException.
		_keyfield = _nodes.item(0).getFirstChild().getNodeValue();
	}

	public String get_keyfield() {
		return _keyfield;
	}

	public void addRMAttribute(RMAttribute _attribute) {
		_rmAttributes.add(_attribute);
	}

	public void addRMAttributes(RMAttribute[] _attributes) {
		for (RMAttribute _attribute : _attributes)
			addRMAttribute(_attribute);
	}

	/**
	 * getElementsByTagName matches RMATTRIBUTE elements at any depth, in document order, and each
	 * must carry name and fromobject attributes. Only direct children of each element are scanned,
	 * matched by name ignoring case; whitespace text nodes are named #text and match no branch.
	 * Setters overwrite, so when DEFAULTVALUE or DISPLAYNAME appears both directly and inside
	 * RMATTRIBUTEDEF, whichever is reached later in the child walk wins.
	 */
	private void addRMAttributesFromDocument() {
		NodeList _nodes = _document.getElementsByTagName("RMATTRIBUTE");
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			String attributeName = _node.getAttributes()
					.getNamedItem("name").getNodeValue();
			String fromObject = _node.getAttributes()
					.getNamedItem("fromobject").getNodeValue();
			// The two-argument constructor leaves the object class at RMAttribute's default.
			RMAttribute _attribute = new RMAttribute(fromObject,
					attributeName);
			for (Node _childNode = _node.getFirstChild(); _childNode != null; _childNode = _childNode
					.getNextSibling()) {
				Node _grandchild;
				String _nodeName;
				_nodeName = _childNode.getNodeName();
				if (_nodeName.equalsIgnoreCase("DEFAULTVALUE")) {
					_grandchild = _childNode.getChildNodes().item(0); // #text
																	  // node
					_attribute.set_defaultvalue(nodeValue(_grandchild));
				} else if (_nodeName.equalsIgnoreCase("REQUIRED")) {
					_grandchild = _childNode.getChildNodes().item(0); // #text
																	  // node
					_attribute.set_required(nodeValue(_grandchild));
				} else if (_nodeName.equalsIgnoreCase("DISPLAYNAME")) {
					_grandchild = _childNode.getChildNodes().item(0); // #text
																	  // node
					_attribute.set_displayname(nodeValue(_grandchild));
				} else if (_nodeName.equalsIgnoreCase("RMATTRIBUTEDEF")) {
					// Child elements of RMATTRIBUTEDEF fill the definition's flags, length, names,
					// type, owner and list values.
					for (Node _defNode = _childNode
							.getFirstChild(); _defNode != null; _defNode = _defNode
							.getNextSibling()) {
						_nodeName = _defNode.getNodeName();
						if (_nodeName.equalsIgnoreCase("EXISTS")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_exists(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("MULTIVALUE")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_multivalue(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("DEFAULTVALUE")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_defaultvalue(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("PERMISSIONS")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_permissions(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("DISPLAYABLE")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_displayable(nodeValue(_grandchild));
						} else if (_nodeName.equalsIgnoreCase("NAME")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_name(nodeValue(_grandchild));
						} else if (_nodeName.equalsIgnoreCase("LENGTH")) {
							// An empty LENGTH element reaches set_length as an empty string, which
							// Integer.parseInt rejects with NumberFormatException.
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_length(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("DISPLAYNAME")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_displayname(nodeValue(_grandchild));
						} else if (_nodeName.equalsIgnoreCase("DATATYPE")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_datatype(nodeValue(_grandchild));
						} else if (_nodeName.equalsIgnoreCase("OWNER")) {
							_grandchild = _defNode.getChildNodes().item(0); // #text
																			// node
							_attribute.set_owner(nodeValue(_grandchild));
						} else if (_nodeName
								.equalsIgnoreCase("LISTVALUES")) {
							// Each VALUE child is appended in document order, so
							// <VALUE>a</VALUE><VALUE>b</VALUE> gives [a, b]; an empty VALUE
							// appends an empty string.
							for (Node _valueNode = _defNode
									.getFirstChild(); _valueNode != null; _valueNode = _valueNode
									.getNextSibling()) {
								_nodeName = _valueNode.getNodeName();
								if (_nodeName.equalsIgnoreCase("VALUE")) {
									_grandchild = _valueNode
											.getChildNodes().item(0); // #text
																	  // node
									_attribute.addListvalue(nodeValue(_grandchild));
								}
							}
						}
					}
				}
			}
			// Appended in document order, so getRMAttributes lists attributes in the order their
			// elements appear.
			addRMAttribute(_attribute);
		}
	}

	/**
	 * An empty element such as <REQUIRED/> has no child, so item(0) gives null and this returns an
	 * empty string, which the boolean setters then read as false.
	 */
	private static String nodeValue(Node _textNode) {
		return _textNode == null ? "" : _textNode.getNodeValue();
	}

	/**
	 * Returns the live list; additions through the caller's reference change this object.
	 */
	public ArrayList<RMAttribute> getRMAttributes() {
		return _rmAttributes;
	}

	public void addSuperiorAttribute(RMAttribute _attribute) {
		_superiorAttributes.add(_attribute);
	}

	public void addSuperiorAttributes(RMAttribute[] _attributes) {
		for (RMAttribute _attribute : _attributes)
			addSuperiorAttribute(_attribute);
	}

	public ArrayList<RMAttribute> getSuperiorAttributes() {
		return _superiorAttributes;
	}
}
