/*
 * A named property with one text value and an optional set of variable types, read from and
 * written to a "property" XML element. The XML constructor takes the element's text content as the
 * value and its "type" attribute as the type set. serialize writes the value as text content, adds
 * the type attribute only when the set is non-empty, and then writes the name attribute.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class PropertySingleValue extends Property implements Serializable, IPropertySingleValue {
	
	final static String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertySingleValue.java $";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty set, so the XML constructor can add into it and serialize can test
	 * isEmpty.
	 */
	private EnumSet<VariableType> type = EnumSet.noneOf(VariableType.class);
	private String value;

	public PropertySingleValue() {
		super(false);
	}
	
	public PropertySingleValue(String name) {
		super(name);
	}
	
	public PropertySingleValue(String name, String singleValue) {
		this(name);
		this.value = singleValue;
	}

	public PropertySingleValue(Node node, boolean immutable) {
		super(node, immutable);

		// A null result means the attribute is absent, and the type set then stays empty.
		Set<VariableType> tmp = getOptionalAttributeSetList(VariableType.class, node, "type");
		if (tmp != null) {
			type.addAll(tmp);
		}
		
		// Per DOM, getTextContent joins the text of all descendants and keeps whitespace as
		// written.
		this.value = node.getTextContent();
	}
	
	public void serialize(Node parentNode) {
		Element property = ConfigXMLUtil.createElement(parentNode, "property");
		
		property.setTextContent(value); 
		
		// An empty set writes no "type" attribute, so a property read without types is written
		// back without one.
		if (!type.isEmpty()) {
			setOptionalAttributeSetList(property, "type", type);
		}
		
		ConfigXMLUtil.setAttribute(property, "name", getName());
	}

	public EnumSet<VariableType> getVariableType() {
		// Returns the live set; changes to it skip checkImmutable.
		return type;
	}
	
	public void setVariableType(EnumSet<VariableType> type) {
		checkImmutable();
		this.type = type;
	}

	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		checkImmutable();
		this.value = value;
	}

	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Property name: '" + getName() + "'");
		++level;
		prtln(sb, level, "variable type: " + type);
		prtln(sb, level, "value: '" + value + "'");
	}
	
	public void validate(ValidationCallback callback) {
		// no required fields
	}
	
	/**
	 * Marks this as the one-value kind of property.
	 */
	public IProperty.PropertyValueType getType() { return IProperty.PropertyValueType.Single; }
}
