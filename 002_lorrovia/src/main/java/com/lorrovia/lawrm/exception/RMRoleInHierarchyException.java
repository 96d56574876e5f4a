package com.lorrovia.lawrm.exception;

/**
 * Exception class to handle role in hierachy exception
 */
public class RMRoleInHierarchyException extends RMDirectoryException
{

    /**
     * Constructor.
     */
    public RMRoleInHierarchyException(String msg)
    {
        // Only the plain message form exists, so there is no bundle lookup and no cause.
        super(msg);
    }
    
    public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMRoleInHierarchyException.java,v 1.3.6.1 2006/12/19 18:54:50 cvsuser Exp $";

}
