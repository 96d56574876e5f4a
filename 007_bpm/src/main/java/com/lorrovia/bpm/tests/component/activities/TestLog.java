/*
 * Appends test output to pfcomponenttest.log in the server log directory and can echo that file to
 * stdout. The path is fixed when the object is built. Each write opens the file in append mode,
 * writes, flushes and closes, so no handle is held between calls, and the writeln forms add the
 * platform line separator. deleteLog gives a driver a way to start from an empty file, and
 * sendLogToStdout reads the file back line by line.
 */
package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.coreutils.ServerProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Support utility for tests.
 * Creates the log file pfcomponenttest.log in the server log directory.
 */
class TestLog {

   public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/TestLog.java,v 1.1.10.1 2006/12/19 18:54:27 jdoe Exp $";

   static final String logFilename       = "pfcomponenttest.log";

   private String logPathname             = null;
   private File logFile                   = null; 

   // Indentation setting
   final String tab                       = "    ";
   /**
    * Each level adds four spaces, so tab3 is 12 spaces and tab5 (tab2 + tab3) is 20.
    */
   final String tab1                      = tab;
   final String tab2                      = tab1 + tab1;
   final String tab3                      = tab1 + tab2;
   final String tab4                      = tab2 + tab2;
   final String tab5                      = tab2 + tab3;
   final String tab6                      = tab3 + tab3;

   /**
    * NL, not the first two letters:  line separator.
    */ 
   static final String NL = System.getProperty("line.separator");

   
   /**
    * Constructor.
    *
    */   
   public TestLog() {
            
      // Built once per instance from the server log path, so every method of the instance works on
      // the same file.
      logPathname = ServerProperties.SERVER_LOG_PATH
                       + File.separator
                       + logFilename;
      logFile = new File (logPathname);
   }

   /**
    * Control delete of log.
    * Call from driver when appropriate. 
    */
   void deleteLog ()
         throws Exception { 
   
      // A missing file is not treated as an error, so this can be called before anything has been
      // written.
      if (logFile.exists()) {
         logFile.delete();
      }
   }
   
   /**
    * Write the string.
    */
   void write (String s)
         throws IOException {
      
      // The true argument appends, so earlier output is kept, and the file is created on the first
      // write if it is absent.
      FileWriter fileWriter = new FileWriter (logPathname, true);
      fileWriter.write (s);
      fileWriter.flush();
      fileWriter.close();
      fileWriter = null;
   }

   /**
    * Write the line separator.
    */
   void writeln ()
         throws IOException {
      
      write (NL);
   }
   
   /**
    * Write the string.
    */
   void writeln (String s)
         throws IOException {
      
      // The separator is joined to the text first, so the line reaches the file in one write call.
      write (s + NL);
   }

   /**
    * Get date/time in string format.
    */
   String getDateString() {
      return (new Date().toString());
   }

   /**
    * Allows the log output to be forwarded
    * to stdout.
    */
   public void sendLogToStdout() {
      
      BufferedReader reader = null;
      
      try {
         if (logFile.exists()) {
            reader = new BufferedReader( new FileReader(logFile) );
         } else {
            // Thrown on purpose so that a missing file takes the same catch path as a read
            // failure.
            throw new Exception("File "
                     + logFile.getAbsolutePath()
                     + " not found.");
         }
         
         String line;         
         System.out.println("Output from file "
                        + logFile.getAbsolutePath()
                        + ":");
         
         // readLine returns null at end of file, which ends the loop without printing a null.
         do {
            line = reader.readLine();
            if (line != null) {
               System.out.println(line);
            }                    
         } while (line != null);
      }
      catch(Exception e) {
         // Any failure, including a missing file or a read error partway through, only prints
         // where the file is; the exception itself is not shown.
         System.out.println("See file "
                    + logFile.getAbsolutePath()
                    + " for information.");
      }
      finally {
         // Runs in finally so the reader is closed even after a read error; reader stays null when
         // the file was missing.
         try { if (reader != null) { reader.close(); } reader = null; } catch(Exception e) { e.printStackTrace(); }
      }   
   }
}
