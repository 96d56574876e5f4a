/*
 * Reads a UniqueID from a record occurrence at offset+skip*index, and writes and builds keys from
 * the identifier bytes returned by DBRecord.getUidBytes.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.type.UniqueIDRef;

/**
 * An encapsulation for UniqueID's (aka record's GUID) on the LPLRecord.
 */
// $Revision: 1.15.8.1 $
class DBUniqueIDField extends DBField {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBUniqueIDField.java,v 1.15.8.1 2006/12/19 20:02:09 dev1 Exp $";

	public DBUniqueIDField(String fieldName, String rplName, int offset, 
			int size, int nOccurs, int skip) {
		super(fieldName, rplName, offset, size, nOccurs, skip);
	}

	@Override
	public DBKey makeKey(String value) {
		return(makeKeyFromValue(new UniqueIDRef(value)));
	}

	@Override
	public DBKey makeKeyFromValue(Object value) {
		// The key holds the bytes of a UniqueID or UniqueIDRef decoded with the platform charset;
		// on OS400 those bytes are converted to EBCDIC first.
		return(new DBKey(new String(DBRecord.getUidBytes(value))));
	}

	@Override
	public Object getValue(DBRecord r, int index) {
		if(index>=nOccurs)
			return(null);  // throw exception?
		return(r.getUniqueID(offset+skip*index));
	}

	@Override
	public void putValue(DBRecord r, int index, Object value) {
		// Writes nothing when index is at or past nOccurs.
		if(index<nOccurs)
			r.putUniqueID(value, offset+skip*index);
	}

	@Override
	public void putString(DBRecord r, int index, String value) {
	    putValue(r,index,new UniqueIDRef(value));
	}
}
