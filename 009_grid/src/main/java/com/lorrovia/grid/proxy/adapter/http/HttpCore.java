/*
 * Serves HTTP over dispatcher connections by running Apache HttpCore's HttpService on top of each
 * connection's streams. handleConnection wraps a connection in HttpServerConn, tags its context
 * with the dispatcher type, and serves requests one after another until the connection closes or
 * an exception ends the loop. Every request comes back into handle, which sends it to the Web
 * Start handler or the traffic handler according to that tag. The custom output buffer can be
 * switched off so writes are dropped, and the input buffer supports a timed check for data.
 */
package com.lorrovia.grid.proxy.adapter.http;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.proxy.adapter.IDispatcherConnection;
import com.lorrovia.grid.util.jnlp.JnlpHandler;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.AbstractHttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.io.AbstractSessionInputBuffer;
import org.apache.http.impl.io.HttpTransportMetricsImpl;
import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.io.SessionOutputBuffer;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.util.CharArrayBuffer;

/**
 * Registered as the only request handler of its own HttpService, so every request on every
 * connection passes through handle for routing.
 */
public class HttpCore implements HttpRequestHandler {
  
  /**
   * Shared by the service, every connection and both session buffers; the stale check is off and
   * the origin-server value feeds the Server header added by ResponseServer.
   */
  private final BasicHttpParams params;

  private final HttpService httpService;
  
  private HttpRequestHandler handler;
  /**
   * Stays null unless the constructor was told to accept Web Start, in which case WEBSTART
   * connections fall through to the traffic handler.
   */
  private HttpRequestHandler webStartHandler;
  
  private final static GridLogger logger = GridLogger.getLogger(HttpCore.class);
  
  public HttpCore(boolean acceptWebStart) {
    this.params = new BasicHttpParams();
    params
        .setBooleanParameter("http.connection.stalecheck", false)
        .setParameter("http.origin-server",
            "Grid/" + Version.getProductVersion())
    ;
    
    // These interceptors add Date, Server and Content-Length or Transfer-Encoding headers to each
    // response.
    BasicHttpProcessor httpProc = new BasicHttpProcessor();
    httpProc.addInterceptor(new ResponseDate());
    httpProc.addInterceptor(new ResponseServer());
    httpProc.addInterceptor(new ResponseContent());
    
    HttpRequestHandlerRegistry reqiustry = new HttpRequestHandlerRegistry();
    // The "*" pattern matches every request URI.
    reqiustry.register("*", this );
    
    this.httpService = new HttpService(httpProc,
        new DefaultConnectionReuseStrategy(),
        new DefaultHttpResponseFactory());
    
    this.httpService.setParams(this.params);
    this.httpService.setHandlerResolver(reqiustry);
    
    this.handler = new HttpTrafficHandler();
    if (acceptWebStart)
      this.webStartHandler = new JnlpHandler();
  }

  /**
   * The dispatcher-type attribute is set once per connection in handleConnection, and the enum is
   * compared by reference.
   */
  public void handle(final HttpRequest request,
                     final HttpResponse response,
                     final HttpContext context)
      throws HttpException,
             IOException {
    
    if (this.webStartHandler != null 
        && context.getAttribute("__DispatcherType__") == IDispatcherConnection.DispatcherType.WEBSTART) {
      this.webStartHandler.handle(request, response, context);
    } else {
      this.handler.handle(request, response, context);
    }
  }
  
  /**
   * Blocks the calling thread for the life of the connection; IO and protocol errors end the loop
   * and are logged only at trace level.
   */
  public void handleConnection(IDispatcherConnection conn) {
    HttpServerConn serverConn = new HttpServerConn(conn, this.params);
    // Set before the first request so that handle can route it.
    serverConn.getHttpContext().setAttribute("__DispatcherType__", conn.getDispatcherType());
    try {
      while(conn.isOpen()) {
        this.httpService.handleRequest(
            serverConn,
            serverConn.getHttpContext());
        
        // Re-enabled after each request in case a handler turned output off through the buffer
        // stored in the context; setDisabled flushes only when going from enabled to disabled.
        serverConn.outbuffer.setDisabled(false);

        // A PleaseWaitInputStream stored under its class name marks a close-after-return response;
        // after the join, even an interrupted one, the connection is closed and the next isOpen
        // check ends the loop.
        HttpTrafficHandler.PleaseWaitInputStream pwis = (HttpTrafficHandler.PleaseWaitInputStream)serverConn.getHttpContext()
            .getAttribute(HttpTrafficHandler.PleaseWaitInputStream.class.getName());
        if (pwis != null) {
          try {
            //wait for the close-after-return response to finish before closing
            pwis.join();
          } catch (InterruptedException ie) {
            logger.error("unable to wait for close-after-return http response", ie);
          }
          conn.close();
        }
      }
    } catch (IOException e) {
      if (logger.isTraceEnabled()) {
        logger.trace("communication exception", e);
      }
    } catch (HttpException e) {
      if (logger.isTraceEnabled()) {
        logger.trace("http exception", e);
      }
    }
  }
  
  /**
   * Adapts an IDispatcherConnection to HttpCore's connection type, delegating open state, closing,
   * shutdown and read timeout to it.
   */
  public static class HttpServerConn extends AbstractHttpServerConnection {

    private final IDispatcherConnection conn;
    private HttpContext httpContext;
    private IDCSessionOutputBuffer outbuffer;

    /**
     * The context exposes the raw output stream, the connection and the output buffer under their
     * class names, so handlers can write directly or disable buffered output.
     */
    private HttpServerConn(IDispatcherConnection conn, HttpParams params) {
      this.conn = conn;
      InputStream buffer = conn.getInputStream();
      
      httpContext = new BasicHttpContext(null);
      httpContext.setAttribute(OutputStream.class.getName(), conn.getOutputStream());
      httpContext.setAttribute(IDispatcherConnection.class.getName(), conn);
      
      outbuffer = new IDCSessionOutputBuffer(conn, params);
      httpContext.setAttribute(outbuffer.getClass().getName(), outbuffer);
      init(
          new IDCSessionInputBuffer(conn, buffer, params),
          outbuffer,
          params);
    }
    
    public HttpContext getHttpContext() {
      return httpContext;
    }

    @Override
    protected void assertOpen() throws IllegalStateException {
      if (!isOpen()) {
          throw new IllegalStateException("the connection is not open");
      }
    }

    @Override
    public void close() throws IOException {
      this.conn.close();
    }

    @Override
    public boolean isOpen() {
      return this.conn.isOpen();
    }

    @Override
    public int getSocketTimeout() {
      return this.conn.getReadTimeout();
    }

    @Override
    public void setSocketTimeout(int timeout) {
      this.conn.setReadTimeout(timeout);
    }

    @Override
    public void shutdown() throws IOException {
      this.conn.shutdown();
    }
  }
  

  /**
   * Test driver: writes ten random lines of 25 to 74 chars (digits ending in a period) through
   * both the byte-cast and the charset paths, as a String and as a CharArrayBuffer, so each line
   * prints four times on one row.
   */
  public static void main(String[] args) throws IOException {
    IDCSessionOutputBuffer nc = new IDCSessionOutputBuffer(false);
    IDCSessionOutputBuffer wc = new IDCSessionOutputBuffer(true);
    for (int i = 0; i < 10; i++) {
      char[] c = new char[(int)(Math.random() * 50) + 25];
      for (int j = 0; j < c.length - 1; j++) {
        c[j] = (char)('0' + (int)(Math.random() * 10));
      }
      c[c.length-1] = '.';
      String s = new String(c);
      nc.writeLine(s);
      wc.writeLine(s);
      
      CharArrayBuffer cab = new CharArrayBuffer(256);
      cab.append(s);
      nc.writeLine(cab);
      wc.writeLine(cab);
      
      System.out.println();
    }
  }

  /**
   * Writes to the connection's output stream and ends every line with CRLF; while disabled, all
   * writes and flushes are silently dropped.
   */
  public static class IDCSessionOutputBuffer implements SessionOutputBuffer {

    private final static byte[] CRLF = new byte[] {'\r', '\n'};
    private boolean disabled = false;
    
    private OutputStream out;
    private String charset;
    private boolean asciiOptimize;
    private HttpTransportMetricsImpl metrics;
    
    /**
     * this is for testing only
     * @param opt
     */
    private IDCSessionOutputBuffer(boolean opt) {
      // Prints each byte to standard output as a char; metrics stays unset on this path.
      this.asciiOptimize = opt;
      this.out = new OutputStream() {
        public void write(int b) throws java.io.IOException {
          System.out.print((char)b);
        }
      };
      charset = "ASCII";
    }

    public IDCSessionOutputBuffer(IDispatcherConnection conn, HttpParams params) {
      this.out = conn.getOutputStream();
      charset = HttpProtocolParams.getHttpElementCharset(params);
      // Only the names US-ASCII and ASCII, in any case, enable the byte-cast path; any other
      // charset encodes through String.getBytes.
      this.asciiOptimize =
            charset.equalsIgnoreCase("US-ASCII")
         || charset.equalsIgnoreCase("ASCII")
      ;
      metrics = new HttpTransportMetricsImpl();
    }
    
    public void setDisabled(boolean disabled) {
      // The flush runs before the flag changes and its IOException is ignored, so going from
      // enabled to disabled first pushes out bytes already written.
      if (this.disabled != disabled) {
      try {
        this.flush();
      } catch (IOException e) {
      }
        this.disabled = disabled;
      }
    }
    
    @Override
    public void write(byte[] b) throws IOException {
      if (!disabled)
        out.write(b);
    }

    @Override
    public void flush() throws IOException {
      if (!disabled)
        out.flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      if (!disabled)
        out.write(b,off,len);
    }

    @Override
    public void write(int b) throws IOException {
      if (!disabled)
        out.write(b);
    }

    @Override
    public HttpTransportMetrics getMetrics() {
      return metrics;
    }

    /**
     * A null line writes nothing, not even CRLF; an empty line writes only CRLF.
     */
    @Override
    public void writeLine(String s) throws IOException {
      if (s == null) {
        return;
      }
      if (s.length() > 0) {
        if (this.asciiOptimize) {
          int remaining = s.length();
          int offs = 0;
          // Copies through the 1024-char scratch buffer, so a 2500-char line goes out as chunks of
          // 1024, 1024 and 452.
          while (remaining > 0) {
            int chunk = Math.min(remaining, tmpCharBuffer.length);
            s.getChars(offs, offs + chunk, tmpCharBuffer, 0);
            writeAsciiChars(tmpCharBuffer, chunk);
            remaining -= chunk;
            offs += chunk;
          }
        } else {
          write(s.getBytes(charset));
        }
      }
      write(CRLF);
    }

    /**
     * Scratch buffers shared by all writeLine calls on this instance; their size sets the chunk
     * size.
     */
    private final byte[] tmpBuffer = new byte[1024];
    private final char[] tmpCharBuffer = new char[1024];
    
    @Override
    public void writeLine(CharArrayBuffer s) throws IOException {
      if (s == null) {
        return;
      }
      // A CharArrayBuffer's backing array can be longer than its length, so only length() chars
      // are passed on.
      if (asciiOptimize) {
        writeAsciiChars(s.buffer(), s.length());
      } else {
        byte[] tmp = s.toString().getBytes(charset); //slow
        write(tmp);
      }
      
      write(CRLF);
    }
    
    /**
     * note: chars is only filled for the first count indexes and may not be
     * of length count
     */  
    private void writeAsciiChars(char[] chars, int count) throws IOException {
      // Each char is cast to a byte, which keeps only its low eight bits; 1500 chars become writes
      // of 1024 and then 476 bytes.
      int offs = 0;
      int chunk;
      
      for (int remaining = count; remaining > 0; remaining -= chunk) {
        chunk = Math.min(remaining, tmpBuffer.length);
        for (int i = 0 ;i < chunk; i++) {
          tmpBuffer[i] = (byte)chars[offs++];
        }
        write(tmpBuffer, 0, chunk);
      }
    }
  }
  
  /**
   * Reads from the connection's input stream through a 1024-byte buffer.
   */
  public static class IDCSessionInputBuffer extends AbstractSessionInputBuffer {
    private final IDispatcherConnection conn;
    
    public IDCSessionInputBuffer(IDispatcherConnection conn, InputStream in, HttpParams params) {
      this.conn = conn;
      init(in, 1024, params);
    }
    
    /**
     * With nothing already buffered, sets the connection's read timeout to the given value for a
     * single fill and restores the old one in finally. For example, with an old timeout of 30000
     * and an argument of 1000, the read waits up to 1000 ms, a timeout returns false, and 30000 is
     * then restored.
     */
    @Override
    public boolean isDataAvailable(int timeout) throws IOException {
      boolean result = super.hasBufferedData();
      if (!result) {
        int oldtimeout = this.conn.getReadTimeout();
        try {
          this.conn.setReadTimeout(timeout);
          super.fillBuffer();
          result = super.hasBufferedData();
        } catch(SocketTimeoutException ex) {
          return result;
        } finally {
          this.conn.setReadTimeout(oldtimeout);
        }
      }
      return result;
    }
  }

}
