package com.lorrovia.rdtech.util;

/**
 * Base64 provides static methods for encoding and decoding
 * byte arrays using the Base64 scheme. Base64 handles
 * arbitrary binary data - including NUL characters -
 * while most string routines know and look for final NUL's
 * to terminate a string.
 *
 *<HR>
 * <P><B>encode</B> is used to translate a byte array into
 * a printable string representation.
 * The String returned represents a Base64 encoding of the
 * binary data.</P>
 *
 * <P><B>decode</B> is used to convert 64-base values back
 * to byte[] arrays.
 * The byte[] returned represents a Base64 decoding of the
 * input string.</P>
 *
 *
 */
public class Base64
{
  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/Base64.java,v 1.5.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  
  /**
   * Only static methods; no instances are made.
   */
  private Base64() {}

  // data members
  private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  
  /**
   * Encode a byte array using Base64 representation.
   * @param byteArray byte[] to be encoded
   * @return String of byteArray in Base64 representation
   */
  public static String encode(byte[] byteArray) {

    // one 4-character output group
    char[] chunk = new char[4];
    String encoded = new String();

    int i = 0;
    // process complete 3-byte groups of byteArray
    while ( i+2 < byteArray.length ) {
      // create a 6-bit chunk
      int word0 = (byteArray[i]   >> 2) & 0x3F;
      // Each 3-byte group gives four 6-bit values; the masks drop the sign-extended bits of
      // negative bytes. Example: "Man" (0x4D 0x61 0x6E) gives 19, 22, 5, 46, which is "TWFu".
      int word1 = ((byteArray[i]   << 4) | ((byteArray[i+1] >> 4) & 0x0F)) & 0x3F;
      int word2 = ((byteArray[i+1] << 2) | ((byteArray[i+2] >> 6) & 0x03)) & 0x3F;
      int word3 = byteArray[i+2] & 0x3F;
      
      chunk[0] = alphabet.charAt(word0);
      chunk[1] = alphabet.charAt(word1);
      chunk[2] = alphabet.charAt(word2);
      chunk[3] = alphabet.charAt(word3);
      
      // add chunk to encoded Base64 string
      encoded = encoded.concat(new String(chunk));
            
      i = i + 3;
    }
    
    // check for remainder at end of input
    if (i < byteArray.length) {
      int word0 = (byteArray[i] >> 2) & 0x3F;
      int word1;
      // One leftover byte yields two characters plus "=="; two leftover bytes yield three
      // characters plus "=".
      if (1+i == byteArray.length) {
      	// The low 2 bits of the byte move to the top of the 6-bit value; the lower 4 bits are
      	// zero.
      	word1 = (byteArray[i] << 4) & 0x3F;
        chunk[2] = '=';
      } else {
      	word1 = ((byteArray[i]   << 4) | ((byteArray[i+1] >> 4) & 0x0F)) & 0x3F;
        int word2 = (byteArray[i+1] << 2) & 0x3F;
        chunk[2] = alphabet.charAt(word2);
      }
      chunk[0] = alphabet.charAt(word0);
      chunk[1] = alphabet.charAt(word1);
      chunk[3] = '=';
      encoded = encoded.concat(new String(chunk));
    }
    
    return encoded;  
  }

  /**
   * Decode a Base64 representation of a byte array
   * @param base64 String to be decoded
   * @return byte[] representation of String input
   * @exception IllegalArgumentException thrown if bad input found
   */
  public static byte[] decode(String base64) throws IllegalArgumentException
  {
    int i = -1;
    
    // base64 string must be in multiples of 4 bytes
    if (base64.length()%4 != 0) {
      throw new IllegalArgumentException("Bad input length: "+base64.length());
    }
    
    // find size of decoded array
    int decodedLen = (base64.length()/4)*3;
    // Each trailing '=' removes one output byte, so "QQ==" decodes to 1 byte and "QUI=" to 2. The
    // loop below never reads the padding characters.
    if (base64.charAt(base64.length()-1) == '=') {
      decodedLen--;
    }
    if (base64.charAt(base64.length()-2) == '=') {
      decodedLen--;
    }
    
    byte[] decoded = new byte[decodedLen];
    
    for (i=0;i<decodedLen;i++) {
      // find corresponding position in alphabet
      int offset = (i/3)*4;
      // Output byte i takes bits from characters i%3 and i%3+1 of its 4-character group, which
      // starts at offset (i/3)*4.
      int byte0 = alphabet.indexOf(base64.charAt(offset+(i%3)));
      if (byte0 < 0) {
        throw new IllegalArgumentException("Invalid character: [" +
                                           base64.charAt(offset+(i%3)) + "]");
      }
      int byte1 = alphabet.indexOf(base64.charAt(offset+(i%3)+1));
      if (byte1 < 0) {
        throw new IllegalArgumentException("Invalid character: [" +
                                           base64.charAt(offset+(i%3)+1) + "]");
      }
      
      int decByte;
      
      // Byte 0 is the 6 bits of char 0 plus the top 2 of char 1; byte 1 the low 4 of char 1 plus
      // the top 4 of char 2; byte 2 the low 2 of char 2 plus all 6 of char 3.
      if ( (i%3) == 0) {
        decByte = ((byte0 << 2)&0xFC) | ((byte1 >> 4)&0x03);
      } else if ( (i%3) == 1) {
        decByte = ((byte0 << 4)&0xF0) | ((byte1 >> 2)&0x0F);
      } else {
        decByte = ((byte0 << 6)&0xC0) | ((byte1)&0x3F);
      }
      
      decoded[i] = (byte)(decByte & 0xFF);
    }
    
    return decoded;
  }

}
