package com.lorrovia.bpm.processflow.workFlow.xmlbinding.types;

import java.util.Hashtable;

/**
 * Values of the pfObjectType attribute of the flow definition XML.
 */
public class PfObjectPfObjectType {

    public static final PfObjectPfObjectType SIMPLE = new PfObjectPfObjectType("simple");

    private static Hashtable _memberTable = new Hashtable();
    static {
        _memberTable.put("simple", SIMPLE);
    }

    private String stringValue;

    private PfObjectPfObjectType(String value) {
        this.stringValue = value;
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Returns the value named by the string, as written in the XML.
     */
    public static PfObjectPfObjectType valueOf(String string) {
        Object obj = null;
        if (string != null) obj = _memberTable.get(string.toLowerCase());
        if (obj == null) {
            throw new IllegalArgumentException("'" + string + "' is not a valid PfObjectPfObjectType");
        }
        return (PfObjectPfObjectType) obj;
    }
}
