package com.lorrovia.lawsec.authen.httpconnection;

/**
 * Signals that the AuthSSL class failed to initialize properly
 */
public class AuthSSLInitializationError extends Error {

	/**
	 * Being an Error rather than an Exception, this reaches callers without any throws clause or
	 * catch.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new AuthSSLInitializationError.
	 */
	public AuthSSLInitializationError() {
		super();
	}

	/**
	 * Creates a new AuthSSLInitializationError with a message.
	 * 
	 * @param message
	 *                   exception message
	 */
	public AuthSSLInitializationError(String message) {
		super(message);
	}

}
