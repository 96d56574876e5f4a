package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class RowsReturnedFieldHandler.
 */
class RowsReturnedFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    
    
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
    
    RowsReturnedFieldHandler(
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
        // Returns the held ROWSRETURNED reference, or null when it is unset.
        return (Object) target.getROWSRETURNED();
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
        // Castor fills this fresh ROWSRETURNED from the child element and then passes it to
        // setValue.
        return new com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED();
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
            // Replaces any earlier ROWSRETURNED. Being single-valued, a repeated element
            // overwrites the previous one.
            target.setROWSRETURNED((com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED) value);
        } catch (java.lang.Exception ex) {
            // Wraps any failure, such as a value that is not a ROWSRETURNED, as
            // IllegalStateException with the message text only.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object)
    
    
}
