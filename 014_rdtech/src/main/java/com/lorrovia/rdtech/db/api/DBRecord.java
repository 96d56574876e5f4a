package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.UniqueID;
import com.lorrovia.rdtech.type.UniqueIDRef;
import com.lorrovia.rdtech.type.VersionID;
import com.lorrovia.rdtech.util.Translate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.util.Arrays;

// $Revision: 1.24.8.1 $
public class DBRecord {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBRecord.java,v 1.24.8.1 2006/12/19 20:02:08 dev1 Exp $";

    private byte[] data;          // data is the array of bytes found on a physical record
    private DBKey[] savedKey;     // the saved key of the record
    private UniqueIDRef lockedTranID;  // if not null, lockedTranID contains the TranID for which the record has been locked

    // native byte order, determined once on first use
    private static ByteOrder  bigEndianFlag  = null;
    
    public DBRecord(DBRecord r) {
        // The byte array is copied, but savedKey and lockedTranID are shared with the source
        // record.
        data=new byte[r.data.length];
        System.arraycopy(r.data, 0, data, 0, r.data.length);
        savedKey=r.savedKey;
        lockedTranID=r.lockedTranID;
    }

    DBRecord(byte data[]) { 
        // The caller's array is kept as is, so writes through this record show up in it.
        this.data=data;
        this.savedKey=null;
        this.lockedTranID=null;
    }

    void setSavedKey(DBKey[] key) {
        savedKey=key;
    }

    DBKey[] getSavedKey() {
        return savedKey;
    }

    void setLockedTranID(UniqueIDRef t) {
        lockedTranID=t;
    }

    UniqueIDRef getLockedTranID() { 
        return lockedTranID;
    }

    /** convert a given UniqueID or UniqueIDRef into a byte[] */
    static byte[] getUidBytes(Object value) {
        // Any type other than UniqueID or UniqueIDRef gives null. On OS400 the bytes are turned to
        // EBCDIC in place.
        byte uidBuf[] = null;
        if(value instanceof UniqueID)
            uidBuf = ((UniqueID)value).toByteArray();
        else if(value instanceof UniqueIDRef)
            uidBuf = ((UniqueIDRef)value).toByteArray();
        if(uidBuf != null && Translate.OS400) Translate.toEbcdic(uidBuf);
        return uidBuf;
    }

    /*
     * Fetch a binary field from the record
     */

    int getBinary(int offset, int size) {
        return  ((Integer)getBINARYIntegerFromRecArea(
                data, offset, size)).intValue();
    }
    
    /**
     * calculates if the JVM in which the application is running uses Big Endian
     * @return true if the current JVM uses a Big Endian Byte Order and false if Little Endian Byte Order.
     */
    public static boolean isBigEndianMachine() {
        // determine the native byte order only once
        
        if(bigEndianFlag == null) {
            // Cached after the first call. Concurrent first calls store the same value.
            bigEndianFlag  = ByteOrder.nativeOrder();
        }
        return bigEndianFlag == ByteOrder.BIG_ENDIAN;
    }
    
    /**
     * sets the BINARY type field specified by the size in the record area data (in byte format)
     * regarding the byte order of the JVM
     * @param value integer value to be stored
     * @param data target structure for writing
     * @param offset of the field in the record area
     * @param size of the field in bytes
     */
    public static void setBINARYFieldInRecArea(Integer value, byte[] data, int offset, int size) {
        // Writes the low size bytes of value in native order; 0x01020304 with size 4 is 01 02 03
        // 04 big-endian and 04 03 02 01 little-endian. >>> shifts in zeros, so bytes past the
        // fourth are 0.
        int v=value.intValue();
        
        if(isBigEndianMachine()) {  // Big Endian => MSB first
            data[offset+size-1] = (byte)(v & 0x0FF);
            for (int i = size-2; i >= 0; i--) {
                v >>>= 8;
                data[offset+i] = (byte)(v & 0x0FF);
            }
        
        } else {
            // little endian => LSB first
            data[offset] = (byte)(v & 0x0FF);
            for (int i = 1; i < size; i++) {
                v >>>= 8;
                data[offset+i] = (byte)(v & 0x0FF);
            }
        }
    }

    /*
     * This is a raw "get" optimized for performance.
     * Retrieve data from the record into the specified (array passed in)
     * at the specified starting (offset) for the amount of data (size).
     */
    byte[] getBytes(int offset, int size) {
        // Returns a copy; changing it leaves the record alone.
        byte[] buf = new byte[size];
        for(int i = 0; i < size; i++)
        	buf[i] = data[offset + i];
        return buf;
    }

    /*
     *  This is a raw optimized get for character data.
     *  It does not process datatype attributes.
     */
    byte[] getData() {
        // Returns the backing array itself, not a copy.
        return data;
    }

    Number getDecimal(int offset, int size, int decimalPlaces) {
        // BigInteger when there are no decimal places, BigDecimal otherwise
        BigInteger bi;
        // Called with zero places, so no '.' comes back and BigInteger can parse it. The scale is
        // applied afterwards: 12345 with 2 places gives 123.45.
        String s = getDecimalString(offset, size, 0);

        bi = new BigInteger(s);
        if(decimalPlaces == 0) {
            return bi;
        } else {
            return new BigDecimal(bi, decimalPlaces);
        }
    }


    /*
     *  This provides the packed decimal digits as a string, with a leading sign
     *  and a '.' inserted when decimalPlaces is greater than zero.
     */
    String getDecimalString(int offset, int size, int decimalPlaces) {
        // Packed decimal uses size/2+1 bytes, and the last nibble is the sign. Bytes 12 34 5D with
        // size 5 read as "-12345", or "-123.45" with 2 places.
        final int 
            byteCount = (size/2)+1,
            strLength = size + 2;
        StringBuffer sb = new StringBuffer(strLength);
        char signChar = '+';

        for(int i=0; i < byteCount; i++) {
            int dbyte = data[offset+i];
            if(dbyte < 0)
                dbyte = 256+dbyte;
            sb.append(signChar);   // this appends the sign or zero + First Digit
            sb.append(Character.forDigit(dbyte/16, 16));   // append remaining 1st digit
            // The low nibble of the last byte is left here as the sign, not appended.
            signChar = Character.forDigit(dbyte%16, 16);  // sign or zero + Second Digit
        }
        
        // Inserted before beginIndex is worked out; it only shifts chars to the right of
        // beginIndex.
        if(decimalPlaces > 0)
            sb.insert((byteCount*2)-decimalPlaces, '.');

        // Calculate beginning of definitive digits
        int beginIndex = (byteCount*2) - size;

        // If the sign byte is a 'D' (indicating negative numeric), reset index then set the 0th char to be '-'
        if(signChar == 'd') {
            // forDigit yields lowercase, so the sign nibble D appears as 'd'. Every other sign
            // nibble reads as positive.
            sb.setCharAt(--beginIndex, '-');
        }

        return sb.substring(beginIndex);
    }

    Number getNumber(int offset, int size) {
        String s;
        s = getString(offset, size);
        // Ten or more digits can exceed int range. Text that is not numeric throws
        // NumberFormatException.
        if (size > 9) {
            // overflow of integer likely
            return new Long(s);
        } else {
            return new Integer(s);
        }
    }

    String getString(int offset, int size) {
        String s;
        // Decodes with the platform charset; on OS400 the result is then mapped to ASCII.
        s=new String(data, offset, size);
        if(Translate.OS400)
            return Translate.toAscii(s);
        return s;
    }


    /** UniqueID retrieval given an offset: can't throw, simply assumes UniqueID present @ offset */
    UniqueID getUniqueID(int offset) {
        return UniqueID.getInstance(data, offset);
    }

    /** UniqueIDRef retrieval given an offset: can't throw, simply assumes UniqueIDRef present @ offset */
    UniqueIDRef getUniqueIDRef(int offset) {
        return UniqueIDRef.getInstance(data, offset);
    }

    /** VersionID retrieval given an offset: can't throw, simply assumes VersionID present @ offset */
    VersionID getVersionID(int offset) {
        return VersionID.getInstance(data, offset);
    }

    void putBinary(int value, int offset, int size) {
        setBINARYFieldInRecArea(new Integer(value), data, offset, size);
    }
    
    /**
     * retrieves a BINARY (integer) value from the area regarding the byte order of the system
     * @param data structure to be read
     * @param offset of binary value
     * @param size in bytes of binary value
     * @return Integer object with stored binary value
     */
    public static Object getBINARYIntegerFromRecArea(byte[] data, int offset, int size) {
        int value; 
        
        if(isBigEndianMachine()) {  // Big Endian JVM => MSB first
            
            // The leading byte stays signed so the result is sign-extended; FF FE reads as -2.
            // Sizes over four bytes wrap around.
            value = data[offset];
            
            for (int i = 1; i < size; i++) {
                int next = data[offset+i];
                if(next < 0) {
                    next = 256 + next;
                }
                value *= 256;
                value += next;
            }
        } else {
        
            value = data[offset+size-1];
        
            for (int i = size-2; i >= 0; i--) {
                int next = data[offset+i];
                if(next < 0) {
                    next = 256 + next;
                }
                value *= 256;
                value += next;
            }
        
        }
        return new Integer(value);
    }

    /**
     *  This provides the ability to insert a decimal digits as a string.
     *  The 'source' string may contain a decimal character ('.'); we will insert
     *  the equivalent to the host database and assume the decimal position specified.
     *  The format of the string is: "-?[0-9]*(\.[0-9]*)?"
     */
    void putDecimalString(String ds, int offset, int size, int decimalPlaces) {
        // Builds size/2+1 bytes of nibbles, sign last. "-123.45" with size 5 and 2 places packs to
        // 12 34 5D.
        int decimalPos = ds.indexOf('.');
        final int
                byteCount =  (size/2) + 1,
                charCount =  byteCount * 2;
        StringBuffer sb = new StringBuffer(ds);
        char cb[] = new char[charCount];
        Arrays.fill(cb, '0');

        // Copy the decimals from 'ds' to the lawson buffer
        if(decimalPos < 0) {
            decimalPos = ds.length();
        } else {
            // Fraction digits are left-aligned after the integer part: "1.5" with 2 places stores
            // 50. Fraction digits must not exceed decimalPlaces.
            if(decimalPos < ds.length() - 1)
                sb.getChars(decimalPos + 1, ds.length(),
                        cb, cb.length - 1 - decimalPlaces);
        }
        cb[cb.length - 1] = 'C'; // Default as a 'Positive sign'
        switch(sb.charAt(0)) {
            // Falls through on purpose: '-' sets sign D, then the sign char becomes '0', which
            // keeps decimalPos valid.
            case '-':
                cb[cb.length - 1] = 'D';
            case '+':
                sb.setCharAt(0, '0');
                break;
            default:
                // Assume there's a non-sign char + a defaulted sign
                break;
        }

        // Now copy the integers that come before the decimal point (if any)
        if(size > decimalPlaces) {
            // More integer digits than slots keep only the rightmost ones; fewer are right-aligned
            // over zeros.
            final int signAndPlaces = size - decimalPlaces;
            if(decimalPos > signAndPlaces) {
                sb.getChars(decimalPos - signAndPlaces, decimalPos,
                        cb, cb.length - 1 - decimalPlaces - signAndPlaces);
            } else {
                sb.getChars(0, decimalPos,
                        cb, cb.length - 1 - decimalPlaces - decimalPos);
            }
        }

        // Character.digit maps the 'C' and 'D' sign chars to nibbles 12 and 13.
        for(int i = 0; i < byteCount; i++) {
            byte cb0 = (byte)((Character.digit(cb[i * 2], 16) * 16) +
                              Character.digit(cb[(i * 2) + 1], 16));
            data[offset + i] = cb0;
        }

    }

    void putNumber(Number value, int offset, int size) {
        // Left-pads with zeros and keeps the rightmost size bytes: 42 with size 5 gives "00042".
        // Longer values lose leading digits.
        byte[] padded=("00000000000000000000"+value.toString()).getBytes();
        if(Translate.OS400) Translate.toEbcdic(padded);
        System.arraycopy(padded, padded.length-size, data, offset, size);
    }

    void putString(String s, int offset, int size, String padStr, 
            boolean leftPad) {
        byte b[]=s.getBytes();
        if(Translate.OS400) Translate.toEbcdic(b);
        if(leftPad) {
            if(b.length<size) {
                // The pad byte is translated on its own because it is not part of b. With leftPad
                // an overlong value keeps its rightmost bytes, otherwise its leftmost.
                byte padch=padStr.getBytes()[0];
                if(Translate.OS400) padch=Translate.toEbcdic(padch);
                int toPad=offset+size-b.length;
                Arrays.fill(data, offset, toPad, padch);
                System.arraycopy(b, 0, data, toPad, b.length);
            } else
                System.arraycopy(b, b.length-size, data, offset, size);
        } else {
            if(b.length<size) {
                byte padch=padStr.getBytes()[0];
                if(Translate.OS400) padch=Translate.toEbcdic(padch);
                System.arraycopy(b, 0, data, offset, b.length);
                Arrays.fill(data, offset+b.length, offset+size, padch);
            } else
                System.arraycopy(b, 0, data, offset, size);
        }
    }

    void putUniqueID(byte[] uidBuf, int offset) {
        // Copies the whole buffer; its length is not checked against the field size.
        System.arraycopy(uidBuf, 0, data, offset, uidBuf.length);
    }

    /** Specialized uid writing supporting UniqueID, UniqueIDRef; simply relays to putUniqueID given a byte[].
     **/
    void putUniqueID(Object value, int offset) {
    	putUniqueID(getUidBytes(value), offset);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the data bytes are compared; savedKey and lockedTranID are ignored.
        if(obj!=null && obj instanceof DBRecord)
            return Arrays.equals(((DBRecord)obj).data, data);
        return false;
    }
}
