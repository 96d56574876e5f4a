package com.lorrovia.lawsec.authen.httpconnection;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * A key manager wrapper class.
 */

public class AuthSSLX509KeyManager implements X509KeyManager {

	private X509KeyManager _keyManager = null;

	private String _alias = null;

	/**
	 * Constructor for AuthSSLX509KeyManager
	 * 
	 * @param keyManager
	 *                key manager used for authentication
	 * @param alias
	 *                alias used for authentication
	 */
	public AuthSSLX509KeyManager(X509KeyManager keyManager, String alias) {
		_keyManager = keyManager;
		_alias = alias;
	}

	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		Log.write("chooseClientAlias: " + printArray(keyType) + " "
				+ printArray(issuers) + " " + socket);

		// With an alias set, the wrapped manager's own choice is bypassed. The alias is returned
		// only if the keystore lists it for one of the requested key types; otherwise null is
		// returned and no alias is chosen.
		if (_alias != null) {

			// If the user explicitly set an alias to use, then we must find
			// this alias in the keystore before using it.
			for (int ndx = 0; ndx < keyType.length; ndx++) {
				// Issuers are passed as null, so the match ignores which certificate authorities
				// the peer accepts.
				String[] aliases = _keyManager.getClientAliases(keyType[ndx],
						null);
				if (aliases != null) {
					if (aliases.length > 0) {
						for (int ndx2 = 0; ndx2 < aliases.length; ndx2++) {
							if (_alias.equals(aliases[ndx2])) {
								return _alias;
							}
						}
					}
				}
			}

			// We didn't match the alias...
			return null;

		} else {

			// Since no alias has been specified, then return the
			// alias provided by the keyManager.
			return _keyManager.chooseClientAlias(keyType, issuers, socket);
		}
	}

	/**
	 * Server alias selection ignores the configured alias and delegates unchanged.
	 */
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		Log.write("chooseServerAlias: " + keyType + " " + issuers + " "
				+ socket);
		return _keyManager.chooseServerAlias(keyType, issuers, socket);
	}

	public X509Certificate[] getCertificateChain(final String alias) {
		System.out.println("getCertificateChain: " + alias);
		return _keyManager.getCertificateChain(alias);
	}

	public String[] getClientAliases(final String keyType,
			final Principal[] issuers) {
		System.out.println("getClientAliases: " + keyType + " " + issuers);
		return _keyManager.getClientAliases(keyType, issuers);
	}

	public PrivateKey getPrivateKey(final String alias) {
		System.out.println("getPrivateKey: " + alias);
		return _keyManager.getPrivateKey(alias);
	}

	public String[] getServerAliases(final String keyType,
			final Principal[] issuers) {
		System.out.println("getServerAliases: " + keyType + " " + issuers);
		return _keyManager.getServerAliases(keyType, issuers);
	}

	/**
	 * Joins with commas and no spaces, e.g. {"RSA","DSA"} gives "RSA,DSA". An empty array gives
	 * "", and the array must not be null.
	 */
	private String printArray(String[] array) {

		String s = "";

		for (int ndx = 0; ndx < array.length; ndx++) {
			if (ndx > 0) s += ",";
			s += array[ndx];
		}

		return s;
	}

	private String printArray(Principal[] array) {

		// issuers may be null when any issuer is acceptable
		if (array == null) return "null";

		String s = "";

		for (int ndx = 0; ndx < array.length; ndx++) {
			if (ndx > 0) s += ",";
			s += array[ndx];
		}

		return s;
	}

}
