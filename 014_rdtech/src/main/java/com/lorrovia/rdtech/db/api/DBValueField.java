package com.lorrovia.rdtech.db.api;

/**
 * Provide intermediate translation for a run-time generated field on the keySpec.
 * $Revision: 1.8.8.1 $
 */
class DBValueField extends DBField {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBValueField.java,v 1.8.8.1 2006/12/19 20:02:11 dev1 Exp $";

    DBField field;     // the real field for which value is the key value
    String value;

    // super invoked dummy 0 for offset
    DBValueField(DBField field, String value) {
    	// Offset, size and skip are 0, so this field never touches record data.
    	super(field.getName(), field.lplName, 0, 0, field.getnOccurs(), 0);
	this.value = value;
	this.field = field;
    }

    @Override
    public DBKey makeKeyFromValue(Object value) {
		// The argument is ignored; the fixed value is keyed by the real field.
		return(field.makeKey(this.value));
    }
    @Override
    public DBKey makeKey(String value) {
		// The argument is ignored here too, so every key is the one built from the stored value.
		return(field.makeKey(this.value));
    }
    @Override
    public Object getValue(DBRecord r, int index) {
    	// There is nothing in a record to read. Both writes throw.
    	return(null);
    }

    @Override
    public void putString(DBRecord r, int index, String value) {
        throw new RuntimeException("It is invalid to call putString on a DBValueField.");
    }

    @Override
    public void putValue(DBRecord r, int index, Object value) {
        throw new RuntimeException("It is invalid to call putValue on a DBValueField.");
    }

    @Override
    public String getString(DBRecord r, int index) {
    	return(null);
    }
}
