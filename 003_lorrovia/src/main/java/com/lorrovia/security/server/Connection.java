package com.lorrovia.security.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Date;

/**
 * A Connection is an EventSource and represents a TCP/IP connection
 * between two endpoints.
 *
 */

public class Connection extends AbstractDefaultEventSource
{
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Constructs a connection and connects to the specified endpoint.
     *
     * @param toAddress Host name of the endpoint
     * @param toPort TCP port number of the endpoint
     * @exception LawsonNetException When connection to the endpoint can not
     * be established
     */
    public Connection (String toAddress, int toPort, boolean doTrust)
        throws LawsonNetException
    {
        // This is the connecting side. IOException from resolving, connecting or opening the
        // streams sets ERROR_ON_PROCESSING and is rethrown as LawsonNetException.
        InetAddress toInetAddress = null;
        try
        {
            toInetAddress = InetAddress.getByName (toAddress);
            _socket = new Socket (toInetAddress, toPort);
            _input = new DataInputStream (new BufferedInputStream (_socket.getInputStream ()));
            _output = new DataOutputStream (new BufferedOutputStream (_socket.getOutputStream ()));
            this.setFlag (ALIVE);

            // With doTrust the accepting side sends its verdict text as the first framed message,
            // so it is read here before any other traffic.
            if (doTrust)
            {
                byte [] verdict = this.read ();
                if (verdict == null) throw new EOFException ();
                _connError = new String (verdict, "US-ASCII");
            }

            _client = true;

        } catch (IOException e) {
            this.setFlag (ERROR_ON_PROCESSING);
            throw new LawsonNetException (
                "security.server.GOT_CONNECT_EXCEPTION",
                new String [] {toAddress, String.valueOf (toPort)}, e);
        }
    }

    public Connection (String toAddress, int toPort,
        boolean doTrust, int maxConnIdleDetectTime) throws LawsonNetException
    {
        // The connection is opened first and the idle time is set afterwards. Without this
        // constructor it stays at 300000 ms.
        this (toAddress, toPort, doTrust);
        _idleDetectTime = maxConnIdleDetectTime;
    }

    /**
     * Constructs a connection using an existing <code>java.net.Socket</code>.
     *
     * @param sock
     * @see java.net.Socket
     * @exception LawsonNetException If the socket is null
     */
    public Connection (Socket sock, boolean doTrust,
        int maxConnIdleDetectTime) throws LawsonNetException
    {
        this (sock, doTrust);
        _idleDetectTime = maxConnIdleDetectTime;
    }

    /**
     * Constructs a connection using an existing <code>java.net.Socket</code>.
     * IO failures only mark the connection with ERROR_ON_PROCESSING.
     *
     * @param socket
     * @see java.net.Socket
     * @exception LawsonNetException If the socket is null
     */
    public Connection (Socket socket, boolean doTrust) throws LawsonNetException
    {
        // This is the accepting side. Only a null socket throws. Other IO failures just set
        // ERROR_ON_PROCESSING, so callers must check that flag.
        if (socket == null)
            throw new LawsonNetException ("util", "BADARG", new String [] {"(sock=null)"});
        _socket = socket;
        try
        {
            // A 10-second read timeout makes read return null and readSize return -1 instead of
            // blocking indefinitely.
            _socket.setSoTimeout (10000);
            _input = new DataInputStream (new BufferedInputStream (_socket.getInputStream ()));
            _output = new DataOutputStream (
                new BufferedOutputStream (_socket.getOutputStream ()));
            this.setFlag (ALIVE);

            // With doTrust the details of the exception from processConn go back as one framed
            // US-ASCII message. The connecting constructor reads this text.
            if (doTrust) {
                _connError = Connection.getExceptionDetails (processConn ());
                this.write (_connError.getBytes ("US-ASCII"));
            }

            _client = false;

        } catch (IOException e) {
            this.setFlag (ERROR_ON_PROCESSING);
        }
    }


    /**
     * Writes the msg byte array over the connection.
     *
     * @param msg
     * @exception LawsonNetException
     */
    public void write (byte [] msg) throws LawsonNetException
    {
        // A null msg is skipped without error. WRITING is set only while a frame is being written.
        try
        {
            if (msg != null)
            {
                this.setFlag (Connection.WRITING);
                writeMsg (_output, msg);
                this.resetFlag (Connection.WRITING);
            }

        } catch (IOException e) {

            this.setFlag (ERROR_ON_PROCESSING);
            // A message containing "connection reset" also sets REMOTE_CLOSED, so callers can tell
            // a dropped peer from other write errors.
            if ((e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET BY PEER") >= 0) ||
                (e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET") >= 0))
                    this.setFlag (REMOTE_CLOSED);

            throw new LawsonNetException (
                "security.server.GOT_WRITE_EXCEPTION",
                new String [] {_socket.getInetAddress ().toString () + "," +
                String.valueOf (_socket.getLocalPort ())}, e);
        }
    }


    /**
     * reads in the size of the message to follow
     *
     * @return size if message size read, -1 if EOF or timeout
     * @exception LawsonNetException
     */
    public int readSize () throws LawsonNetException
    {
        // Both a timeout and EOF return -1. Only EOF sets REMOTE_CLOSED, so use isRemoteClosed to
        // tell them apart.
        int size = -1;
        try
        {
            this.setFlag (READING);
            size = _input.readInt ();
            this.resetFlag (READING);

        } catch (EOFException e) {

            this.resetFlag (READING); this.setFlag (REMOTE_CLOSED);

        } catch (InterruptedIOException ioe) {

            return -1;

        } catch (IOException e) {

            this.setFlag (ERROR_ON_PROCESSING);
            if ((e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET BY PEER") >= 0) ||
                (e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET") >= 0))
                    this.setFlag (REMOTE_CLOSED);

            throw new LawsonNetException (
                "security.server.GOT_READ_EXCEPTION",
                new String [] {_socket.getInetAddress ().toString () + "," +
                String.valueOf (_socket.getLocalPort ())});
        }

        return size;
    }


    /**
     * Reads from the connection a byte array.
     *
     * @return byte array if one can be read, null if EOF or timeout
     * @exception LawsonNetException If a read error occurs
     */
    public byte [] read () throws LawsonNetException
    {
        // Both a timeout and EOF give null. EOF, including a frame cut short, also sets
        // REMOTE_CLOSED.
        byte [] tmpByteArr = null;
        try
        {
            this.setFlag (READING);
            tmpByteArr = readMsg (_input);
            this.resetFlag (READING);

        } catch (EOFException e) {

            this.resetFlag (READING); this.setFlag (REMOTE_CLOSED);

        } catch (InterruptedIOException ioe) {

            return null;

        } catch (IOException e) {

            this.setFlag (ERROR_ON_PROCESSING);
            if ((e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET BY PEER") >= 0) ||
                (e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET") >= 0))
                    this.setFlag (REMOTE_CLOSED);

            throw new LawsonNetException (
                "security.server.GOT_READ_EXCEPTION",
                new String [] {_socket.getInetAddress ().toString () + "," +
                String.valueOf (_socket.getLocalPort ())}, e);
        }
        return tmpByteArr;
    }

    /**
     * Reads max bytes from the TCP/IP client.
     *
     * @return the bytes received from the client
     * @exception LawsonNetException If a read error occurs
     * @seealso #read
     */
    public byte [] read (int max) throws LawsonNetException
    {
        // This reads without the length prefix, taking whatever is available up to max bytes.
        byte [] tmpByteArr = null;
        try
        {
            this.setFlag (READING);
            tmpByteArr = readMsg (_input, max);
            this.resetFlag (READING);

        } catch (EOFException e) {

            this.resetFlag (READING); this.setFlag (REMOTE_CLOSED);

        } catch (InterruptedIOException ioe) {

            return null;

        } catch (IOException e) {

            this.setFlag (ERROR_ON_PROCESSING);
            if ((e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET BY PEER") >= 0) ||
                (e.getMessage ().toUpperCase ().indexOf ("CONNECTION RESET") >= 0))
                    this.setFlag (REMOTE_CLOSED);

            throw new LawsonNetException (
                "security.server.GOT_READ_EXCEPTION",
                new String [] {_socket.getInetAddress ().toString () + "," +
                String.valueOf (_socket.getLocalPort ())});
        }
        return tmpByteArr;
    }

    /**
    * This API does not have the message size as the first four bytes in the
    * array when read. Instead, this uses the standard read API and reads
    * at most max bytes.
    *
    * @return byte[] holding the bytes read, null if nothing was read
    * @exception IOException Upon read fault
    */
    public static byte [] readMsg (DataInputStream inStream, int max)
        throws IOException
    {
        // This is one read call, so it may return fewer than max bytes. For example, with max 100
        // and 40 bytes arriving, a 40-byte array comes back.
        byte [] buf = new byte [max];
        int numRead;

        // End of stream, or a read of zero bytes such as when max is 0, gives null rather than an
        // empty array.
        if ((numRead = inStream.read (buf, 0, max)) <= 0) return null;

        byte [] bufRes = new byte [numRead];
        System.arraycopy (buf, 0, bufRes, 0, numRead);
        return bufRes;
    }

    /**
    * Closes this connection to the server.
    *
    * @exception LawsonNetException If close attempt fails
    */
    @Override
    public synchronized void close () throws LawsonNetException
    {
        // Only a close on a live connection acts, so repeated calls do nothing.
        if (getFlag (ALIVE))
        {
            try {

                // ALIVE is cleared before the socket closes. A failed close is therefore not
                // retried by a later call.
                this.resetFlag (ALIVE); _socket.close ();

            } catch (IOException e) {

                this.setFlag (ERROR_ON_PROCESSING);
                throw new LawsonNetException (
                    "security.server.GOT_CLOSE_EXCEPTION",
                    new String [] {_socket.getInetAddress ().toString () + "," +
                    String.valueOf (_socket.getLocalPort ())}, e);
            }
            // The context is released only when the socket closed without error.
            this.cleanup ();
        }
    }

    public final void cleanup ()
    {
        if (EventSourceContext.eventSourceContextExists (this))
            EvtSrcCtxCleanupManager.cleanupContext (EventSourceContext.getEvtSrcContextFor (this));
    }

    /* idle detection. */

    public final void setIdleDetectTime (int val) { _idleDetectTime = val; }

    public final int getIdleDetectTime () { return _idleDetectTime; }

    public final void resetIdleDetectTimeCount () { idleDetectTimeCount = 0; }

    public final int getIdleDetectTimeCount () { return idleDetectTimeCount; }

    public final void incrementIdleDetectTimeCount () { ++idleDetectTimeCount; }

    /* end idle detection. */

    /* blocking time. */

    public final void setBlockingTime (int val)
        throws LawsonNetException
    {
        // Without a socket the value is only stored, for getBlockingTime to return.
        if (_socket != null)
        {
            try {

                _blockingTime = val; _socket.setSoTimeout (val);

            } catch (SocketException se) {

                throw new LawsonNetException (
                    "security.server.GOT_SOCKET_EXCEPTION",
                    new String [] {"setSoTimeout()"});
            }
        }
        else
            _blockingTime = val;
    }

    /**
     * With a socket this reports the socket's current timeout, not the stored _blockingTime.
     */
    public final int getBlockingTime ()
        throws LawsonNetException
    {
        if (_socket != null)
        {
            try {

                return _socket.getSoTimeout ();

            } catch (SocketException se) {

                throw new LawsonNetException (
                    "security.server.GOT_SOCKET_EXCEPTION",
                    new String [] {"getSoTimeout()"});
            }
        }
        else
            return _blockingTime;
    }

    /* end blocking time. */

    public boolean isRemoteClosed () { return this.getFlag (REMOTE_CLOSED); }

    public DataInputStream getInputStream () { return _input; }

    public DataOutputStream getOutputStream () { return _output; }

    public String getConnError () { return _connError; }

    public void setConnError (String connError) { _connError = connError; }

    @Override
    protected void finalize () throws Throwable
    {
        try { if (getFlag (ALIVE)); } finally { super.finalize (); }
    }

    private Exception processConn ()
    {
        return processNewConn ();
    }

    private Exception processNewConn ()
    {
        return checkForAuthor ();
    }

    private Exception checkForAuthor ()
    {
        /* No trust check is made; the caller is always reported as unauthorized. */
        return newException ();
    }

    private Exception newException ()
    {
        // The date uses the default locale's FULL date format.
        DateFormat dateFormat = DateFormat.getDateInstance (DateFormat.FULL);
        String dateTimeStr = dateFormat.format (new Date ());
        String msg = new String ("You are not authorized to access this service" +
            "(SSO, " + dateTimeStr + ") for the current operation (I). All access" +
            " violations will be logged.");
        return new Exception (msg);
    }

    /* lastInspected and lastProcessed. */

    @Override
    public String getStats ()
    {
        long curTime = System.currentTimeMillis ();
        return "(inspect=" + (curTime - _lastInspected) + ",proc=" + (curTime - _lastProcessed) + ")";
    }

    @Override
    public void setLastInspected () {
        _lastInspected = System.currentTimeMillis ();
    }

    @Override
    public void setLastProcessed () {
        _lastProcessed = System.currentTimeMillis ();
    }

    /* end lastInspected and lastProcessed. */

    public static String getExceptionDetails (Exception e)
    {
        // The result is the exception's toString followed by its full printed stack trace.
        StringWriter swError = new StringWriter ();
        e.printStackTrace (new PrintWriter (swError));
        return (e.toString () + "\nStack Trace: " + swError.toString ());
    }

    public static String getChallenge ()
    {
        return Long.toString (System.currentTimeMillis ());
    }

    /**
     * A frame is a 4-byte big-endian length followed by the bytes, flushed at once. A 3-byte
     * message therefore puts 7 bytes on the wire.
     */
    public static void writeMsg (DataOutputStream output, byte msg [])
        throws IOException
    {
        output.writeInt (msg.length);
        output.write (msg, 0, msg.length);
        output.flush ();
    }

    /**
     * A negative length is rejected. Length 0 returns an empty array, not null.
     */
    public static byte [] readMsg (DataInputStream inStream)
        throws IOException
    {
        int size = inStream.readInt ();
        if (size < 0)
            throw new IOException ("Invalid message size: " + size);

        // Lengths up to MAX_BYTES are allocated at once. Larger ones grow only as bytes actually
        // arrive, so a large declared length alone does not reserve that memory.
        if (size <= MAX_BYTES)
        {
            byte [] buf = new byte [size];
            if (size > 0) inStream.readFully (buf);
            return buf;
        }

        // Larger messages are collected as the bytes arrive.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream (MAX_BYTES);
        byte [] chunk = new byte [MAX_BYTES];
        int remaining = size;
        while (remaining > 0)
        {
            int numRead = inStream.read (chunk, 0, Math.min (remaining, chunk.length));
            // A stream that ends before the declared length throws EOFException, which read turns
            // into REMOTE_CLOSED.
            if (numRead < 0) throw new EOFException ();
            bytes.write (chunk, 0, numRead);
            remaining -= numRead;
        }
        return bytes.toByteArray ();
    }

    private Socket _socket = null;
    private DataInputStream _input = null;
    private DataOutputStream _output = null;
    private String _connError = null;
    /**
     * This is true only for connections built by the connecting constructor.
     */
    private boolean _client = false;
    private Boolean _trusted = null;

    /* lastInspected and lastProcessed. */

    private long _lastInspected = 0;
    private long _lastProcessed = 0;

    /* end lastInspected and lastProcessed. */

    /* idleDetectTime. */

    private int idleDetectTimeCount = 0;
    /**
     * The default is 300000 ms, which is five minutes.
     */
    private int _idleDetectTime = 300000;

    /* blocking time. */

    private int _blockingTime = -1;

    /**
     * This is a bit number like the others, held as mask 1 << 8 = 256.
     */
    private static final int REMOTE_CLOSED = 8;

    /**
     * 32768 bytes is both the limit for a single allocation in readMsg and the chunk size for
     * larger frames.
     */
    public static final int MAX_BYTES = 32768;
}
