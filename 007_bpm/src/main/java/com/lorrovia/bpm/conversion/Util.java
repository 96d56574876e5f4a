package com.lorrovia.bpm.conversion;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Utilities
 *
 */

public class Util {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/Util.java,v 1.4.6.1 2006/12/19 18:50:28 cvsuser Exp $";

    public static final String XMLEXT = "xml";
    public static final String UTF8 = "UTF-8";

    /**
     * Search the input list for a name in the input list and return the value.
     * @param nameValuePairs list of name-value pairs
     * @param name name to look for in the name namevalue list
     * @return value for the name, or an empty string if not found
     */
    public static String getNameValueParam(String[] nameValuePairs, String name) {
        String value = "";
        // The array alternates name, value, name, value, and a trailing name with no value is
        // never matched. Names compare ignoring case, and the first match wins.
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            if (nameValuePairs[i].equalsIgnoreCase(name)) {
                value = nameValuePairs[i + 1];
                break;
            }
        }
        return value;
    }


        /**
         * The purpose of this method is determine if we are in debug mode.
         * @return boolean which determines if we are in debug mode.
         */
        public static boolean isDebugMode()
        {
            // Only the exact value "1" of the Debug property turns this on, and an absent property
            // counts as "0".
            return (System.getProperty("Debug", "0").equals("1"));
        }

    /**
     * Change all the instances of the oldString in inputString with newString.
     * @param inputString input string
     * @param oldString substring in which to be replaced
     * @param newString substring to be replaced for the oldString
     * @return replaced string
     */
    public static String replaceString(String inputString, String oldString,
                                       String newString) {
        // The input comes back unchanged when either argument is null or both are equal after
        // trimming.
        if(oldString==null || newString==null || oldString.trim().equals(newString.trim())) return inputString;
        StringBuffer sBuf = new StringBuffer(inputString);
        int startPos = 0;
        int i;
        do {
            i = sBuf.indexOf(oldString, startPos);
            if (i >= 0) {
                sBuf.replace(i, i + oldString.length(), newString);
                // Resuming after the inserted text keeps a newString that contains oldString, such
                // as "a" to "aa", from being matched again.
                startPos = i + newString.length();
            }
        }
        while (i >= 0);
        return sBuf.toString();
    }

    public static String decode(String input) {
        String decoded = input;

        try {
            // Every Java platform supports UTF-8, so the catch is not expected to run. If it did,
            // the input would be returned as is.
            decoded = URLDecoder.decode(input, UTF8);
        }
        catch(UnsupportedEncodingException e) {
            // Should never occur
        }

        return decoded;
    }

    public static String encode(String input) {
        String encoded = input;

        try {
            encoded = URLEncoder.encode(input, UTF8);
        }
        catch(UnsupportedEncodingException e) {
            // Should never occur
        }

        return encoded;
    }

}
