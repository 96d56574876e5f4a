/*
 * Binds the optional DUEDATE element, a Castor Date, of a WORKOBJECT. WORKOBJECTDescriptor
 * registers it, getValue exposes the stored Date for marshalling, setValue stores the Date read
 * back, and newInstance supplies an empty Date.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Field handler for the DUEDATE element of WORKOBJECT.
 */
class DuedateFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    //-- reference to parent descriptor class
    private com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor = null;


    DuedateFieldHandler(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }


    public java.lang.Object getValue(java.lang.Object object) 
        throws IllegalStateException 
    {
        com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
           (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
        // The cast has no try around it, so a wrong target type surfaces as ClassCastException.
        return target.getDUEDATE();
    } //-- java.lang.Object getValue(java.lang.Object) 

    public void setValue(java.lang.Object object, java.lang.Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
               (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
            target.setDUEDATE( (org.exolab.castor.types.Date) value);
        } catch (java.lang.Exception ex) {
            // Any value other than an org.exolab.castor.types.Date fails the cast and is rethrown
            // as IllegalStateException carrying the cause's toString.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

    public java.lang.Object newInstance(java.lang.Object parent) {
        // Returns a fresh empty Date, unlike the String handlers that return null; nothing is
        // stored on the target until setValue runs.
        return new org.exolab.castor.types.Date();
    }

}
