package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.constants.TypeConstants;

import java.io.Serializable;

/**
   Reference to a unique identifier held as its 36-byte
   "8-4-4-4-12" string form.
 */

public class UniqueIDRef implements Comparable, Serializable, TypeConstants, IUID
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/UniqueIDRef.java,v 1.19.6.1 2006/12/19 20:02:46 asmith Exp $";

    private static final int GUIDLEN = 36;

    private static final byte[] nilguid = { (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0' };

    /**
     * All-'f' bytes returned by toByteArray for a HIGH value.
     */
    private static final byte[] highguid = { (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'-', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'-', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'-', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'-', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f', (byte)'f' };

    public static final byte LOWVALUE = 0;
    public static final byte MIDVALUE = 1;
    public static final byte HIGHVALUE = 127;

    private byte extremeFlag = MIDVALUE;

    /**
     * NIL is an ordinary (MIDVALUE) instance sharing nilguid.
     */
    public static final UniqueIDRef NIL = new UniqueIDRef(nilguid);

    private byte[] guid = new byte[GUIDLEN];

    /** STATIC PUBLIC METHODS *********************************************/

    /**
     * Creates an instance of Unique ID, initialized to "0" for all values
     * The correct public constructor to use if you do NOT have a guid!
     */
    public UniqueIDRef() 
    {
        guid = nilguid;
    }

    /**
     * Creates an instance from a String in the format
     * "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
     */
    public UniqueIDRef(String string) 
    {
        guid = string2GUID(string);
    }

    /**
     * Creates an instance of an existing IUID
     */
    public UniqueIDRef(IUID uid) 
    {
        // Only the bytes are copied and the flag stays MIDVALUE. A HIGH source thus becomes an
        // ordinary all-'f' value.
        guid = uid.toByteArray();
    }

    /**
     * Constructor for Extreme values
     */
    public UniqueIDRef(byte extremeFlag)
    {
        if ((extremeFlag != HIGHVALUE) && (extremeFlag != LOWVALUE)) {
            throw new IllegalArgumentException("May not pass " +
                                               extremeFlag + 
                                               " to UniqueIDRef constructor.");
        }

        this.extremeFlag = extremeFlag;
    }

    /**
     * Creates an instance wrapping an existing GUID byte array
     */
    private UniqueIDRef(byte[] guid) 
    {
        // The array is wrapped, not copied.
        this.guid = guid;
    }

    /** 
     * Creates a new instance of an established Unique ID
     */
    public static UniqueIDRef getInstance(byte[] src, int srcPos)
    {
        // Copies 36 bytes from srcPos. Fewer remaining bytes throw IndexOutOfBoundsException.
        byte[] guid = new byte[GUIDLEN];
        System.arraycopy(src, srcPos, guid, 0, GUIDLEN);
        return new UniqueIDRef(guid);
    }

    /**
     * Comparable interface!
     * @return a int that indicates whether this object is less 
     *         than, equal to, or greater than the passed object
     */
    public int compareTo(Object obj)
    {
        return compareTo((UniqueIDRef)obj);
    }

    /**
     * @return a int that indicates whether this object is less 
     *         than, equal to, or greater than the passed object
     */
    public int compareTo(UniqueIDRef uid)
    {
        // The flag sum is 2 only when both are ordinary. Otherwise the flag difference decides, as
        // in UniqueID.
        if ((extremeFlag + uid.extremeFlag) != (MIDVALUE + MIDVALUE)) {
            // One or more is extreme.
            return (extremeFlag - uid.extremeFlag);
        }

        // The bytes are a copy. The loop below reads 36 of them, so a shorter guid on either side
        // throws.
        byte param[] = uid.toByteArray();
        int  ii = 0;
        int  ia = 0;
        int  ib = 0;
        int  ic = 0;

        for (ii=0; ii<GUIDLEN; ii++) 
        {
           ia=guid[ii] ;
           ib=param[ii];
           
//         compare the bytes as unsigned values
           if (ia < 0) ia += 256;
           if (ib < 0) ib += 256;
           
           ic=ia-ib;
           if (ic!=0) return ic;
        }
        
//      if we get here THEY ARE THE SAME VALUE !
        return 0;
    }

    /** OBJECT PUBLIC METHODS *********************************************/

    /**
     * @return a String (guid) representation of this Object
     */
    public String stringValue ()
    {
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call stringValue on extreme UniqueIDRef.");
        // The bytes are decoded with the platform default charset.
        return new String(guid);
    }

    /**
     * @return a String (guid) representation of this Object,
     *         or a marker for extreme values
     */
    public String toString()
    {
        // Never throws. Extreme values give a marker instead of a guid.
        if (extremeFlag == HIGHVALUE)
            return "<HIGH VALUE>";
        else if (extremeFlag == LOWVALUE)
            return "<LOW VALUE>";
        return stringValue();
    }

    /**
     * Equivalent to stringValue().getBytes(); extreme values yield
     * the all 'f' or all '0' guid
     * @return a byte array representation of this Object
     */
    public byte[] toByteArray()
    {
        // For extreme values the guid field itself is replaced, while the flag keeps its value.
        // Comparisons still go by the flag first.
        if (extremeFlag != MIDVALUE) {
            if (extremeFlag == HIGHVALUE)
                guid = highguid;
            else
                guid = nilguid;
        }
        byte[] toByteArray = new byte[GUIDLEN];
        for (int ii=0; ii<GUIDLEN; ii++) toByteArray[ii]=guid[ii] ;
        return toByteArray;
    }
    
    /** OBJECT PRIVATE METHODS ********************************************/

    /**
     * Takes a formatted String and returns its bytes;
     * throws IllegalArgumentException if the dashes are not
     * in the correct places
     * @param guid - the formatted String
     */
    private byte[] string2GUID(String guid)
                        throws IllegalArgumentException
    {
        int DS1 = 0;
        byte[] newguid = new byte[GUIDLEN];

        // Only the four dash positions are checked. The other characters are stored as encoded,
        // not converted to hex. Length is not checked: a 36-character ASCII string gives 36 bytes,
        // and one shorter than 24 characters throws StringIndexOutOfBoundsException.
        if ((guid.charAt (8) == '-') &&
            (guid.charAt (13) == '-') &&
            (guid.charAt (18) == '-') &&
            (guid.charAt (23) == '-')
           )
        {
           return guid.getBytes() ;      
        }

//      INVALID data if we get here...
        throw new IllegalArgumentException(
           "Unique ID String must be in the format \"XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX\"");
    }

    /**
     * Best used for INITIALIZATION string support
     * @return boolean 'true' in case of NIL value, 'false' otherwise
     */
    public boolean isNil()
    {
       // Extreme instances are never NIL.
       if (extremeFlag != MIDVALUE) return false;
       for (int ii=0; ii<GUIDLEN; ii++) {
          if (guid[ii] != nilguid[ii])
             return false;
       }
       return true;
    }

    /**
     * @return boolean 'true' if the parm.guid is the same as this.guid
     */
    public boolean equals(UniqueIDRef uid)
    {
        // This overload is chosen only for a static UniqueIDRef argument. equals(Object) keeps
        // identity.
        final int rc = compareTo(uid);
        return ((rc==0) ? true : false);
    }
    
    public boolean isExtremeValue()
    {
        return (isHighUniqueIDRef() || isLowUniqueIDRef());
    }

    public boolean isLowUniqueIDRef()
    {
        if (extremeFlag == LOWVALUE)
            return true;
        else
            return false;
    }

    public boolean isHighUniqueIDRef()
    {
        if (extremeFlag == HIGHVALUE)
            return true;
        else
            return false;
    }
}
