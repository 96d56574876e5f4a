/*
 * Maps the required ReAssigned element between the primitive boolean on a WORKOBJECT and the
 * Boolean objects Castor passes around. WORKOBJECTDescriptor registers this handler. getValue
 * boxes the flag only when hasReAssigned reports it set, and setValue unboxes a Boolean.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Field handler for the ReAssigned element of WORKOBJECT.
 */
class ReassignedFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    //-- reference to parent descriptor class
    private com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor = null;


    ReassignedFieldHandler(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }


    public java.lang.Object getValue(java.lang.Object object) 
        throws IllegalStateException 
    {
        com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
           (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
        // An unset flag yields null rather than Boolean.FALSE, so Castor can tell a missing value
        // apart from false.
        if (!target.hasReAssigned())
            return null;
        return Boolean.valueOf(target.getReAssigned());
    } //-- java.lang.Object getValue(java.lang.Object) 

    public void setValue(java.lang.Object object, java.lang.Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
               (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
            // a null value leaves the primitive field untouched
            if (value == null) {
                return;
            }
            // Only a Boolean is accepted: Boolean.TRUE stores true, while a String such as "true"
            // fails the cast and is rethrown as IllegalStateException with its toString.
            target.setReAssigned( ((java.lang.Boolean)value).booleanValue());
        } catch (java.lang.Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns null; a primitive flag has no object to create, so the value comes only through
        // setValue.
        return null;
    }

}
