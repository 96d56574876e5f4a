/*
 * Accepts files by name extension wherever a java.io.FileFilter is used. Lower-cased extensions
 * are kept as Hashtable keys, with the filter itself as a non-null marker value. accept compares
 * each file's lower-cased suffix after the last dot against those keys. Directories are judged the
 * same way unless ignoreDirectories is set, which rejects them outright.
 */
package com.lorrovia.rdtech.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;

public class ExtensionFileFilter
    implements FileFilter
{
    public static String        WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/io/Attic/ExtensionFileFilter.java,v 1.9.8.1 2006/12/19 20:02:21 jdoe Exp $";

    
    private Hashtable           filters = null;
    private boolean             ignoreDirectories = false;

    //
    //  Constructors
    //
    public ExtensionFileFilter()
    {
        // Every constructor chains here, so the table exists before addExtension runs.
        filters = new Hashtable();
    }

    public ExtensionFileFilter(String filter)
    {
        this();
        addExtension(filter);
    }

    public ExtensionFileFilter(String[] filter)
    {
        this();
        for (int i = 0; i < filter.length; i++)
        {
            addExtension(filter[i]);
        }
    }

    public ExtensionFileFilter(boolean ignoreDirectories)
    {
        this();
        this.ignoreDirectories = ignoreDirectories;
    }
    
    public ExtensionFileFilter(String filter, boolean ignoreDirectories)
    {
        this(ignoreDirectories);
        addExtension(filter);
    }
    
    public ExtensionFileFilter(String[] filter, boolean ignoreDirectories)
    {
        this(ignoreDirectories);
        for (int i = 0; i < filter.length; i++)
        {
            addExtension(filter[i]);
        }
    }

    //
    //  Methods
    //

    public void addExtension(String extension)
    {
        // Give the extension without its dot, such as "txt", because getExtension strips the dot;
        // a null extension throws NullPointerException.
        filters.put(extension.toLowerCase(), this);
    }

    private String getExtension(File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 turns down names like ".profile" and i < length-1 turns down names ending in a
        // dot, both yielding null; "Report.TXT" gives "txt" and "a.tar.gz" gives "gz".
        if (i > 0 &&  i < s.length() - 1)
        {
            ext = s.substring(i+1).toLowerCase();
        }
        
        return ext;
    }

    public boolean accept(File f)
    {
        boolean result = false;
        
        if (f == null)
        {
            result = false;
        }
        else if (ignoreDirectories && f.isDirectory())
        {
            result = false;
        }
        else
        {
            String extension = getExtension(f);
            if ((extension != null) && (filters.get(extension) != null))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }

        return result;
    }
}
