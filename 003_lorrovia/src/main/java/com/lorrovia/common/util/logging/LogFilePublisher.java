package com.lorrovia.common.util.logging;

import java.io.File;
import java.io.FileWriter;

/**
 * This class implements the publisher interface and writes to a log file.
 */
public class LogFilePublisher extends MessagePublisher {

    private File logFile;

    /**
     * Constructor.
     * @param params object array of parmaeters.
     */
    public LogFilePublisher(Object[] params) {
        // Each parameter must be a String of the form "name=value". Without '=', indexOf gives -1
        // and substring throws StringIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i++) {
            String param = (String) params[i];
            int index = param.indexOf('=');
            String name = param.substring(0, index);
            String value = param.substring(index + 1);
            if (name.equalsIgnoreCase("file")) {
                // The directory is chosen in this order: a non-empty LALOGDIR, then
                // com.lorrovia.lawdir plus "system", then com.lorrovia.lasysdir.
                String logdir = "";
                if((System.getenv("LALOGDIR")!=null) && 
                        !("".equals(System.getenv("LALOGDIR")))){
                    //if LALOGDIR environment variable is set use it,
                    logdir = System.getenv("LALOGDIR");
                }else{
                    //if environment variable not set use
                    //com.lorrovia.lawdir/system  or lasysdir if not set
                    String ldir = System.getProperty("com.lorrovia.lawdir");
                    if((ldir != null) && !ldir.equals("")){
                        logdir = ldir + File.separator+"system";
                    }else{
                        logdir = System.getProperty("com.lorrovia.lasysdir");
                    }
                }
                // For example, LALOGDIR=/var/log and file=app.log give /var/log/app.log.
                setFile(new File(logdir + File.separator + value));
            }
        }
    }

    /**
     * Free up used system resources.
     */
    public void dispose() {
    }

    /**
     * Associate file with the output stream.
     * @param f file that output messages are to be directed to.
     */
    public void setFile(File f) {
        logFile = f;
        if (logFile == null) {
            return;
        }
        try {
            if (!logFile.exists()) {
                // Failures to create the file are ignored. write opens the file in append mode on
                // each call anyway.
                logFile.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the message to the current log file.
     * @param msg text to be written.
     */
    public void write(String msg) {
        FileWriter writer = null;
        try {
            // The file is opened and closed for every message, so no handle is held between
            // writes. This is why dispose has nothing to release.
            writer = new FileWriter(logFile, true);
            writer.write(msg + '\n');
            writer.flush();
        } catch (Exception e) {
                /* do not allow any exceptions to pass through from logging */
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
