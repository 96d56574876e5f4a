package com.lorrovia.rdtech.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides string hashing functions.
 * 
 */
public class HashString {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/HashString.java,v 1.5.8.1 2006/12/19 20:02:47 devuser Exp $";

	private MessageDigest sha = null;

	public HashString() {
    }

    /**
     * Use the SHA hashing algorithm to hash a string.
     * 
     * @param cleartext the string to hash.
     * 
     * @return the Base64 encoded hash
     * @throws NoSuchAlgorithmException
     *             SHA algorithm is not supported
     */
    public String hash(String cleartext) throws NoSuchAlgorithmException {
		// getBytes uses the platform default charset, so a non-ASCII string can hash differently
		// on different platforms.
		return hash(cleartext.getBytes());
	}

    /**
     * Use the SHA hashing algorithm to hash the string that is represented
     * in a byte array.
     * 
     * @param buffer
     *            the byte array to hash
     * @return the Base64 encoded hash
     * 
     * @throws NoSuchAlgorithmException
     *             SHA algorithm is not supported
     */
    public String hash(byte[] buffer) throws NoSuchAlgorithmException {
		// The digest is created on first use and then reused. digest() resets it after each call,
		// but calls on one instance must not overlap.
		if (null == sha)
			sha = java.security.MessageDigest.getInstance("SHA");
		return Base64.encode(sha.digest(buffer));
	}

}
