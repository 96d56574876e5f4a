/*
 * Wraps an SSL socket in a length-prefixed message channel: each write sends a four-byte
 * big-endian length followed by the bytes, and each read takes one such frame. A bit field of
 * status flags records reading, writing, error, alive and remote-closed states. The constructors
 * set ALIVE only once both streams are open, close acts only while ALIVE, and read reports end of
 * stream through REMOTE_CLOSED rather than an exception. validate computes an HMAC over a string
 * and either sends it over this same channel or compares it with a base64 value the caller
 * supplies.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.encryption.CipherSuites;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SecuredConnection
{
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Package-private constructor that opens a new SSL socket to the given address and port with
     * the factory from LawsonAuthentication; an IOException while connecting or opening the
     * streams sets ERROR_ON_PROCESSING and is rethrown as GeneralLawsonSecurityException.
     */
    SecuredConnection( InetAddress toInetAddr, int toPort )
        throws GeneralLawsonSecurityException
    {

        // traceEnabled and msgProducer are instance field initializers, so they are already set by
        // the time the constructor body runs.
        if( traceEnabled )
            msgProducer.logTrace( new Message( CommonMessages.class,
                "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "SecuredConnection(InetAddress, int)",
                    toInetAddr.toString(), new Integer( toPort )}
                    ) );
        try
        {
            SSLSocketFactory sslFact = LawsonAuthentication.getSSLSocketFactory();
            _socket = (SSLSocket)sslFact.createSocket( toInetAddr, toPort );

            if( traceEnabled )
                logSupportedAndEnabledCipherSuites(_socket);

            _input = new DataInputStream( _socket.getInputStream() );

            _output = new DataOutputStream( _socket.getOutputStream() );
            // ALIVE is set only after both streams exist; isAlive and close both depend on this
            // bit.
            this.setFlag( ALIVE );

        }
        catch( IOException e )
        {
            this.setFlag( ERROR_ON_PROCESSING );
            throw new GeneralLawsonSecurityException( new Message(
                "SecuredConnection(): Connection error.  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }

    }

    /**
     * This constructor does do some input validation, whereas the other constructor
     * does not.
     */
    public SecuredConnection( Socket sock )
        throws GeneralLawsonSecurityException
    {
        // Null is rejected before anything touches the socket.
        if( sock == null )
            throw new GeneralLawsonSecurityException( new Message(
                "SecuredConnection(): Bad argument (sock == null"
                    ) );

        if( traceEnabled )
            msgProducer.logTrace( new Message( CommonMessages.class,
                "security.serverconnection.METHOD_ENTERED", new Object[] {
                    "SecuredConnection(InetAddress, int)",
                    sock.getInetAddress().toString(), new Integer( sock.getPort() )}
                    ) );

        // The cast requires the passed socket to be an SSLSocket; any other Socket type fails here
        // with ClassCastException.
        _socket = (SSLSocket)sock;

        if( traceEnabled )
            logSupportedAndEnabledCipherSuites(_socket);

        try
        {
            _input = new DataInputStream( _socket.getInputStream() );

            _output = new DataOutputStream( _socket.getOutputStream() );
            this.setFlag( ALIVE );
        }
        catch( IOException e )
        {
            // Unlike the other constructor, a stream failure here is not thrown: the object is
            // built with ERROR_ON_PROCESSING set and ALIVE clear, so callers must check isAlive
            // before using it.
            this.setFlag( ERROR_ON_PROCESSING );
        }

    }

    public void write( byte[] msg ) throws GeneralLawsonSecurityException
    {

        try
        {

            // A null message is skipped: nothing is sent and no flag changes.
            if( msg != null )
            {
                this.setFlag( WRITING );
                writeMsg( _output, msg );
                this.resetFlag( WRITING );
            }
        }
        catch( IOException e )
        {
            setFlag( ERROR_ON_PROCESSING );
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.write(): Write error.  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }
    }

    public byte[] read() throws GeneralLawsonSecurityException
    {

        byte[] tmpByteArr = null;

        try
        {
            this.setFlag( READING );
            // Blocks until one whole frame has arrived.
            tmpByteArr = readMsg( _input );
            this.resetFlag( READING );
        }
        catch( EOFException e )
        {
            // End of stream, whether before the length or inside the body, is not treated as an
            // error: READING is cleared, REMOTE_CLOSED is set and null is returned, which callers
            // can detect through isRemoteClosed.
            this.resetFlag( READING );
            this.setFlag( REMOTE_CLOSED );

        }
        catch( IOException e )
        {
            this.setFlag( ERROR_ON_PROCESSING );
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.read(): Read error.  Exception details:  "
                    + Util.getExceptionDetails( e ) ) );
        }
        return tmpByteArr;
    }

    private void writeMsg( DataOutputStream output, byte[] msg ) throws IOException
    {

        Object out = null;

        // Frame header: writeInt emits the length as four big-endian bytes, so a 5-byte message
        // goes out as 00 00 00 05 followed by the 5 bytes, 9 bytes in all.
        output.writeInt( msg.length );
        output.write( msg, 0, msg.length );
        output.flush();
    }

    private byte[] readMsg( DataInputStream inStream )
        throws IOException
    {

        Object out = null;

        // Reads the four-byte length that writeMsg wrote.
        int size = inStream.readInt();

        // A negative length cannot come from writeMsg and would make the allocation fail, so it
        // becomes an IOException, which read reports as ERROR_ON_PROCESSING.
        if( size < 0 )
            throw new IOException( "Invalid message length: " + size );

        // A zero length yields an empty array rather than null, keeping an empty message distinct
        // from end of stream.
        byte[] buf = new byte[size];

        // readFully() blocks until size bytes have been read
        if( size > 0 )
        {
            inStream.readFully( buf );
        }

        return buf;

    }

    public synchronized void close() throws GeneralLawsonSecurityException
    {
        // Only a connection still marked ALIVE is closed, so repeated calls do nothing.
        if( getFlag( ALIVE ) )
        {

            try
            {
                // ALIVE is cleared before the socket close, so even if closing throws, a later
                // call will not try again.
                this.resetFlag( ALIVE );
                _socket.close();
            }
            catch( IOException e )
            {
                this.setFlag( ERROR_ON_PROCESSING );
                throw new GeneralLawsonSecurityException(
                "com.lorrovia.security.authen.SecuredConnection.close():  Error closing connection.  Exception details: ",
                    Util.getExceptionDetails( e ) );
            }
            // Reached only after the socket closed without error.
            cleanup();

        }
    }

    final void cleanup()
    {
    }

    boolean isRemoteClosed()
    {
        return getFlag( REMOTE_CLOSED );
    }

    DataInputStream getInputStream()
    {
        return _input;
    }

    DataOutputStream getOutputStream()
    {
        return _output;
    }

    //Returns the flag bits; each flag is one bit position of the int
    int getFlags()
    {

        return this.flags;
    }
    //Sets the flags for the session to the given value

    void setFlags( int lFlags )
    {
        this.flags = lFlags;
    }
    //Returns true if the input bit is on, works for up to 31 flags 0d to 30d

    boolean getFlag( int flagBitNumber )
    {
        // Bit numbers outside the range read as false instead of throwing.
        if( ( flagBitNumber >= 0 ) && ( flagBitNumber < 32 ) )
        {
            // Example: ALIVE is 3, giving mask 1 << 3 = 8; with flags 0b1001 the AND is 8, so the
            // result is true.
            return ( ( this.flags & ( 1 << flagBitNumber ) ) > 0 );
        }
        else
        {
            return false;
        }

    }
    //If passed in value is 0 then the flags gets the 0 bit on ie: flags = flags | 0000 0001
    //Turns on the bit passed in. ie 0 would be 00000....1 8 would be 000...100000000

    void setFlag( int flagBitNumber )
    {
        // Out-of-range bit numbers are ignored; REMOTE_CLOSED, bit 8, sets mask 256.
        if( ( flagBitNumber >= 0 ) && ( flagBitNumber < 32 ) )
            flags |= ( 1 << flagBitNumber );
    }
    //Turns off the bit passed in
    
    void resetFlag( int flagBitNumber )
    {
        if( ( flagBitNumber >= 0 ) && ( flagBitNumber < 32 ) )
            flags &= ~( 1 << flagBitNumber );
    }

    /**
     * Computes an HMAC with MAC_ALG over error encoded as UTF-8. With fCompare true, ret is
     * base64-decoded and compared byte for byte with the result, and true is returned only on an
     * exact match; with fCompare false, the base64 form of the MAC is sent as one frame over this
     * connection and false is returned.
     */
    public boolean validate( boolean fCompare, String error, byte[] ret ) throws GeneralLawsonSecurityException
    {
        // HMAC key (placeholder)
        byte[] keyBytes = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        try
        {
            SecretKeySpec key = new SecretKeySpec( keyBytes, MAC_ALG.toUpperCase() );
            Mac mac = Mac.getInstance( MAC_ALG.toUpperCase() );
            mac.init( key );
            mac.update( error.getBytes( "UTF8" ) );

            byte[] contentTxtMacBytes = mac.doFinal();

            // The key bytes are wiped as soon as the MAC is computed, so they do not stay in the
            // array for the rest of the call.
            Arrays.fill( keyBytes, (byte)0 );

            if( fCompare )
            {
                byte[] cfgMacBytes = AuthenUtil.base64Decode( ret );

                if( Arrays.equals( contentTxtMacBytes, cfgMacBytes ) == true )
                {
                    return true;
                }
            }
            else
            {
                this.write( AuthenUtil.base64Encode( contentTxtMacBytes ) );
            }

            // Reached on a mismatch or after sending; the computed MAC is cleared before false is
            // returned.
            Arrays.fill( contentTxtMacBytes, (byte)0 );
        }
        catch( NoSuchAlgorithmException e )
        {
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.validate(): No such algorithm ("
                    + MAC_ALG.toUpperCase() + ").  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }
        catch( InvalidKeyException e )
        {
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.validate(): Invalid key.  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }
        catch( UnsupportedEncodingException e )
        {
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.validate(): Unsupported encoding.  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }
        catch( Exception e )
        {
            // Anything else, including the GeneralLawsonSecurityException that write throws, is
            // rewrapped with a generic message.
            throw new GeneralLawsonSecurityException( new Message(
                "com.lorrovia.security.authen.SecuredConnection.validate(): Error occured.  Exception details: "
                    + Util.getExceptionDetails( e ) ) );
        }
        return false;

    }

    public boolean isAlive()
    {
        return this.getFlag( ALIVE );
    }

    /**
     * Trace-only helper that logs the cipher suites the socket supports and those it has enabled,
     * each list joined into one string by CipherSuites.
     */
    private void logSupportedAndEnabledCipherSuites(SSLSocket socket)
    {
        String[] supported = socket.getSupportedCipherSuites();
        String[] enabled = socket.getEnabledCipherSuites();
        String supportedString = CipherSuites.convertCipherSuitesToString(supported);
        String enabledString = CipherSuites.convertCipherSuitesToString(enabled);
        msgProducer.logTrace(new Message(AuthenMessages.class,
            "security.authen.supported_cipher_suites", new Object[] {supportedString}));
        msgProducer.logTrace(new Message(AuthenMessages.class,
            "security.authen.enabled_cipher_suites", new Object[] {enabledString}));
        return;
    }

    //Data Members

    private int flags = 0;

    /**
     * Flag constants are bit positions, not masks; the flag methods shift 1 by them, so READING
     * through ALIVE use masks 1, 2, 4 and 8 and REMOTE_CLOSED uses 256.
     */
    public final static int READING = 0; //Bit 0

    public final static int WRITING = 1; //Bit 1

    public final static int ERROR_ON_PROCESSING = 2; //Bit 2

    public final static int ALIVE = 3; //Bit 3

    private SSLSocket _socket = null;

    private DataInputStream _input = null;

    private DataOutputStream _output = null;

    private final static String MAC_ALG = "HmacSHA1";

    public final static int REMOTE_CLOSED = 8; //Bit 8

    //Trace logging support for this class
    SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
    /**
     * Evaluated once per instance at construction, so a later change of trace level does not
     * affect a connection that already exists.
     */
    boolean traceEnabled = msgProducer.acceptsTrace("com.lorrovia.security.authen.SecuredConnection");

}
