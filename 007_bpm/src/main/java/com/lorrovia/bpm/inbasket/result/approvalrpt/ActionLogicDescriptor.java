/*
 * Tells Castor how an ActionLogic object maps to and from an ActionLogic XML element. The
 * constructor registers four string child elements, ActionType, Reassigned, ConditionPass and
 * Description, in that order. Each one gets a handler that reads and writes the matching
 * ActionLogic property, and a validator that requires the element to be present. The getters below
 * only report fixed mapping facts: no namespace, no parent descriptor and no identity field. All
 * field setup happens in the constructor, so the descriptor is complete as soon as it exists.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class ActionLogicDescriptor.
 */
public class ActionLogicDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;

    private java.lang.String nsURI;

    private java.lang.String xmlName;

    /**
     * Never assigned, so getIdentity always returns null and ActionLogic has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public ActionLogicDescriptor() {
        super();
        // A null namespace URI means the ActionLogic element and its children are unqualified.
        nsURI = null;
        // getXMLName returns this name, which is used when ActionLogic is marshalled as the root
        // element.
        xmlName = "ActionLogic";
        
        // In a sequence, child elements must appear in the order their descriptors are added below
        // (ActionType, Reassigned, ConditionPass, Description). Reordering the blocks changes both
        // the order written and the order expected.
        setCompositorAsSequence();
        // These three locals are reused by each field block. Every block reassigns all three
        // before use, which keeps one field's handler or validator from carrying over to the next.
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _actionType
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_actionType", "ActionType", NodeType.Element);
        // Immutable because a String value is replaced through the setter, never filled in place.
        desc.setImmutable(true);
        handler = new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // Castor hands in the object being marshalled; anything other than an ActionLogic
                // throws ClassCastException out of getValue unwrapped.
                ActionLogic target = (ActionLogic) object;
                return target.getActionType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    // Any failure, including a ClassCastException when the value is not a String,
                    // is rethrown as an IllegalStateException. That exception carries only the
                    // original message text, not its stack trace.
                    ActionLogic target = (ActionLogic) object;
                    target.setActionType( (java.lang.String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returning null tells Castor there is no child object to create; the string value
                // comes from the element text.
                return null;
            }
        };
        desc.setHandler(handler);
        // Required together with minOccurs 1 means validating an ActionLogic whose actionType is
        // null fails. isValid then returns false and marshal throws ValidationException.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _actionType
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            // Preserve keeps leading and trailing spaces and line breaks in the text exactly as
            // read.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _reassigned
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_reassigned", "Reassigned", NodeType.Element);
        desc.setImmutable(true);
        // Same handler pattern as ActionType, bound to the reassigned property.
        handler = new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ActionLogic target = (ActionLogic) object;
                return target.getReassigned();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ActionLogic target = (ActionLogic) object;
                    target.setReassigned( (java.lang.String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        // Reassigned is also mandatory, so a null value fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _reassigned
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _conditionPass
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_conditionPass", "ConditionPass", NodeType.Element);
        desc.setImmutable(true);
        // Same handler pattern, bound to the conditionPass property.
        handler = new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ActionLogic target = (ActionLogic) object;
                return target.getConditionPass();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ActionLogic target = (ActionLogic) object;
                    target.setConditionPass( (java.lang.String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _conditionPass
        fieldValidator = new FieldValidator();
        // ConditionPass must occur at least once.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _description
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_description", "Description", NodeType.Element);
        desc.setImmutable(true);
        // Same handler pattern, bound to the description property. Description is the last element
        // of the sequence.
        handler = new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ActionLogic target = (ActionLogic) object;
                return target.getDescription();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ActionLogic target = (ActionLogic) object;
                    target.setDescription( (java.lang.String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _description
        fieldValidator = new FieldValidator();
        // Description must be present too, so all four fields must be non-null for an ActionLogic
        // to validate.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
    } //-- com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogicDescriptor()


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
        // No access mode is given, so Castor applies its default.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extends class descriptor.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // No parent class descriptor; every field ActionLogic maps is declared in this descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity descriptor.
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
        // Links this descriptor to the ActionLogic class, whose getters and setters the handlers
        // call.
        return com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        // nsPrefix is never assigned, so no prefix is written on the element.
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
        // The descriptor validates ActionLogic instances itself, using the field validators
        // attached in the constructor.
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

}
