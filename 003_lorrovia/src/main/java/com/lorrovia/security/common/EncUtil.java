/*
 * Turns an ASCII string into hex and back using a 256-entry byte substitution table whose order is
 * fixed by the password string. ecstr and dcstr both get a seed from hashCode, have buildTables
 * shuffle an identity table with it, and then read either the forward table or its inverse. The
 * same pwStr must go to both methods for dcstr to restore the input.
 */
package com.lorrovia.security.common;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class EncUtil
{
	public static final String WhatStr = "@(#)$Header$";
	
	/**
	 * Encodes inStr as hex using a substitution table derived from pwStr
	 */
	public static String ecstr(String inStr, String pwStr)
	{
	    byte[] inBuf = null;
	    byte[] pwBuf = null;
	    int encTbl[] = new int[256];
	    int decTbl[] = new int[256];
	    StringBuffer outStr = new StringBuffer();
	    
	    try
	    {
	        inBuf = inStr.getBytes("US-ASCII");
	        pwBuf = pwStr.getBytes("US-ASCII");
	        buildTables(encTbl, decTbl, hashCode(pwBuf));
	        
	        for (int i = 0; i < inBuf.length; i++)
	        {       
	            // Each byte is masked to 0..255, substituted, and written as two lowercase hex
	            // digits; a table value of 10 prints as "a" and is padded to "0a", so each input
	            // byte yields two characters.
	            String tmpStr = Integer.toHexString(encTbl[inBuf[i] & 0xff]);
	            if (tmpStr.length() == 1)
	                outStr.append('0');
	            
	            outStr.append(tmpStr);
	        }
	        
	        // Try to make sure that information
	        // that secure is removed
	        Arrays.fill(encTbl, 0);
	        Arrays.fill(decTbl, 0);
	    }
	    catch (UnsupportedEncodingException e)
	    {
	        e.printStackTrace();
	    }  
	    return outStr.toString();  
	}
	
	/**
	 * Decodes a hex string produced by ecstr with the same pwStr
	 */
	public static String dcstr(String inStr, String pwStr)
	{
	    byte[] pwBuf = null; 
	    int encTbl[] = new int[256];
	    int decTbl[] = new int[256];
	    StringBuffer outStr = new StringBuffer();
	    
	    try
	    {
	        pwBuf = pwStr.getBytes("US-ASCII");
	    }
	    catch (UnsupportedEncodingException e)
	    {
	        e.printStackTrace();
	    }
	    
	    buildTables(encTbl, decTbl, hashCode(pwBuf));
	    for (int i = 0; i < inStr.length(); i+=2)
	    {        
	        // Reads two hex digits per step, so inStr must have an even length; an odd trailing
	        // digit makes substring throw.
	        int idx = Integer.parseInt(inStr.substring(i, i + 2), 16);
	        outStr.append((char) decTbl[idx]);
	    }
	    
	    // Try to make sure that information
	    // that secure is removed
	    Arrays.fill(encTbl, 0);
	    Arrays.fill(decTbl, 0);
	    
	    return outStr.toString();
	}
	
	/**
	 * Shuffling only swaps entries, so encTbl stays a permutation of 0..255 and its inverse in
	 * decTbl maps each substituted byte back; if encTbl[65] is 200, then decTbl[200] is 65.
	 */
	private static void buildTables(int encTbl[], int decTbl[], int seed)
	{
	    initTables(encTbl, decTbl);
	    shuffleTable(encTbl, seed);
	    System.arraycopy(encTbl, 0, decTbl, 0, 256);
	    reverseTable(decTbl);
	}
	
	private static int hashCode(byte[] buf)
	{
	    int hashValue = 5381;
	    for (int i = 0; i < buf.length; i++)
	    {
	        hashValue = hashValue * 33 + buf[i];
	    }
	    return hashValue;
	}
	
	private static void initTables(int encTbl[], int decTbl[])
	{
	    for (int i = 0; i < 256; i++)
	        encTbl[i] = decTbl[i] = i;
	}
	
	private static void reverseTable(int inTbl[])
	{
	    int tmpTbl[] = new int[256];
	    for (int i = 0; i < 256; i++)
	        tmpTbl[inTbl[i]] = i;
	    
	    System.arraycopy(tmpTbl, 0, inTbl, 0, 256);
	}
	
	private static void shuffleTable(int inTbl[], int seed)
	{
	    for (int i = 0; i < 256; i++)
	    {
	        int next;
	        // The seed advances by the same recurrence for all 256 swaps, so a given seed always
	        // gives the same table; bits 16 to 30 of the seed pick the swap partner for entry i.
	        seed = seed * 214013 + 2531011;
	        next = (seed >> 16) & 0x7fff;
	        next = next % 256;
	        next = next >= 0 ? next : -next;
	        
	        int temp = inTbl[i];
	        inTbl[i] = inTbl[next];
	        inTbl[next] = temp;
	    }
	}
}
