/*
 * Wraps a pair of plain byte streams, or an already connected socket, in TLS. The static factories
 * load a keystore from a file path and build an instance in client or server mode. The constructor
 * sets up an SSLEngine whose key and trust managers both come from that one keystore, and sizes
 * four buffers from its session. Reads and writes go through the inner SSLInputStream and
 * SSLOutputStream, which run shakeHands before first use. The read side then unwraps records from
 * `in` into plaintext, and the write side wraps buffered plaintext and sends it to `out`. Both
 * streams share the engine, the buffers and isClosed without any locking.
 */
package com.lorrovia.grid.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLStreamFactory {

  static final String FILE_VERSION = "$Revision: 7816 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/security/SSLStreamFactory.java $";

  /**
   * Loads the keystore from the file at keyMaterial and builds a client-mode instance; the file is
   * closed even when loading fails, and errors from that close are ignored.
   */
  public static SSLStreamFactory getClientFactory(
      InputStream in,
      OutputStream out,
      String keyMaterial,
      char[] keyStorePassword)
      throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    FileInputStream stream = new FileInputStream(keyMaterial);
    try {
      ks.load(stream, keyStorePassword);
    } finally {
      try {
        stream.close();
      } catch (Exception ignore) {
      }
    }
    return new SSLStreamFactory(in, out, false, false, ks, keyStorePassword);
  }

  /**
   * Same keystore loading as getClientFactory, but the instance runs in server mode and honours
   * requireClientAuthentication.
   */
  public static SSLStreamFactory getServerFactory(
      InputStream in, OutputStream out, boolean requireClientAuthentication, String keyMaterial, char[] keyStorePassword)
      throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    FileInputStream stream = new FileInputStream(keyMaterial);
    try {
      ks.load(stream, keyStorePassword);
    } finally {
      try {
        stream.close();
      } catch (Exception ignore) {
      }
    }
    return new SSLStreamFactory(in, out, true, requireClientAuthentication, ks, keyStorePassword);
  }

  /**
   * Layers server-mode TLS over an existing socket and returns it without handshaking; the
   * keystore supplies both the server's own key and the certificates it trusts.
   */
  public static SSLSocket getSSLServerModeSocket(
      Socket socket, boolean requireClientAuthentication, String keyMaterial, char[] keyStorePassword)
      throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException,
      UnrecoverableKeyException, KeyManagementException {
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    FileInputStream stream = new FileInputStream(keyMaterial);
    try {
      ks.load(stream, keyStorePassword);
    } finally {
      try {
        stream.close();
      } catch (Exception ignore) {
      }
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, keyStorePassword);

    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(ks);

    SSLContext sslc = SSLContext.getInstance("TLS");
    sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

    SSLSocketFactory sslsf = sslc.getSocketFactory();
    // The last argument true means closing sslSocket also closes the wrapped socket.
    SSLSocket sslSocket =
        (SSLSocket) sslsf.createSocket(socket, socket.getLocalAddress().getHostAddress(), socket.getPort(), true);
    sslSocket.setNeedClientAuth(requireClientAuthentication);
    sslSocket.setUseClientMode(false);
    return sslSocket;
  }

  /**
   * Transport streams that carry the encrypted TLS records.
   */
  private final InputStream in;
  private final OutputStream out;

  private SSLEngine ssle;
  /**
   * readNetBuf holds ciphertext read but not yet unwrapped, readAppBuf holds decrypted bytes not
   * yet returned, writeAppBuf holds plaintext not yet wrapped, and writeNetBuf holds ciphertext to
   * send. Between calls each is kept in fill mode, with position marking the end of its data, so
   * every use flips it, works on it, then compacts or clears it.
   */
  private ByteBuffer readNetBuf, readAppBuf, writeNetBuf, writeAppBuf;
  private SSLInputStream ssli;
  private SSLOutputStream sslo;
  /**
   * Set only by closeInternal after the outbound close finishes; read, write, flush, available and
   * skip then throw.
   */
  private boolean isClosed = false;

  /**
   * Any setup failure is printed and rethrown as IllegalStateException, so callers see no checked
   * exception. beginHandshake only puts the engine in handshake state; no bytes move until
   * shakeHands runs.
   */
  public SSLStreamFactory(
      InputStream in,
      OutputStream out, boolean isServer, boolean requireClientAuthentication, KeyStore ks, char[] keyStorePassword) {
    this.in = in;
    this.out = out;
    try {
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, keyStorePassword);

      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);

      SSLContext sslc = SSLContext.getInstance("TLS");
      sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

      ssle = sslc.createSSLEngine();
      ssle.setUseClientMode(!isServer);
      if(isServer) {
        ssle.setNeedClientAuth(requireClientAuthentication);
      }
      ssle.beginHandshake();
      SSLSession session = ssle.getSession();
      // Packet size fits one full TLS record and application size fits the plaintext of one
      // record, so a single wrap or unwrap can complete into these buffers.
      writeNetBuf = ByteBuffer.allocate(session.getPacketBufferSize());
      writeAppBuf = ByteBuffer.allocate(session.getApplicationBufferSize());
      readNetBuf = ByteBuffer.allocate(session.getPacketBufferSize());
      readAppBuf = ByteBuffer.allocate(session.getApplicationBufferSize());
    } catch(Throwable e) {
      e.printStackTrace();
      throw new IllegalStateException("SSL engine setup failed", e);
    }
  }

  // True once the handshake is done.
  private boolean acquainted() {
    SSLEngineResult.HandshakeStatus status = ssle.getHandshakeStatus();
    return status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING ||
        status == SSLEngineResult.HandshakeStatus.FINISHED;
  }

  /**
   * Drives the engine's handshake state machine using the status from each result, until FINISHED
   * or NOT_HANDSHAKING ends the loop.
   */
  public void shakeHands()
      throws IOException {
    SSLEngineResult res = null;

    SSLEngineResult.HandshakeStatus hs = ssle.getHandshakeStatus();
    while (true)
      switch (hs) {
      case NEED_UNWRAP:
        // Flip exposes the buffered ciphertext to unwrap, and compact keeps any unconsumed bytes
        // for the next record and returns the buffer to fill mode.
        readNetBuf.flip();
        res = ssle.unwrap(readNetBuf, readAppBuf);
        readNetBuf.compact();
        hs = res.getHandshakeStatus();

        switch (res.getStatus()) {
        // Underflow means the buffered bytes do not yet hold a complete record, so more are read
        // from the transport. At end of stream the handshake fails with an IOException.
        case BUFFER_UNDERFLOW:
          if (fillBuffer(readNetBuf) < 0) {
            throw new IOException("eof transport (shakeHands)");
          }
          break;
        }
        break;

      case NEED_WRAP:
        readAppBuf.flip();
        // Handshake messages go into writeNetBuf; readAppBuf is passed as the source and is
        // flipped and compacted around the call, so its contents stay in place. Every status sends
        // writeNetBuf, and after an overflow the emptied buffer lets the next pass retry while hs
        // still says NEED_WRAP.
        res = ssle.wrap(readAppBuf, writeNetBuf);
        readAppBuf.compact();
        hs = res.getHandshakeStatus();
        SSLEngineResult.Status status = res.getStatus();
        switch (status) {
        case BUFFER_OVERFLOW:
          flushBuffer(writeNetBuf);
          break;
        case CLOSED:
          flushBuffer(writeNetBuf);
          break;
        case OK:
          flushBuffer(writeNetBuf);
          break;
        }

        break;
      case NEED_TASK:
        // Delegated tasks run one after another on the calling thread until none remain; the
        // status is then read from the engine, as no result exists.
        for (Runnable task = ssle.getDelegatedTask(); task != null; task = ssle.getDelegatedTask())
          task.run();
        hs = ssle.getHandshakeStatus();
        break;
      case FINISHED:
        // Sends any final handshake record still waiting in writeNetBuf.
        flushBuffer(writeNetBuf);
        return;
      case NOT_HANDSHAKING:
      default:
        return;
      }
  }

  /**
   * Reads straight into the backing array from position up to limit, then advances position. For
   * example, position 100 and limit 16709 allow up to 16609 bytes. It returns -1 at end of stream,
   * and 0 when the buffer has no room left.
   */
  private int fillBuffer(ByteBuffer buffer)
      throws IOException {
    int position = buffer.position();
    int bytesRead = in.read(buffer.array(), buffer.arrayOffset() + position, buffer.limit() - buffer.position());
    if (bytesRead > 0)
      buffer.position(position + bytesRead);
    return bytesRead;
  }

  /**
   * Sends everything from 0 up to the old position. For example, after a wrap leaves position at
   * 53, flip sets limit 53 and 53 bytes are written.
   */
  private void flushBuffer(ByteBuffer buffer)
      throws IOException {
    buffer.flip();
    try {
      out.write(buffer.array(), buffer.arrayOffset(), buffer.limit());
      out.flush();
    } catch (IOException ioe) {
      // A write failure starts an outbound close unless one is already done, and is then passed
      // on. A failure while that close sends close_notify is dropped, so the close completes. The
      // buffer is cleared either way.
      buffer.clear();
      if (!ssle.isOutboundDone()) {
        closeInternal();
        throw ioe;
      }
    }
    buffer.clear();
  }

  /**
   * closeOutbound queues close_notify, and each wrap of an empty writeAppBuf emits it into
   * writeNetBuf until the engine reports the outbound side done.
   */
  private void closeInternal()
      throws IOException {
    if (!ssle.isOutboundDone()) {
      ssle.closeOutbound();
      while (!ssle.isOutboundDone()) {
        writeAppBuf.clear();
        ssle.wrap(writeAppBuf, writeNetBuf);
        flushBuffer(writeNetBuf);
      }
      out.close();
      isClosed = true;
    }
  }

  /**
   * Created once, so every call returns the same stream over the shared buffers; getOutputStream
   * works the same way.
   */
  public SSLInputStream getInputStream() {
    if (ssli == null)
      ssli = new SSLInputStream();
    return ssli;
  }

  public SSLOutputStream getOutputStream() {
    if (sslo == null)
      sslo = new SSLOutputStream();
    return sslo;
  }

  public class SSLInputStream extends InputStream {

    @Override
    public int read()
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      if (!acquainted())
        shakeHands();

      SSLEngineResult res;
      while (true) {
        readAppBuf.flip();
        // Decrypted bytes are served first, and a new unwrap happens only once readAppBuf is
        // empty.
        if (readAppBuf.hasRemaining()) {
          byte b = readAppBuf.get();
          readAppBuf.compact();
          // Returns the byte as 0 to 255; for example, byte -1 (0xFF) becomes 256 + -1 = 255.
          if (b < 0)
            return 256 + b;

          return b;
        } else {
          readAppBuf.clear();
          readNetBuf.flip();
          res = ssle.unwrap(readNetBuf, readAppBuf);
          readNetBuf.compact();
          switch (res.getStatus()) {
          case BUFFER_UNDERFLOW:
            int bytesRead = fillBuffer(readNetBuf);
            // Zero-byte transport reads are retried with a yield until data or end of stream
            // arrives; at end of stream -1 is returned, even if a partial record is still
            // buffered.
            while (bytesRead == 0) {
              System.out.println("Hmmm... 0 bytes...");
              Thread.yield();
              bytesRead = fillBuffer(readNetBuf);
            }
            if (bytesRead < 0)
              return -1;
            break;
          case CLOSED:
            return -1;
          case OK:
            // OK with no plaintext, such as a record carrying no application data, simply loops
            // and unwraps again.
            break;
          }
        }
      }
    }

    @Override
    public int read(
        byte[] buf,
        int off,
        int len)
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      if (!acquainted())
        shakeHands();

      int bytesConsumed = 0;
      SSLEngineResult res;
      while (true) {
        readAppBuf.flip();
        // Copies only what is already decrypted and stops after one copy, so one call returns at
        // most the contents of readAppBuf. With 10 bytes decrypted, len 4 copies 4 and leaves 6;
        // len 20 copies 10 and returns 10.
        if (readAppBuf.hasRemaining()) {
          int leftInApp = readAppBuf.remaining();
          if (len == 0)
            break;
          if (len > leftInApp) {
            readAppBuf.get(buf, off, leftInApp);
            off += leftInApp;
            len -= leftInApp;
            bytesConsumed += leftInApp;
          } else {
            readAppBuf.get(buf, off, len);
            bytesConsumed += len;
          }
          readAppBuf.compact();
          break;
        } else {
          readAppBuf.clear();
          readNetBuf.flip();
          res = ssle.unwrap(readNetBuf, readAppBuf);
          readNetBuf.compact();
          switch (res.getStatus()) {
          case BUFFER_UNDERFLOW:
            int bytesRead = fillBuffer(readNetBuf);
            // A zero-byte transport read returns the count so far instead of waiting; end of
            // stream with nothing copied gives -1.
            if (bytesRead == 0 || (bytesRead < 0 && bytesConsumed > 0))
              return bytesConsumed;

            if (bytesRead < 0 && bytesConsumed == 0)
              return -1;
            break;
          case CLOSED:
            return -1;
          case OK:
            break;
          }
        }
      }

      return bytesConsumed;
    }

    @Override
    public int read(
        byte[] b)
        throws IOException {
      return read(b, 0, b.length);
    }

    @Override
    public int available()
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      // In fill mode, position equals the decrypted bytes not yet read; ciphertext still in
      // readNetBuf is not counted.
      return readAppBuf.position();
    }

    @Override
    public void close()
        throws IOException {
      // After the output side has sent close_notify, the engine reports outbound done. The nested
      // close from SSLOutputStream.close therefore does nothing, which stops the two close methods
      // calling each other.
      if (!ssle.isOutboundDone()) {
        getOutputStream().close();
        in.close();
      }
    }

    @Override
    public synchronized void mark(
        int readlimit) {
      throw new UnsupportedOperationException("No mark support for SSL Streams");
    }

    @Override
    public boolean markSupported() {
      return false;
    }

    @Override
    public synchronized void reset()
        throws IOException {
      throw new UnsupportedOperationException("No mark support for SSL Streams");
    }

    @Override
    public long skip(
        long n)
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");
      // Never skips any bytes.
      return 0;
    }
  }

  public class SSLOutputStream extends OutputStream {

    @Override
    public void close()
        throws IOException {
      if (!ssle.isOutboundDone()) {
        // Pending plaintext is sent before close_notify, and the input side is closed last.
        flush();
        closeInternal();
        out.close();
        getInputStream().close();
      }
    }

    @Override
    public void flush()
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      if (!acquainted())
        shakeHands();
      SSLEngineResult res;
      // Returns after the first OK, so any plaintext that wrap did not consume stays in
      // writeAppBuf for a later flush. CLOSED returns without sending anything.
      while (true) {
        writeAppBuf.flip();
        res = ssle.wrap(writeAppBuf, writeNetBuf);
        writeAppBuf.compact();
        switch (res.getStatus()) {
        case BUFFER_OVERFLOW:
          flushBuffer(writeNetBuf);
          break;
        case CLOSED:
          return;
        case OK:
          flushBuffer(writeNetBuf);
          return;
        }
      }
    }

    @Override
    public void write(
        byte[] b,
        int off,
        int len)
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      if (!acquainted())
        shakeHands();

      // Copies in chunks no larger than the free space, flushing whenever writeAppBuf is full.
      // With 100 bytes free and len 250, 100 are copied, then a flush makes room for the other
      // 150. Bytes left buffered are sent only by a later flush or close.
      while (len > 0) {
        if (!writeAppBuf.hasRemaining())
          flush();
        int toWrite = Math.min(writeAppBuf.limit() - writeAppBuf.position(), len);
        writeAppBuf.put(b, off, toWrite);
        off += toWrite;
        len -= toWrite;
      }
    }

    @Override
    public void write(
        byte[] b)
        throws IOException {
      write(b, 0, b.length);
    }

    @Override
    public void write(
        int b)
        throws IOException {
      if (isClosed)
        throw new IOException("Stream closed");

      if (!acquainted())
        shakeHands();

      if (!writeAppBuf.hasRemaining())
        flush();
      // The cast keeps only the low 8 bits of b.
      writeAppBuf.put((byte) b);

    }
  }

}
