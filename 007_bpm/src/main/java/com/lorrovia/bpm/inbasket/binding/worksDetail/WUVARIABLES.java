package com.lorrovia.bpm.inbasket.binding.worksDetail;

import java.util.Vector;

/**
 * Class WUVARIABLES.
 */
public class WUVARIABLES implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _nbrvars.
     */
    private int _nbrvars;

    /**
     * keeps track of state for field: _nbrvars
     */
    private boolean _has_nbrvars;

    /**
     * Field _content.
     */
    private java.lang.String _content = "";

    /**
     * Field _VARIABLEList.
     */
    private java.util.Vector _VARIABLEList;


      //----------------/
     //- Constructors -/
    //----------------/

    public WUVARIABLES() 
     {
        // _content starts as the empty string rather than null, and _nbrvars at 0 with hasNbrvars
        // false.
        super();
        // Created here so the VARIABLE count starts at 0 and getVARIABLE() returns an empty array.
        this._VARIABLEList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addVARIABLE.
     * 
     * @param vVARIABLE
     */
    public void addVARIABLE(final com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE vVARIABLE)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; a null VARIABLE is stored and counted like any other.
        this._VARIABLEList.addElement(vVARIABLE);
    }

    /**
     * Method addVARIABLE.
     * 
     * @param index
     * @param vVARIABLE
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addVARIABLE(final int index, final com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE vVARIABLE)
    throws java.lang.IndexOutOfBoundsException
    {
        // An index equal to the count appends; anything outside 0..count throws from Vector, and
        // later entries shift up.
        this._VARIABLEList.insertElementAt(vVARIABLE, index);
    }

    /**
     * Method enumerateVARIABLE.
     * 
     * @return an Enumeration over all
     * com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE
     * elements
     */
    public java.util.Enumeration enumerateVARIABLE()
    {
        // Walks the live list, not a copy.
        return this._VARIABLEList.elements();
    }

    /**
     * Returns the value of field 'content'.
     * 
     * @return String
     * @return the value of field 'content'.
     */
    public java.lang.String getContent()
    {
        // Returns the empty string until setContent is called; setContent(null) makes it null.
        return this._content;
    }

    /**
     * Returns the value of field 'nbrvars'.
     * 
     * @return int
     * @return the value of field 'nbrvars'.
     */
    public int getNbrvars()
    {
        // Returns 0 when never set; nothing in this class keeps it equal to getVARIABLECount.
        return this._nbrvars;
    }

    /**
     * Method getVARIABLE.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE at the
     * given index
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE getVARIABLE(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._VARIABLEList.size())) {
            // Checked here so any bad index, negative or too large, throws a plain
            // IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException();
        }

        return (com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE) _VARIABLEList.elementAt(index);
    }

    /**
     * Method getVARIABLE.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE[] getVARIABLE()
    {
        // A fresh array of the current size, e.g. two variables give length 2; the VARIABLE
        // objects are shared, not copied.
        int size = this._VARIABLEList.size();
        com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE[] mArray = new com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE) _VARIABLEList.elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getVARIABLECount.
     * 
     * @return the size of this collection
     */
    public int getVARIABLECount()
    {
        // The actual number of VARIABLE entries, independent of nbrvars.
        return this._VARIABLEList.size();
    }

    /**
     * Method hasNbrvars.
     * 
     * @return true if the field 'nbrvars' has been set
     */
    public boolean hasNbrvars()
    {
        // True only after setNbrvars has run, even if it was given 0.
        return this._has_nbrvars;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // Validation failure becomes false; the exception and its message are discarded.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.DocumentHandler handler)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Removes all VARIABLE elements from the collection.
     */
    public void removeAllVARIABLE()
    {
        this._VARIABLEList.removeAllElements();
    }

    /**
     * Method removeVARIABLE.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE removeVARIABLE(final int index)
    {
        // No bounds check here; a bad index throws from Vector. The element is fetched before
        // removal so it can be returned.
        java.lang.Object obj = this._VARIABLEList.elementAt(index);
        this._VARIABLEList.removeElementAt(index);
        return (com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE) obj;
    }

    /**
     * Sets the value of field 'content'.
     * 
     * @param content the value of field 'content'.
     */
    public void setContent(final java.lang.String content)
    {
        this._content = content;
    }

    /**
     * Sets the value of field 'nbrvars'.
     * 
     * @param nbrvars the value of field 'nbrvars'.
     */
    public void setNbrvars(final int nbrvars)
    {
        // Storing the value does not touch the VARIABLE list; the flag marks nbrvars as present
        // even when it is 0.
        this._nbrvars = nbrvars;
        this._has_nbrvars = true;
    }

    /**
     * Method setVARIABLE.
     * 
     * @param index
     * @param vVARIABLE
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setVARIABLE(final int index, final com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE vVARIABLE)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._VARIABLEList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces in place; the count and other positions stay the same.
        this._VARIABLEList.setElementAt(vVARIABLE, index);
    }

    /**
     * Method setVARIABLE.
     * 
     * @param VARIABLEArray
     */
    public void setVARIABLE(final com.lorrovia.bpm.inbasket.binding.worksDetail.VARIABLE[] VARIABLEArray)
    {
        //-- copy array
        _VARIABLEList.removeAllElements();
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException after emptying the list.
        for (int i = 0; i < VARIABLEArray.length; i++) {
            _VARIABLEList.addElement(VARIABLEArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.lorrovia.bpm.inbasket.binding.worksDetail.WUVARIABLES
     */
    public static com.lorrovia.bpm.inbasket.binding.worksDetail.WUVARIABLES unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.lorrovia.bpm.inbasket.binding.worksDetail.WUVARIABLES) org.exolab.castor.xml.Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.binding.worksDetail.WUVARIABLES.class, reader);
    }

    /**
     * Method validate.
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
