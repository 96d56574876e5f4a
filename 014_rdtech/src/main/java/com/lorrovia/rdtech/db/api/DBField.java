package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictUnsortedNames;

/**The base field class for CUIDB.
 */
public abstract class DBField implements DictUnsortedNames {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBField.java,v 1.25.8.1 2006/12/19 20:02:08 devuser2 Exp $";

    String fieldName;
    String lplName;
    /**
     * Occurrence i starts at offset + skip*i and spans size bytes. With offset 10 and skip 4,
     * occurrence 2 starts at 18.
     */
    int offset;
    int size;
    int nOccurs;
    int skip;

    DBField(String fieldName, String lplName, int offset, int size, int nOccurs, int skip) {
        this.fieldName = fieldName;
        this.lplName = lplName;
        this.offset = offset;
        this.size = size;
        this.nOccurs = nOccurs;
        this.skip = skip;
    }

    /**Returns the field name.
     * @see com.lorrovia.rdtech.repository.dictionary.DictUnsortedNames#getName()
     */
    public String getName() {
    	return fieldName;
    }
    
    /**
	 * @return	The number of occurrences for this field.
	 */
    public int getnOccurs() {
    	return nOccurs;
    }
    
    /**
	 * @return	The raw byte size of this field (if occurs then size of single occurrence portion).
	 */
    public int getSize() {
    	return size;
    }
    
    byte[] getRawValue(DBRecord rec, int occurrence) {
		// Only the upper bound is checked. Beyond nOccurs, null is returned.
		if ( occurrence < nOccurs ) {
			return rec.getBytes(offset + (skip*occurrence), size);
		} else {
			return null;
		}
    }
	
	/**Gets a string array of all occurrences of the field from a record.
	 * @param rec the record to get the field data from.
	 * @return the string array of the field occurrences.
	 */
    public String[] getString(DBRecord rec) {
		// The array always has nOccurs entries, one per occurrence in order.
		String[] ret = new String[nOccurs];
		for (int i = 0; i < nOccurs; i++) {
			ret[i] = getString(rec, i);
		}
		return ret;
    }

	/**Gets a string array of all occurrences of the field from a record.
	 * @see #getString(DBRecord)
	 */
    public String[] getString(DBRecord rec, boolean trailingSpace) {
		String[] ret = new String[nOccurs];
		for (int i = 0; i < nOccurs; i++) {
			ret[i] = getString(rec, i, trailingSpace);
		}
		return ret;
    }
    
	/**Gets a string representation of a field occurrence from a record.
	 * @param rec the record to get the field data from.
	 * @param occurrence the field occurrence number to get.
	 * @return the string value of the field occurrence.
	 */
    public String getString(DBRecord rec, int occurrence) {
    	// The default is false here, while getValue(rec, occurrence) defaults to true.
    	return getString(rec, occurrence,false);
    }

	/**Returns the string value for a field occurrence.
	 * @param rec the DBRecord to get the value from
	 * @param occurrence the occurrence to get
	 * @param trailingSpace trailing space handling flag for subclasses;
	 * not used by this implementation.
	 */
    public String getString(DBRecord rec, int occurrence, boolean trailingSpace) {
		if ( occurrence < nOccurs ) {
		    return rec.getString(offset+(skip*occurrence), size);
      	} else {
      		return null;
      	}
    }

	/**Gets an object array of all occurrences of the field from a record.
	 * @param rec the record to get the field data from.
	 * @return the object array of the field occurrences.
	 */
    public Object[] getValue(DBRecord rec) {
		Object[] ret = new Object[nOccurs];
		for (int i = 0; i < nOccurs; i++) {
			ret[i] = getValue(rec, i);
		}
		return ret;
    }
    
	/**Gets an object array of all occurrences of the field from a record.
	 * @see #getValue(DBRecord rec)
	 */
    public Object[] getValue(DBRecord rec, boolean trailingSpace) {
		Object[] ret = new Object[nOccurs];
		for (int i = 0; i < nOccurs; i++) {
			ret[i] = getValue(rec, i, trailingSpace);
		}
		return ret;
    }

	/**Gets an Object representation of a field occurrence from a record.
	 * @param rec the record to get the field data from.
	 * @param occurrence the field occurrence number to get.
	 * @return the value of the field occurrence.
	 */
    public Object getValue(DBRecord rec, int occurrence) {
    	// The default is true here, unlike getString(rec, occurrence).
    	return getValue(rec, occurrence, true);
    }

	/**Gets an Object representation of a field occurrence from a record.
	 * @param rec the record to get the field data from.
	 * @param occurrence the field occurrence number to get.
	 * @param trailingSpace trailing space handling flag for subclasses;
	 * not used by this implementation.
	 * @return the string value of the field occurrence.
	 */
    public Object getValue(DBRecord rec, int occurrence, boolean trailingSpace) {
		if ( occurrence < nOccurs ) {
		    return rec.getString(offset+(skip*occurrence), size);
      	} else {
      		return null;
      	}
    }

	/**
	 * Create a DBKey from a string value formatted according to the field
	 * @param strValue the value 
	 * @return the key representing the value
	 */
	abstract public DBKey makeKey(String strValue);

	/**
	 * Create a DBKey from a string value formatted according to the field
	 * @param strValue the value 
	 * @param validate  whether to validate the input for numeric fields
	 * @return the key representing the value
	 */
	public DBKey makeKey(String strValue, boolean validate) { 
		// The base class ignores validate. A subclass that validates must override this.
		return makeKey(strValue); 
	}

	/**
	 * Create a DBKey from an object value formatted according to the field.
	 * If the object value is not of the type required by the field, the
	 * subclass implementation will coerce the value into the correct type.
	 * The original object value passed to this method MUST NOT be modified
	 * during coercion.  
	 * During coercion the new object should contain a reference to the original
	 * object in case it needs to be re-used and not modified.
	 * @param objValue an object containing the value
	 * @return the key representing the value
	 */
	abstract public DBKey makeKeyFromValue(Object objValue);

	/**
	 * Create a DBKey from an object value formatted according to the field
	 * @param objValue an object containing the value
	 * @param validate  whether to validate the input for numeric fields
	 * @return the key representing the value
	 */
	public DBKey makeKeyFromValue(Object objValue, boolean validate) { 
		return makeKeyFromValue(objValue);
	}
	
	/**
	 * The trailingSpace flag is ignored unless a subclass overrides this.
	 */
	DBKey makeFilterParameter(String strValue, boolean trailingSpace) {
		return makeKey(strValue);
	}	
	/**
	 * By default a related key is built like any value key.
	 */
	DBKey makeRelatedKey(Object objValue) {
		return makeKeyFromValue(objValue);
	}	

	/**
	 * Store the field data in a DBRecord.
	 * @param rec the record to store the value in.
	 * @param occurrence the occurrence to store.
	 * @param value
	 */
    public abstract void putString(DBRecord rec, int occurrence, String value);

	/**
	 * Store the field data in a DBRecord.
	 * @param rec the record to store the value in.
	 * @param occurrence the occurrence to store.
	 * @param value
	 * @param trailingSpace trailing space handling flag for subclasses;
	 * not used by this implementation.
	 */
	public void putString(DBRecord rec, int occurrence, String value, boolean trailingSpace) {
		// The trailingSpace flag is dropped unless a subclass overrides this.
		putString(rec, occurrence, value);
	}
	
	abstract public void putValue(DBRecord rec, int occurrence, Object value); 

	public void putValue(DBRecord rec, int occurrence, Object value, boolean trailingSpace) {
		putValue(rec, occurrence, value);
	}
}
