package com.lorrovia.lawsec.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Provides default services for logging
 */
public class DefaultLogFormatter
{
    /**
     * Notifies all objects that are formatting log entries that a new entry is 
     * being written.
     */
    public void newEntryNotification(String entryType)
    {
        // for now do nothing
    }

    /**
     * Notifies all objects that are formatting subentries that a new entry has been started and future 
     * entries will be sub-entries of this entry.  Increases the log indentation level by one.
     */
    public void subEntryNotification(String entryType)
    {
        // There is no upper bound, so each call should be paired with one entryClosedNotification.
        level++; //an entry just started, increase indentation
    }

    /**
     * Notifies all objects that were formatting subentries that the current entry has been closed
     * Decreases the log indentation level by one.
     */

    public void entryClosedNotification()
    {
        // Extra closes are ignored, so level never drops below zero.
        if (level > 0) //make sure level hasn't gone negative
        level--; //because the entry was closed, decrease indentation
    }

    /**
     * Formats the given entry by indenting each of its lines according to
     * the current indentation level.
     * 
     * @param entryType the type of the entry being written
     * @param msg the entry to format
     */
    public String getFormattedEntry(String entryType, String msg)
    {
        if (msg == null)
            return null;

        // Each level adds one tab, so level 2 prefixes every line with two tabs.
        String indent = Util.getStringOf('\t',level);

        // An empty message returns only the indent, with no trailing newline.
        if (msg.equals(""))
        return indent;

        //ok now some real work...
        BufferedReader strSource = new BufferedReader(new StringReader(msg));
        // The capacity is only a starting size; it grows as indents and newlines are added.
        StringBuffer output = new StringBuffer(msg.length());
        String tmpStr = null;

        try
        {
            // Every line, the last included, gets the indent and a newline; "a\nb" at level 1
            // becomes "\ta\n\tb\n".
            while ((tmpStr = strSource.readLine()) != null)
            {
               output.append(indent + tmpStr + '\n');
            }
        }
        catch (IOException e)
        {
            // Printing can be turned off with disableExceptionPrinting.
            if (fPrintException)
            {
                System.out.println(ResourceManager.getExpandedResource(
                    "util", "EXCEPTION_STREAM_IO", 
                    new String[]
                    {
                        "msg", Util.getExceptionDetails(e)
                    }
                    ));
            }
        }
        return output.toString();
    }


    //////////////////////
    //
    //   "PROTECTED" MEMBERS
    //
    //////////////////////
    protected boolean fPrintException = true;

    public void disableExceptionPrinting()
    {
        fPrintException = false;
    }

    //the current number of tabs
    private int level = 0;
    //the char for each level
    private static final char perLevelChar = '\t';
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/DefaultLogFormatter.java,v 1.5.6.1 2006/12/19 20:01:47 devuser1 Exp $";
}
