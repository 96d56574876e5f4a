package com.lorrovia.lawrm.conv;

import java.util.List;

/**
 * This interface is a generic rdAttribute.  This way 
 * I can easily build a structure that represents an
 * attribute that has a basic type or a structure.
 */
public interface IRDAttribute {
    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/IRDAttribute.java,v 1.1.10.1 2006/12/19 18:54:51 devtwo Exp $";
    
    
    public String getValue();
    public List getValues();
    public void setValues(List values);
    public String getName();
    public void setName(String name);
    /**
     * Each attribute has one name and a list of string values; these change the list one value at
     * a time.
     */
    public void addValue(String value);
    public void removeValue(String value);
}
