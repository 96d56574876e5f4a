/*
 * Turns the strings "true" and "false" into two fixed shared instances, each with an int code (0
 * or 1) and its text, so callers can compare by identity or by getType. valueOf looks the string
 * up in a table built once when the class loads, and toString gives the text back.
 */
package com.lorrovia.bpm.psa.xmlbinding.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class AUTHRESPSuccess implements Serializable{
    public final static int TRUE_TYPE = 0;
    public final static AUTHRESPSuccess TRUE = new AUTHRESPSuccess(TRUE_TYPE, "true");
    public final static int FALSE_TYPE = 1;
    public final static AUTHRESPSuccess FALSE = new AUTHRESPSuccess(FALSE_TYPE, "false");
    /**
     * This must stay after TRUE and FALSE because static fields initialize in order; if init ran
     * earlier it would put null into the Hashtable, which throws.
     */
    private static Hashtable _memberTable = init();
    private int type = -1;
    private String stringValue = null;
    private AUTHRESPSuccess(int  type, String value) {
        this.type=type;
        stringValue = value;
    }
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }
    public int getType() {
        return type;
    }
    private static Hashtable init() {
        Hashtable members;
        members = new Hashtable();
        members.put("true", TRUE);
        members.put("false", FALSE);
        return members;
    }
    public String toString() {
        return stringValue;
    }
    /**
     * The lookup is exact and case-sensitive, so "TRUE" and null both throw
     * IllegalArgumentException; for null the message reads "'null' is not a valid
     * AUTHRESPSuccess".
     */
    public static AUTHRESPSuccess valueOf(String value) {
        Object obj = null;
        if (value != null)
            obj = _memberTable.get(value);
        if (obj == null) {
            String err = "'" + value + "' is not a valid AUTHRESPSuccess";
            throw new IllegalArgumentException(err);
        }
        return (AUTHRESPSuccess) obj;
    }
}
