package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Class CountFieldHandler.
 */
class CountFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    
    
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
    
    CountFieldHandler(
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
        // Castor is expected to pass a ROWS here. Any other type throws ClassCastException, which
        // is not caught in this method.
        com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS) object;
        // Null marks the attribute as absent instead of reporting a misleading 0.
        if (!target.hasCount()) { return null; }
        return new java.lang.Integer(target.getCount());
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
        // An int attribute has no object to create, so there is nothing to return.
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
            com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS target = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS) object;
            // ignore null values for non optional primitives
            if (value == null) { return; }
            // A null value returns above and leaves count unset rather than storing 0. A
            // non-Integer value fails this cast.
            target.setCount(((java.lang.Integer) value).intValue());
        } catch (java.lang.Exception ex) {
            // Every failure, including a wrong type, surfaces as IllegalStateException carrying
            // only the original message text, not the cause.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object)
    
    
}
