package com.lorrovia.lawsec.db;

import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * Encapsulates information about a database table field.
 */
public class DBThinFieldInfo implements DataFieldInfo
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinFieldInfo.java,v 1.10.6.1 2006/12/19 20:01:16 asmith Exp $";

    /** The field's name */
    private String _fldName;
    /** The field's db type */
    private int _type;
    /**
     * _fldNbr is set only by the dictionary constructor; fields built from explicit values keep 0.
     */
    private int _size;
    private int _decSize;
    private int _fldNbr;
    private int _occurs;
    private String _sElement;
    private boolean _isTypeDBFld;

    
    /**
     * Constructor -- constructs a new object from explicit field values.
     * <p>
     * @param fldName The name of the field.
     * @param size The size of the field.
     * @param decSize The decimal size of the field.
     * @param type The db type of the field.
     * @param occurs the number of occurrences.
     * @param sElement the element name, may be null.
     * @param isTypeDBFld whether this is a database field.
     */
    protected DBThinFieldInfo(String fldName, int size, int decSize, int type, 
                              int occurs, String sElement, boolean isTypeDBFld) 
    {
        // fldName must not be null. The name is interned, while sElement is interned only when
        // present.
        this._fldName = fldName.intern();
        this._type = type;
        this._size = size;
        this._decSize = decSize;
        this._occurs = occurs;
        if (sElement != null)
            this._sElement = sElement.intern();
        else
           this._sElement = null;
        this._isTypeDBFld = isTypeDBFld;
    }

    /**
     * Constructor.
     *
     * @param field the dictionary field to take the information from
     * @param occurs the number of occurrences.
     * @param sElement the element name.
     */
    protected DBThinFieldInfo(DictFileField field, int occurs, String sElement)
    {
        // Always marks the field as a database field and takes the field number from the
        // dictionary. sElement is stored without interning.
        this._fldName = field.getName().intern();;
        this._type = field.getFldType();
        this._fldNbr = field.getFldNbr();
        this._size = field.getSize();
        this._decSize = field.getDecSize();
        this._occurs = occurs;
        this._sElement = sElement;
        this._isTypeDBFld = true;
    }
    
    /**
     * Fetch name of field.
     * @return String of the field's name.
     */
    public final String getName() {
        return _fldName;
    }
    
    /**
     * Returns the type of the field.
     * @return int of the field's type.
     */
    public final int getType() {
        return _type;
    }

    /**
     * Returns the size of the field.
     * @return int of the field's size.
     */
    public final int getSize() {
        return _size;
    }
    
    /**
     * Returns the field number.
     * 
     * @return int of the field's field number.
     */
    public final int getFldNbr() {
        return _fldNbr;
    }
    
    /**
     * Returns the decimal size of the field.
     * 
     * @return int of the field's decimal size.
     */
    public final int getDecSize() {
        return _decSize;
    }
    
    /**
     * Does the field occur in an array?
     * <p>return true if the array of occurances is > 1, otherwise 
     * return false.
     */
    public final boolean occurs() {
        // Counts of 0 and 1 both mean a single, non-array field.
        return (_occurs > 1) ? true : false;
    }
    
    /**
     * Return the number of occurances of this field.
     * 
     * @return Occurances
     */
    public final int getNumOccurs() {
        return _occurs;
    }
    

    /**
     * Returns the element name of the field.
     */
    public final String getSElement() {
        return _sElement;
    }
    
    /**
     * Return whether this field is a database field.
     * 
     * @return true if the field is a database field
     */
    public final boolean isDBFld() {
        return _isTypeDBFld;
    }
    
    /**
     * Prints the field information.
     */
    public String toString()
    {
        // The output leaves out the field number.
        StringBuffer sbuf = new StringBuffer (100);
        
        sbuf.append("Field - " + _fldName + "\n");
        sbuf.append("type = " + _type);
        sbuf.append(", size = " + _size);
        sbuf.append(", decSize = " + _decSize);
        sbuf.append(", occurs = " + _occurs);
        sbuf.append(", sElement = " + _sElement);
        sbuf.append(", isTypeDBFld = " + _isTypeDBFld + "\n");
    
        return sbuf.toString();       
    }

}
