package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class ResponseFieldHandler.
 */
class ResponseFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    /**
     * Field descriptor.
     */
    private final com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTIONDescriptor descriptor;
    
    
    //----------------/
    //- Constructors -/
    //----------------/
    
    ResponseFieldHandler(
            final com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTIONDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
    
    
    //-----------/
    //- Methods -/
    //-----------/
    
    /**
     * Method getValue.
     * 
     * @param object
     * @throws java.lang.IllegalStateException
     * @return the value.
     */
    public Object getValue(
            final java.lang.Object object)
            throws java.lang.IllegalStateException {
        com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION) object;
        // May return null if response was never set. The required rule then reports it.
        return (Object) target.getResponse();
        } //-- java.lang.Object getValue(java.lang.Object)
    
    
    /**
     * Method newInstance. Creates a new instance of the name
     * class
     * 
     * @param parent
     * @return Object
     */
    public java.lang.Object newInstance(
            final java.lang.Object parent) {
        // A string attribute is built from text, so no instance is created here.
        return null;
        } //-- java.lang.Object newInstance(java.lang.Object)
    
    
    /**
     * Method setValue.
     * 
     * @param object
     * @param value
     * @throws java.lang.IllegalStateException
     * @throws java.lang.IllegalArgumentException
     */
    public void setValue(
            final java.lang.Object object,
            final java.lang.Object value)
            throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
        try {
            com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION) object;
            // Null clears the response. A non-String value fails the cast and is rethrown below.
            target.setResponse((java.lang.String) value);
        } catch (java.lang.Exception ex) {
            // Wraps any failure as IllegalStateException with the message text only, dropping the
            // cause.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object)
    
    
}
