/*
 * Buffers formatted log records in memory and writes them asynchronously to the console and to a
 * size-rotated log file. Each instance sends its calls through a java.util.logging Logger whose
 * one handler formats a record into lines, keeps it in a bounded history and puts it on the shared
 * pending queue. A daemon thread started from the static initializer drains that queue into the
 * console and file writers and rolls the file into numbered backups once it passes the configured
 * size. Static shutdown and resurrect stop and restart that thread, while the history listings and
 * the concatenated file stream serve readers of what was logged.
 */
package com.lorrovia.grid.util.logging;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.proxy.ProxyContext;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class DefaultLogger extends GridLogger
{
   static final String FILE_VERSION = "$Revision: 7684 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/logging/DefaultLogger.java $";

   /**
    * Backups use the suffixes .0 to .9, with .0 the oldest.
    */
   private static final int MAX_BACKUP_FILES = 10;

   /**
    * In megabytes, and also used whenever the configured size is zero or negative.
    */
   private static final int MAX_DEFAULT_FILE_SIZE = 5;

   private static PrintWriter logFile_pw = null;

   private static PrintWriter console_pw = null;

   /**
    * Each element holds the lines of one record. It is capped at 5000 records and guarded by its
    * own monitor.
    */
   private static LinkedList<String[]> history = new LinkedList<String[]>();

   /**
    * Stays null when neither writer exists, and then records go only to history. Its monitor also
    * carries the wait and notify signalling between producers and the daemon.
    */
   private static LinkedList<String[]> pending;

   private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS ");

   /**
    * Suffix for the next backup. It starts at zero on each class load, so the first roll
    * overwrites any existing .0 file.
    */
   private static int backupIx = 0;

   private static int maxFileSizeMB = MAX_DEFAULT_FILE_SIZE;

   private Logger logger;

   private static volatile boolean shutdown = false;

   /**
    * Goes false once the first record is evicted from history and is never set back, not even by
    * clearLogHistoryImpl.
    */
   private static volatile boolean historyComplete = true;

   static
   {
      // logFile and loggingEnabled come from GridLogger, so they must be set before this class
      // initializes.
      if (logFile != null)
      {
         createFileWriter();
      }
      if (loggingEnabled)
      {
         console_pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)));
      }

      // The daemon and queue exist only if there is somewhere to write to.
      if ((logFile_pw != null) || (console_pw != null))
      {
         pending = new LinkedList<String[]>();
         startDaemon();
      }
   }

   private static void startDaemon()
   {
      // The instance initializer marks the thread as a daemon before starting it, so it never
      // keeps the JVM alive.
      new Thread(Startup.getBootstrap().getSystemThreadGroup(), DefaultLogger.class.getSimpleName()) {
         {
            setDaemon(true);
            start();
         }
      
         @Override
         public void run()
         {
            String[] lines;
            // Stays zero, which disables rolling, until this process is a grid entity with a
            // current NodeConfig. The size is looked up again before each write until that holds.
            int byteSizeThreshold = 0;

            while (!shutdown)
            {
               lines = null;
               synchronized (pending)
               {
                  // The one-second timed wait lets the thread recheck shutdown even if a notify is
                  // missed. It returns only when the queue is empty, so records queued before
                  // shutdown are still written.
                  while (pending.size() == 0)
                  {
                     if (shutdown)
                     {
                        return;
                     }
                     else
                     {
                        try
                        {
                           pending.wait(1000);
                        }
                        catch (InterruptedException e)
                        {
                           // NOP
                        }
                     }
                  }
               }

               // Drains one record per lock acquisition, so producers can add records while the
               // previous one is being written. An empty queue ends the batch through the
               // exception.
               while (true)
               {
                  synchronized (pending)
                  {
                     try
                     {
                        // notifyAll wakes producers blocked on the full queue.
                        lines = pending.removeFirst();
                        pending.notifyAll();
                     }
                     catch (NoSuchElementException nse)
                     {
                        break;
                     }
                  }

                  if (console_pw != null)
                  {
                     for (String line : lines)
                     {
                        console_pw.println(line);
                     }
                     console_pw.flush();
                  }

                  if (logFile_pw != null)
                  {
                     // On the write that computes the threshold, no size check is made, so rolling
                     // starts on the following record.
                     if (byteSizeThreshold == 0)
                     {
                        if (Startup.getBootstrap().isGridEntity())
                        {
                           NodeConfig config = NodeConfig.getCurrent();

                           if (config != null)
                           {
                              maxFileSizeMB = NodeConfig.getCurrent().getProperties()
                                 .getPropertyInt("grid.node.log.maxFileSize", MAX_DEFAULT_FILE_SIZE);
                              if (maxFileSizeMB <= 0)
                              {
                                 maxFileSizeMB = MAX_DEFAULT_FILE_SIZE;
                              }

                              // For example, a setting of 5 gives 5 * 1024 * 1024 = 5242880 bytes.
                              byteSizeThreshold = maxFileSizeMB * 1024 * 1024;
                           }
                        }
                     }
                     else
                     {
                        // The check runs before the record is written, so the file can exceed the
                        // threshold by up to one record.
                        if (GridLogger.logFile.length() >= byteSizeThreshold)
                        {
                           rollFiles();
                        }
                     }

                     // Checked again because rollFiles may have failed to reopen the file.
                     if (logFile_pw != null)
                     {
                        synchronized (logFile_pw)
                        {
                           for (int i = 0; i < lines.length; i++)
                           {
                              logFile_pw.println(lines[i]);
                           }
                           logFile_pw.flush();
                        }
                     }
                  }
               }
            }
         }

      };

   }

   /**
    * Logger.getLogger hands back the same Logger for the same name, so instances sharing a name
    * share one handler.
    */
   DefaultLogger(final String loggerName)
   {
      super(loggerName);

      logger = Logger.getLogger(loggerName);
      // Turning off parent handlers keeps the root logger's console handler from printing each
      // record a second time. Level.ALL leaves all filtering to the calling layer.
      logger.setUseParentHandlers(false);
      logger.setLevel(Level.ALL);

      synchronized (DefaultLogger.class)
      {
         // Checked under the class lock so that two instances built at once with the same name
         // cannot both add a handler and duplicate every line.
         if (logger.getHandlers().length == 0)
         {
            Handler handler = new Handler()
            {
               StringWriter sw = new StringWriter();

               PrintWriter pw = new PrintWriter(sw);

               @Override
               public void close()
                  throws SecurityException
               {
                  // Not used
               }

               @Override
               public void flush()
               {
               }

               @Override
               public void publish(LogRecord record)
               {
                  String[] lines;
                  // The StringWriter is reused for every record, so formatting has to be
                  // serialized on it.
                  synchronized (sw)
                  {
                     sw.getBuffer().setLength(0);

                     // SimpleDateFormat is not thread-safe, and the one instance is shared by all
                     // handlers.
                     synchronized (sdf)
                     {
                        pw.print(sdf.format(new Date(record.getMillis())));
                     }
                     pw.print(record.getMessage());
                     pw.println();

                     if (record.getThrown() != null)
                     {
                        record.getThrown().printStackTrace(pw);
                     }

                     pw.flush();

                     // Splits on CRLF, a lone CR or a lone LF. A stack trace therefore becomes one
                     // array element per frame, with the trailing line break giving no empty
                     // element.
                     lines = sw.toString().split("\r\n|[\r\n]");
                  }

                  synchronized (history)
                  {
                     // Evicts the oldest record at the 5000-record cap, so history holds the
                     // newest 5000.
                     if (history.size() >= 5000)
                     {
                        historyComplete = false;
                        history.removeFirst();
                     }

                     history.add(lines);
                  }

                  if (pending != null)
                  {
                     synchronized (pending)
                     {
                        // Back-pressure: a logging thread blocks while 5000 records are queued,
                        // waking the daemon and rechecking every second.
                        while (!shutdown && !(pending.size() < 5000))
                        {
                           try
                           {
                              pending.notifyAll();
                              pending.wait(1000);
                           }
                           catch (InterruptedException e)
                           {
                              // NOP
                           }
                        }

                        // After shutdown the record is kept only in history and is not written
                        // out.
                        if (!shutdown)
                        {
                           pending.add(lines);
                           pending.notifyAll();
                        }
                     }
                  }
               }

            };

            logger.addHandler(handler);
         }
      }

   }

   /**
    * Setting the flag under the queue lock, followed by notifyAll, makes sure a daemon waiting on
    * the queue sees it.
    */
   static void shutdown()
   {
      if (pending != null)
      {
         synchronized (pending)
         {
            shutdown = true;
            pending.notifyAll();
         }
      }
   }

   /**
    * Starts a new daemon thread, with the same queue, writers and backup index as before.
    */
   static void resurrect()
   {
      if (pending != null)
      {
         synchronized (pending)
         {
            shutdown = false;
            startDaemon();
         }
      }
   }

   /**
    * The writer is closed before any rename so the file is no longer held open while it is moved.
    */
   private static void rollFiles()
   {
      logFile_pw.close();

      // Once all ten slots are used, each backup shifts down one suffix (.1 to .0, through .9 to
      // .8), which drops the oldest and frees .9. On the eleventh roll, for example, the index
      // goes to 9, the old .0 is replaced and the live file becomes .9.
      if (backupIx == MAX_BACKUP_FILES)
      {
         backupIx--;

         for (int i = 0; i < MAX_BACKUP_FILES - 1; i++)
         {
            File fromFile = new File(logFile.getParentFile(), logFile.getName() + "." + String.valueOf(i + 1));
            File toFile = new File(logFile.getParentFile(), logFile.getName() + "." + String.valueOf(i));
            toFile.delete();
            fromFile.renameTo(toFile);
         }
      }

      // Removes whatever sits at the target suffix, because renameTo may fail if the target
      // exists.
      File backupFile = new File(logFile.getParentFile(), logFile.getName() + "." + String.valueOf(backupIx));
      if (backupFile.exists())
      {
         backupFile.delete();
      }

      logFile.renameTo(new File(logFile.getParentFile(), logFile.getName() + "." + String.valueOf(backupIx)));

      // The index never goes past 10. Reaching 10 sets off the shift on the next roll.
      if (backupIx < MAX_BACKUP_FILES)
      {
         backupIx++;
      }

      createFileWriter();
   }

   /**
    * On any failure logFile_pw stays null, and file output then stops without an error, because
    * every writer is null-checked.
    */
   private static void createFileWriter()
   {
      logFile_pw = null;

      try
      {
         // The false flag truncates the file, so a fresh file is started both at class load and
         // after every roll.
         OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile, false), "UTF-8");
         logFile_pw = new PrintWriter(writer);
      }
      catch (IOException e)
      {
         // NOP
      }
   }

   static void closeImpl()
   {
   }

   static void clearLogHistoryImpl()
   {
      synchronized (history)
      {
         history.clear();
      }
   }

   /**
    * Returns every line of each record in which any line contains any filter string, oldest first.
    * An empty filter array matches nothing. With filter "Timeout", for example, a record whose
    * third stack-trace line contains it is returned whole.
    */
   static String[] listLogHistoryImpl(String[] filters)
   {
      String[] result;
      synchronized (history)
      {
         List<String> events = new ArrayList<String>();

         Iterator<String[]> it = history.iterator();
         while (it.hasNext())
         {
            String[] entry = it.next();
            boolean doAdd = false;

            // Both loops stop at the first match, and the whole record is then added once.
            for (int i = 0; i < entry.length && !doAdd; i++)
            {
               for (int j = 0; j < filters.length && !doAdd; j++)
               {
                  if (entry[i].indexOf(filters[j]) >= 0)
                  {
                     doAdd = true;
                  }
               }
            }

            if (doAdd)
            {
               for (String line : entry)
               {
                  events.add(line);
               }
            }
         }

         result = events.toArray(new String[events.size()]);
      }

      return result;

   }

   /**
    * Flattens all retained records into one array of lines, oldest first.
    */
   static String[] listLogHistoryImpl()
   {
      String[] result;
      synchronized (history)
      {
         List<String> events = new ArrayList<String>();

         Iterator<String[]> it = history.iterator();
         while (it.hasNext())
         {
            String[] entry = it.next();

            for (String line : entry)
            {
               events.add(line);
            }
         }

         result = events.toArray(new String[events.size()]);
      }
      return result;
   }

   static InputStream getFileStreamImpl()
   {
      return getFileStreamImpl(logFile);
   }

   /**
    * Sums the sizes of the backups .0 to .9 that exist, plus the live file. File.length gives 0
    * for a missing file.
    */
   static long getFileSize(File file)
   {
      List<File> list = new ArrayList<File>();

      for (int i = 0; i < MAX_BACKUP_FILES; i++)
      {
         File backupFile = new File(file.getParentFile(), file.getName() + "." + String.valueOf(i));
         if (backupFile.isFile())
         {
            list.add(backupFile);
         }
      }

      list.add(file);

      long total = 0;

      for (File entry : list)
      {
         total += entry.length();
      }

      return total;
   }

   /**
    * Opens every existing backup and the live file when called, in the order .0 to .9 and then the
    * live file, which matches the roll order from oldest to newest. Missing files are skipped.
    */
   static InputStream getFileStreamImpl(File file)
   {
      final List<FileInputStream> list = new ArrayList<FileInputStream>();

      for (int i = 0; i < MAX_BACKUP_FILES; i++)
      {
         FileInputStream stream = null;
         try
         {
            File backupFile = new File(file.getParentFile(), file.getName() + "." + String.valueOf(i));
            stream = new FileInputStream(backupFile);
            list.add(stream);
         }
         catch (FileNotFoundException e)
         {
            // NOP
         }
      }

      try
      {
         list.add(new FileInputStream(file));
      }
      catch (FileNotFoundException e)
      {
         // NOP
      }

      // An index of -1 marks the stream as exhausted or closed. Otherwise the index points to the
      // next file to open.
      return new InputStream() {
         int index = 0;

         InputStream currentStream;

         @Override
         public void close()
            throws IOException
         {
            if (currentStream != null)
            {
               currentStream.close();
               currentStream = null;
               index = -1;
            }
         }

         @Override
         public int read()
            throws IOException
         {
            // After exhaustion or close, every read keeps returning end of stream.
            if (index < 0)
            {
               return -1;
            }

            int next = (currentStream == null) ? -1 : currentStream.read();

            // The loop skips over empty files: each finished file is closed and the next one
            // opened until a byte is read or the list runs out.
            while (next == -1)
            {
               if (currentStream != null)
               {
                  currentStream.close();
                  currentStream = null;
               }

               if (index >= list.size())
               {
                  index = -1;
                  return -1;
               }

               currentStream = new BufferedInputStream(list.get(index++));
               next = currentStream.read();
            }

            bytes++;
            return next;
         }

         int bytes = 0;

      };

   }

   /**
    * Gives a bracketed UUID with a trailing space when the current proxy context has a tracking
    * ID, and an empty prefix otherwise.
    */
   private String getTrackingID()
   {
      ProxyContext ctx = ProxyContext.get();

      if (ctx != null)
      {
         UUID trackingID = ctx.getTrackingID();
         if (trackingID != null)
         {
            return "[" + trackingID.toString() + "] ";
         }
      }

      return "";
   }

   /**
    * Builds level name, adjusted logger name, ": ", optional tracking ID and message, in that
    * order. The timestamp is added later by the handler.
    */
   private String adjustMessage(int level, String message)
   {
      return getAdjustedLevelName(level) + getAdjustedName() + ": " + getTrackingID() + message;
   }

   /**
    * Every level method passes its own number to getAdjustedLevelName and maps to a JDK Level:
    * error to SEVERE, info and note to INFO, warn to WARNING, debug to CONFIG and trace to FINEST.
    */
   @Override
   public void errorImpl(String message, Throwable t)
   {
      logger.log(Level.SEVERE, adjustMessage(8, message), t);
   }

   @Override
   public void errorImpl(String message)
   {
      logger.severe(adjustMessage(8, message));
   }

   @Override
   public void infoImpl(String message)
   {
      logger.info(adjustMessage(1, message));
   }

   @Override
   public void infoImpl(String message, Throwable t)
   {
      logger.log(Level.INFO, adjustMessage(1, message), t);
   }

   @Override
   public void noteImpl(String message)
   {
      logger.info(adjustMessage(2, message));
   }

   @Override
   public void noteImpl(String message, Throwable t)
   {
      logger.log(Level.INFO, adjustMessage(2, message), t);
   }

   @Override
   public void warnImpl(String message)
   {
      logger.warning(adjustMessage(4, message));
   }

   @Override
   public void warnImpl(String message, Throwable t)
   {
      logger.log(Level.WARNING, adjustMessage(4, message), t);
   }

   @Override
   public void debugImpl(String message)
   {
      logger.config(adjustMessage(16, message));
   }

   @Override
   public void debugImpl(String message, Throwable t)
   {
      logger.log(Level.CONFIG, adjustMessage(16, message), t);
   }

   @Override
   protected void traceImpl(String message)
   {
      logger.finest(adjustMessage(32, message));
   }

   @Override
   protected void traceImpl(String message, Throwable t)
   {
      logger.log(Level.FINEST, adjustMessage(32, message), t);
   }

   /**
    * Tells callers whether the history listings still hold every record logged since class load.
    */
   public static boolean isHistoryComplete()
   {
      return historyComplete;
   }

}
