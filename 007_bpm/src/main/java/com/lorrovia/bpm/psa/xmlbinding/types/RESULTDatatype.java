/*
 * Type-safe enumeration of six result datatypes, each a singleton that pairs an int code with a
 * lowercase name. valueOf maps a name back to its singleton through a static table, and enumerate
 * lists all six. Callers can compare instances with == because the private constructor allows no
 * other instances to be built here.
 */
package com.lorrovia.bpm.psa.xmlbinding.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class RESULTDatatype implements Serializable{
    public final static int INTEGER_TYPE = 0;
    public final static RESULTDatatype INTEGER = new RESULTDatatype(INTEGER_TYPE, "integer");
    public final static int DECIMAL_TYPE = 1;
    public final static RESULTDatatype DECIMAL = new RESULTDatatype(DECIMAL_TYPE, "decimal");
    public final static int TEXT_TYPE = 2;
    public final static RESULTDatatype TEXT = new RESULTDatatype(TEXT_TYPE, "text");
    public final static int LONGTEXT_TYPE = 3;
    public final static RESULTDatatype LONGTEXT = new RESULTDatatype(LONGTEXT_TYPE, "longtext");
    public final static int DATE_TYPE = 4;
    public final static RESULTDatatype DATE = new RESULTDatatype(DATE_TYPE, "date");
    public final static int DATETIME_TYPE = 5;
    public final static RESULTDatatype DATETIME = new RESULTDatatype(DATETIME_TYPE, "datetime");
    /**
     * Static fields initialise in source order, so this must stay below the six constants; if it
     * moved above them, init would store nulls in the table.
     */
    private static Hashtable _memberTable = init();
    private int type = -1;
    private String stringValue = null;
    private RESULTDatatype(int  type, String value) {
        this.type=type;
        stringValue = value;
    }
    /**
     * Hashtable gives no defined order, so the members may not come back in code order 0..5.
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }
    public int getType() {
        return type;
    }
    private static Hashtable init() {
        Hashtable members;
        members = new Hashtable();
        members.put("integer", INTEGER);
        members.put("decimal", DECIMAL);
        members.put("text", TEXT);
        members.put("longtext", LONGTEXT);
        members.put("date", DATE);
        members.put("datetime", DATETIME);
        return members;
    }
    public String toString() {
        return stringValue;
    }
    /**
     * The lookup is exact and case-sensitive: "date" returns DATE, but "Date", an unknown name or
     * null throws IllegalArgumentException.
     */
    public static RESULTDatatype valueOf(String value) {
        Object obj = null;
        if (value != null)
            obj = _memberTable.get(value);
        if (obj == null) {
            String err = "'" + value + "' is not a valid RESULTDatatype";
            throw new IllegalArgumentException(err);
        }
        return (RESULTDatatype) obj;
    }
}
