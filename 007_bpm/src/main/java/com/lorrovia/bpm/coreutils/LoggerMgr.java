/*
 * Drains a shared BlockingQueue on its own thread, printing each string as a line to a file opened
 * for appending, or to standard out if opening fails. Types 0 and 1 wait forever. Other types wait
 * a set number of minutes, and a timeout closes the streams and ends the thread, with types 2 to 5
 * first asking RALogger to drop their file.
 */
package com.lorrovia.bpm.coreutils;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class LoggerMgr extends Thread implements WUConstants
{
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/LoggerMgr.java,v 1.3.6.1 2006/12/19 18:50:30 jdoe Exp $";

    private PrintStream fileWriter = null;
    FileOutputStream fstr = null;
    private String fileName;
    private BlockingQueue queue = null;
    private int loggerType;
    private int timeOut;

    public LoggerMgr(BlockingQueue queue, String fileName, int loggerType)
    {
        // This is in minutes and fixed at construction; run turns 5 into 5 * 60 * 1000 = 300000
        // ms.
        this.timeOut = ReadOnlyConfigProperties.PROCESS_LOGFILES_TIMEOUT;
        this.queue = queue;
        this.fileName = fileName;
        this.loggerType = loggerType;

        try
        {
            // Append mode keeps lines already in the file.
            fstr = new FileOutputStream(fileName, true); // append true
            fileWriter = new PrintStream(fstr);
        }
        catch (Exception e)
        {
            System.out.println("Error: Unable to open " + fileName);
            System.out.println("redirecting log to standard out");
            fileWriter = new PrintStream(System.out);
        }
    }

    public void run()
    {
        while(true)
        {
            try
            {
                if ( (loggerType == 0) || ( loggerType == 1) )
                    // logger types 0 and 1 never time out.
                    log( (String) queue.dequeue() );
                else
                    log( (String) queue.dequeue(timeOut * 60 * 1000) ); // minutes to milli secs
            }
            catch (TimeoutException e)
            {
                // The file name goes to the RALogger removal call matching the type before the
                // streams close; other timed types skip this step.
                if ( (this.loggerType == 2) || ( this.loggerType == 3) )
                    RALogger.removeProcessFile(this.fileName);
                else if ( (loggerType == 4) || ( loggerType == 5) )
                    RALogger.removeWorkunitFile(this.fileName);
                try
                {
                    this.fileWriter.close();
                    this.fstr.close();
                }
                catch(Exception e1)
                {
                    e1.printStackTrace();
                }
                // This is the loop's only break; any other Exception from dequeue or log is
                // swallowed and the wait starts again.
                break;
            }
            catch (Exception e) { }

        } // while
    }

    private void log(String msg)
    {
        fileWriter.println(msg);
    }

} // END CLASS LoggerMgr
