/*
 * Builds one TLS SSLContext from the key store and trust store URLs on the first socket request,
 * and then makes every socket from that context's socket factory. getSSLContext loads each store
 * that was given, wraps each X509KeyManager of the key store in an AuthSSLX509KeyManager with the
 * alias, and caches the finished context. The createSocket overloads differ only in how they
 * connect.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * SSL sockets that present the client certificate of the given alias from a key store and trust
 * the servers whose certificates are in a trust store. Either store may be null.
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private final URL _keystoreUrl;
	private final String _keystorePassword;
	private final URL _truststoreUrl;
	private final String _truststorePassword;
	private final String _alias;
	private SSLContext _sslcontext = null;

	public AuthSSLProtocolSocketFactory(URL keystoreUrl, String keystorePassword,
			URL truststoreUrl, String truststorePassword, String alias) {
		_keystoreUrl = keystoreUrl;
		_keystorePassword = keystorePassword;
		_truststoreUrl = truststoreUrl;
		_truststorePassword = truststorePassword;
		_alias = alias;
	}

	/**
	 * Loads a store of the platform default type from the URL. A null password is passed on as
	 * null, and the stream is closed even when loading fails.
	 */
	private static KeyStore load(URL url, String password) throws Exception {
		KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream is = url.openStream();
		try {
			keystore.load(is, password == null ? null : password.toCharArray());
		} finally {
			is.close();
		}
		return keystore;
	}

	/**
	 * It is synchronized so that concurrent first calls build a single context. A failure is
	 * logged and rethrown as AuthSSLInitializationError without caching anything, so the next call
	 * tries again.
	 */
	private synchronized SSLContext getSSLContext() {
		if (_sslcontext == null) {
			try {
				KeyManager[] keymanagers = null;
				if (_keystoreUrl != null) {
					KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					kmf.init(load(_keystoreUrl, _keystorePassword),
							_keystorePassword == null ? null : _keystorePassword.toCharArray());
					keymanagers = kmf.getKeyManagers();
					for (int i = 0; i < keymanagers.length; i++) {
						if (keymanagers[i] instanceof X509KeyManager)
							keymanagers[i] = new AuthSSLX509KeyManager((X509KeyManager) keymanagers[i], _alias);
					}
				}
				TrustManagerFactory tmf = null;
				if (_truststoreUrl != null) {
					tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(load(_truststoreUrl, _truststorePassword));
				}
				SSLContext context = SSLContext.getInstance("TLS");
				// A null key manager or trust manager array leaves SSLContext.init to use the
				// default managers, so a store that was not given means default behaviour on that
				// side.
				context.init(keymanagers, tmf == null ? null : tmf.getTrustManagers(), null);
				_sslcontext = context;
			} catch (Exception e) {
				Log.write("AuthSSLProtocolSocketFactory: " + e.getMessage());
				throw new AuthSSLInitializationError(e.toString());
			}
		}
		return _sslcontext;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, ConnectTimeoutException {
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		// A timeout of 0, or no params, takes the plain overload. For a timeout of 5000, the
		// socket is created unconnected, bound to the local address and given 5000 milliseconds to
		// connect.
		if (timeout == 0)
			return createSocket(host, port, localAddress, localPort);
		Socket socket = getSSLContext().getSocketFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
			throws IOException {
		return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return getSSLContext().getSocketFactory().createSocket(host, port);
	}

	/**
	 * Layers TLS over a socket that is already connected; with autoClose true, closing the TLS
	 * socket also closes the socket underneath.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
