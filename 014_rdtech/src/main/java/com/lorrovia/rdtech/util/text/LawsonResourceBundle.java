/*
 * Abstract base with no methods; it holds only a public static identification string.
 */
package com.lorrovia.rdtech.util.text;

public abstract class LawsonResourceBundle
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/text/Attic/LawsonResourceBundle.java,v 1.6.8.1 2006/12/19 20:02:48 devuser Exp $";
}
