package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.constants.TypeConstants;

/**
   Unique identifier held as its 36-byte "8-4-4-4-12" string form.
 */

public class UniqueID implements Comparable, TypeConstants, IUID
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/UniqueID.java,v 1.25.10.1 2006/12/19 20:02:46 asmith Exp $";

    private static final int GUIDLEN = 36;

    /**
     * The NIL form, 36 ASCII characters. NIL and the no-argument constructor share this array
     * without copying it.
     */
    private static final byte[] nilguid = { (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'-', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0' };

    public static final byte LOWVALUE = 0;
    public static final byte MIDVALUE = 1;
    public static final byte HIGHVALUE = 127;

    private byte extremeFlag = MIDVALUE;

    /**
     * NIL is an ordinary (MIDVALUE) instance, not an extreme one.
     */
    public static final UniqueID NIL = new UniqueID(nilguid);

    private byte[] guid = new byte[GUIDLEN];

    /** STATIC PUBLIC METHODS *********************************************/

    /**
     * Creates an instance of Unique ID, initialized to "0" for all values
     * The correct public constructor to use if you do NOT have a guid!
     */
    public UniqueID() 
    {
        // This replaces the array allocated at the field, so the instance shares nilguid.
        guid = nilguid;
    }

    /**
     * Creates an instance from a String in the format
     * "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
     */
    public UniqueID(String string) 
    {
        // Needs at least 36 characters and ignores any beyond that. A shorter string throws
        // StringIndexOutOfBoundsException.
        guid = string2GUID(string);
    }

    /**
     * Constructor for Extreme values
     */
    public UniqueID(byte extremeFlag)
    {
        if ((extremeFlag != HIGHVALUE) && (extremeFlag != LOWVALUE)) {
            throw new IllegalArgumentException("May not pass " +
                                               extremeFlag + 
                                               " to UniqueID constructor.");
        }

        // The guid array stays all zero bytes here. isNil and toString check the flag before
        // looking at it.
        this.extremeFlag = extremeFlag;
    }

    /**
     * Creates an instance wrapping an existing GUID byte array
     */
    private UniqueID(byte[] guid) 
    {
        // The array is wrapped, not copied, so callers must pass an array they no longer use.
        this.guid = guid;
    }

    /** 
     * Creates a new instance of an established Unique ID
     */
    public static UniqueID getInstance(byte[] src, int srcPos)
    {
        // Copies exactly 36 bytes starting at srcPos without checking their content. Fewer
        // remaining bytes throw IndexOutOfBoundsException.
        byte[] guid = new byte[GUIDLEN];
        System.arraycopy(src, srcPos, guid, 0, GUIDLEN);
        return new UniqueID(guid);
    }

    /**
     * Comparable interface!
     * @return a int that indicates whether this object is less 
     *         than, equal to, or greater than the passed object
     */
    public int compareTo(Object o)
    {
        return compareTo((UniqueID)o);
    }

    /**
     * @return a int that indicates whether this object is less 
     *         than, equal to, or greater than the passed object
     */
    public int compareTo(UniqueID uid)
    {
        // The flag sum is 2 only when both are ordinary. Otherwise the flags decide, e.g. LOW
        // against HIGH gives -127.
        if ((extremeFlag + uid.extremeFlag) != (MIDVALUE + MIDVALUE)) {
            // One or more is extreme.
            return (extremeFlag - uid.extremeFlag);
        }

        // The check above rules out an extreme uid, so toByteArray does not throw here.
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
    public String toString()
    {
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call toString on extreme UniqueID.");
        // The bytes are decoded with the platform default charset.
        return new String(guid);
    }

    /**
     * Equivalent to toString().getBytes()
     * @return a byte array representation of this Object
     */
    public byte[] toByteArray()
    {
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call toByteArray on extreme UniqueID.");
        // A fresh copy is returned, so callers cannot alter this instance.
        byte[] toByteArray = new byte[GUIDLEN];
        for (int ii=0; ii<GUIDLEN; ii++) toByteArray[ii]=guid[ii] ;
        return toByteArray;
    }
    
    /** OBJECT PRIVATE METHODS ********************************************/

    /**
     * Takes a formatted String and returns a 36 byte array;
     * throws IllegalArgumentException if the dashes are not
     * in the correct places
     * @param guid - the formatted String
     */
    private byte[] string2GUID(String guid)
                        throws IllegalArgumentException
    {
        byte[] newguid = new byte[GUIDLEN];
        for (int ii=0; ii<GUIDLEN; ii++) {
            char c = guid.charAt(ii);
            // Positions 8, 13, 18 and 23 must hold '-'. Every other position stores the
            // character c itself, as toString and the nil check expect.
            if (!((ii== 8) || (ii==13) || (ii==18) || (ii==23)))
            {
                newguid[ii]=(byte)c;
            }
            else {
                if (c != '-') throw new IllegalArgumentException(
                   "Unique ID String must be in the format \"XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX\"");
                newguid[ii]='-';
            }
        }
        return newguid;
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
    public boolean equals(UniqueID uid)
    {
        // This overload is chosen only for a static UniqueID argument. equals(Object) keeps
        // Object's identity test. A null uid throws NullPointerException.
        final int rc = compareTo(uid);
        return ((rc==0) ? true : false);
    }
    
    public boolean isExtremeValue()
    {
        return (isHighUniqueID() || isLowUniqueID());
    }

    public boolean isLowUniqueID()
    {
        if (extremeFlag == LOWVALUE)
            return true;
        else
            return false;
    }

    public boolean isHighUniqueID()
    {
        if (extremeFlag == HIGHVALUE)
            return true;
        else
            return false;
    }
}
