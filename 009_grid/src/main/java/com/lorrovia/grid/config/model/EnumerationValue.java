package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Encapsulates a definition of a property enumeration value - that is these are
 * discrete values that a property can hold.
 *
 * @version $Revision: 6955 $
 */
class EnumerationValue extends Entity implements IPropertyDefinition.IEnumerationValue {
	/** The version of this file. */
	static final String FILE_VERSION = "$Revision: 6955 $ " + "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/EnumerationValue.java $";

	private static final long serialVersionUID = 1L;
	
	private String value;
	private String description;
	
	/**
	 * Constructs an empty {@link EnumerationValue}.
	 */
	public EnumerationValue() {
		super(false);
	}

	/**
	 * Constructor.
	 *
	 * @param node the DOM tree representing the 'value' element.
	 * @param immutable will this object be read only?
	 */
	public EnumerationValue(Node node, boolean immutable) {
		super(immutable);
		// The XML attribute "name" holds this object's value, which is also its key.
		value = ConfigXMLUtil.getAttributeValue(node, "name");
		description = ConfigXMLUtil.getAttributeValue(node, "description");
	}

	/**
	 * Writes this entity out to a DOM {@link Node}.
	 */
	@Override
	protected void serialize(Node parentNode) {
		Element elem = ConfigXMLUtil.createElement(parentNode, "value");
		ConfigXMLUtil.setAttribute(elem, "name", value);
		ConfigXMLUtil.setAttribute(elem, "description", description);
	}

	@Override
	public String getKey() {
		return value;
	}

	@Override
	public void validate(ValidationCallback callback) {
		// Errors name the "value" attribute, even though the XML attribute is "name". Both fields
		// are required, so a blank description is reported too.
		validateRequiredString(value, "value", callback);
		validateRequiredString(description, "description", callback);
	}
	
	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Enumeration Value name: '"  + value +"' Description: '" + description + "'");
	}
	
	@Override
	public void setValue(String value) {
		checkImmutable();
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setDescription(String description) {
		checkImmutable();
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash combines description and then value with multiplier 31, matching equals, which
		// compares both fields.
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EnumerationValue other = (EnumerationValue) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		}
		else if (!description.equals(other.description))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		}
		else if (!value.equals(other.value))
			return false;
		return true;
	}
	
}
