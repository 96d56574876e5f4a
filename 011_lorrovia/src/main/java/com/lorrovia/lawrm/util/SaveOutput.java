/*
 * start saves System.out and System.err, opens the shared logfile and installs a SaveOutput around
 * each saved stream. Each write goes to the file and then to the wrapped console stream, until
 * stop restores the saved streams and closes the file.
 */
package com.lorrovia.lawrm.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Copies everything written to System.out and System.err into a file, from start until stop,
 * while still writing it to the console.
 */
public class SaveOutput extends PrintStream {
    private static OutputStream logfile;
    private static PrintStream oldStdout;
    private static PrintStream oldStderr;

    private SaveOutput(PrintStream ps) {
        super(ps);
    }

    public static synchronized void start(String f) throws IOException {
        // Ending an earlier capture first puts the real console streams back, so the streams saved
        // next are not SaveOutput wrappers.
        if (logfile != null)
            stop();
        oldStdout = System.out;
        oldStderr = System.err;
        logfile = new PrintStream(new FileOutputStream(f));
        System.setOut(new SaveOutput(oldStdout));
        System.setErr(new SaveOutput(oldStderr));
    }

    public static synchronized void stop() {
        if (logfile == null)
            return;
        System.setOut(oldStdout);
        System.setErr(oldStderr);
        try {
            logfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logfile = null;
    }

    public void write(int b) {
        try {
            logfile.write(b);
        } catch (IOException e) {
            // A failed file write only sets the error flag that checkError reports; the console
            // stream still gets the byte.
            setError();
        }
        super.write(b);
    }

    public void write(byte[] buf, int off, int len) {
        try {
            logfile.write(buf, off, len);
        } catch (IOException e) {
            setError();
        }
        super.write(buf, off, len);
    }
}
