/*
 * Copies a String array into a new Object array of the same length, element by element, keeping
 * any null elements; a null array returns null.
 */
package com.lorrovia.lawsec.util;

public class ArrayMethods {

    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ArrayMethods.java,v 1.3.6.1 2006/12/19 20:01:45 devone Exp $";

    public static Object[] toObjectArray(final String[] stringArray) {
        if (stringArray == null) {
            return null;
        }
        Object[] objArray = new Object[stringArray.length];

        for (int i = 0; i < stringArray.length; ++i) {
            objArray[i] = stringArray[i];
        }

        return objArray;
    }

}
