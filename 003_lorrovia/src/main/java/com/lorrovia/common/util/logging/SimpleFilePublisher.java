/*
 * Writes each log message as a line to a file named by a file= parameter, replacing earlier
 * contents and starting with a dated banner. setFile opens the file and writes the header, write
 * appends and flushes each message, and dispose flushes and closes the file. Writes and dispose
 * synchronize on the writer object, and once writer is null, later messages are dropped.
 */
package com.lorrovia.common.util.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

/**
  * Implements an simple filer publisher of log messages
  */
  
public class SimpleFilePublisher extends MessagePublisher {
    
    protected File logFile;
    protected BufferedWriter writer;
    
    
    public SimpleFilePublisher(Object[] params) {
        // Each parameter must be a String of the form name=value. An entry without '=' gives index
        // -1 and makes substring throw. The file value is prefixed with File.separator, so
        // file=logs/app.log opens /logs/app.log on Unix-like systems.
        for (int i = 0; i < params.length; i++) {
            String param = (String)params[i];
            int index = param.indexOf('=');
            String name = param.substring(0, index);
            String value = param.substring(index+1);
            if (name.equalsIgnoreCase("file")) {
                setFile(new File(File.separator+value));
            }
        }
    }
    
    
    @Override
    public void dispose() {
        if (writer != null) {
            synchronized (writer) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException ioe) {
                    // Ignore failures while closing
                }
                writer = null;
            }
        }
    }
    
    
    public void setFile(File file) {
        logFile = file;
        if (logFile == null) return;
        try {
            if (!logFile.exists()) logFile.createNewFile();
            // Opening with append set to false truncates any earlier log. Any failure here is only
            // printed, and the constructor still completes.
            setWriter(new FileWriter(logFile, false));
            addHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void addHeader() throws IOException {
        writer.write("****************************************************\n");
        writer.write("** New Log begin : "+ DateFormat.getInstance().format(new Date(System.currentTimeMillis())) +"\n");
        writer.write("****************************************************\n");
    }
    
    
    public void setWriter(Writer out) {
        writer = new BufferedWriter(out);
    }
    
    
    /**
     * Receives the prepared message and sends the text to the
     * output medium.
     *
     * @param msg a string with the message to be sent
     *
     */

    @Override
    public void write(String msg) {
        if (writer == null) return;
        try {
            synchronized (writer) {
                if (writer == null) return;
                writer.write(msg + "\n");
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
