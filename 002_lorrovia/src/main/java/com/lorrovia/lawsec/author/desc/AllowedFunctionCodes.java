/*
 * Holds a map of allowed functions and five code strings for next, add, delete, change and
 * inquire, filled by setters and read by getters. The string getters turn null into "", so an
 * unset value and one set to null read the same; the map getter returns whatever was stored, null
 * included.
 */
package com.lorrovia.lawsec.author.desc;

import java.util.TreeMap;

public class AllowedFunctionCodes
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/AllowedFunctionCodes.java,v 1.11.6.1 2006/12/19 18:56:30 devuser Exp $";

    public AllowedFunctionCodes(){}

    /**
     * Keeps the caller's map reference as it is, so later changes to that map show through
     * getAllowedFuncs.
     */
    public void setAllowedFuncs(TreeMap val)
    {
        _allowedFuncs = val;
    }

    public TreeMap getAllowedFuncs()
    {
        return _allowedFuncs;
    }

    public void setNextFCs(String val)
    {
        nextFCs = val;
    }

    public String getNextFCs()
    {
        // Returning "" lets callers concatenate or compare the codes without a null check; the
        // other four string getters do the same.
        if (nextFCs == null)
            return "";
        return nextFCs;
    }

    public void setAddFCs(String val)
    {
        addFCs = val;
    }

    public String getAddFCs()
    {
        if (addFCs == null)
            return "";
        return addFCs;
    }

    public void setDelFCs(String val)
    {
        delFCs = val;
    }

    public String getDelFCs()
    {
        if (delFCs == null)
            return "";
        return delFCs;
    }

    public void setChgFCs(String val)
    {
        chgFCs = val;
    }

    public String getChgFCs()
    {
        if (chgFCs == null)
            return "";
        return chgFCs;
    }

    public void setInqFCs(String val)
    {
        inqFCs = val;
    }

    public String getInqFCs()
    {
        if (inqFCs == null)
            return "";
        return inqFCs;
    }

    private String nextFCs = null;
    private String addFCs = null;
    private String delFCs = null;
    private String chgFCs = null;
    private String inqFCs = null;

    /**
     * Stays null until setAllowedFuncs is called.
     */
    private TreeMap _allowedFuncs = null;

}
