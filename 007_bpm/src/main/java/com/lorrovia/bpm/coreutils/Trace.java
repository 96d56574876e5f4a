package com.lorrovia.bpm.coreutils;

/**
 * The Trace class provides trace and log routines.
 * <P>
 * The routines are:
 * <br>
 * <UL>
 * <LI>print: does nothing.
 * <LI>executionLog: writes the message to standard output.
 * <LI>mainLog: does nothing.
 * </UL>
 */

public class Trace
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Trace.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";
    
    String _log = null;


    /**
    * print:  Does nothing.
    */
    static public void print(String aMsg)
    {
    }


    /**
    * executionLog:  Writes the message to standard output.
    */
    static public void executionLog(String aMsg)
    {
        // Writes at once on the caller's thread, without queuing.
        System.out.println(aMsg);
    }


    /**
    * executionLog:  Writes the message to standard output;
    * the request id is ignored.
    */
    static public void executionLog(String aMsg, int aReqID)
    {
        // Same output as the one-argument form; aReqID has no effect.
        System.out.println(aMsg);
    }



    /*******************************************************
      mainLog: does nothing.
    *******************************************************/

    static public void mainLog(String aHeader, String aMsg)
    {
    }

} // end class
