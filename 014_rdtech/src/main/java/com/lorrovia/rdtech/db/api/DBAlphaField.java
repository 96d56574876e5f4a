package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.SizedString;

/**
 * DBAlphaField is not 'javadoccable'.
 *
 * Campo di tipo taglia fissa.
 */

class
DBAlphaField
    extends DBField
{
    public static final
    String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBAlphaField.java,v 1.19.8.1.2.1 2007/04/23 15:26:54 devuser1 Exp $";

    /**
     * Bit 0x02 right-aligns the field, which pads on the left. Bit 0x01 enables upper-casing and
     * is cleared before kind reaches SizedString when lower case is not allowed.
     */
    long kind;

    /**
     * Padding is added in chunks of at most this string's length.
     */
    private static final String padString =
    "                                        ";

    DBAlphaField(String lplName, String pkName, int occurs, int size,
				 int offset, int skip, long kind)
    {
    	super(lplName, pkName, occurs, size, offset, skip);
	this.kind = kind;
    }

    /**
     * getString.
     *
     * Legge il valore del campo restituendolo in formato stringa.
     * @param rec DBRecord, record da cui si legge
     * @param valToUpper boolean, se 'true' il valore restituito e' in
     *  maiuscolo. Se 'false' il valore restituito rispetta il case originale
     *  (se consentito dalle proprieta' del campo).
     * @return String.
     */

    @Override
    public String
    getString(DBRecord rec, int i, boolean valToUpper)
    {
    	// An occurrence index past nOccurs gives null instead of an exception.
    	if (i >= nOccurs)
    	    return null;

        String value = rec.getString(offset + skip * i, size);
    	return getString(value, (kind & 0x02) > 0, valToUpper, true);
    }

    /**
     * getValue.
     *
     * Legge il valore del campo.
     * @param rec DBRecord, record da cui si legge
     * @return 'SizedString'.
     */

    @Override
    public Object
    getValue(DBRecord rec, int i, boolean allowLowerCase)
    {
	if (i >= nOccurs)
	    return null;
	if (allowLowerCase)
	    return new SizedString(rec.getString(offset + skip * i, size),
                                  size, kind);
	else
	    return new SizedString(rec.getString(offset + skip * i, size),
                                  size, kind & ~1L);
    }

    Object[]
    getDBValue(DBRecord rec)
    {
    	Object[] vals = new Object[nOccurs];
	
    	for (int i = 0; i < nOccurs; i++)
    	   vals[i] = getDBValue(rec, i);
    	return vals;
    }

    Object
    getDBValue(DBRecord rec, int i)
    {
    	if (i >= nOccurs)
    	    return null;
    	return new SizedString(rec.getString(offset + skip * i, size),
                               size, kind & ~1L);
    }

    private String
    getStringFromValue(Object value, boolean valToUpper)
    {
    	boolean alignRight = false;
    	// A null value throws NullPointerException here.
    	String sVal = value.toString();
	    
    	if (value instanceof SizedString)	{
	    
    	    alignRight = ((SizedString)value).isRight();
	        // For a SizedString, alignment comes from the value, not from the field's kind, and
	        // the value is trimmed first.
	        sVal = ((SizedString)value).trim();
    	}
    	return getString(sVal, alignRight, valToUpper, true);
    }

    private String
    getString(String value, boolean alignRight, boolean valToUpper, boolean filter)
    {
        // An over-long value is shortened only when the part dropped is blank. For example, with
        // size 3 and left alignment "AB  " becomes "AB ", while "ABCD" throws
        // DBIllegalOverflowException.
        if (filter && value.length() > size)
        {
            if (alignRight)
	        {
                int tooMuch = (value.length() - size);
                String prefix = value.substring(0, tooMuch);
                if (prefix.trim().length() == 0)
                    value = value.substring(tooMuch, value.length());
		    }
            else  // left aligned
            {
                int firstEx = size;
                String suffix = value.substring(firstEx, value.length());
                if (suffix.trim().length() == 0)
                    value = value.substring(0, size);
            }

            if (value.length() > size)
                throw new DBIllegalOverflowException("The value \"" + value
                            + "\" is too big for field " + lplName +
                            " size " + size);
        }
	
        // Upper-casing needs both valToUpper and bit 0x01 of kind.
        if (valToUpper && ((kind & 0x01) != 0))
            value = value.toUpperCase();
	
        // Padding side follows kind, not alignRight. With size 5 and right alignment "AB" becomes
        // "   AB".
        if (filter && value.length() != size)
        {
            StringBuffer sb = new StringBuffer(value);
		
            while (sb.length() < size)
            {
                int needed = size - sb.length();
                if (needed > padString.length())
                    needed = padString.length();
                if ((kind & 0x02) > 0)
                    sb.insert(0, padString.substring(0, needed));
                else
                    sb.append(padString.substring(0, needed));
            }
            return sb.toString();
        }
        return value;
    }

    /**
     * makeKey.
     *
     * Costruisce la chiave di lettura per l'istanza del campo in input alla 
     * closure.
     * @param value String, valore selezionato per la costruzione della chiave. 
     * @return DBKey.
     */

    @Override
    public DBKey
    makeKey(String value)
    {
	    return makeKey(value, true);
    }

    @Override
    public DBKey
    makeKey(String value, boolean allowLowerCase)
    {
	    // The key is truncated as left-aligned but padded on the side given by kind.
	    return new DBKey(getString(value, false, allowLowerCase, true));
    }

    @Override
    public DBKey
    makeKeyFromValue(Object value)
    {
	    return makeKeyFromValue(value, true);
    }

    @Override
    public DBKey
    makeKeyFromValue(Object value, boolean allowLowerCase)
    {
	    return new DBKey (getStringFromValue(value, allowLowerCase));
    }

    @Override
    DBKey
    makeFilterParameter(String str, boolean filter)
    {
	    // With filter false, no truncation or padding is applied and case is kept.
	    return new DBKey(getString(str, false, false, filter));
    }

    @Override
    DBKey
    makeRelatedKey(Object value)
    {
	// se il valore passato supera la size del campo, lo tronco
	// in base all'allineamento del campo (a sx o a dx).
	
    	if (value instanceof SizedString)
        {
    	    String valueStr = ((SizedString)value).toString();

	        // Tolgo gli spazi finali dal valore.
    	    if (valueStr.charAt(((SizedString)value).length() - 1) == ' ')
	        {
	            StringBuffer sb = new StringBuffer(valueStr);
	            // Walks back past trailing blanks, e.g. "AB  " becomes "AB" and an all-blank value
	            // becomes "".
	            int lastIdx = ((SizedString)value).length() - 2;
	            while (lastIdx >= 0)
	            {
		            char ch = valueStr.charAt(lastIdx);
		            if (ch != ' ')
		                break;
		            lastIdx --;
	            }
	            valueStr = new String(sb.substring(0, lastIdx + 1));
	        }
    	    // Unlike getString, this truncation drops non-blank characters instead of throwing.
    	    if (valueStr.length() > size)
    	    {
    		    if ((kind & 0x02) > 0)	// align right
    		        valueStr = valueStr.substring(valueStr.length() - size, 
    						       valueStr.length());
    		    else			// align left
    		        valueStr = valueStr.substring(0, size);
    	    }

            // getString porta a maiuscolo e riempie il valore piu corto di
            // size in base all'allineamento del campo.
    	    return new DBKey(getString(valueStr, 
                                        ((SizedString)value).isRight(), true, true));
    	}
    	// A value that is not a SizedString is handled as left-aligned and upper-cased where kind
    	// allows.
    	return new DBKey(getString(value.toString(), false, true, true));
    }

    @Override
    public void
    putValue(DBRecord rec, int i, Object value)
    {
	    putValue(rec, i, value, true);
    }

    @Override
    public void putValue(DBRecord rec, int i, Object value,
			 boolean valToUpper)
    {
    	// An out-of-range occurrence is ignored without error.
    	if (i < nOccurs)
    	    rec.putString(getStringFromValue(value, valToUpper), 
                           offset + skip * i, size, " ", (kind & 0x02) > 0);
    }

    @Override
    public void
    putString(DBRecord rec, int i, String value)
    {
	    putString(rec, i, value, true);
    }

    @Override
    public void
    putString(DBRecord rec, int i, String value, boolean valToUpper)
    {
    	if (i < nOccurs)
    	    rec.putString(getString(value, false, valToUpper, true), 
                            offset + skip * i, size, " ", (kind & 0x02) > 0);
    }
}
