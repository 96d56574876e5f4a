/*
 * Prints an error message to standard error and optional help lines to standard output, then ends
 * the process with status 1 when asked to or whenever help lines are given. The print and println
 * families differ only in whether a line break follows each item, and every shorter overload
 * eventually reaches the three-argument form.
 */
package com.lorrovia.rdtech.db.sql.util;

public class Error
{
    public static void printError(String data, String[] help, boolean doExit)
    {
        if (data != null)
            System.err.print(data);
        
        if (help != null)
        {
            for (int i=0; i<help.length; i++)
                System.out.print(help[i]);
        }
        
        // Help lines force the exit, so printError(msg, help) stops the process even though it
        // passes false for doExit.
        if ((doExit) || (help != null))
            System.exit(1);
    }
    
    public static void printError(String data, boolean doExit)
    {
        printError(data, null, doExit);
    }    
    
    public static void printError(String data, String[] help)
    {
        printError(data, help, false);
    }    
    
    public static void printError(String data)
    {
        printError(data, null);
    }
    
    
    
    public static void printlnError(String data, String[] help, boolean doExit)
    {
        if (data != null)
            System.err.println(data);
        
        if (help != null)
        {
            for (int i=0; i<help.length; i++)
                System.out.println(help[i]);
        }
        
        if ((doExit) || (help != null))
            System.exit(1);
    }    
    
    public static void printlnError(String data, boolean doExit)
    {
        printlnError(data, null, doExit);
    }
    
    public static void printlnError(String data, String[] help)
    {
        printlnError(data, help, false);
    }    
    
    public static void printlnError(String data)
    {
        printlnError(data, null);
    }
}
