package com.lorrovia.rdtech.util;

import com.lorrovia.rdtech.constants.TypeConstants;

/**
 * This class provides assorted converter methods for
 * converting between types.
 */
public final class TypeConverter implements TypeConstants {
	public static String WhatStr ="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/TypeConverter.java,v 1.10.8.1 2006/12/19 20:02:47 devuser2 Exp $";

	/**
	 * preconditions: str represents a hex character string, i.e. it contains "0123456789abcdef"
	 * 			      str.length() % 2 == 0
	 * postconditions: a byte array is returned holding one byte for each pair of hex characters.
	 */
	public static byte []hexStringToByteArray( String str ) throws IllegalArgumentException {
		int i = 0;
		int j = 0;
		byte b = 0;
		int len = str.length();
		byte []hex = new byte[len/2];
		try {
			if (len % 2 != 0)
				throw new IllegalArgumentException("String has odd length");
			for (i=0;i<len;i++) {
				char zap = str.charAt(i);
				// A zero table entry counts as non-hex unless the character is '0'. Any exception
				// here, including an index beyond the table, is rethrown below as
				// IllegalArgumentException.
				if ((hexChar2hexValue[zap] == 0) && (zap != '0'))
					throw new IllegalArgumentException("Non-hex character passed: "+zap);
				// Even positions give the high nibble and odd positions the low one. Nibbles 5 and
				// 3 give 0x53.
				if (i % 2 == 0)
					b = hexChar2hexValue[zap];
				else
					hex[j++] = (byte)( (b<<4) + hexChar2hexValue[zap] );
			}
			return hex;
		}
		catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	public static char []hexArrayToChar(byte []hexArray) {
		int i, j;
		byte b;
		int lowerBits = 0x0F;
		int upperBits = 0xF0;
		int hexArrayLen = hexArray.length;
		char []lawarray = new char[hexArray.length*2];
		j = 0;
		for( i = 0; i < hexArrayLen; i++ ) {
			b = hexArray[i];
			// Masking before the shift removes sign extension. Byte -91 (0xA5) yields nibbles 10
			// and 5, and the result is twice the input length.
			lawarray[j++] = hexValue2hexChar[(b & upperBits) >> 4 ];
			lawarray[j++] = hexValue2hexChar[b & lowerBits ];
		}
		return lawarray;
	}
	
	// Big endian short is 2 bytes, 16 bits of numerical info.
	// The second byte is the least significant bits.
	public static void shortToBigEndianBinary2(short number, byte []output, int offset) {
		// Only the low 16 bits are written. offset and offset+1 must be inside output.
		output[offset+1] = (byte)(number & 0xff);
		output[offset] = (byte)(number >>> 8);
	}
	
	// we assume that there is at least 2 bytes available at offset coordinates
	// Perhaps we could throw an exception if offset+2 >= output.length?
	public static short bigEndianBinary2ToShort(byte []output, int offset) {	
		// Unsigned values keep sign bits out of the OR. Bytes 0x03, 0xE8 give 3<<8 | 232 = 1000.
		int i0 = (int)(makePositive(output[offset+1]));
		int i1 = (int)(makePositive(output[offset+0]));
		return (short)(i0 | i1<<8);
	}
	
	public static void intToBigEndianBinary4(int number, byte []output, int offset) {
		output[offset+3] = (byte)(number & 0xff);
		output[offset+2] = (byte)(number >>> 8);
		output[offset+1] = (byte)(number >>> 16);
		// 1017 is written as 00 00 03 F9. Four bytes from offset must be available.
		output[offset+0] = (byte)(number >>> 24);
	}
	
	public static int bigEndianBinary4ToInt(byte []output, int offset) {
		int i0 = (int)(makePositive(output[offset+3]));
		int i1 = (int)(makePositive(output[offset+2]));
		int i2 =  (int)(makePositive(output[offset+1]));
		int i3 = (int)(makePositive(output[offset]));		
		return (i0 | i1<<8 | i2<<16 | i3<<24);
	}
	
	/**
	 * Maps -128..-1 to 128..255, the same as b & 0xFF.
	 */
	private static short makePositive(byte b) {
		short sh = (short)b;
		if (sh < 0)
			sh += 256;
		return sh;
	}
	
	
	

	
	public static void main(String [] args) {
	test1();
	test2();
	}
	
	public static void test1() {
		String str = "A53b0f";
		byte []hexArray = hexStringToByteArray(str);
		for (int i = 0; i < hexArray.length; i++)
			System.out.println(hexArray[i]);
		
		char []lawarray = hexArrayToChar(hexArray);
		for (int i = 0; i < lawarray.length; i++)
			System.out.println(lawarray[i]);
	}
	
	public static void test2() {
		byte []array = new byte[10];
		short ss = 1000;
		int i3 = 1017;
		shortToBigEndianBinary2(ss, array, 1);
		int i = bigEndianBinary2ToShort(array, 1);
		System.out.println("short request: "+ss);
		System.out.println("short result: "+i);
		intToBigEndianBinary4(i3, array, 2);
		i =  bigEndianBinary4ToInt(array, 2);
		System.out.println("int request: "+i3);
		System.out.println("int result: "+i);
	}

}
