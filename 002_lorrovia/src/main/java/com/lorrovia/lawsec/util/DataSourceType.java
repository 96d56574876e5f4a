/*
 * Defines a fixed set of data-source type constants, LADB, LARM and LDAP. They are the only
 * instances because the constructor is private, so callers can compare them with ==, and
 * fromString maps a name back to one of them.
 */
package com.lorrovia.lawsec.util;

/**
 * Type of a security data source.
 */

public class DataSourceType
{
    public static final DataSourceType LADB = new DataSourceType("LADB");
    public static final DataSourceType LARM = new DataSourceType("LARM");
    public static final DataSourceType LDAP = new DataSourceType("LDAP");

    //
    // fields
    //
    private final String myName;

    //
    // constructors
    //
    private DataSourceType(String name)
    {
        this.myName = name;
    }

    // for debugging.  Prints out the type
    public String toString()
    {
        return myName;
    }

    /**
     * Matching ignores case, so "ldap" yields LDAP. Any other name yields null, and a null name
     * throws NullPointerException at the first equalsIgnoreCase call.
     */
    public static DataSourceType fromString(String name)
    {
        if (name.equalsIgnoreCase("LDAP"))
        {
            return DataSourceType.LDAP;
        }
        else if (name.equalsIgnoreCase("LADB"))
        {
            return DataSourceType.LADB;
        }
        else if (name.equalsIgnoreCase("LARM"))
        {
            return DataSourceType.LARM;
        }
        else
        {
            return null;
        }
    }

    // What String for ident command
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/DataSourceType.java,v 1.3.6.1 2006/12/19 20:01:47 devuser1 Exp $";
}
