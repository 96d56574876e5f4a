/*
 * Drains an input stream on its own thread, decoding it and appending each character to a caller's
 * buffer and, when one is given, to a second buffer. run polls the reader with ready so it does
 * not block in read, yields the thread while no input is waiting, and leaves its loop when read
 * reports end of stream or when shutdown sets terminate. Appends are made while holding the lock
 * on the first buffer, so a caller that synchronizes on that buffer sees whole updates.
 * lastModTimeMillis records when the last character arrived.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *  Copies the characters of an input stream into the given buffers.
 * 
 */

class SysCommandStreamGobbler extends Thread // consume an InputStream on a separate
{ // thread. Useful for Process InputStreams.
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/SysCommandStreamGobbler.java,v 1.1.8.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    InputStream stream;

    StringBuffer buffer;

    StringBuffer secondBuffer;

    final String NL = System.getProperty("line.separator");

    public static final String LATIN_1 = "8859_1";

    public static final String EBCDIC = "Cp1047";
    
    String encoding = LATIN_1;

    long lastModTimeMillis = System.currentTimeMillis();

    boolean terminate = false;

    SysCommandStreamGobbler(InputStream stream, StringBuffer buffer,
            StringBuffer parentSecondBuffer)
    {
        this.stream = stream;
        this.buffer = buffer;
        this.secondBuffer = parentSecondBuffer;
        
        // OS/400 streams are decoded as EBCDIC; every other platform keeps Latin-1.
        if( System.getProperty("os.name").equalsIgnoreCase("OS/400") )
        {
            this.encoding = EBCDIC;
        }
    }

    public void shutdown()
    {
        // The flag is set before join because join waits for run to return, and run only leaves
        // its loop once terminate is true; the loop rechecks the flag on each poll, even while no
        // input arrives.
        terminate = true;
        try
        {
            this.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void run()
    {
        boolean debug = false;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(stream,
                    this.encoding));
            StringBuffer sb = new StringBuffer();

            while (!terminate)
            {
                if (br.ready())
                {
                    int c = br.read();
                    // read returns -1 at end of stream, which ends the loop the same way shutdown
                    // does.
                    if (c == -1)
                    {
                        terminate = true;
                    } else
                    {
                        synchronized (buffer)
                        {
                            buffer.append((char) c);
                            if (secondBuffer != null)
                            {
                            	secondBuffer.append((char)c);
                            }
                            // Updated on every character, so comparing it with the current time
                            // gives how long the stream has been quiet.
                            lastModTimeMillis = System.currentTimeMillis();

                            if (debug)
                            {
                                sb.append((char) c);

                                // Character 10 is the line feed, so the debug echo prints one
                                // complete line at a time.
                                if (c == 10)
                                {
                                    System.out.print("output line:"
                                            + sb.toString());
                                    sb.setLength(0);
                                }
                            }
                        }
                    }
                } else
                {
                    Thread.yield();
                }
            }

            if (debug)
            {
                if (sb.length() > 0)
                {
                    System.out.println("output line: " + sb.toString());
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                br.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}//end SysCommandStreamGobbler
