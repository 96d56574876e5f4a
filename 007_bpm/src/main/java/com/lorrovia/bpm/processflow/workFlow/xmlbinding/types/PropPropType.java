package com.lorrovia.bpm.processflow.workFlow.xmlbinding.types;

import java.util.Hashtable;

/**
 * Values of the propType attribute of the flow definition XML.
 */
public class PropPropType {

    public static final PropPropType SIMPLE = new PropPropType("simple");

    public static final PropPropType ARRAY = new PropPropType("array");

    private static Hashtable _memberTable = new Hashtable();
    static {
        _memberTable.put("simple", SIMPLE);
        _memberTable.put("array", ARRAY);
    }

    private String stringValue;

    private PropPropType(String value) {
        this.stringValue = value;
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Returns the value named by the string, as written in the XML.
     */
    public static PropPropType valueOf(String string) {
        Object obj = null;
        if (string != null) obj = _memberTable.get(string.toLowerCase());
        if (obj == null) {
            throw new IllegalArgumentException("'" + string + "' is not a valid PropPropType");
        }
        return (PropPropType) obj;
    }
}
