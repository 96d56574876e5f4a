/*
 * Binds the required PRODUCTLINE String element of a WORKOBJECT. WORKOBJECTDescriptor registers
 * this handler, getValue returns the text for marshalling, and setValue stores text read from XML.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Field handler for the PRODUCTLINE element of WORKOBJECT.
 */
class ProductlineFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    //-- reference to parent descriptor class
    private com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor = null;


    ProductlineFieldHandler(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }


    public java.lang.Object getValue(java.lang.Object object) 
        throws IllegalStateException 
    {
        com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
           (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
        // Because this cast is unguarded, a non-WORKOBJECT target fails with ClassCastException,
        // not IllegalStateException.
        return target.getPRODUCTLINE();
    } //-- java.lang.Object getValue(java.lang.Object) 

    public void setValue(java.lang.Object object, java.lang.Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT target = 
               (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT) object;
            target.setPRODUCTLINE( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            // Every exception, for instance a value that is not a String, is reported as
            // IllegalStateException with only the cause's toString.
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

    public java.lang.Object newInstance(java.lang.Object parent) {
        // Null is returned; plain text needs no object built in advance, so setValue alone
        // supplies the value.
        return null;
    }

}
