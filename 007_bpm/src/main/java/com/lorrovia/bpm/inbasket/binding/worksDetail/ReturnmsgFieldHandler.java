/*
 * Reads and writes the returnmsg string of a WORKOBJECTS object for Castor XML binding.
 * WORKOBJECTSDescriptor creates this handler, passing itself, and attaches it to the required
 * returnmsg attribute, so marshalling reads through getValue and unmarshalling writes through
 * setValue.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

import org.exolab.castor.xml.XMLFieldHandler;

class ReturnmsgFieldHandler extends XMLFieldHandler {
    final WORKOBJECTSDescriptor owner;

    ReturnmsgFieldHandler(WORKOBJECTSDescriptor parent){
        owner = parent;
    }

    public Object getValue( Object object ) 
        throws IllegalStateException
    {
        // The cast is unchecked, so a non-WORKOBJECTS argument throws ClassCastException here.
        WORKOBJECTS target = (WORKOBJECTS) object;
        return target.getReturnmsg();
    }
    public void setValue( Object object, Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        // Any failure, such as a value that is not a String, is rethrown as IllegalStateException
        // carrying only the original exception's text.
        try {
            WORKOBJECTS target = (WORKOBJECTS) object;
            target.setReturnmsg( (java.lang.String) value);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    /**
     * Returns null; no object is built for this string attribute.
     */
    public Object newInstance( Object parent ) {
        return null;
    }
}
