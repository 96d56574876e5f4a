/*
 * Supplies SSL sockets to the Commons HttpClient protocol layer by passing each createSocket
 * variant to a JSSE SSLSocketFactory built from a fresh SSLContext. The context is initialised
 * with no key or trust managers, so the platform's default trust managers verify the server
 * certificate.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 *    This class provides SSL connections whose server certificates are
 *    verified against the default trust managers of the platform.
 */
public final class MySSLProtocolSocketFactory implements SecureProtocolSocketFactory{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/MySSLProtocolSocketFactory.java,v 1.5.6.1 2006/12/19 18:55:39 kwhite Exp $";
	
	//Not used by the MySSLProtocolSocketFactory
    private static TrustManager[] trustAllCerts = new TrustManager[] {
        new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
            public void checkClientTrusted(
                X509Certificate[] certs, String authType) {
            }
            public void checkServerTrusted(
                X509Certificate[] certs, String authType) {
            }
        }
    };

    /**
     * Builds a new SSLContext on every call, so each socket gets its own context; null key and
     * trust managers make JSSE use its defaults. A failure to obtain or initialise the "SSL"
     * context is rethrown as a RuntimeException carrying only the original exception's text.
     */
    public static SSLSocketFactory getMySSLSocketFactory () {
    	SSLContext context = null;
		SSLSocketFactory sf = null;

    	try {
    		context = SSLContext.getInstance("SSL");
    		context.init(null, null, new SecureRandom());
    	} catch (Exception e) {
    		throw new RuntimeException (e.toString());
    	}
    	    	
		sf = context.getSocketFactory();
		return(sf);
    }
    
    /**
     * Connects to host:port from the given local address and port.
     */
    public Socket createSocket(String host, int port, InetAddress clientHost,
    		int clientPort) throws IOException, UnknownHostException {
    	return (getMySSLSocketFactory().createSocket(host, port, clientHost,
    		clientPort));
    }
    
    public Socket createSocket(String host, int port)
    	throws IOException, UnknownHostException {
    	return (getMySSLSocketFactory().createSocket(host, port));
    }

    /**
     * Layers SSL over an already connected socket; after says whether closing the SSL socket also
     * closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean
    		after) throws IOException, UnknownHostException {
    	return (getMySSLSocketFactory().createSocket(socket, host, port, after));
    }

    /**
     * Passes to the four-argument factory call with the same host, port and local address.
     */
    public Socket createSocket(String host, int port, InetAddress clientHost,
    		int clientPort, HttpConnectionParams params)
    			throws IOException, UnknownHostException, ConnectTimeoutException {
	   	return (getMySSLSocketFactory().createSocket(host, port, clientHost, clientPort));
   	}
}
