/*
 * Unchecked base for type errors. The protected no-argument constructor lets only subclasses and
 * same-package code create one without a message.
 */
package com.lorrovia.rdtech.type;

import java.io.Serializable;

public class TypeRuntimeException extends RuntimeException implements Serializable
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/TypeRuntimeException.java,v 1.8.6.1 2006/12/19 20:02:46 asmith Exp $";

    protected TypeRuntimeException()
    {
        super();
    }

    public TypeRuntimeException(String msg)
    {
        super(msg);
    }
}
