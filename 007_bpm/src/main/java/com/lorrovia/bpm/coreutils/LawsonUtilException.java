/*
 * Utility exception that stores a message supplied by the caller. The public constants are
 * strings, each equal to its own name.
 */
package com.lorrovia.bpm.coreutils;

public class LawsonUtilException extends LocalizedException {

    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/LawsonUtilException.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $";

    public static String BADARG = "BADARG";
    public static String BAD_LOCALE = "BAD_LOCALE";
    public static String BAD_CAST = "BAD_CAST";
    public static String NO_PROPERTY_SEPERATOR = "NO_PROPERTY_SEPERATOR";
    
    /**
     * The message goes through setMessage, which throws a NullPointerException when msg is null.
     */
    public LawsonUtilException(String msg ) {
        setMessage(msg);
    }
}
