/*
 * Writes log messages to a file, one line each, flushing after every message so entries reach the
 * file at once; close shuts the PrintStream and then the file stream.
 */
package com.lorrovia.rdtech.db.sql.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This is a general utility class that writes messages to a log file.
*/

public class LogFile
{
    /* Output stream */
    private PrintStream  stream = null;
    private FileOutputStream out = null;

    public LogFile(String path, boolean trunc) throws FileNotFoundException
    {
        // The second argument is the append flag: true adds to an existing file, false overwrites
        // it.
        out = new  FileOutputStream(path, trunc);
        stream = new PrintStream(out);
    }

    /**
     * Synchronized so that lines written from several threads don't interleave.
     */
    public synchronized void write (String msg)
    {
        stream.println(msg);
        stream.flush();
    }

    public void close()
    {
        if (stream != null) stream.close();
        try
        {
            if (out != null) out.close();
        }
        catch (IOException e){}
    }
}
