package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Class ActionLogic.
 */
public class ActionLogic implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _actionType;

    private java.lang.String _reassigned;

    private java.lang.String _conditionPass;

    private java.lang.String _description;


      //----------------/
     //- Constructors -/
    //----------------/

    public ActionLogic() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'actionType'.
     * 
     * @return the value of field 'actionType'.
     */
    public java.lang.String getActionType()
    {
        return this._actionType;
    } //-- java.lang.String getActionType() 

    /**
     * Returns the value of field 'conditionPass'.
     * 
     * @return the value of field 'conditionPass'.
     */
    public java.lang.String getConditionPass()
    {
        return this._conditionPass;
    } //-- java.lang.String getConditionPass() 

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'description'.
     */
    public java.lang.String getDescription()
    {
        return this._description;
    } //-- java.lang.String getDescription() 

    /**
     * Returns the value of field 'reassigned'.
     * 
     * @return the value of field 'reassigned'.
     */
    public java.lang.String getReassigned()
    {
        return this._reassigned;
    } //-- java.lang.String getReassigned() 

    /**
     * Method isValid
     * 
     */
    public boolean isValid()
    {
        try {
            // Returns false instead of throwing. ActionLogicDescriptor marks all four elements as
            // required, so an instance with any field still null fails here.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The declared ValidationException lets a failed check surface here, so an instance
        // missing a required field may not be written.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.DocumentHandler handler)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.DocumentHandler) 

    /**
     * Sets the value of field 'actionType'.
     * 
     * @param actionType the value of field 'actionType'.
     */
    public void setActionType(java.lang.String actionType)
    {
        this._actionType = actionType;
    } //-- void setActionType(java.lang.String) 

    /**
     * Sets the value of field 'conditionPass'.
     * 
     * @param conditionPass the value of field 'conditionPass'.
     */
    public void setConditionPass(java.lang.String conditionPass)
    {
        this._conditionPass = conditionPass;
    } //-- void setConditionPass(java.lang.String) 

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(java.lang.String description)
    {
        this._description = description;
    } //-- void setDescription(java.lang.String) 

    /**
     * Sets the value of field 'reassigned'.
     * 
     * @param reassigned the value of field 'reassigned'.
     */
    public void setReassigned(java.lang.String reassigned)
    {
        this._reassigned = reassigned;
    } //-- void setReassigned(java.lang.String) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Passing ActionLogic.class makes the cast match the type that is built. Required elements
        // and their order come from ActionLogicDescriptor.
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic) org.exolab.castor.xml.Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic.class, reader);
    } //-- com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is used on every call, so nothing is shared between calls or threads.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
