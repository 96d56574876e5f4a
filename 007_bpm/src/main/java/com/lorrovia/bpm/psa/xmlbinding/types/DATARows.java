/*
 * Maps the two row modes, "single" (code 0) and "multiple" (code 1), to two shared instances.
 * valueOf parses XML text through a table filled when the class loads, and toString returns the
 * same text.
 */
package com.lorrovia.bpm.psa.xmlbinding.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DATARows implements Serializable{
    public final static int SINGLE_TYPE = 0;
    public final static DATARows SINGLE = new DATARows(SINGLE_TYPE, "single");
    public final static int MULTIPLE_TYPE = 1;
    public final static DATARows MULTIPLE = new DATARows(MULTIPLE_TYPE, "multiple");
    /**
     * Must come after SINGLE and MULTIPLE in the source, or init would store nulls and fail when
     * the class loads.
     */
    private static Hashtable _memberTable = init();
    private int type = -1;
    private String stringValue = null;
    private DATARows(int  type, String value) {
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
        members.put("single", SINGLE);
        members.put("multiple", MULTIPLE);
        return members;
    }
    public String toString() {
        return stringValue;
    }
    /**
     * Any text other than exactly "single" or "multiple", null included, throws
     * IllegalArgumentException instead of returning null.
     */
    public static DATARows valueOf(String value) {
        Object obj = null;
        if (value != null)
            obj = _memberTable.get(value);
        if (obj == null) {
            String err = "'" + value + "' is not a valid DATARows";
            throw new IllegalArgumentException(err);
        }
        return (DATARows) obj;
    }
}
