/*
 * Describes how a WorkUnitDetails object maps to XML for the Castor framework. The constructor
 * registers one element descriptor per field, in the order WorkUnitNbr, Status, Object, KeyString,
 * Originator. Each descriptor gets an anonymous handler that moves values through the
 * WorkUnitDetails getters and setters, plus a validator that requires the element exactly once.
 * The remaining methods answer the framework's questions about the class: its name, namespace,
 * Java type and validator.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Class WorkUnitDetailsDescriptor.
 */
public class WorkUnitDetailsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * The constructor never assigns nsPrefix or nsURI, so both namespace getters return null and
     * the element carries no namespace.
     */
    private java.lang.String nsPrefix;
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    /**
     * Never assigned, so getIdentity always returns null: WorkUnitDetails has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    /**
     * Cached Class for String, filled through class$ on first use so the lookup runs only while
     * the field is still null.
     */
    static java.lang.Class class$java$lang$String;

    /**
     * Cached Class for Originator, filled lazily the same way as the String cache.
     */
    static java.lang.Class class$com$lawson$bpm$inbasket$result$approvalrpt$Originator;

    static java.lang.Class class$com$lawson$bpm$inbasket$result$approvalrpt$WorkUnitDetails;


      //----------------/
     //- Constructors -/
    //----------------/

    public WorkUnitDetailsDescriptor() {
        super();
        // A sequence compositor makes element order significant, so the descriptors must be added
        // below in the order the XML uses.
        setCompositorAsSequence();
        // Root element name that getXMLName returns.
        xmlName = "WorkUnitDetails";
        // These four locals are reassigned for each field in turn; desc and fieldDescriptor are
        // used interchangeably.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  fieldDescriptor = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator      = null;
        //-- initialize element descriptors
        
        //-- _workUnitNbr
        fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            long.class, "_workUnitNbr", "WorkUnitNbr", 
            org.exolab.castor.xml.NodeType.Element);
        // Castor passes values as objects, so the handler for this primitive long field boxes and
        // unboxes at the boundary.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                WorkUnitDetails target = (WorkUnitDetails) object;
                // A primitive long cannot hold null, so the has-flag decides: when the number was
                // never set, null is returned and the field reads as absent rather than as 0.
                if (!target.hasWorkUnitNbr())
                    return null;
                return new java.lang.Long(target.getWorkUnitNbr());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WorkUnitDetails target = (WorkUnitDetails) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    // A value that is not a Long throws ClassCastException, which the catch below
                    // turns into IllegalStateException.
                    target.setWorkUnitNbr( ((java.lang.Long)value).longValue());
                } catch (java.lang.Exception ex) {
                    // Only the exception's toString text is kept; the original exception is not
                    // attached as a cause.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // A primitive field has no child object to create, so null is returned.
            public Object newInstance( Object parent ) {
                return null;
            }
        } );
        fieldDescriptor.setHandler( handler );
        // Marked required, so a WorkUnitDetails without this element fails validation.
        fieldDescriptor.setRequired(true);
        fieldDescriptor.setMultivalued(false);
        addFieldDescriptor(fieldDescriptor);
        
        //-- validation code for: _workUnitNbr
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Requires the element at least once; together with setMultivalued(false), it must
            // appear exactly once.
            fieldValidator.setMinOccurs(1);
        }
        // LongValidator checks the value as a long.
        fieldValidator.setValidator(new org.exolab.castor.xml.validators.LongValidator());
        fieldDescriptor.setValidator(fieldValidator);
        
        //-- _status
        fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            short.class, "_status", "Status", 
            org.exolab.castor.xml.NodeType.Element);
        // Same pattern as WorkUnitNbr, but the handler boxes a short and relies on hasStatus.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                WorkUnitDetails target = (WorkUnitDetails) object;
                if (!target.hasStatus())
                    return null;
                return new java.lang.Short(target.getStatus());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WorkUnitDetails target = (WorkUnitDetails) object;
                    // ignore null values for non optional primitives
                    if (value == null) return;
                    
                    // A value that is not a Short fails the cast and is rethrown as
                    // IllegalStateException.
                    target.setStatus( ((java.lang.Short)value).shortValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return null;
            }
        } );
        fieldDescriptor.setHandler( handler );
        fieldDescriptor.setRequired(true);
        fieldDescriptor.setMultivalued(false);
        addFieldDescriptor(fieldDescriptor);
        
        //-- validation code for: _status
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        fieldDescriptor.setValidator(fieldValidator);
        
        //-- _object
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            class$java$lang$String == null ? 
                class$java$lang$String = WorkUnitDetailsDescriptor.class$("java.lang.String") : 
                class$java$lang$String
           , "_object", "Object", 
            org.exolab.castor.xml.NodeType.Element);
        //-- set immutable
        desc.setImmutable(true);
        // String is an object type, so the getter result, null included, is returned directly with
        // no has-flag check.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                WorkUnitDetails target = (WorkUnitDetails) object;
                return target.getObject();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WorkUnitDetails target = (WorkUnitDetails) object;
                    // Unlike the primitive handlers, a null value is passed on to setObject
                    // instead of being skipped.
                    target.setObject( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // A String is built from text content, so there is no object to create.
            public Object newInstance( Object parent ) {
                return null;
            }
        } );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _object
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // With whitespace set to "preserve", the text is kept as given, with no trimming or
            // collapsing of spaces.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        
        //-- _keyString
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            class$java$lang$String == null ? 
                class$java$lang$String = WorkUnitDetailsDescriptor.class$("java.lang.String") : 
                class$java$lang$String
           , "_keyString", "KeyString", 
            org.exolab.castor.xml.NodeType.Element);
        //-- set immutable
        desc.setImmutable(true);
        // Same String pattern as the Object element, bound to getKeyString and setKeyString.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                WorkUnitDetails target = (WorkUnitDetails) object;
                return target.getKeyString();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WorkUnitDetails target = (WorkUnitDetails) object;
                    target.setKeyString( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return null;
            }
        } );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _keyString
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Preserves KeyString text exactly, as is done for Object.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        
        //-- _originator
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            class$com$lawson$bpm$inbasket$result$approvalrpt$Originator == null ? 
                class$com$lawson$bpm$inbasket$result$approvalrpt$Originator = WorkUnitDetailsDescriptor.class$("com.lorrovia.bpm.inbasket.result.approvalrpt.Originator") : 
                class$com$lawson$bpm$inbasket$result$approvalrpt$Originator
           , "_originator", "Originator", 
            org.exolab.castor.xml.NodeType.Element);
        // Originator is a complex element with its own child content, not a simple value.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                WorkUnitDetails target = (WorkUnitDetails) object;
                return target.getOriginator();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WorkUnitDetails target = (WorkUnitDetails) object;
                    // The unmarshaller hands back the Originator produced by newInstance once its
                    // children are filled.
                    target.setOriginator( (Originator) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Unlike the other handlers, this one supplies an empty Originator so the
                // unmarshaller has an object to fill from the nested elements.
                return new Originator();
            }
        } );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _originator
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Only the occurrence rule applies; the Originator's content is checked through its
            // own type.
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        
    } //-- com.lorrovia.bpm.inbasket.result.approvalrpt.WorkUnitDetailsDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // Returning null means no access mode is defined for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the class descriptor of the class extended by this
     * class, null if there is none.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // WorkUnitDetails extends no described class, so there is no parent descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        // Ties this descriptor to WorkUnitDetails; the framework creates and fills instances of
        // this class.
        return com.lorrovia.bpm.inbasket.result.approvalrpt.WorkUnitDetails.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor serves as its own TypeValidator, so validation runs through the field
        // validators registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 

    /**
     * Loads a class by name for the cached class fields.
     */
    static java.lang.Class class$(java.lang.String name)
    {
        // Loads a class by its fully qualified name; the cached Class fields above call it only
        // while they are still null.
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            // A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
            // throws clause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
