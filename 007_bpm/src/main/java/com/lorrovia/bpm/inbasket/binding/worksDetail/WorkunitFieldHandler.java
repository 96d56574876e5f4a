/*
 * Maps the required workunit attribute between the primitive long on a WORKOBJECT and the Long
 * objects Castor uses. WORKOBJECTDescriptor registers this handler. getValue boxes the number only
 * when hasWorkunit reports it set, and setValue unboxes a Long.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Field handler for the workunit attribute of WORKOBJECT.
 */
class WorkunitFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    //-- reference to parent descriptor class
    private com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor = null;


    WorkunitFieldHandler(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }


    public java.lang.Object getValue(java.lang.Object object) 
        throws IllegalStateException 
    {
        com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
           (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
        // An unset workunit yields null instead of Long 0, so a missing attribute stays distinct
        // from a real zero.
        if (!target.hasWorkunit())
            return null;
        return java.lang.Long.valueOf(target.getWorkunit());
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
            // Only a Long is accepted: Long.valueOf(42) stores 42, while an Integer 42 fails the
            // cast and is rethrown as IllegalStateException with its toString.
            target.setWorkunit( ((java.lang.Long)value).longValue());
        } catch (java.lang.Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns null; a primitive number has no object to pre-build, so its value reaches the
        // target only through setValue.
        return null;
    }

}
