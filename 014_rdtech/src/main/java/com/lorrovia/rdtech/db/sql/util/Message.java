package com.lorrovia.rdtech.db.sql.util;

/**
 * This is a general utility class to handle,  error messages consistently.
*/

public class Message
{
    // Static constants
    public static final String lineSep = System.getProperty ("line.separator");

    /* Interface to methods that combine the Log & Error file actions */
    public static void print(String str, LogFile logFile)
    {
        // print and println both write a full line to the log; only the Error call differs.
        print(str, logFile, null, false);
    }

    public static void print(String str, LogFile logFile, String toReplace[])
    {
        print(str, logFile, toReplace, false);
    }

    /**
     * A null logFile skips the file write; the message still always goes to Error.
     */
    public static void print(String str, LogFile logFile, String toReplace[], boolean toReplaceIsString )
    {
        if (logFile != null) logFile.write(str);
        Error.printError(str, toReplace, toReplaceIsString);
    }

    /* Interface to methods that combine the Log & Error file actions */
    public static void println(String str, LogFile logFile)
    {
        println(str, logFile, null, false);
    }

    public static void println(String str, LogFile logFile, String toReplace[] )
    {
        println(str, logFile, toReplace, false);
    }

    public static void println(String str, LogFile logFile, boolean toReplaceIsString)
    {
        println(str, logFile, null, toReplaceIsString);
    }

    /**
     * The other println overloads land here, defaulting toReplace to null and the flag to false.
     */
    public static void println(String str, LogFile logFile, String toReplace[], boolean toReplaceIsString)
    {
        if (logFile != null) logFile.write(str);
        Error.printlnError (str, toReplace, toReplaceIsString) ;
    }
}
