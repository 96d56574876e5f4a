/*
 * Castor XML class descriptor for the WUVARIABLES element, which the Castor marshaller and
 * unmarshaller consult when mapping WUVARIABLES objects to and from XML. The constructor declares
 * a sequence compositor and registers three fields in order: the element's text content, a
 * required integer attribute nbrvars, and any number of VARIABLE child elements. Each field pairs
 * an anonymous XMLFieldHandler, which reads and writes through the WUVARIABLES accessors, with a
 * FieldValidator that sets occurrence limits or a type check. The remaining methods report fixed
 * descriptor metadata: the namespace and identity fields are never assigned here, so they report
 * null.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Class WUVARIABLESDescriptor.
 */
public class WUVARIABLESDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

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

    /**
     * Cached Class objects, starting null and filled by class$ on first use; later lookups reuse
     * the cached value instead of calling Class.forName again.
     */
    static java.lang.Class class$java$lang$String;

    static java.lang.Class class$com$lawson$bpm$inbasket$binding$worksDetail$VARIABLE;

    static java.lang.Class class$com$lawson$bpm$inbasket$binding$worksDetail$WUVARIABLES;


      //----------------/
     //- Constructors -/
    //----------------/

    public WUVARIABLESDescriptor() {
        super();
        xmlName = "WUVARIABLES";
        // Sequence compositor: the child fields are treated as an ordered sequence, in the order
        // their descriptors are added below.
        setCompositorAsSequence();
        // Both locals are reused for every field that follows, so each validator must be attached
        // before desc is reassigned.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc           = null;
        org.exolab.castor.xml.FieldValidator              fieldValidator = null;
		//-- _content
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_content", "PCDATA", org.exolab.castor.xml.NodeType.Text);
        // Immutable because the value is a String that is replaced through setContent, never
        // changed in place.
        desc.setImmutable(true);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WUVARIABLES target = (WUVARIABLES) object;
                return target.getContent();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WUVARIABLES target = (WUVARIABLES) object;
                    // Any failure, including a ClassCastException from a non-String value, is
                    // rethrown as IllegalStateException carrying only ex.toString(), so the
                    // original stack trace is lost.
                    target.setContent( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns null: text content needs no child object created before its value is
                // set.
                return null;
            }
        } );
		addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
           org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			// "preserve" keeps the text's whitespace exactly as read rather than collapsing or
			// trimming it.
			typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
		//-- _nbrvars
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_nbrvars", "nbrvars", org.exolab.castor.xml.NodeType.Attribute);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WUVARIABLES target = (WUVARIABLES) object;
                // Returning null when hasNbrvars is false omits the attribute when marshalling,
                // which keeps an unset count separate from an explicit 0.
                if(!target.hasNbrvars()) return null;
                return new java.lang.Integer(target.getNbrvars());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WUVARIABLES target = (WUVARIABLES) object;
                    // A null value returns early, so nbrvars stays unset and hasNbrvars remains
                    // false.
                    if (value == null) {
                        return;
                    }
                    // The Integer is unboxed before the call, so a non-Integer value becomes a
                    // ClassCastException and then the IllegalStateException below.
                    target.setNbrvars( ((java.lang.Integer) value).intValue());
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        // Required, together with minOccurs 1 below, means validation fails for a WUVARIABLES
        // element that has no nbrvars attribute.
        desc.setRequired(true);
		addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // -- initialize attribute for 'nbrvars'
		fieldValidator.setMinOccurs(1);
        { //-- local scope
           org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
		//-- _VARIABLE
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(class$com$lawson$bpm$inbasket$binding$worksDetail$VARIABLE == null ? (class$com$lawson$bpm$inbasket$binding$worksDetail$VARIABLE = class$("com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE")) : class$com$lawson$bpm$inbasket$binding$worksDetail$VARIABLE, "_VARIABLEList", "VARIABLE", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WUVARIABLES target = (WUVARIABLES) object;
                return target.getVARIABLE();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WUVARIABLES target = (WUVARIABLES) object;
                    // Called once per VARIABLE child during unmarshalling, so entries are appended
                    // one at a time in document order.
                    target.addVARIABLE( (VARIABLE) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Supplies an empty VARIABLE for the unmarshaller to fill before it is handed to
                // setValue.
                return new VARIABLE();
            }
        } );
        // Multivalued lets the same handler serve a repeating element instead of a single value.
        desc.setMultivalued(true);
		addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // -- initialize attribute for '_VARIABLE'
		fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        
    } //-- WUVARIABLESDescriptor()

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null: this descriptor inherits no fields from another class descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this always reports that the class has no identity field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        // Resolves the WUVARIABLES class by name on the first call and returns the cached Class
        // afterwards.
        return class$com$lawson$bpm$inbasket$binding$worksDetail$WUVARIABLES == null ? (class$com$lawson$bpm$inbasket$binding$worksDetail$WUVARIABLES = class$("com.lorrovia.bpm.inbasket.binding.worksDetail.WUVARIABLES")) : class$com$lawson$bpm$inbasket$binding$worksDetail$WUVARIABLES;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix and nsURI are never assigned, so both stay null and the element is mapped
        // without a namespace.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor acts as its own TypeValidator, so class-level validation runs through the
        // field validators registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName() 

    /**
     * Method class$
     * 
     * @param className
     * @return the Class for the given name
     */
    static java.lang.Class class$(
            java.lang.String className) 
    {
        java.lang.Class theClass = null;
        try {
            theClass = java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes NoClassDefFoundError, an Error, so the
            // field initialisers and getJavaClass need no throws clause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
        return theClass;
    } //-- java.lang.Class class$(java.lang.String) 

}
