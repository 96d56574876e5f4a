package com.lorrovia.bpm.inbasket.binding.worksDetail;

import java.util.Vector;

/**
 * Class WORKOBJECTS.
 */
public class WORKOBJECTS implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _returnmsg.
     */
    private java.lang.String _returnmsg;

    /**
     * Field _msgtype.
     */
    private java.lang.String _msgtype;

    /**
     * Field _TASKList.
     */
    private java.util.Vector _TASKList;


      //----------------/
     //- Constructors -/
    //----------------/

    public WORKOBJECTS() 
     {
        super();
        // The list is created here so getTASKCount is 0 and getTASK() yields an empty array
        // instead of failing on a fresh object.
        this._TASKList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addTASK.
     * 
     * @param vTASK
     */
    public void addTASK(final com.lorrovia.bpm.inbasket.binding.worksDetail.TASK vTASK)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; Vector accepts null, so a null TASK is stored and counted.
        this._TASKList.addElement(vTASK);
    }

    /**
     * Method addTASK.
     * 
     * @param index
     * @param vTASK
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTASK(final int index, final com.lorrovia.bpm.inbasket.binding.worksDetail.TASK vTASK)
    throws java.lang.IndexOutOfBoundsException
    {
        // An index equal to the count appends; a larger or negative one throws from Vector, and
        // later tasks shift up by one.
        this._TASKList.insertElementAt(vTASK, index);
    }

    /**
     * Method enumerateTASK.
     * 
     * @return an Enumeration over all
     * com.lorrovia.bpm.inbasket.binding.worksDetail.TASK elements
     */
    public java.util.Enumeration enumerateTASK()
    {
        // The enumeration walks the live list rather than a copy, so adding or removing tasks
        // while enumerating affects what it returns.
        return this._TASKList.elements();
    }

    /**
     * Returns the value of field 'msgtype'.
     * 
     * @return String
     * @return the value of field 'msgtype'.
     */
    public java.lang.String getMsgtype()
    {
        return this._msgtype;
    }

    /**
     * Returns the value of field 'returnmsg'.
     * 
     * @return String
     * @return the value of field 'returnmsg'.
     */
    public java.lang.String getReturnmsg()
    {
        return this._returnmsg;
    }

    /**
     * Method getTASK.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.lorrovia.bpm.inbasket.binding.worksDetail.TASK at the
     * given index
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.TASK getTASK(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._TASKList.size())) {
            // Checked here so a bad index always raises a plain IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException();
        }

        return (com.lorrovia.bpm.inbasket.binding.worksDetail.TASK) _TASKList.elementAt(index);
    }

    /**
     * Method getTASK.Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.TASK[] getTASK()
    {
        // The array is a fresh copy of the list, e.g. three tasks give a length-3 array and none
        // gives length 0; the TASK objects themselves are shared.
        int size = this._TASKList.size();
        com.lorrovia.bpm.inbasket.binding.worksDetail.TASK[] mArray = new com.lorrovia.bpm.inbasket.binding.worksDetail.TASK[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.lorrovia.bpm.inbasket.binding.worksDetail.TASK) _TASKList.elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getTASKCount.
     * 
     * @return the size of this collection
     */
    public int getTASKCount()
    {
        return this._TASKList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            // A failed validation is reported only as false; the exception message is dropped.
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
     * Removes all TASK elements from the collection.
     */
    public void removeAllTASK()
    {
        this._TASKList.removeAllElements();
    }

    /**
     * Method removeTASK.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.lorrovia.bpm.inbasket.binding.worksDetail.TASK removeTASK(final int index)
    {
        // No bounds check of its own: a bad index throws from Vector. The element is read before
        // removal so it can be returned; later tasks shift down by one.
        java.lang.Object obj = this._TASKList.elementAt(index);
        this._TASKList.removeElementAt(index);
        return (com.lorrovia.bpm.inbasket.binding.worksDetail.TASK) obj;
    }

    /**
     * Sets the value of field 'msgtype'.
     * 
     * @param msgtype the value of field 'msgtype'.
     */
    public void setMsgtype(final java.lang.String msgtype)
    {
        this._msgtype = msgtype;
    }

    /**
     * Sets the value of field 'returnmsg'.
     * 
     * @param returnmsg the value of field 'returnmsg'.
     */
    public void setReturnmsg(final java.lang.String returnmsg)
    {
        this._returnmsg = returnmsg;
    }

    /**
     * Method setTASK.
     * 
     * @param index
     * @param vTASK
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setTASK(final int index, final com.lorrovia.bpm.inbasket.binding.worksDetail.TASK vTASK)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._TASKList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces in place, so the count and positions of other tasks do not change.
        this._TASKList.setElementAt(vTASK, index);
    }

    /**
     * Method setTASK.
     * 
     * @param TASKArray
     */
    public void setTASK(final com.lorrovia.bpm.inbasket.binding.worksDetail.TASK[] TASKArray)
    {
        //-- copy array
        _TASKList.removeAllElements();
        // The list is emptied before the array is read, so a null array throws
        // NullPointerException and leaves no tasks; null entries are copied as they are.
        for (int i = 0; i < TASKArray.length; i++) {
            _TASKList.addElement(TASKArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS
     */
    public static com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS) org.exolab.castor.xml.Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS.class, reader);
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
