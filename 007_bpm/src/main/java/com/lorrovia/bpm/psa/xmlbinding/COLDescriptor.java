package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Class COLDescriptor.
 */
public class COLDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field nsPrefix
	 */
	private java.lang.String nsPrefix;

	/**
	 * Field nsURI
	 */
	private java.lang.String nsURI;

	/**
	 * Field xmlName
	 */
	private java.lang.String xmlName;

	/**
	 * Field identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public COLDescriptor() {
		// Maps COL to the element "COL". It has attributes name, objectname and datatype, then
		// DESCRIPTION and any number of VALUE elements.
		super();
		xmlName = "COL";
		// With a sequence compositor, DESCRIPTION must come before the VALUE elements, following
		// the order descriptors are added.
		setCompositorAsSequence();

		org.exolab.castor.xml.XMLFieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize attribute descriptors

		// -- _name
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
				java.lang.String.class, "_name", "name", org.exolab.castor.xml.NodeType.Attribute);
		desc.setImmutable(true);
		handler = (new COLNameHandler(this));
		desc.setHandler(handler);
		// name is required. With minOccurs 1, a COL lacking it fails validation.
		desc.setRequired(true);
		addFieldDescriptor(desc);

		// -- validation code for: _name
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{
			// -- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			// "preserve" keeps the attribute text exactly, spaces included.
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- _objectname
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_objectname",
				"objectname", org.exolab.castor.xml.NodeType.Attribute);
		desc.setImmutable(true);
		handler = (new COLObjectnameHandler(this));
		desc.setHandler(handler);
		// objectname is optional. It has no setRequired and no minOccurs.
		addFieldDescriptor(desc);

		// -- validation code for: _objectname
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{
			// -- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- _datatype
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
				com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype.class, "_datatype", "datatype",
				org.exolab.castor.xml.NodeType.Attribute);
		handler = (new COLDatatypeHandler(this));
		// The enum handler turns attribute text into COLDatatype and back. Bean access is
		// delegated to COLDatatypeHandler.
		desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(
				com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype.class, handler));
		desc.setImmutable(true);
		// Like name, datatype must be present. minOccurs 1 below enforces this at validation.
		desc.setRequired(true);
		addFieldDescriptor(desc);

		// -- validation code for: _datatype
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);

		// -- initialize element descriptors

		// -- _DESCRIPTION
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
				"_DESCRIPTION", "DESCRIPTION", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		handler = (new COLDescriptionHandler(this));
		desc.setHandler(handler);
		// DESCRIPTION may appear at most once.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		// -- validation code for: _DESCRIPTION
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{
			// -- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- _VALUEList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
				com.lorrovia.bpm.psa.xmlbinding.VALUE.class, "_VALUEList", "VALUE",
				org.exolab.castor.xml.NodeType.Element);
		// COLValueHandler appends each parsed VALUE rather than replacing it, so document order is
		// kept.
		handler = (new COLValueHandler(this));
		desc.setHandler(handler);
		// VALUE may repeat, and minOccurs 0 below also allows none at all.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		// -- validation code for: _VALUEList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	/**
	 * Method getExtends.
	 * 
	 * @return the extended extends
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no identity.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public java.lang.Class getJavaClass() {
		return com.lorrovia.bpm.psa.xmlbinding.COL.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public java.lang.String getNameSpacePrefix() {
		// nsPrefix and nsURI are never assigned in this class, so both stay null.
		return nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and unmarshaling as XML.
	 */
	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this ClassDescriptor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// This descriptor serves as its own type validator.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	public java.lang.String getXMLName() {
		return xmlName;
	}
}
