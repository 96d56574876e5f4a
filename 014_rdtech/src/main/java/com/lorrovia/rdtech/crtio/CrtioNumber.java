package com.lorrovia.rdtech.crtio;

import java.math.BigDecimal;

/**
* Numeric CRTIO value.
* <P>
* 
* This class represents a <code>Numeric</code> field with a whole part,
* a fraction part, an optional sign and an optional stored number of
* decimal places.
*/

public class CrtioNumber
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/CrtioNumber.java,v 1.12.6.1.2.3 2009/08/10 06:22:07 asmith Exp $";
    
    // length of the field in characters
    private int length;
    
    // number of decimal places
    private int decSize;
    
    // flag for signedness of field
    private boolean signed;
    
    // flag for variable size decimal places (storing decimal places)
    private boolean varDec;
        
    // flag for function number in attributes
    private boolean hasFN;
    
    // whole part (left of decimal point)
    private String whole; 
    
    // fraction part (right of decimal point)
    private String frac;
    
    // sign flag - valid values are '+' or '-'
    private char sign;
    
    // number of decimal places
    private char decPlace;
    
    // Useful values
    private static String EMPTY_FRAC = "";
    /**
     * "0" rather than empty, so a fresh number converts to BigDecimal "0." and counts as one whole
     * digit against length - decSize.
     */
    private static String EMPTY_WHOLE = "0";
    
    /**
     * Special constructor for creating Crtio numbers.
     * This number can be larger than <code>Integer.MAX_VALUE</code> or smaller
     * than <code>Integer.MIN_VALUE</code>.
     * <P>
     * @param length the length of the field in characters
     * @param decSize the number of decimal places
     * @param signed a flag that determines if the value is signed or not
     * @param varDec a flag specifying the field will have a variable number of decimal places
     * @param hasFN a flag specifying the field has an attributes byte following the field
     */
    
    public CrtioNumber(int length, int decSize, boolean signed, boolean varDec, boolean hasFN)
    {
        // Byte layout used by read and write: whole digits right-aligned in length - decSize bytes
        // (one less when signed), then decSize fraction digits, then, when signed, the sign as the
        // last byte inside length. When varDec is set, decPlace occupies the byte at start +
        // length, or start + length + 2 when hasFN. Example: with length 7, decSize 2 and signed,
        // the value -12.5 is written as "0012", "50", "-".
        this.length = length;
        this.decSize = decSize;
        this.signed = signed;
        this.varDec = varDec;
        this.hasFN = hasFN;
        this.whole = EMPTY_WHOLE;
        this.frac = EMPTY_FRAC;
        this.sign = '+';
        this.decPlace = '0';
    }
    
    /**
     * Creates a CrtioNumber from an input string.
     * <P>
     * The length and number of decimal places are taken from the string.
     * 
     * @param num the string
     */
     
    public CrtioNumber(String num) 
    {
        set(num);
    }
    
    /**
     * Sets the whole value for the number.
     * <P>
     * Sets the whole part of the number.  The string must only contain digits [0-9]
     * 
     * @param whole value to set
     * @throws IllegalArgumentException
     */
    
    public void setWhole(String whole) throws IllegalArgumentException 
    {
        // An empty string passes the digit check, and set(BigDecimal) relies on that to clear the
        // whole part.
        if (!isValidNumericOnlyString(whole))
            throw(new IllegalArgumentException("The whole string must be made of digits only"));
        this.whole = whole;
    }
    
    /**
     * Returns the whole value for the number.
     * <P>
     * @return the whole value.
     */
    public String getWhole()
    {
        return(whole);
    }
    
    
    /**
     * Sets the fraction value for the number.
     * <P>
     * Sets the fraction number part of the number.  The string must only contain digits [0-9]
     * 
     * @param frac value to set
     * @throws IllegalArgumentException
     */    
    public void setFrac(String frac) throws IllegalArgumentException 
    {
        if (!isValidNumericOnlyString(frac))
            throw(new IllegalArgumentException("The fractional string must be made of digits only"));
        this.frac = frac;
    }
    
    /**
     * Returns the fraction value for the number.
     * <P>
     * @return the fraction value.
     */
    public String getFrac()
    {
        return(frac);
    }
    
    /**
     * Sets the sign value for the number.
     * <P>
     * The only valid sign values are '+' or '-'.
     * 
     * @param sign value to set
     * @throws IllegalArgumentException
     */    
    public void setSign(char sign) throws IllegalArgumentException 
    {
        if ( !(sign == '+' || sign == '-') )
            throw(new IllegalArgumentException("The sign must be a '+' or a '-'"));
        this.sign = sign;
    }
    
    /**
     * Returns the sign value for the number.
     * <P>
     * @return the sign value.
     */
    public char getSign()
    {
        return(sign);
    }
    
    /**
     * Sets the decimal places value for the number.
     * <P>
     * Sets the decimal places value of the number.
     * 
     * @param decPlace value to set
     * @throws IllegalArgumentException
     */    
    public void setDecPlace(char decPlace) throws IllegalArgumentException 
    {
        // Character.isDigit also accepts non-ASCII Unicode digits, so this check alone does not
        // keep decPlace within '0' to '9'.
        if (!Character.isDigit(decPlace))
            throw(new IllegalArgumentException("The number of decimal places must be '0' through '9'"));
        this.decPlace = decPlace;
    }
    
    /**
     * Returns the decimal places value for the number.
     * <P>
     * @return the decimal places value.
     */
    public char getDecPlace()
    {
        return(decPlace);
    }
    
    /**
     * Sets a this CrtioNumber to the value of another CrtioNumber.
     * <P>
     * 
     * @param num Number to get value from
     * @throws IllegalArgumentException
     */
    public void set(CrtioNumber num) throws IllegalArgumentException 
    {
        // The fraction is truncated on num itself before the sign check runs, so num can be
        // changed even when that check then throws.
        if (!num.isValid())
            throw(new IllegalArgumentException("target CrtioNumber is invalid"));
            
        // A whole part that does not fit is rejected, not truncated.
        if ((num.getWhole().length()) > (length - decSize - (signed ? 1 : 0)))
            throw(new IllegalArgumentException("Whole value too large"));
        
        // Excess fraction digits are cut, not rounded. With decSize 2, 3.14159 keeps frac "14".
        if (num.getFrac().length() > decSize)
            num.setFrac(num.getFrac().trim().substring(0, decSize));
            
        if (num.getSign() == '-' && !signed)
            throw(new IllegalArgumentException("signed value given for unsigned value"));
        
        this.whole = num.getWhole();
        this.frac = num.getFrac();
        this.sign = num.getSign();
        this.decPlace = num.getDecPlace();
    }
    
    /**
     * Sets a this CrtioNumber to the value of the int.
     * <P>
     * 
     * @param value value to set
     * @throws IllegalArgumentException
     */
    public void set(int value) throws IllegalArgumentException 
    {
        // The S prefix makes the parser read a leading '-' as the sign. For example, -42 becomes
        // "S-42", which gives whole "42" and sign '-'.
        String temp = Integer.toString(value);
        set(new CrtioNumber("S" + temp));
    }
    
    /**
     * Returns a int version of CrtioNumber
     * <P>
     * @return int representing this CrtioNumber
     * @throws NumberFormatException possible if number is too large.
     */
    public int intValue() throws IllegalArgumentException
    {
        int value = 0;
        if (whole != null && whole.trim().length() > 0)
        {
            // The magnitude is parsed before negation, so the whole "2147483648" from
            // Integer.MIN_VALUE throws NumberFormatException. The fraction is ignored, which
            // truncates toward zero, and an empty whole yields 0.
            value = Integer.parseInt(whole.trim());
            if (sign == '-')
                value *= -1;
        }
        
        return value;
    }
    
    /**
     * Sets a this CrtioNumber to the value of the long.
     * <P>
     * 
     * @param value value to set
     * 
     * @throws IllegalArgumentException
     */
    public void set(long value) throws IllegalArgumentException
    {
        String temp = Long.toString(value);
        set(new CrtioNumber("S" + temp));
    }
    
    
    /**
     * Returns a long version of CrtioNumber
     * <P>
     * @return long representing this CrtioNumber
     * @throws NumberFormatException
     */
    public long longValue() throws IllegalArgumentException
    {
        long value = 0;
        if (whole != null && whole.trim().length() > 0)
        {
            // Same rules as intValue with long range, so the magnitude of Long.MIN_VALUE does not
            // parse.
            value = Long.parseLong(whole.trim());
            if (sign == '-')
                value *= -1;
        }
        
        return value;
    }
    
    /**
     * Set this CrtioNumber to a BigDecimal Value.
     * <P>
     * @param num BigDecimal to set the value of this CrtioNumber to
     * @exception IllegalArgumentException
     */
    public void set(BigDecimal num) throws IllegalArgumentException 
    {
        // toPlainString avoids exponent forms such as 1E+3, which set(String) cannot read. V keeps
        // the source scale, so -0.25 parses to whole "0", frac "25", sign '-' and decPlace '2'.
        // With length 2 and decSize 2, the whole then becomes "" below.
        CrtioNumber eNum = new CrtioNumber("VS" + num.toPlainString());
            
        // If this number has no room for a whole part, drop the lone leading zero
        if ((this.length - this.decSize - (this.signed ? 1 : 0) == 0) && 
            (eNum.getWhole().length() == 1) &&
            (eNum.getWhole().equals("0")))
            eNum.setWhole("");
            
        set (eNum);
    }
    
    /**
     * Converts the CrtioNumber to a BigDecimal
     * <P>
     * @return BigDecimal representation of the CrtioNumber.
     * @throws IllegalArgumentException
     */
    public BigDecimal toBigDecimal() throws IllegalArgumentException
    {
        BigDecimal value = null;
            
        // An empty whole is read as "0", so this builds "0.25". A fresh number builds
        // "0." and yields 0.
        if (this.isValid())
            value = new BigDecimal((this.whole.length() == 0 ? "0" : this.whole) + "." + this.frac);
        else
            value = new BigDecimal("0.0");
        
        // varDec numbers take their scale from the stored decPlace, and others from decSize.
        // ROUND_DOWN truncates, so frac "259" with decPlace '2' turns 1.259 into 1.25.
        if (varDec)
            value = value.setScale(decPlace - '0', BigDecimal.ROUND_DOWN);
        else if (decSize > 0)
            value = value.setScale(decSize, BigDecimal.ROUND_DOWN);
        
        // Negating after scaling keeps truncation toward zero for negative values as well.
        if (this.sign == '-')
            value = value.negate();
        
        return (value);
    }
    /**
     * Used to create a CrtioNumber from a string.
     * <P>
     * This operation is special because it is meant to be used to 
     * create a CrtioNumber object that doesn't necessarily conform
     * to a restriction, yet can be used internally.  For example, after
     * creating the object through this operation, the object can be 
     * cast and processed as a CrtioNumber, or passed to other operations
     * that expect CrtioNumber objects int their parameters.
     * <P>
     * The CrtioNumber does have its variables set appropriately upon
     * completion of the operation.
     *<P>
     * In general, do not use this operation to set any values elsewhere.
     * Instead use the regular set(<i>type</i>) operations.
     *
     * @param num the string
     */
    public void set(String num) 
    {
        // Expected form is [V][S][+|-]digits[.digits]. decPos is a char index applied to the byte
        // array, so the input must encode to one byte per char. An empty string, or one with
        // nothing after the V or S prefix, throws ArrayIndexOutOfBoundsException.
        byte source[] = num.getBytes();
        int size = source.length;
        int decPos;
        int start = 0;
        
        decPos = num.indexOf('.');
            
        if ( source [ start ] == 'V')
        {
            varDec = true;
            start++;
        }
        else
            varDec = false;
        
        if ( source [ start ] == 'S')
        {
            signed = true;
            start++;
        }
        else
            signed = false;
        
        if (signed)
        {
            if ( source [ start ] == '-' || source [ start ] == '+' )
            {
                sign = (char)source[ start++ ];
            }
            else
                sign = '+';
        }
        else
            sign = '+';
        
        if (decPos < 0)
        {
            length = size - start + (signed ? 1 : 0);
            whole = new String(source, start, size - start);
            decSize = 0;
            decPlace = '0';
            frac = "";
        }
        else
        {
            // Example "VS-12.50": start 3, size 8 and decPos 5 give length 5, whole "12", decSize
            // 2, frac "50" and decPlace '2'. length counts the digits plus a slot for the sign.
            length = size - start - 1 + (signed ? 1 : 0);
            whole = new String(source, start, (size - start) - (size - decPos));
            // More than nine fraction digits push decPlace past '9'; ten digits give ':'.
            decPlace = (char) ('0' + (size - decPos - 1));
            decSize = size - decPos - 1;
            frac = new String(source, decPos + 1, decSize);
            // hasFN is cleared only on this branch. A string without '.' leaves the previous
            // value, which is false on a new instance.
            hasFN = false;
        }
    }
    
    private static boolean isValidNumericOnlyString(String input)
    {
        // An empty string counts as all digits.
        for (int i = 0; i < input.length(); i++)
            if (!Character.isDigit(input.charAt(i)))
                return false;
        return true;
    }
    
    /**
     * Checks to see if this instance is valid.
     * <P>
     * @return true if CrtioNumber is valid. Otherwise returns false.
     */
    public boolean isValid() 
    {
        if (whole.length() > (length - decSize - (signed ? 1 : 0)))
            return false;
            
        if (frac.length() > decSize)
            return false;
            
        if (!isValidNumericOnlyString(whole))
            return false;
            
        if (!isValidNumericOnlyString(frac))    // this should catch the '-' sign being in the value.
            return false;
            
        if (!signed && (sign != '+' && sign != '-'))
            return false;
            
        return true;
    }
    
    /**
     * Reads the instance of a Crtio Number out of an array of bytes.
     * 
     * @param num the byte array
     * @param start the first byte to extract
     */
    public void read(byte[] num, int start) 
    {
        // No validation on read: whatever bytes sit in the slots, spaces included, become whole
        // and frac. An unsigned read leaves sign as it was.
        if (!signed)
        {
            whole = new String(num, start, length - decSize);
            if (decSize > 0)
                frac = new String(num, start + length - decSize, decSize);
            
            if (varDec)
                if (hasFN)
                    decPlace = (char)num[start + length + 2];
                else
                    decPlace = (char)num[start + length];
        }
        else
        {
            whole = new String(num, start, length - decSize - 1);
            if (decSize > 0)
                frac = new String(num, start + length - decSize - 1, decSize);
            // The sign is the last byte inside length, after the fraction digits.
            sign =  (char)num[start + length - 1];
            
            if (varDec)
                if (hasFN)
                    decPlace = (char)num[start + length + 2];
                else
                    decPlace = (char)num[start + length];
        }
    }
    /**
     * This method properly writes a String as a numeric string to a specific location in a byte array
     * 
     * @param numString a <code>String</code> value
     * @param b a <code>byte</code> array
     * @param start an <code>int</code> value
     * @param length an <code>int</code> value
     */
    private void writePadZerosLeft(String numString, byte[] b, int start, int length)
    {
        // No truncation here, so numString must not be longer than length. A negative padCount
        // skips padding and all bytes are still written. For example, "42" into 5 bytes gives
        // "00042".
        byte[] a  = numString.getBytes();
        int curL = a.length;
        int target = length;
        int j = start;
        int padCount = target - curL;
        for (int i = 0; i < padCount; ++i) 
            b[j++] = '0';
        for (int i = 0; i < curL; i++) 
            b[j++] = a[i];
    }
    /**
     * This method properly writes a String as a numeric string to a specific location in a byte array
     * 
     * @param numString a <code>String</code> value
     * @param b a <code>byte</code> array
     * @param start an <code>int</code> value
     * @param length an <code>int</code> value
     */
    private void writePadZerosRight(String numString, byte[] b, int start, int length)
    {
        // Fractions are padded on the right so the value is unchanged: "5" into 3 bytes gives
        // "500", which is still .5.
        byte a[] = numString.getBytes();
        int curL = a.length;
        int target = length;
        int j = start;
        int padCount = target - curL;
        for (int i = 0; i < curL; i++) 
            b[j++] = a[i];
        for (int i = 0; i < padCount; ++i) 
            b[j++] = '0';
    }
    /**
     * Writes the instance of a Crtio Number out into an array of bytes.
     * 
     * @param num byte array to put number into
     * @param start starting byte in the array to write to
     * @exception IllegalArgumentException
     */
    public void write(byte num[], int start) throws IllegalArgumentException 
    {
        // Validated first so that only digit strings reach the byte array.
        if (!isValid())
            throw (new IllegalArgumentException("Value does not comply to definition"));
        
        if (!signed)
        {
            writePadZerosLeft(whole, num, start, length - decSize);
            if (decSize > 0)
                writePadZerosRight(frac, num, start + length - decSize, decSize);
            if (varDec)
                if (hasFN)
                    num[start + length + 2] = (byte)decPlace;
                else
                    num[start + length] = (byte)decPlace;
        }
        else
        {
            writePadZerosLeft(whole, num, start, length - decSize - 1);
            if (decSize > 0)
                writePadZerosRight(frac, num, start + length - decSize - 1, decSize);
            num[start + length - 1] = (byte)sign;   
            if (varDec)
                if (hasFN)
                    num[start + length + 2] = (byte)decPlace;
                else
                    num[start + length] = (byte)decPlace;
        }
    }

    /**
     * A string representation of the number.
     * 
     * @return the string representation of the number.
     */

    public String toString() 
    {
        // Produces the form set(String) parses, such as "VS-12.50". length, hasFN and decPlace are
        // not included, so parsing the result back recomputes length and decPlace from the digits.
        StringBuilder value = new StringBuilder("");
        
        if (varDec)
            value.append("V");
        if (signed)
            value.append("S");
        if (signed && sign == '-')
            value.append("-");
        value.append(whole);
        if (decSize > 0)
            value.append(".").append(frac);
        
        return (value.toString());
    }
}
