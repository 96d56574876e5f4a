package com.lorrovia.lawrm.conv;

import java.util.ArrayList;
import java.util.List;

/**
 * A named attribute of a record with its list of string values.
 */
public class RDAttribute implements IRDAttribute {
    private String name;
    private List values = new ArrayList();

    public RDAttribute(String name) {
        this.name = name;
    }

    /** The first value, or null if there is none. */
    public String getValue() {
        return values.isEmpty() ? null : (String) values.get(0);
    }

    public List getValues() {
        return values;
    }

    public void setValues(List values) {
        this.values = new ArrayList(values);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addValue(String value) {
        values.add(value);
    }

    public void removeValue(String value) {
        values.remove(value);
    }

    public String toString() {
        return name + "=" + values;
    }
}
