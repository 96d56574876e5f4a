package com.lorrovia.rdtech.db.api;

/**<dl><dt>CUIDB (CodedUI based DB API layer in Java)</dt>
<dd>
<dl><dt>DBDecimalField</dt>
<dd>
Intent for this class is to contain basic get and put methods for Decimal fields as well as methods for getting keys for those records.
</dd>
</dl>
</dd>
</dl>
 */
class DBDecimalField extends DBField {
    static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBDecimalField.java,v 1.11.8.1 2006/12/19 20:02:08 devuser2 Exp $";

	private int scale;

    public DBDecimalField(String fieldName, String lplName, int offset, int size, int scale, int nOccurs, int skip) {
	 super(fieldName, lplName, offset, size, nOccurs, skip);
	 this.scale = scale;
    }
    
    /**
     *	Get value from record occurrence as a decimal Number.
     */
	public Object getValue(DBRecord rec, int occurrence, boolean trailingSpace) {
		// Only the upper bound is checked. Beyond nOccurs, null is returned.
		if ( occurrence >= nOccurs ) {
			return null;
		} else {
			return rec.getDecimal(offset + (skip * occurrence), size, scale);
		}	 
	}
        
    public String getString(DBRecord rec, int occurrence, boolean trailingSpace) {
		if ( occurrence >= nOccurs ) {
			return null;
		} else {
			return rec.getDecimalString(offset + (skip * occurrence), size, scale);
		}
    }

	public void putValue(DBRecord rec, int occurrence, Object decimal) {
		// The value is written through its toString form, so that text must be acceptable to
		// putDecimalString.
		putString(rec, occurrence, decimal.toString());
	}
	
	/**
	 *	Put a value for a field occurrence.
	 *	This method will perform the shift required for decimal fields.
	 */
    public void putString(DBRecord rec, int occurrence, String value) {
		if ( occurrence < nOccurs ) {
			rec.putDecimalString(value, offset + (skip * occurrence), size, scale);
		}
    }	
	
	public DBKey makeKeyFromValue(Object numericValue) {
		return makeKey(numericValue.toString());
	}
	
	/**
	 *	Make a DBKey out of a String representation of a numeric value.
	 *	<p>Obviously this method will perform the shift required for decimal fields.
	 */
	public DBKey makeKey(String str) {
		// The key holds (size/2)+1 bytes: size 9 gives 5 bytes and size 10 gives 6.
		int newLen = (size / 2) + 1;
		byte[] key = new byte[newLen];
		DBRecord displacementRecord = new DBRecord(key);
		// The key uses the same encoding putString writes into a record, via the field's size and
		// scale.
		displacementRecord.putDecimalString(str, 0, size, scale);
		return new DBKey(displacementRecord.getBytes(0, newLen));
	}

}
