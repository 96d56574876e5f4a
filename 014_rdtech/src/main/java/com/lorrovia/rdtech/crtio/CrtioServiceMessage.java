package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.framework.ServiceMessage;

import java.util.Iterator;

/** 
 * CrtioServiceMessage.java
 * 
 * ServiceMessage with access to the field keys and function numbers.
 *
 */

public interface CrtioServiceMessage extends ServiceMessage {
    
    /** 
     * Method getKeyIterator
     *
     * Returns an iterator over the field keys.
     * 
     * @return an Iterator
     */
    public Iterator getKeyIterator();
    
    /** 
     * Method getFN
     *
     * Returns the function number for the named field.
     * 
     * @param fieldName a String value
     * @return an int value
     */
    public int getFN(String fieldName);
} // CrtioServiceMessage
