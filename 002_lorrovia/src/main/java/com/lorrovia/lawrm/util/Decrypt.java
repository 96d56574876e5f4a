package com.lorrovia.lawrm.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A simple class for decrypting a password field
 *
 * This encryption is not very good, 
 * .... there are some simple rules about making a code uncrackable
 *      1. MAKE IT AS LONG AS POSSIBLE
 *      2. SCRAMBLE IT AS MUCH AS POSSIBLE
 *      3. DON'T ALLOW MEANINGFUL DOUBLE BITS EXCEPT WHEN YOU HAVE TO
 * .... do you see how this algorithm breaks those rules?
 */

public class Decrypt {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/Decrypt.java,v 1.3.6.1 2006/12/19 18:55:12 devuser Exp $";

    /**  
     * Decrypt the string passed in.
     * 
     * @param uuencodeIn scrambled, uuencoded password.
     * @param passwd key used to build the translation table
     */
    public static String decrypt(String uuencodeIn, String passwd) {
        byte[] keys = getKeys(passwd);
        byte[] table = getTable(keys[0],keys[1],keys[2]);
        transtable(table);
        byte[] outBytes = uudecode63(uuencodeIn);
        for (int y=0; y < outBytes.length; y++) {
            if (outBytes[y] < 0)
                outBytes[y] = table[255 - (~outBytes[y])];
            else
                outBytes[y] = table[outBytes[y]];
        }
        return(new String(outBytes));
    }



    /**
     * Replaces the given translation table with its
     * inverse, in place.
     *
     *@param table byte[] containing table
     */
    private static void transtable(byte[] table) {
        byte[] trans = new byte[256];
        int x;
        for (x=0; x<256; x++)
            if (table[x] < 0)
                trans[255-(~table[x])]=(byte)x;
            else
                trans[table[x]]=(byte)x;
        for (x=0; x<256; x++)
            table[x] = trans[x];
    }



    /**
     * getTable() builds a 256 byte permutation table from the keys.
     *
     *@param key1 byte key from <code>getKeys(String)</code>
     *@param key2 byte key from <code>getKeys(String)</code>
     *@param key3 byte key from <code>getKeys(String)</code>
     */
    protected static byte[] getTable(byte key1, byte key2, byte key3) {
        byte[] result = new byte[256];
        CryptSortItem[] table = new CryptSortItem[256];
        short x;
        for (x=0; x<256; x++) {
            byte temp = (byte)(key1 + key2);
            result[x] = (byte)(temp ^ key3);
            key1 = key2;
            key2 = result[x];
        }
        for (x=0; x<256; x++)
            table[x] = new CryptSortItem(result[x], 
                                         (byte)x);
        Arrays.sort(table);
        for (x=0; x<256; x++) {
            result[x] = table[x].dst;
        }
        return result;
    }





    /** getKeys()
     *      key1 = key1 xor char
     *      key2 = key2 xor char + key1
     *      key3 = key3 xor key1 + key2
     * and then xor'd...
     *      key1 xor x01, 
     *      key2 xor x07, 
     *      key3 xor x0b
     * finally return the three key values.
     *
     *@param pw Password string to be converted to keys
     *
     */

   public static byte[] getKeys(String pw) {
       byte[] keys = new byte[3];
       keys[2] = keys[1] = keys[0] = (byte) 0;
       byte[] pwBytes = pw.getBytes();
       byte nextChar;
       for (int n = 0; n < pwBytes.length; n++) {
           nextChar = pwBytes[n];
           keys[0] = (byte)(keys[0] ^ nextChar);
           keys[1] = (byte)(keys[1] ^ (nextChar + keys[0]));
           keys[2] = (byte)(keys[2] ^ (keys[0] + keys[1]));
       }
       keys[0] = (byte)(keys[0] ^ 0x01);
       keys[1] = (byte)(keys[1] ^ 0x07);
       keys[2] = (byte)(keys[2] ^ 0x0b);
       return keys;
   }


    /**
     * uudecode the input string and output the result.
     *@param in uuencoded string, first character holding the byte count
     *@return byte[] decoded
     */
    private static byte[] uudecode63(String in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] inBytes = in.getBytes();
        int count = makeNormal(inBytes[0]);
        int offset = 1;
        while (count > 0) {
            byte[] newBytes = uudecode3(inBytes, offset, count);
            baos.write(newBytes,0,newBytes.length);
            offset = offset+4;
            count = count - 3;
        }
        return baos.toByteArray();
    }

    /**
     *
     *@param in input bytes
     *@param offset position in input to start
     *@param outLen number of bytes left to output, counting this
     *                       function's contribution
     */
    private static byte[] uudecode3(byte[] in, int offset, int outLen) {
        if (outLen >= 3) {
            byte[] out = new byte[3];
            byte a,b,c,d;
            a = makeNormal(in[0 + offset]);
            b = makeNormal(in[1 + offset]);
            c = makeNormal(in[2 + offset]);
            d = makeNormal(in[3 + offset]);
            out[2] = (byte)((c << 6) | d);
            out[1] = (byte)((b << 4) | (c >> 2));
            out[0] = (byte)((a << 2) | (b >> 4));
            return out;
        }
        else if (outLen == 2) {
            byte[] out = new byte[2];
            byte a,b,c;
            a = makeNormal(in[0 + offset]);
            b = makeNormal(in[1 + offset]);
            c = makeNormal(in[2 + offset]);
            out[1] = (byte)((b << 4) | (c >> 2));
            out[0] = (byte)((a << 2) | (b >> 4));
            return out;
        }
        else if (outLen == 1) {
            byte[] out = new byte[1];
            byte a,b;
            a = makeNormal(in[0 + offset]);
            b = makeNormal(in[1 + offset]);
            out[0] = (byte)((a << 2) | (b >> 4));
            return out;
        }
        return null;                    
    }
   
    /**
     * Maps a uuencoded character back to its 6 bit value.
     */
    private static byte makeNormal (byte in) {
        byte offset = "!".getBytes()[0];
        byte out = (byte)((in - offset) & (byte)0x3f);
        return out;
    }
}
