/*
 * Connects the repeated TASK child elements to the task list of a WORKOBJECTS object.
 * WORKOBJECTSDescriptor registers this handler on a multivalued field with no minimum count. The
 * unmarshaller takes a new TASK from newInstance and passes it to setValue, one element at a time.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

import org.exolab.castor.xml.XMLFieldHandler;

class TaskFieldHandler extends XMLFieldHandler {
    final WORKOBJECTSDescriptor owner;

    TaskFieldHandler(WORKOBJECTSDescriptor parent){
        owner = parent;
    }

    public Object getValue( Object object ) 
        throws IllegalStateException
    {
        WORKOBJECTS target = (WORKOBJECTS) object;
        // Returns a new array built from the whole list, not one element; an empty list yields a
        // zero-length array.
        return target.getTASK();
    }
    public void setValue( Object object, Object value) 
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            WORKOBJECTS target = (WORKOBJECTS) object;
            // Appends rather than replaces, so three TASK elements are added one by one and leave
            // the list with three entries.
            target.addTASK( (com.lorrovia.bpm.inbasket.binding.worksDetail.TASK) value);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    public Object newInstance( Object parent ) {
        return new com.lorrovia.bpm.inbasket.binding.worksDetail.TASK();
    }
}
