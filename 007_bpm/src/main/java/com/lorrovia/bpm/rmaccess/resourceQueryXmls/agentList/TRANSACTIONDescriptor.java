package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class TRANSACTIONDescriptor.
 */
public class TRANSACTIONDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    
    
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
    
     
    public TRANSACTIONDescriptor() {
        super();
        // nsPrefix and nsURI stay null, so TRANSACTION uses no namespace.
        xmlName = "TRANSACTION";
        
        
        
        
        
        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator              fieldValidator = null;
        //-- initialize attribute descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_response", "response", org.exolab.castor.xml.NodeType.Attribute);
        // Strings cannot be changed in place, so Castor assigns a new value rather than updating
        // an existing one.
        desc.setImmutable(true);
        desc.setHandler(new ResponseFieldHandler(this));
        // Required with minOccurs 1, so a TRANSACTION without "response" fails validation.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _response
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // "preserve" keeps the attribute's spaces, tabs and line breaks exactly as given, with
            // no trimming or collapsing.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWDEF.class, "_ROWDEF", "ROWDEF", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new RowdefFieldHandler(this));
        // Required and single. A missing ROWDEF fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _ROWDEF
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // Added after ROWDEF. Under the sequence compositor, the order of these adds is the order
        // the child elements are expected in.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS.class, "_ROWS", "ROWS", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new RowsFieldHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _ROWS
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // Added last, so ROWSRETURNED follows ROWS in the sequence.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED.class, "_ROWSRETURNED", "ROWSRETURNED", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new RowsReturnedFieldHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _ROWSRETURNED
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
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
        return com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION.class;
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
        // The descriptor acts as the class validator and applies the required rules set up in the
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
