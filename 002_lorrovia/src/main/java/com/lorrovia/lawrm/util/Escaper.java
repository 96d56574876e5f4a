package com.lorrovia.lawrm.util;

/**
 *  <p>
 *  This class provides support for handling backslash escapes in
 *  search filter strings.
 *  </p>
 *  <p>
 *  {@link #escape(String)} doubles each backslash unless it already
 *  escapes <code>*</code>, <code>(</code>, <code>)</code>, a backslash
 *  or the NUL character; {@link #deescape(String)} removes escaping
 *  backslashes; {@link #escapeescape(String)} doubles every backslash.
 *  </p>
 */

public class Escaper {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/Escaper.java,v 1.3.6.1 2006/12/19 18:55:12 devuser Exp $";

    public static String escape(String strFilter) {
        StringBuffer retVal = new StringBuffer();
        for (int x = 0; x < strFilter.length(); x++)
            if (strFilter.charAt(x) == '\\') {
                if ((strFilter.charAt(x + 1) == '*') ||
                    (strFilter.charAt(x + 1) == '(') ||
                    (strFilter.charAt(x + 1) == ')') ||
                    (strFilter.charAt(x + 1) == '\\') ||
                    (strFilter.charAt(x + 1) == 0)
                    ) {
                    retVal.append(strFilter.charAt(x));
                    retVal.append(strFilter.charAt(++x));
                } else
                    retVal.append("\\").append(strFilter.charAt(x));
            } else
                retVal.append(strFilter.charAt(x));
        return retVal.toString();
    }
    public static String deescape(String strFilter) {
        StringBuffer retVal = new StringBuffer();
        for (int x = 0; x < strFilter.length(); x++)
            if (strFilter.charAt(x) == '\\') {
                // the character following a backslash is kept as is, e.g.
                //      \*              *
                //      \( \)           ( )
                //      \\              \
                retVal.append(strFilter.charAt(++x));
            } else
                retVal.append(strFilter.charAt(x));
        return retVal.toString();
    }
    public static String escapeescape(String strFilter) {
        StringBuffer retVal = new StringBuffer();
        for (int x = 0; x < strFilter.length(); x++)
            if (strFilter.charAt(x) == '\\') {
                retVal.append("\\").append(strFilter.charAt(x));
            } else
                retVal.append(strFilter.charAt(x));
        return retVal.toString();
    }
}
