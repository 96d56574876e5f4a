package com.lorrovia.rdtech.type;

import java.io.Serializable;

/**
 *  An attempt was made to initialize a type, and the attempt failed
 *  because the assigned initial value did not meet valid criteria.
 */
public class TypeBadDataException extends TypeRuntimeException implements Serializable
{
    /**
     * Unchecked, so callers of constructors and setters need not declare or catch it.
     */
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/TypeBadDataException.java,v 1.12.4.1 2006/12/19 20:02:46 asmith Exp $";

    /**
     *  Instantiates this exception, and assigns it the message msg.
     */
    public TypeBadDataException(String msg)
    {
        super(msg);
    }
}
