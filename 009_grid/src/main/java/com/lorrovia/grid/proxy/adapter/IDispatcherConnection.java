/*
 * Abstracts one dispatcher-accepted connection: its protocol type, byte streams, read timeout and
 * open state, with close and shutdown as two separate ways to end it.
 */
package com.lorrovia.grid.proxy.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IDispatcherConnection {
  public static enum DispatcherType {
    HTTP, HTTPS, WEBSTART, OTHER;
  };
  
  public DispatcherType getDispatcherType();
  public InputStream getInputStream();
  public OutputStream getOutputStream();
  public void close() throws IOException;
  public boolean isOpen();
  public void setReadTimeout(int readTimeout);
  public int getReadTimeout();
  public void shutdown() throws IOException;
}
