package com.lorrovia.lawsec.net;

import com.lorrovia.lawsec.util.AbstractDefaultLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
     * Class: SocketLogger
     *        Writes trace data to a server trace connection and reads
     *        trace on/off requests coming back over it.
     */
public class SocketLogger extends AbstractDefaultLogger {

    /**
		 * Constant: WhatStr
		 *           Version identification string.
		 */
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/net/Attic/SocketLogger.java,v 1.9.6.1.2.1 2008/02/26 22:47:03 jsmith Exp $";

    /**
     * Instance variable: _socketOutput
     *                    Output stream that is connected to socket for 
     *                    writing trace data to.
     */
    private DataOutputStream _socketOutput = null;
	/**
	 * Input side of the same connection; checkInput polls it for trace on/off requests.
	 */
	private DataInputStream _socketInput = null;

	private Connection _srvTraceCon = null;

    /**
     * Constructor: SocketLogger
     * @param: lSrvTraceCon
     * Creates a new Logger object connected to the given socket
     */
    public SocketLogger(Connection lSrvTraceCon) {
        // With _loggerType set to 0, close() also closes the socket output stream.
        super();
		_srvTraceCon = lSrvTraceCon;
        _loggerType = 0;
		// Both streams come from the one connection, so lSrvTraceCon must not be null.
		_socketOutput = _srvTraceCon.getOutputStream();
		_socketInput = _srvTraceCon.getInputStream();

        // The base logger writes through this stream. close() sets it to null.
        setDataOutputObj(_socketOutput);
        setLogName("");
    }

    /**
     * Method: write
     * @param entryType
     * @param msg
     * Writes the entry and flushes the socket output straight away.
     */
    public synchronized void write(String entryType, String msg)
        throws LocalizedException {
            // Flushed on every entry so trace reaches the server without waiting for close(). A
            // failed flush is only printed when _fPrintException is set, never thrown.
            super.write(entryType, msg);
        try {
            ((DataOutputStream) getDataOutputObj()).flush();
        } catch (IOException e) {
            if (_fPrintException) {
                System.out.println(
                    ResourceManager.getExpandedResource(
                        "util",
                        "EXCEPTION_STREAM_IO",
                        new String[] {
                            "(Flushing Socket trace) " + getLogName(),
                            Util.getExceptionDetails(e)}));
            }
        }
    }

	/**
	 * Method: checkInput
	 * @return: false if the remote side closed the connection, sent "TRCOFF"
	 *          or the input could not be read; true otherwise.
	 */
	public boolean checkInput() {
		try {
			// With nothing buffered, return at once so the caller keeps tracing without blocking
			// on a read.
			if (_socketInput.available() == 0) {
				return true;
			}
			byte[] tmpByteArr = _srvTraceCon.read();
			// A remote close takes priority over any data read with it. The connection is closed
			// and tracing should stop.
			if (_srvTraceCon.isRemoteClosed()) {
				if (_srvTraceCon != null) {
					_srvTraceCon.close(); 
				}
				return false;
			}
			// No message counts as no change to tracing.
			if (tmpByteArr == null) {
				return true;
			}
			// Decoded with the platform default charset and trimmed, so "TRCOFF\n" also stops
			// tracing. Any other text leaves tracing on.
			String msgStr = new String(tmpByteArr);
			if (msgStr.trim().equals("TRCON")) {
				return true;
			} else if (msgStr.trim().equals("TRCOFF")) {
				return false;
			}
			return true;
		} catch (GeneralLawsonSecurityException e) {
			if (_fPrintException) {
                System.out.println(
                    ResourceManager.getExpandedResource(
                        "util",
                        "EXCEPTION_STREAM_IO",
                        new String[] {
                            "(Reading Socket trace) " + getLogName(),
                            Util.getExceptionDetails(e)}));
			}
			// A security-layer read error is reported but keeps tracing on, unlike an IOException.
			return true;
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Method: close
     * Flushes and closes the socket output stream.
     */
    public void close() {
        // Already closed or never opened, so there is nothing to flush.
        if (_socketOutput == null) {
            return;
        }
        try {
            ((DataOutputStream) getDataOutputObj()).flush();
			if (_loggerType == 0) {
				_socketOutput.close();
			}
        } catch (IOException e) {
            if (_fPrintException) {
                System.out.println(
                    ResourceManager.getExpandedResource(
                        "util",
                        "EXCEPTION_STREAM_IO",
                        new String[] {
                            "(Socket trace) " + getLogName(),
                            Util.getExceptionDetails(e)}));
            }
        }
        // Cleared even when the flush or close failed.
        setDataOutputObj(null);
        _socketOutput = null;
    }
}
