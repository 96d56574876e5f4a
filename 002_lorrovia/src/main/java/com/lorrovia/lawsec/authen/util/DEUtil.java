package com.lorrovia.lawsec.authen.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * A utility class that provides password encryption and decryption
 * functionality. Passwords are encrypted based on the string
 * hash code of the password.
 *
 */
public class DEUtil {
    /** Constant holding Version string. */
    public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/DEUtil.java,v 1.5.6.1 2006/12/19 18:56:20 devuser1 Exp $";

    /**
     * Encrypts the given string with the given password.
     * 
     * @param inStr
     *            the input string to be encrypted.
     * @param pwStr
     *            password to be used for the encryption.
     * @return a String containing the encrypted message as hex digits
     */
    public static String ecstr(String inStr, String pwStr) {
        byte[] inBuf = null;
        byte[] pwBuf = null;
        int[] encTbl = new int[256];
        int[] decTbl = new int[256]; // we don't acutally need decTbl in this
        // method
        StringBuffer outStr = new StringBuffer();
        int i;

        try {
            inBuf = inStr.getBytes("US-ASCII");
            pwBuf = pwStr.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /* gets a codeword based on the password */
        buildTables(encTbl, decTbl, hashCode(pwBuf));

        for (i = 0; i < inBuf.length; i++) {
            String tmpStr = Integer.toHexString(encTbl[inBuf[i] & 0x00FF]);
            if (tmpStr.length() == 1)
                outStr.append('0');
            outStr.append(tmpStr);
        }

        // we shouldn't keep the encryption key in memory for too long
        Arrays.fill(encTbl, 0);
        Arrays.fill(decTbl, 0);

        return outStr.toString();
    }

    /**
     * Decrypts the given string with the given password.
     * 
     * @param inStr
     *            the input string to be decrypted.
     * @param pwStr
     *            password to be used for the decryption.
     * @return a String containing the dencrypted message
     */
    public static String dcstr(String inStr, String pwStr) {
        byte[] pwBuf = null;
        int[] encTbl = new int[256]; // we don't acutally need encTbl in this
        // method
        int[] decTbl = new int[256];
        StringBuffer outStr = new StringBuffer();
        int i;
        int idx;

        try {
            pwBuf = pwStr.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /* gets a codeword based on the password */
        // this just regenerates the same table as in ecstr()
        buildTables(encTbl, decTbl, hashCode(pwBuf));

        for (i = 0; i < inStr.length(); i += 2) {
            idx = Integer.parseInt(inStr.substring(i, i + 2), 16);
            outStr.append((char) decTbl[idx]);
        }

        // we shouldn't keep the encryption key in memory for too long
        Arrays.fill(encTbl, 0);
        Arrays.fill(decTbl, 0);

        return outStr.toString();
    }

    /**
     * builds encryption table and decryption table
     * <p>
     * first, encTbl and decTbl get a simple char-to-index mapping. then encTbl
     * is shuffled according to the seed given, which generates the same random
     * sequence if the seed value doesn't change, and copied into decTbl. then
     * decTbl is reversed.
     * </p>
     * <p>
     * <b>WARNING:</b> design or even small changes of this method is very
     * dangerous - it will make existing passwords not working ever again.
     * </p>
     * 
     * @param encTbl
     *            encryption table
     * @param decTbl
     *            decryption table
     * @param seed
     *            seed value for the shuffle step
     */
    private static void buildTables(int[] encTbl, int[] decTbl, int seed) {
        initTables(encTbl, decTbl);

        shuffleTable(encTbl, seed);
        System.arraycopy(encTbl, 0, decTbl, 0, 256);

        reverseTable(decTbl);
    }

    /**
     * gernerates hash code (start value 5381, multiplier 33)
     * <p>
     * <b>WARNING:</b> design or even small changes of this method will make
     * existing passwords not working ever again.
     * </p>
     * 
     * @param buf
     *            input buffer according to which the hash code is to be
     *            calculated
     * @return hash code
     */
    private static int hashCode(byte[] buf) {
        int hashValue = 5381;
        for (int i = 0; i < buf.length; i++) {
            hashValue = hashValue * 33 + buf[i];
        }

        return hashValue;
    }

    /**
     * initializes encryption and decryption tables
     * <p>
     * <b>WARNING:</b> design or even small changes of this method is very
     * dangerous - it will make existing passwords not working ever again.
     * </p>
     * 
     * @param encTbl
     *            encryption table
     * @param decTbl
     *            decryption table
     */
    private static void initTables(int[] encTbl, int[] decTbl) {
        for (int i = 0; i < 256; i++) {
            decTbl[i] = i;
            encTbl[i] = i;
        }
    }

    /**
     * reverses the values and indeces of a table
     * <p>
     * <b>WARNING:</b> design or even small changes of this method is very
     * dangerous - it will make existing passwords not working ever again.
     * </p>
     * 
     * @param inTbl
     *            table to be reversed
     */
    private static void reverseTable(int[] inTbl) {
        int[] tmpTbl = new int[256];

        for (int i = 0; i < 256; i++) {
            tmpTbl[inTbl[i]] = i;
        }

        System.arraycopy(tmpTbl, 0, inTbl, 0, 256);
    }

    /**
     * performs randomized permutation of a given table
     * <p>
     * <b>WARNING:</b> design or even small changes of this method is very
     * dangerous - it will make existing passwords not working ever again.
     * </p>
     * 
     * @param inTbl
     *            table to be shuffled
     * @param seed
     *            seed value for the random number generator
     */
    private static void shuffleTable(int[] inTbl, int seed) {
        int temp;
        int next;

        for (int i = 0; i < 256; i++) {
            seed = (seed * 214013 + 2531011);
            next = ((seed >> 16) & 0x7fff) % 256;
            next = (next >= 0) ? next : -next;

            temp = inTbl[i];
            inTbl[i] = inTbl[next];
            inTbl[next] = temp;
        }
    }
}
