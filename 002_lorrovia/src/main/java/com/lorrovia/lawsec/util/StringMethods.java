package com.lorrovia.lawsec.util;

/**
 *  String methods.  String utiltiy class with static string manipulation methods
 */
public class StringMethods {
    /**
     *  Fills in the WhatStr member variable with SCCS info
     */
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/StringMethods.java,v 1.5.6.1 2006/12/19 20:01:57 devuser Exp $";

    /**
     *Casts the array into string and returns to the caller
     *@return String[] - the cast string array
     *@param tmpArr - Array to be cast
     *@exception LocalizedException - Bad Cast has occured
     */
    public static String[] toStrArray(Object[] tmpArr) throws LocalizedException {
        if (tmpArr == null) {
            return null;
        }
        String[] strArr = new String[tmpArr.length];
        for (int i = 0; i < tmpArr.length; i++) {
            try {
                strArr[i] = (String) tmpArr[i];
            } catch (ClassCastException e) {
                throw new LawsonUtilException("BAD_CAST", new String[]{"Object", "String"});
            }
        }
        return strArr;
    }

    /**
     *Appends a string array properly to the StringBuffer and return the string
     *@param  val to be appended
     *@param  beginStr Begining String for array.
     *@param  endStr Ending String for array.
     *@return String - string representation of array with begin and end strings
     *with the begin string and end string added at the beginning and end of the string
     *All the items are seperated by seperator appended at the start of each element
     */
    public static String toString(String beginStr, String[] val, String seperator, String endStr) {
        StringBuffer tmpBuf = new StringBuffer();
        if (beginStr != null) {
            tmpBuf.append(beginStr);
        }
        if (val != null && val.length > 0) {
            for (int i = 0; i < val.length; i++) {
                if (i != 0 && seperator != null) {
                    tmpBuf.append(seperator);
                }
                tmpBuf.append(val[i] == null ? "" : val[i]);
            }
        }
        if (endStr != null) {
            tmpBuf.append(endStr);
        }
        return tmpBuf.toString();
    }
}
