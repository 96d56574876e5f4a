package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Class AUTHRESPDescriptor.
 */
public class AUTHRESPDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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

	public AUTHRESPDescriptor() {
		// Maps AUTHRESP to the XML element "AUTHRESP". It has one required "success" attribute and
		// at most one INKEY child element.
		super();
		xmlName = "AUTHRESP";
		// With a sequence compositor, child elements are expected in the order their descriptors
		// are added below.
		setCompositorAsSequence();

		org.exolab.castor.xml.XMLFieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize attribute descriptors

		// -- _success
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
				com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess.class, "_success", "success",
				org.exolab.castor.xml.NodeType.Attribute);
		handler = (new AUTHRESPSuccessHandler(this));
		// The enum handler converts between the attribute text and AUTHRESPSuccess. The inner
		// handler only reads and writes the typed value on the bean.
		desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(
				com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess.class, handler));
		desc.setImmutable(true);
		// Together with minOccurs 1 below, this makes validation fail when "success" is absent.
		desc.setRequired(true);
		addFieldDescriptor(desc);

		// -- validation code for: _success
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);
		// -- initialize element descriptors

		// -- _INKEY
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_INKEY",
				"INKEY", org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		handler = (new AUTHRESPInkeyHandler(this));
		desc.setHandler(handler);
		// INKEY may appear at most once. Its handler sets a single string field.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		// -- validation code for: _INKEY
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{
			// -- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			// "preserve" keeps the INKEY text exactly as read, with no trimming or collapsing of
			// spaces.
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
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
		// The identity field is never assigned in this class, so this returns null.
		return identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public java.lang.Class getJavaClass() {
		return com.lorrovia.bpm.psa.xmlbinding.AUTHRESP.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public java.lang.String getNameSpacePrefix() {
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
