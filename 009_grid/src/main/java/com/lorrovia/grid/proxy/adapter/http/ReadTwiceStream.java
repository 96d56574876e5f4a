package com.lorrovia.grid.proxy.adapter.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the bytes read from the inner stream after markBeginningForReReading, so
 * reReadFromBeginning can replay them once before reading continues from the inner stream.
 */
public class ReadTwiceStream extends InputStream {

  public static final String FILE_VERSION = "$Revision: 7447 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/http/ReadTwiceStream.java $";

  private final InputStream inner;
  private ByteArrayOutputStream bufferStream;
  private byte buffer[] = null;
  private int i = 0;
  /**
   * Set when the inner stream hit EOF while recording. Replay then ends with -1 without reading
   * the inner stream again.
   */
  private boolean bufferStreamHasEOF;

  public ReadTwiceStream(InputStream inputStream) {
    this.inner = inputStream;
    this.bufferStream = new ByteArrayOutputStream();
  }

  /**
   * Replays the given bytes first and then reads content. Nothing is recorded, because
   * bufferStream stays null.
   */
  public ReadTwiceStream(byte[] buffer, InputStream content) {
    this.buffer = buffer;
    this.inner = content;
  }

  @Override
  public int available() throws IOException {
    return this.inner.available();
  }

  @Override
  public void close() throws IOException {
    this.inner.close();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (this.buffer != null) {
      if (this.i < this.buffer.length) {
        // For example, with a 6-byte buffer, i at 2 and len 10, this copies 4 bytes.
        int min = Math.min(len, this.buffer.length - this.i);
        System.arraycopy(this.buffer, this.i, b, off, min);
        this.i += min;
        return min;
      }
      // Buffer has been read, check if we have detected EOF:
      if (this.bufferStreamHasEOF) {
        return -1;
      }
      // Buffer has been read but stream is still buffered, read bytes from the inner stream
      this.buffer = null;
    }
    int c = this.inner.read(b, off, len);
    if (this.bufferStream != null) {
      if (c < 0) { // EOF reached
        this.bufferStreamHasEOF = true;
      } else {
        this.bufferStream.write(b, off, c);
      }
    }
    return c;
  }

  @Override
  public int read() throws IOException {
    if (this.buffer != null) {
      if (this.i < this.buffer.length) {
        return this.buffer[this.i++] & 0xFF;
      }
      // Buffer has been read, check if we have detected EOF:
      if (this.bufferStreamHasEOF) {
        return -1;
      }
      // Buffer has been read but stream is still buffered, read bytes from the inner stream
      this.buffer = null;
    }
    int b = this.inner.read();
    if (this.bufferStream != null) {
      if (b < 0) { // EOF reached
        this.bufferStreamHasEOF = true;
      } else {
        this.bufferStream.write(b);
      }
    }
    return b;
  }

  /**
   * Reads "A" and "1", then replays and prints "A1B2C3": the two recorded bytes followed by the
   * rest of the inner stream.
   */
  public static void main(String[] args) throws IOException {
    ReadTwiceStream in = new ReadTwiceStream(
        new ByteArrayInputStream("A1B2C3".getBytes()));

    int i = 0;
    byte b[] = new byte[1];

    i = in.read(b);
    System.out.print(new String(b, 0, i));
    i = in.read(b);
    System.out.print(new String(b, 0, i));
    System.out.println("\n----");

    in.reReadFromBeginning();

    while ((i = in.read(b)) != -1) {
      System.out.print(new String(b, 0, i));
    }
  }

  /**
   * Discards any pending replay and starts a fresh recording from the current position.
   */
  public void markBeginningForReReading() {
    this.buffer  = null;
    this.i = 0;
    this.bufferStream = new ByteArrayOutputStream();
  }

  /**
   * Replays the bytes buffered since the marked beginning before reading further from the inner stream.
   */
  public void reReadFromBeginning() {
    // Recording stops here, so bytes read after the replay are not kept. A second call without a
    // new mark does nothing.
    if (this.buffer == null) {
      this.buffer = this.bufferStream.toByteArray();
      this.bufferStream = null;
    }
  }

}
