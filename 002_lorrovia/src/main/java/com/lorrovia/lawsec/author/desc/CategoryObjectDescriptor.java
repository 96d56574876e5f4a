/*
 * Describes a category object, which has no content or containment tree. Its name is used in upper
 * case, both as the object name and as the unit name, with no type prefix. Access defaults to
 * "NO_ACCESS", the function action list is empty, and the admin action list has one inquire row.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

public class CategoryObjectDescriptor extends SecurableObjectDescriptorForUIImpl

{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/CategoryObjectDescriptor.java,v 1.14.6.1.2.1 2009/01/30 11:11:06 maintuser Exp $";


    //Constructor
    public CategoryObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
    throws LocalizedException
    {
        // All spec handling and persistence set-up is left to the superclass.
        super(sospec, context);
    }

    public boolean hasContent()
    {
        return false;
    }

    public boolean hasContainmentent()
    {
        return false;
    }

    /*
     * override
     */
    public String getDefaultObjAccess()
    {
        return DEF_CAT;
    }

    public String getSecObjectName()
    {
        // Upper-cases with the default locale; a null name from the superclass throws
        // NullPointerException here.
        return super.getSecObjectName().toUpperCase();
    }

    public String getSUName()
    {
        // Unlike data sources, no type prefix is added; the unit name is just the upper-cased
        // object name.
        return getSecObjectName();
    }

    public SecurityResult  newSecurityResult(String fc)
    {
        return new SecurityResultImpl(fc);
    }

    /**
     * objType is ignored, and the same empty array comes back for every type.
     */
    public Object getActList(String objType)
    {
        return _funcActList;
    }

    public Object getAdmActList()
    {
        return _admActList;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Static data
    ///////////////////////////////////////////////////////////////////////////////////////

    protected static final String[][] _funcActList = {};

    /**
     * Each row holds two strings, a text and a short code; categories offer only the one inquire
     * row.
     */
    protected static final String[][] _admActList =

    {

        {"Inquire", "I"},

    };

    /**
     * Default access returned by getDefaultObjAccess.
     */
    private static final String DEF_CAT = "NO_ACCESS";

    /**
     * Always null; categories carry no data-center list.
     */
    public String getSecObjectDataCentersList()
    {
        return null;
    }

}
