package com.lorrovia.rdtech.db.api;

/**
 * <code>DBVersionIDField</code> is a class that abstracts a 
 * field contained in a data base row.
 *
 */
class DBVersionIDField extends DBField {

	// version string
    public final static String WhatStr      =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBVersionIDField.java,v 1.10.8.1 2006/12/19 20:02:11 devuser1 Exp $";

	/**
	 * Constructor
	 * 
	 * @param name Name of the field
	 * @param lplName LPL name of the field
	 * @param offset Offset to record data
	 * @param size Size of the data occurrence
	 * @param skip Distance from the start of one data occurrence to the start of the next one
	 * @param nOccurs  Number of occurrences of the field
	 */

	public DBVersionIDField(
		String name,
		String lplName,
		int offset,
		int size,
		int skip,
		int nOccurs) {
		super(name, lplName, offset, size, skip, nOccurs);
	}

	/**
	 * Get the record's value associated with the field's occurrence.
	 * @param rec Data base row
	 * @param occ occurrence 0 based
	 */
	public Object getValue(DBRecord rec, int occ) {

		// Occurrences at or beyond nOccurs read as null instead of reading past the field's last
		// occurrence.
		if (occ >= nOccurs)
			return null;
		// Each occurrence starts skip bytes after the previous one. For example, offset 10, skip 4
		// and occ 2 read at 18.
		return (Object) rec.getVersionID(offset + (skip * occ));
	}

	/**
	 * Set record data with the field's occurrence.
	 * @param rec Data base row
	 * @param occ occurrence 0 based
	 * @param value data to set field's value
	 */
	public void putValue(DBRecord rec, int occ, Object value) {
		if (occ >= nOccurs)
			return;
		// The value must be a Number, or the cast throws ClassCastException. An out-of-range occ
		// is ignored silently.
		rec.putNumber((Number) value, offset + (skip * occ), size);
	}

	/**
	 * Set record data with the field's occurrence, padded with '0'.
	 * @param rec Data base row
	 * @param occ occurrence 0 based
	 * @param value string to store
	 */
	public void putString(DBRecord rec, int occ, String value) {
		if (occ >= nOccurs)
			return;
		rec.putString(value, offset + (skip * occ), size, "0", true);
	}

	/**
	 * Make a key from an object. 
	 */
	public DBKey makeKeyFromValue(Object value) {
		// The value must not be null. Its toString() form is padded or trimmed by makeKey.
		return (makeKey(value.toString()));
	}

	/**
	 * Make a key from a string representation of a number. 
	 * 0 extend the key to fit the version ID
	 */
	public DBKey makeKey(String valueStr) {

		// The key is always exactly size characters. With size 4, "12" becomes "0012", and "00123"
		// becomes "0123". "10123" throws because a non-zero digit would be dropped.
		int extraChars = size - valueStr.length();

		if (extraChars == 0)
			return new DBKey(valueStr);
		else if (extraChars < 0) // string is longer than the field
			{

			// make sure string is not too big

			String extraStr = valueStr.substring(0, -(extraChars));

			// Only leading zeros may be cut off. Any other leading digit would change the number.
			for (int i = 0; i < -(extraChars); i++)
				if (extraStr.charAt(i) != '0')
					throw new DBIllegalOverflowException(
						"The value \""
							+ valueStr
							+ "\" for VersionID field "
							+ lplName + "size " + size
							+ " exceeds the number of significant digits allowed.");

			return new DBKey(valueStr.substring(-(extraChars), valueStr.length()));
		} else 
			{
			StringBuffer extraBuff = new StringBuffer(size);
			for (int i = 0; i < extraChars; i++)
				extraBuff.append('0');
			extraBuff.append(valueStr);

			return new DBKey(extraBuff.toString());
		}
	}

}
