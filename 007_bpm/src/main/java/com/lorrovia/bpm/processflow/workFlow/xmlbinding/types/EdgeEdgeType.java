package com.lorrovia.bpm.processflow.workFlow.xmlbinding.types;

import java.util.Hashtable;

/**
 * Values of the edgeType attribute of the flow definition XML.
 */
public class EdgeEdgeType {

    public static final EdgeEdgeType BRANCH = new EdgeEdgeType("branch");

    public static final EdgeEdgeType ITER = new EdgeEdgeType("iter");

    private static Hashtable _memberTable = new Hashtable();
    static {
        _memberTable.put("branch", BRANCH);
        _memberTable.put("iter", ITER);
    }

    private String stringValue;

    private EdgeEdgeType(String value) {
        this.stringValue = value;
    }

    public String toString() {
        return this.stringValue;
    }

    /**
     * Returns the value named by the string, as written in the XML.
     */
    public static EdgeEdgeType valueOf(String string) {
        Object obj = null;
        if (string != null) obj = _memberTable.get(string.toLowerCase());
        if (obj == null) {
            throw new IllegalArgumentException("'" + string + "' is not a valid EdgeEdgeType");
        }
        return (EdgeEdgeType) obj;
    }
}
