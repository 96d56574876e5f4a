/*
 * Connects the required LISTACTIONS child element to a WORKOBJECT. WORKOBJECTDescriptor registers
 * this handler. newInstance supplies an empty LISTACTIONS for the unmarshaller, setValue stores
 * the filled object, and getValue returns it for marshalling.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Field handler for the LISTACTIONS element of WORKOBJECT.
 */
class ListactionsFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    //-- reference to parent descriptor class
    private com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor = null;


    ListactionsFieldHandler(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }


    public java.lang.Object getValue(java.lang.Object object) 
        throws IllegalStateException 
    {
        com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
           (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
        // Returns the stored LISTACTIONS; a target of the wrong class fails the cast with
        // ClassCastException.
        return target.getLISTACTIONS();
    } //-- java.lang.Object getValue(java.lang.Object) 

    public void setValue(java.lang.Object object, java.lang.Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
               (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
            // A value of any other class fails the LISTACTIONS cast, and the catch converts that
            // into IllegalStateException with the cause's toString.
            target.setLISTACTIONS( (com.lorrovia.bpm.inbasket.binding.worksDetail.LISTACTIONS) value);
        } catch (java.lang.Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

    public java.lang.Object newInstance(java.lang.Object parent) {
        // A new LISTACTIONS is built per call and is not linked to the parent until setValue
        // stores it.
        return new com.lorrovia.bpm.inbasket.binding.worksDetail.LISTACTIONS();
    }

}
