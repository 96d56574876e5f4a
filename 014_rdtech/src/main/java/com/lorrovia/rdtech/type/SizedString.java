package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.util.Translate;

import java.io.Serializable;

/**
* A fixed length String. The value is padded with blanks or truncated to the
* length given at construction, optionally uppercased and right justified.
* <p>
* The following two constructions both produce a SizedString of length 5
* initialized to blanks:
* <p>
* <ul><li>SizedString s = new SizedString(5);<br></li>
* <li>SizedString s = new SizedString("     ");</li></ul>
* <p>
* A SizedString may instead hold an extreme low or high value, in which case
* it contains no String.
*/

public class SizedString implements Serializable, Cloneable, Comparable
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/SizedString.java,v 1.31.6.1.2.1 2009/08/10 06:14:47 builduser Exp $";
    private long  iflags       = 0;

	private int          ilength;
	private String       istring;
	public static final long UPPER         = 0x01L;
	public static final long RIGHT         = 0x02L;
	public static final long DETECT_OVER   = 0x04L;
	public static final long UPPER_RIGHT   = UPPER | RIGHT;

	public static final byte LOWVALUE      = 0x01;
	public static final byte HIGHVALUE     = 0x7f;

	private static final char padChar = 0x20;

	private boolean validSize = false;
	private byte extremeFlag = 0x00;

	public static final long ALPHA           = 0x01L;
	public static final long ALPHARIGHT      = 0x03L;
	public static final long ALPHALOWER      = 0x00L;
	public static final long LEFT_JUSTIFY    = 0x00L;
	public static final long RIGHT_JUSTIFY   = 0x02L;
	public static final long NORMALIZE       = 0x01L;
	public static final long PRESERVE_CASE   = 0x00L;
	public static final long AUTO_TRUNCATE   = 0x00L;
	public static final long DETECT_OVERFLOW = 0x04L;

    public SizedString(String s, int l, long f)
    {
		iflags  = f;
		ilength = l;
        setInternalString(s);

		validSize = true;
    }

    public SizedString(String s, long f)
    {
		iflags  = f;
		ilength = s.length();
        setInternalString(s);

		validSize = true;
    }

    public SizedString(String s, int l)
    {
        ilength = l;
        setInternalString(s);

		validSize = true;
    }

    public SizedString(String s)
    {
        ilength = s.length();
        setInternalString(s);

		validSize = true;
    }

	/**
	* Constructs a SizedString object at a high or low rolling value without size.
	*/
    public SizedString(byte extremeVal)
    {
		if(extremeVal != HIGHVALUE && extremeVal != LOWVALUE)
		{
            throw new TypeBadDataException("Must pass either HIGHVALUE or LOWVALUE as extremeVal parameter.");
		}
	
		validSize = false;
		extremeFlag = extremeVal;
    }

	/**
	* Constructs a SizedString object at a high or low rolling value but with size.
	*/
    public SizedString(byte extremeVal, int len)
    {
		if(extremeVal != HIGHVALUE && extremeVal != LOWVALUE)
		{
            throw new TypeBadDataException("Must pass either HIGHVALUE or LOWVALUE as extremeVal parameter.");
		}

		ilength = len;
		validSize = true;
        extremeFlag = extremeVal;

    }

	/**
	* Constructs a SizedString object at a high or low rolling value with size and flags.
	*/
    public SizedString(byte extremeVal, int len, long fl)
    {
		if(extremeVal != HIGHVALUE && extremeVal != LOWVALUE)
		{
            throw new TypeBadDataException("Must pass either HIGHVALUE or LOWVALUE as extremeVal parameter.");
		}

		iflags = fl;
		ilength = len;
		validSize = true;
        extremeFlag = extremeVal;

    }

	/**
	* Constructs a SizedString object at a high or low rolling value with flags but without size.
	*/
    public SizedString(byte extremeVal, long fl)
    {
		if(extremeVal != HIGHVALUE && extremeVal != LOWVALUE)
		{
            throw new TypeBadDataException("Must pass either HIGHVALUE or LOWVALUE as extremeVal parameter.");
		}

		iflags = fl;
		validSize = false;
        extremeFlag = extremeVal;

    }

	/**
	* Use to duplicate the flags of another object.
	*/
    public SizedString(SizedString s)
    {
		iflags = s.iflags;
	   	ilength = s.ilength;
		validSize = s.validSize;
		extremeFlag = s.extremeFlag;
		if(extremeFlag != LOWVALUE && extremeFlag != HIGHVALUE) setInternalString(s.istring);
    }

    public SizedString(int l, long fl)
    {
		iflags = fl;
	   	ilength = l;
        setInternalString("");

		validSize = true;
    }

    public SizedString(int l)
    {
	   	ilength = l;
        setInternalString("");

		validSize = true;
    }


    /**
    * Returns true if this object holds the extreme low value.
    */
    public boolean isLowSizedString()
    {
		if(extremeFlag == LOWVALUE) return true;

		return false;
    }

    /**
    * Returns true if this object holds the extreme high value.
    */
    public boolean isHighSizedString()
    {

		if (extremeFlag == HIGHVALUE) return true;

		return false;
    }

    /**
    * True if, and only if, this is an extreme high or extreme low value.
    */
    public boolean isExtremeValue()
    {
		return (isHighSizedString() || isLowSizedString());
    }

	/**
	* True if, and only if, uppercase translation occurs.
	*/
    public boolean isUpper()
    {
		if((iflags & UPPER) != 0) return true;

		return false;
    }

	/**
	* True if, and only if, justification is set to right.
	*/
    public boolean isRight()
    {
		if((iflags & RIGHT) != 0) return true;

		return false;
    }

	/**
	* True if, and only if, uppercase translation occurs and justification is set to right.
	*/
    public boolean isUpperRight()
    {
		if(((iflags & UPPER) * (iflags & RIGHT)) != 0) return true;

		return false;
    }

	/**
	* True if, and only if, an exception is thrown when a string exceeds the length.
	*/
    public boolean isDetectOver()
    {
		if((iflags & DETECT_OVER) != 0) return true;

		return false;
    }

    /**
    * Returns the length of this String, using the length
    * rule.
    */
    public int length() throws IllegalStateException
    {
		if(validSize) return ilength;
        throw new IllegalStateException("No length has been defined for this SizedString " + toString());
	}

    /**
    * Returns a new String object based on the underlying String with the
	* padding blanks removed.
    */
	public String trim() throws IllegalStateException
	{
		StringBuilder tB = null;
		int i = 0;

		if(extremeFlag != 0) throw new IllegalStateException("Cannot trim a High or Low SizedString");

		if(istring.equals("")) return istring;

		if((iflags & RIGHT) == 0)
		{
			// Trailing blanks -- Java valued 0x20. 

			if(istring.charAt(ilength - 1) == ' ')
			{
				tB = new StringBuilder(istring);

				for(i = ilength - 2; i >= 0 && istring.charAt(i) == 0x20; i--){}

				return new String(tB.substring(0,i + 1));
			}
		}
		else
		{
			if(istring.charAt(0) == ' ')
			{
				tB = new StringBuilder(istring);

				for(i = 1; i < ilength && istring.charAt(i) == 0x20; i++){}

				return new String(tB.substring(i, ilength));
			}
		}

		return istring;
	}

    /**
    * Converts this SizedString object to a String of its internal implementation.
    */
    public String toString()
    {
        if(extremeFlag == HIGHVALUE) return "<HIGH VALUE>";
        if(extremeFlag == LOWVALUE)  return "<LOW VALUE>";

		return istring;
    }

    /**
    * True if compareTo finds the argument String or SizedString equal.
    */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof String) && !(obj instanceof SizedString)) return false;

		if(compareTo(obj) == 0) return true;

		return false;
	}

    /**
    * Equivalent to java.lang.String.equalsIgnoreCase() method.
    */
	public boolean equalsIgnoreCase(Object obj)
	{
		if(compareToIgnoreCase(obj) == 0) return true;

		return false;
	}

	/**
	* Creates a clone of the current SizedString object. 
	*/
    public Object clone() 
	{
		if(isExtremeValue())
		{
			if(validSize) return new SizedString(extremeFlag, ilength, iflags);
			return new SizedString(extremeFlag, iflags);
		}

		return new SizedString(istring, ilength, iflags);
    }

	/**
	* Returns copy of this SizedString's object with the immutable length and flags
	* governing this object's attributes.
	*/
	public SizedString replace(String newString)
	{
		return new SizedString(newString, ilength, iflags);
	}

	/**
	* Returns copy of this SizedString's object with the immutable length and flags
	* governing this object's attributes.
	*/
	public SizedString replace(SizedString s) 
	{
		if(s.isExtremeValue())
		{
			return new SizedString(s.extremeFlag, ilength, iflags);
		}

		return new SizedString(s.stringValue(), ilength, iflags);
	}

	/**
	* Returns copy of this SizedString's object with the immutable length and flags
	* governing this object's attributes.
	*/
	public SizedString replace(byte extremeIn) throws TypeBadDataException
	{
		if(extremeIn != HIGHVALUE && extremeIn != LOWVALUE)
		{
			throw new TypeBadDataException("Value " + extremeIn + " not valid for method replace");
		}

		if(validSize) return new SizedString(extremeIn, ilength, iflags);

		return new SizedString(extremeIn, iflags);
	}

	/**
	* Returns the underlying Java String.
	*/
	public String stringValue() throws IllegalStateException
	{
		if(extremeFlag == 0) return istring;

        throw new IllegalStateException("SizedString " +  toString() + " does not contain a String object." );
	}

	/**
	* Sets an internal string to the newS value, while preserving the effect of the
	* flag parameter.
	*/
    private void setInternalString(String newS)
    {
		StringBuilder nB = null;
		int nL = newS.length();
		int i = 0;

		if((iflags & UPPER) != 0) newS = newS.toUpperCase();

		if(ilength == nL)
		{
			istring = newS;
		}
		else if (ilength > nL)
		{
			// Pad with blanks on the side opposite the justification.

			nB = new StringBuilder(ilength);

			if((iflags & RIGHT) == 0) nB.append(newS);

			for(i = 0; i < ilength-nL; i++) nB.append(padChar);

			if((iflags & RIGHT) != 0) nB.append(newS);

			istring = new String(nB);
		}
		else if (ilength < nL)
		{
			if((iflags & DETECT_OVER) != 0)
			{
				throw new TypeBadDataException("String '" + newS + "' " + "exceeds immutable length of " + ilength + ".");
			}

			nB = new StringBuilder(newS);

			if((iflags & RIGHT) == 0)
			{
				istring = nB.substring(0, ilength);
			}
			else if ((iflags & RIGHT) != 0)
			{
				istring = nB.substring(nL-ilength, nL);
			}
		}
    }

	/**
	* Compares two SizedString objects.
	* @param m The argument SizedString value.
	* @return   The <B>int</B> comparison.
	*/
	public int compareTo(SizedString m) 
	{
		if(isExtremeValue()) return extremeCompare(m);
		if(m.isExtremeValue()) return -1 * m.extremeCompare(this);

		// Otherwise proceed with the normal compare.

		if(Translate.OS400)
			return Translate.toEbcdic(istring).compareTo(Translate.toEbcdic(m.stringValue()) );
		else
			return istring.compareTo(m.stringValue() );
	}

	/**
	* Compares this object with a String. 
	* @param s The argument Java String value.
	* @return   The <B>int</B> comparison.
	*/
	public int compareTo(String s)
	{
		if(isHighSizedString()) return 1;
		if(isLowSizedString()) return -1;

		if(Translate.OS400)
			return Translate.toEbcdic(istring).compareTo(Translate.toEbcdic(s) );
		else
			return istring.compareTo(s);
	}

	/**
	* Compares this object with a String or SizedString.
	* @param o The argument String or SizedString value.
	* @return   The <B>int</B> comparison.
	* @exception ClassCastException
	*/
	public int compareTo(Object o) 
	{
		if(o instanceof String)
		{
			return compareTo((String) o);
		}
		else if (o instanceof SizedString)
		{
			return compareTo((SizedString) o);
		}

		throw new ClassCastException("May only pass String or SizedString objects to compareTo method of SizedString class.");
	}

    public int compareToIgnoreCase(SizedString m) 
	{
		if(isExtremeValue()) return extremeCompare(m);
		if(m.isExtremeValue()) return -1 * m.extremeCompare(this);

		// Otherwise proceed with the normal compare.

		if(Translate.OS400)
			return Translate.toEbcdic(istring).compareToIgnoreCase(Translate.toEbcdic(m.stringValue()) );
		else
			return istring.compareToIgnoreCase(m.stringValue() );
	}

	/**
	* Compares this object with a String, ignoring case. This is an extension of
	* the same method in Java's String class.
	* @param s The argument Java String value.
	* @return   The <B>int</B> comparison.
	*/
	public int compareToIgnoreCase(String s)
	{
		if(isHighSizedString()) return 1;
		if(isLowSizedString()) return -1;

		if(Translate.OS400)
			return Translate.toEbcdic(istring).compareToIgnoreCase(Translate.toEbcdic(s) );
		else
			return istring.compareToIgnoreCase(s);
	}

	/**
	* Compares this object with a String or SizedString, ignoring case.
	* @param o The argument String or SizedString value.
	* @return   The <B>int</B> comparison.
	* @exception ClassCastException
	*/
	public int compareToIgnoreCase(Object o) 
	{
		if(o instanceof String)
		{
			return compareToIgnoreCase((String) o);
		}
		else if (o instanceof SizedString)
		{
			return compareToIgnoreCase((SizedString) o);
		}

		throw new ClassCastException("May only pass String or SizedString objects to compareToIgnoreCase method of SizedString class.");
	}

	private int extremeCompare(SizedString m)
	{
		if(isHighSizedString() && !m.isHighSizedString()) return 1;
		if(isLowSizedString() && !m.isLowSizedString()) return -1;

		// A sized value sorts after one without size.

		if((validSize && !m.validSize) || (!validSize && m.validSize)) return ((validSize) ? (1) : (-1));

		// Then order by length.

		if((validSize && m.validSize) && (ilength - m.ilength != 0)) return (ilength - m.ilength); 

		// Right justified sorts first, then uppercase.
		if((isRight() && !m.isRight()) || (!isRight() && m.isRight())) return ((isRight()) ? (-1) : (1));
		if((isUpper() && !m.isUpper()) || (!isUpper() && m.isUpper())) return ((isUpper()) ? (-1) : (1));

		return 0;
	}

	/**
	* Reinitializes the value of the object.
	*/
	public SizedString set(String newString)
	{
        setInternalString(newString);
		extremeFlag = 0x00;
		return this;
	}

	/**
	* Resets current object.
	*/
	public SizedString set(SizedString s)
	{
		if(s.isExtremeValue())
		{
			extremeFlag = s.extremeFlag;
			return this;
		}

		setInternalString(s.toString());
		extremeFlag = 0x00;
		return this;
	}

	/**
	* Fills current object with blanks.
	*/
    public SizedString setLowSizedString()
    {
		StringBuffer tB = new StringBuffer(ilength);

		for (int i = 0; i < ilength; i++) tB.append(" ");

        setInternalString(tB.toString());

		return this;
    }

	/**
	* Fills current object with '~' characters.
	*/
    public SizedString setHighSizedString()
    {
		StringBuffer tB = new StringBuffer(ilength);

		for(int i = 0; i < ilength; i++) tB.append("~");

        setInternalString(tB.toString());

		return this;
    }

	/**
	* Returns the flag variables.
	*/
    public long flags()
    {
        return iflags;
    }

    public int hashCode()
    {
		if(isExtremeValue()) return extremeFlag;

		return istring.hashCode();
    }

	/**
	* Pads or truncates the supplied string to the length parameter based
	* on the given flags.
	*/
    public static String sizeThisString(String iStr, int iLen, long iFlags)
    {
		int i, sl;
		StringBuilder nB = null;

		String newS = null;

		sl = iStr.length();

		if((iFlags & UPPER) != 0) iStr = iStr.toUpperCase();

		if(iLen == sl)
		{
			newS = iStr;
		}
		else if (iLen > sl)
		{
			// Pad with blanks on the side opposite the justification.

			nB = new StringBuilder(iLen);

			if((iFlags & RIGHT) == 0) nB.append(iStr);

			for(i = 0; i < iLen - sl; i++) nB.append(padChar);

			if((iFlags & RIGHT) != 0) nB.append(iStr);

			return nB.toString();
		}
		else if (iLen < sl)
		{
			if((iFlags & DETECT_OVER) != 0)
			{
				throw new TypeBadDataException("String '" + iStr + "' " + "exceeds immutable length of " + iLen + ".");
			}

			nB = new StringBuilder(iStr);

			if((iFlags & RIGHT) == 0)
			{
				newS = nB.substring(0, iLen);
			}
			else if ((iFlags & RIGHT) != 0)
			{
				newS = nB.substring(sl - iLen, sl);
			}
		}

		return newS;
    }

}
