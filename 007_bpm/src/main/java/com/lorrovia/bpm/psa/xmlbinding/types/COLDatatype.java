/*
 * Fixed set of six column data types, from integer to datetime, each a single shared instance with
 * an int code from 0 to 5 and its lower-case text. valueOf turns XML text into the instance
 * through a Hashtable built once when the class loads, toString turns it back, and getType gives
 * the code for switch statements.
 */
package com.lorrovia.bpm.psa.xmlbinding.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class COLDatatype implements Serializable{
    public final static int INTEGER_TYPE = 0;
    public final static COLDatatype INTEGER = new COLDatatype(INTEGER_TYPE, "integer");
    public final static int DECIMAL_TYPE = 1;
    public final static COLDatatype DECIMAL = new COLDatatype(DECIMAL_TYPE, "decimal");
    public final static int TEXT_TYPE = 2;
    public final static COLDatatype TEXT = new COLDatatype(TEXT_TYPE, "text");
    public final static int LONGTEXT_TYPE = 3;
    public final static COLDatatype LONGTEXT = new COLDatatype(LONGTEXT_TYPE, "longtext");
    public final static int DATE_TYPE = 4;
    public final static COLDatatype DATE = new COLDatatype(DATE_TYPE, "date");
    public final static int DATETIME_TYPE = 5;
    public final static COLDatatype DATETIME = new COLDatatype(DATETIME_TYPE, "datetime");
    /**
     * Declared after the six constants so that init sees them already built; moved above them,
     * init would put null values, and Hashtable rejects those.
     */
    private static Hashtable _memberTable = init();
    private int type = -1;
    private String stringValue = null;
    private COLDatatype(int  type, String value) {
        this.type=type;
        stringValue = value;
    }
    /**
     * Hashtable enumeration does not follow insertion order, so callers should not expect integer
     * first or datetime last.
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
     * For example, "date" gives DATE, whose getType is 4, while "Date", "" or null throws
     * IllegalArgumentException because keys must match exactly.
     */
    public static COLDatatype valueOf(String value) {
        Object obj = null;
        if (value != null)
            obj = _memberTable.get(value);
        if (obj == null) {
            String err = "'" + value + "' is not a valid COLDatatype";
            throw new IllegalArgumentException(err);
        }
        return (COLDatatype) obj;
    }
}
