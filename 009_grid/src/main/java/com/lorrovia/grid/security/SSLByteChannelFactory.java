/*
 * Wraps a ByteChannel in an SSLEngine and drives the TLS handshake over it. The engine is built
 * from one KeyStore that supplies both the key managers and the trust managers, and it defaults to
 * TLSv1.2 with a single AES-GCM suite. The static factories load that keystore from a file. The
 * constructor configures the engine and starts the handshake. shakeHands then loops on the
 * handshake status, reading through fillBuffer and writing through flushBuffer, which record
 * whether the last I/O was a read. Inbound bytes that arrive beyond the handshake are kept as
 * leftOvers for the caller, and the session is returned only if the given PeerValidator accepts
 * it.
 */
package com.lorrovia.grid.security;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class SSLByteChannelFactory {
    static final String FILE_VERSION = "$Revision: 7816 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/security/SSLByteChannelFactory.java $";
    
    /**
     * Defaults used when the caller passes null; protocols[0] also names the SSLContext protocol.
     */
    private static final String [] ciphers = new String [] { "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" };
    private static final String [] protocols = new String [] { "TLSv1.2" };
    
    private final ByteChannel bc;
    private SSLEngine ssle;
    /**
     * Stays null unless the handshake ended after a read with bytes still buffered; it is then
     * already flipped for reading.
     */
    private ByteBuffer leftOvers;
    private boolean lastOpWasRead = false;
    
    /**
     * The keystore file is closed even if loading fails; client authentication flags do not apply
     * in client mode.
     */
    public static SSLByteChannelFactory getClientFactory(ByteChannel  bc, String keyMaterial, char[] keyStorePassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
        KeyStore    ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream stream = new FileInputStream(keyMaterial);
        try {
            ks.load(stream, keyStorePassword);
        } finally {
            try { stream.close(); } catch(Exception ignore) {}
        }
        return new SSLByteChannelFactory(bc, false, false, ks, keyStorePassword, protocols[0], protocols, ciphers);
    }

    public static SSLByteChannelFactory getServerFactory(ByteChannel bc, boolean requireClientAuthentication, String keyMaterial, char[] keyStorePassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream stream = new FileInputStream(keyMaterial);       
        try {
            ks.load(stream, keyStorePassword);
        } finally {
            try { stream.close(); } catch(Exception ignore) {}
        }
        return new SSLByteChannelFactory(bc, true, requireClientAuthentication, ks, keyStorePassword, protocols[0], protocols, ciphers);
    }
    
    public SSLByteChannelFactory(ByteChannel bc, boolean isServer, boolean requireClientAuthentication, KeyStore ks, char[] keyStorePassword) {
        this(bc, isServer, requireClientAuthentication, ks, keyStorePassword, protocols[0], protocols, ciphers);
    }

    /**
     * Null protocol, protocols or ciphers fall back to the defaults; any setup failure, such as a
     * wrong password, is rethrown as IllegalStateException.
     */
    public SSLByteChannelFactory(ByteChannel bc, boolean isServer, boolean requireClientAuthentication, KeyStore ks, char[] keyStorePassword, String protocol, String[] protocols, String[] ciphers) {
        this.bc = bc;
        if(protocol == null) {
            protocol = SSLByteChannelFactory.protocols[0];
        }
        if(protocols == null) {
            protocols = SSLByteChannelFactory.protocols;
        }
        if(ciphers == null) {
            ciphers = SSLByteChannelFactory.ciphers;
        }
        
        try { 
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyStorePassword);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same keystore is the trust store, so peers are checked against the certificates
            // it holds.
            tmf.init(ks);

            SSLContext sslc = SSLContext.getInstance(protocol);
            sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            
            ssle = sslc.createSSLEngine();
            ssle.setEnabledProtocols(protocols);
            ssle.setEnabledCipherSuites(ciphers);
            ssle.setUseClientMode(!isServer);
            if(isServer) {
                ssle.setNeedClientAuth(requireClientAuthentication);
            }
            // Starting the handshake here puts the engine in NEED_WRAP (client) or NEED_UNWRAP
            // (server), so acquainted() is false when shakeHands begins.
            ssle.beginHandshake();
        } catch(Throwable e) {
            throw new IllegalStateException(e);
        }
    }    
    
    public ByteBuffer getLeftOvers() {
        return leftOvers;
    }
    /**
     * True once the engine reports NOT_HANDSHAKING or FINISHED, which ends the handshake loop.
     */
    private boolean acquainted() {
        SSLEngineResult.HandshakeStatus status = ssle.getHandshakeStatus();
        return (
                status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING ||
                status == SSLEngineResult.HandshakeStatus.FINISHED
        );
    }
    
    /**
     * Blocks until the handshake completes; throws EOFException if the channel reaches end of
     * stream, and peerValidator must be non-null.
     */
    public SSLSession shakeHands(PeerValidator peerValidator) throws IOException {
        SSLSession session = ssle.getSession();
        
        ByteBuffer netBuf = ByteBuffer.allocate(session.getPacketBufferSize());
        ByteBuffer appBuf = ByteBuffer.allocate(session.getApplicationBufferSize());
                
        // hs is refreshed from each engine result, while the loop condition asks the engine
        // directly.
        SSLEngineResult.HandshakeStatus hs = ssle.getHandshakeStatus();
        SSLEngineResult res;        
        while(!acquainted()) {
            switch(hs) {
                // netBuf is kept in write mode between steps: flip to let unwrap read it, then
                // compact back; on underflow more bytes are read from the channel.
                case NEED_UNWRAP:
                    netBuf.flip();
                    res = ssle.unwrap(netBuf, appBuf);
                    netBuf.compact();
                    hs = res.getHandshakeStatus();
                    switch(res.getStatus()) {
                        case BUFFER_UNDERFLOW: {
                            fillBuffer(netBuf);
                            break;
                        }
                    }
                    break;
                // appBuf stays empty during the handshake, so wrap only emits handshake records
                // into netBuf.
                case NEED_WRAP:
                   
                    appBuf.flip();
                    res = ssle.wrap(appBuf, netBuf);
                    appBuf.compact();
                    
                    hs = res.getHandshakeStatus();
                    SSLEngineResult.Status status = res.getStatus();
                    switch(status) {
                        case BUFFER_OVERFLOW:
                        case CLOSED: {
                            flushBuffer(netBuf);
                            break;
                        }
                        case OK: {
                            // On OK, bytes are flushed only when the engine next wants input or is
                            // finished, so back-to-back wrap outputs go out in one write.
                            if(hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP || hs == SSLEngineResult.HandshakeStatus.FINISHED) {
                                flushBuffer(netBuf);
                            }
                            break;
                        }
                    }
                    break;
                case NEED_TASK: {
                    // Delegated tasks run inline on the calling thread before the status is
                    // re-read.
                    ssle.getDelegatedTask().run();
                    hs = ssle.getHandshakeStatus();
                    break;
                }
            }
        }
        // Buffered bytes after the loop are unread inbound data if the last I/O was a read,
        // otherwise pending output that still has to be sent.
        if(netBuf.position() > 0) {
            if(this.lastOpWasRead) {
                netBuf.flip();
                leftOvers = netBuf;
            } else {
                flushBuffer(netBuf);
            }
        }
        SSLSession sslSession = ssle.getSession();
        // A rejected session yields null rather than an exception, though the validator itself may
        // throw.
        if(peerValidator.validate(sslSession)) {
            return sslSession; 
        } else {
            return null;
        }
               
    }
    /**
     * Performs one read; a result of -1 becomes EOFException, and the count read is returned.
     */
    private int fillBuffer(ByteBuffer buffer) throws IOException {
        lastOpWasRead = true;
        int delta = bc.read(buffer);
        if(delta < 0)
            throw new EOFException();
        return delta;
    }
    
    /**
     * Expects the buffer in write mode: flips it, writes until empty, then clears it, returning
     * the total written.
     */
    private int flushBuffer(ByteBuffer buffer) throws IOException {
        lastOpWasRead = false;
        int written = 0;
        int delta = 0;
        buffer.flip();
        while(buffer.hasRemaining()) {
            delta = bc.write(buffer);
            if(delta < 0) {
                throw new EOFException();
            }
            written += delta;
        }
        buffer.clear();
        return written;
    }
    
    /**
     * Decides after the handshake whether the peer's session is acceptable; false makes shakeHands
     * return null.
     */
    public static interface PeerValidator {
        boolean validate(SSLSession session) throws RuntimeException;
    }
}
