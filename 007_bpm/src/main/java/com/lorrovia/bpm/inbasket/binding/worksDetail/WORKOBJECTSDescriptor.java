package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Class WORKOBJECTSDescriptor.
 */
public class WORKOBJECTSDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;

    private java.lang.String nsURI;

    private java.lang.String xmlName;

    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public WORKOBJECTSDescriptor() 
     {
        super();
        // Element name used for this class when marshalling and unmarshalling.
        xmlName = "WORKOBJECTS";
        
        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for each field below; each desc is fully set up and added
        // before being replaced.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors
        
        //-- _returnmsg
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_returnmsg", "returnmsg", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new ReturnmsgFieldHandler(this);
        desc.setHandler(handler);
        // A required attribute; with minOccurs 1 below, validate fails when returnmsg is null.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _returnmsg
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // Whitespace is preserved, so the attribute text is kept exactly as read or set.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _msgtype
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_msgtype", "msgtype", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new MsgtypeFieldHandler(this);
        desc.setHandler(handler);
        // msgtype follows the same rules as returnmsg: required, and whitespace kept as is.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _msgtype
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _TASKList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.worksDetail.TASK.class, "_TASKList", "TASK", org.exolab.castor.xml.NodeType.Element);
        handler = new TaskFieldHandler(this);
        desc.setHandler(handler);
        // Multivalued: each TASK element is handed to the handler separately, and the handler
        // appends it to the list.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _TASKList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero TASK elements is valid, so an empty list passes validation.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }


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
        // No access mode is specified for this class.
        return null;
    }

    /**
     * Method getExtends.
     * 
     * @return the extends value of this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // identity is never assigned in this class, so this is always null: WORKOBJECTS has no
        // identity field.
        return identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        // nsPrefix and nsURI are never assigned here, so both are null and the element carries no
        // namespace.
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor acts as its own validator for WORKOBJECTS.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    }

}
