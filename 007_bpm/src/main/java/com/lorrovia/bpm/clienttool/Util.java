/*
 * Holds the result codes the dialogs report, DLG_OK 0, DLG_CANCEL 1 and DLG_ERROR 2, and a helper
 * that picks the longest string of an array.
 */
package com.lorrovia.bpm.clienttool;

public class Util {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/Util.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
    public static final int DLG_OK = 0, DLG_CANCEL = DLG_OK+1, DLG_ERROR = DLG_CANCEL+1;
    /**
     * Ties keep the earliest string; an empty array gives an empty string, and a null element
     * throws.
     */
    public static String longestInArray(String[] strings) {
        String retValue = new String();
        // find out the longest string in our array
        int longestStringSize = 0;
        for(String s : strings) {
            if(longestStringSize < s.length()) {
                retValue = s;
                longestStringSize = s.length();
            }
        }
        System.out.println("retValue="+retValue);
        return retValue;
    }
}
