/*
 * Maps an integer field stored in binary form inside a DBRecord. Each array occurrence sits at
 * offset + skip * i and is read and written through the record's binary accessors. Lookup keys are
 * built as byte arrays of the same size as the field.
 */
package com.lorrovia.rdtech.db.api;

/**
 * DBBinaryField is not 'javadoccable'.
 *
 * Campo binario Integer 1, 2, 4 byte.
 *
 */

class
DBBinaryField
    extends DBField
{
    public static final
    String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBBinaryField.java,v 1.14.8.1 2006/12/19 20:02:08 devuser2 Exp $";

    /**
     * costruttore DBBinaryField.
     *
     */

    DBBinaryField(String lplName, String pkName, int occurs, int size,
				   int offset, int skip)
    {
	    super(lplName, pkName, occurs, size, offset, skip);
    }


	@Override
	public Object
	getValue(DBRecord rec, int i)
    {
        if (i >= nOccurs)
            return null;
        // An occurrence index at or beyond nOccurs yields null rather than an exception.
        return new Integer(rec.getBinary(offset + skip * i, size));
    }


	@Override
	public void
	putString(DBRecord rec, int i, String value)
    {
    	// A non-numeric string throws NumberFormatException from the Integer constructor before
    	// anything is written.
    	putValue(rec, i, new Integer(value));
    }

	
	@Override
	public void
	putValue(DBRecord rec, int i, Object value)
	{
		// Writes to an index at or beyond nOccurs are silently ignored.
		if (i < nOccurs)
			rec.putBinary(((Number)value).intValue(), offset + skip * i, size);
	}

	@Override
	public DBKey
	makeKey(String value)
	{
   	    return makeKeyFromValue(new Integer(value));
	}

	@Override
	public DBKey
	makeKeyFromValue(Object value)
	{
	    int vi = ((Number)value).intValue();

    	byte[] chars = new byte[size];

    	// For size 1 the cast keeps only the low byte, so 300 (0x12C) becomes 44 (0x2C); other
    	// sizes use the record's own binary layout, so keys compare like stored values.
    	if (size == 1)
    	    chars[0] = (byte) vi;
    	else
    	    DBRecord.setBINARYFieldInRecArea(new Integer(vi), chars, 0, size);

    	return new DBKey(chars);
	}
	
	@Override
	public String
	getString(DBRecord rec, int i)
	{
		if (i >= nOccurs)
		    return null;
		return Integer.toString(rec.getBinary(offset + skip * i, size));
	}
}
