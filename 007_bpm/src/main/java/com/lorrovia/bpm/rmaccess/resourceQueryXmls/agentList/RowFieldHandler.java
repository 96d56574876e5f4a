package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class RowFieldHandler.
 */
class RowFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    /**
     * Field descriptor.
     */
    private final com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSDescriptor descriptor;
    
    
    //----------------/
    //- Constructors -/
    //----------------/
    
    RowFieldHandler(
            final com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSDescriptor descriptor) {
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
        com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS) object;
        // Returns a new array rather than the list itself. It is empty, not null, when there are
        // no rows.
        return (Object) target.getROW();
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
        // Castor fills this fresh ROW from the child element and then passes it to setValue.
        return new com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROW();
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
            com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS) object;
            // Appends instead of replacing, so rows keep document order and repeated calls
            // accumulate.
            target.addROW((com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROW) value);
        } catch (java.lang.Exception ex) {
            // Any failure, such as a value that is not a ROW, is rethrown as IllegalStateException
            // with the message text only.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object)
    
    
}
