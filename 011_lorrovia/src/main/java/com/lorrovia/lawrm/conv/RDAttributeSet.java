/*
 * Holds the attributes of one record keyed by name; getAttributes and getKeySet hand out the live
 * map and its key view, so changes made through them alter this set.
 */
package com.lorrovia.lawrm.conv;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named set of attributes of one record, held by attribute name in the order they were added.
 */
public class RDAttributeSet implements IRDAttributeSet {
    private String name;
    private Map attributes = new LinkedHashMap();

    public RDAttributeSet(String name) {
        this.name = name;
    }

    public IRDAttribute getAttribute(String attrName) {
        return (IRDAttribute) attributes.get(attrName);
    }

    public void addAttribute(IRDAttribute attr) {
        // A second attribute with a name already held is ignored, so the first one added keeps its
        // values and its place in the order.
        if (!attributes.containsKey(attr.getName()))
            attributes.put(attr.getName(), attr);
    }

    public Map getAttributes() {
        return attributes;
    }

    public void removeAttribute(String attrName) {
        attributes.remove(attrName);
    }

    public void setAttributes(Map attributes) {
        // Copies the given map and keeps its iteration order, so later changes to the argument do
        // not reach this set.
        this.attributes = new LinkedHashMap(attributes);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set getKeySet() {
        return attributes.keySet();
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }
}
