package com.lorrovia.grid.node;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Wraps System.err and System.out print streams, capturing everything that is written to them and sends that to the logger. 
 * 
 * The following node properties can be set to influence the process:
 * <ul>
 * <li>grid.node.log.captureOut: boolean. defaults to 'true'.</li>
 * <li>grid.node.log.captureErr: boolean. defaults to 'true'.</li>
 * </ul>
 * 
 * This classes inherits from PrintStream, which handles tracking newlines to support finegrained writes, from print-out-lines to
 * flush-separated statements, with all the difficulties involved in that.
 */
public class PrintStreamWrapper extends PrintStream {
  /**
   * Used both for the PrintStream encoding and for decoding the captured bytes, so the two always
   * agree.
   */
  private static final String encoding = "UTF-8";
  
  private OutputStreamer os;
  private static class OutputStreamer extends OutputStream {
    private final OutputStream out;
    private ByteArrayOutputStreamer baos = new ByteArrayOutputStreamer(80);
    private int nrBytesToStrip;
    boolean err = false;
    private GridLogger logger;
    
    public OutputStreamer(OutputStream out, boolean err, Privilege privilege) throws UnsupportedEncodingException {
      this.out = out;
      // Byte length of the line separator, stripped from each captured line: 1 for "\n", 2 for
      // "\r\n".
      this.nrBytesToStrip = System.getProperty("line.separator").getBytes(encoding).length;
      this.err = err;
      logger = GridLogger.getLogger("System." + (err?"err":"out"));
      GridLoggerControlImpl.setUnresolved(logger, privilege);
    }
    
    public synchronized void doFlush() {
      byte[] buffer = baos.getBuffer();
      // Negative when less than a separator's worth was captured. Nothing is logged then, but the
      // buffer is still cleared.
      int nrBytes = baos.size() - nrBytesToStrip;

      if (nrBytes >= 0) {
        try {
          String s = new String(buffer, 0, nrBytes, encoding);
          // Lines from System.err are logged at warn level, lines from System.out at info.
          if (err)
            logger.warn(s);
          else
            logger.info(s);
        } catch (UnsupportedEncodingException ignore) {
          //this one should never happen
        }
      }
      baos.reset();
    }
    
    public synchronized void write(int b) throws IOException
    {
      // Bytes go to the wrapped stream first, so console output is kept, and are copied into the
      // capture buffer as well.
      out.write(b);
      baos.write(b);
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException
    {
      out.write(b, off, len);
      baos.write(b, off, len);
    }
  }
  
  private PrintStreamWrapper(OutputStreamer os) throws UnsupportedEncodingException {
    // Autoflush is off, so log entries are produced only by the println overrides below. Text from
    // print() stays buffered until the next println.
    super(os, false, encoding);
    
    this.os = os;
  }
  
  private static PrintStream create(PrintStream ps, Privilege privilege) {
    try {
      // Treated as the error stream only if ps is the current System.err at the time of the call.
      OutputStreamer s = new OutputStreamer(ps, ps==System.err, privilege);
      return new PrintStreamWrapper(s);
    } catch (UnsupportedEncodingException ignore) {
      // this should never happen for UTF-8, the original stream is used as fallback
      return ps;
    }
  }
  
  public static void initSystemStreams(Privilege privilege) {
    // Both streams are captured unless the property is set to false.
    GridProperties properties = NodeConfig.getCurrent().getProperties();
    
    if (properties.getPropertyBoolean("grid.node.log.captureOut", true))
      System.setOut( create(System.out, privilege) );
    
    if (properties.getPropertyBoolean("grid.node.log.captureErr", true))
      System.setErr( create(System.err, privilege) );
  }
  
  /**
   * super.println leaves the text plus line separator in the buffer, and doFlush then logs it
   * without the separator.
   */
  public void println() {
    super.println();
    os.doFlush();
  }

  public void println(boolean x) {
    super.println(x);
    os.doFlush();
  }

  public void println(char x) {
    super.println(x);
    os.doFlush();
  }

  public void println(char[] x) {
    super.println(x);
    os.doFlush();
  }

  public void println(double x) {
    super.println(x);
    os.doFlush();
  }

  public void println(float x) {
    super.println(x);
    os.doFlush();
  }

  public void println(int x) {
    super.println(x);
    os.doFlush();
  }

  public void println(long x) {
    super.println(x);
    os.doFlush();
  }

  public void println(Object x) {
    super.println(x);
    os.doFlush();
  }

  public void println(String x) {
    super.println(x);
    os.doFlush();
  }
  
  
  private static class ByteArrayOutputStreamer extends ByteArrayOutputStream {
    
    private ByteArrayOutputStreamer(int size) {
      super(size);
    }

    @Override
    public void reset()
    {
      count = 0;
      // After a line over 64 KiB, the buffer shrinks back to 1 KiB so one large line does not keep
      // its memory.
      if (buf.length>64*1024)
        buf = new byte[1024];
    }
    
    public byte[] getBuffer() {
      // Returns the internal array without copying. Only the first size() bytes are valid.
      return buf;
    }
  }
}
