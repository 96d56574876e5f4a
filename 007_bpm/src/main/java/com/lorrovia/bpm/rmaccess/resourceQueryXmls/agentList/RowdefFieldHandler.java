package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class RowdefFieldHandler.
 */
class RowdefFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    
    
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
    
    RowdefFieldHandler(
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
        // Returns the held ROWDEF reference, or null when it is unset.
        return (Object) target.getROWDEF();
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
        // Castor fills this fresh ROWDEF from the child element and then passes it to setValue.
        return new com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWDEF();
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
            // Replaces any earlier ROWDEF. The field is not multivalued, so a second ROWDEF
            // element overwrites the first.
            target.setROWDEF((com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWDEF) value);
        } catch (java.lang.Exception ex) {
            // Wraps any failure, such as a value that is not a ROWDEF, as IllegalStateException
            // with the message text only.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object)
    
    
}
