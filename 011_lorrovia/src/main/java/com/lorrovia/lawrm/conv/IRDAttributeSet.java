package com.lorrovia.lawrm.conv;

import java.util.Map;
import java.util.Set;

/**
 * The IRDAtrributeSet is a name value pair that holds 
 * attributes for a given record.  In some cases, this will
 * contain values as well (for basic attributes, not structures).
 * 
 * 
 */
public interface IRDAttributeSet {
    /**
     * Attributes are held by name: adding an attribute whose name already exists leaves the
     * existing one in place, setAttributes copies the given map instead of keeping it, and
     * getAttribute returns null for a name that is not present.
     */
    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/IRDAttributeSet.java,v 1.1.10.1 2006/12/19 18:54:51 devtwo Exp $";
    /**
     * Gets the given attribute, else null;
     * @param attrName --  the name of the attribute that you wish to get
     */
    public IRDAttribute getAttribute(String attrName);
    /**
     * Add the IRDAttribute to the collection of attributes, but do nothing
     * if the attribute already exists with the given name.
     * @param attr -- the attribute that you want to add
     */
    public void addAttribute(IRDAttribute attr);
    /**
     * Gets all of the IRDAttributes in a map that is a name value pair.
     */
    public Map getAttributes();
    /**
     * Removes all of the attributes from this attributeSet that match the given name.
     * @param attrName -- the name of the attribute(s) that shall be removed.
     */
    public void removeAttribute(String attrName);
    /**
     * Sets the attributes for the given name value pair (this is a copy operation).
     * @param attributes -- the map of values to be set in this attributeSet.
     */
    public void setAttributes(Map attributes);
    /**
     * Gets the name associated with this IRDAttributeSet.
     */
    public String getName();
    /**
     * Set the name for this IRDAttributeSet.
     * @param name -- the name that represents this IRDAttributeSet.
     */
    public void setName(String name);
    /**
     * Get the key set for this IRDAttributeSet.
     */
    public Set getKeySet();
    /**
     * Identifies whether this instance contains data.
     * @return true when there are attributes present within the attribute set, else false.
     */
    public boolean isEmpty();
}//end interface IRDAttributeSet
