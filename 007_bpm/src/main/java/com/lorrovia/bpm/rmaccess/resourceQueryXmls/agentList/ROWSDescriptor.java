package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class ROWSDescriptor.
 */
public class ROWSDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    /**
     * Field identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;
    
    /**
     * Field nsPrefix.
     */
    private java.lang.String nsPrefix;
    
    /**
     * Field nsURI.
     */
    private java.lang.String nsURI;
    
    /**
     * Field xmlName.
     */
    private java.lang.String xmlName;
    
    
    //----------------/
    //- Constructors -/
    //----------------/
    
     
    public ROWSDescriptor() {
        super();
        // nsPrefix and nsURI are left null, so ROWS is read and written with no namespace.
        xmlName = "ROWS";
        
        
        
        
        
        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator              fieldValidator = null;
        //-- initialize attribute descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_count", "count", org.exolab.castor.xml.NodeType.Attribute);
        // The handler returns null for an unset count, which is how the required rule below
        // detects a missing attribute.
        desc.setHandler(new CountFieldHandler(this));
        // Required with minOccurs 1, so validation rejects a ROWS without a count attribute.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _count
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            // No bounds are set on the IntegerValidator, so any int value passes.
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROW.class, "_ROWList", "ROW", org.exolab.castor.xml.NodeType.Element);
        // One handler serves every ROW child. On reading, each new ROW is appended to the list.
        desc.setHandler(new RowFieldHandler(this));
        // Multivalued, so each ROW element adds an entry instead of replacing the previous one.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _ROWList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Zero ROW elements is valid. An empty ROWS still needs its count attribute.
            fieldValidator.setMinOccurs(0);
        }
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
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }
    
    
    /**
     * Method getExtends.
     * 
     * @return the extends element defined in the XML Schema
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    }
    
    
    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return identity;
    }
    
    
    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS.class;
    }
    
    
    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    }
    
    
    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    }
    
    
    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor acts as the class validator and applies the field validators built in the
        // constructor.
        return this;
    }
    
    
    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    }
    
    
}
