package com.lorrovia.bpm.impexp.xmlbinding;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Tables.
 */
public class Tables implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Tables() {
        super();
        // The list starts empty, but the descriptor requires at least one Table element, so a new
        // instance fails isValid() until a Table is added.
        this._tableList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vTable
    **/
    public void addTable(Table vTable)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. Vector accepts null and repeated Tables, so neither is rejected
        // here.
        _tableList.addElement(vTable);
    }

    /**
     * 
     * 
     * @param index
     * @param vTable
    **/
    public void addTable(int index, Table vTable)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later Tables up by one. An index equal to the count appends,
        // and anything outside 0 to count throws.
        _tableList.insertElementAt(vTable, index);
    }

    /**
     * Method enumerateTable.
     * 
     * @return Enumeration
    **/
    public java.util.Enumeration enumerateTable()
    {
        // The Enumeration reads the live list rather than a snapshot, so adding or removing Tables
        // while enumerating changes what it yields.
        return _tableList.elements();
    }

    /**
     * Method getTable.
     * 
     * @param index
     * @return Table
    **/
    public Table getTable(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _tableList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (Table) _tableList.elementAt(index);
    }

    /**
     * Method getTable.Returns the contents of the collection in an
     * Array.
     * 
     * @return Table
    **/
    public Table[] getTable()
    {
        int size = _tableList.size();
        // The array is new, so resizing or overwriting it leaves the list unchanged, but the Table
        // objects themselves are shared.
        Table[] mArray = new Table[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Table) _tableList.elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getTableCount.
     * 
     * @return int
    **/
    public int getTableCount()
    {
        return _tableList.size();
    }

    /**
     * Method isValid.
     * 
     * @return boolean
    **/
    public boolean isValid()
    {
        try {
            // Any ValidationException becomes false and its message is dropped; call validate()
            // directly to learn which rule failed.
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
    **/
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor finds the element layout through TablesDescriptor, so the XML shape changes only
        // there.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
    **/
    public void marshal(org.xml.sax.DocumentHandler handler)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    public void removeAllTable()
    {
        _tableList.removeAllElements();
    }

    /**
     * Method removeTable.
     * 
     * @param index
     * @return Table
    **/
    public Table removeTable(int index)
    {
        Object obj = _tableList.elementAt(index);
        // The element is read before removal so it can be returned. An out-of-range index throws
        // from elementAt before the list changes.
        _tableList.removeElementAt(index);
        return (Table) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vTable
    **/
    public void setTable(int index, Table vTable)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _tableList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _tableList.setElementAt(vTable, index);
    }

    /**
     * 
     * 
     * @param vTableArray
    **/
    public void setTable(Table[] vTableArray)
    {
        //-- copy array
        _tableList.removeAllElements();
        // The list is cleared before the array is read, so a null array throws only after the old
        // Tables are gone, leaving this object empty.
        for (int i = 0; i < vTableArray.length; i++) {
            _tableList.addElement(vTableArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return Tables
    **/
    public static com.lorrovia.bpm.impexp.xmlbinding.Tables unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the object through TablesDescriptor, which is why the result can be cast
        // to Tables.
        return (com.lorrovia.bpm.impexp.xmlbinding.Tables)
            Unmarshaller.unmarshal(com.lorrovia.bpm.impexp.xmlbinding.Tables.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *    if this object is an invalid instance according to
     *    the schema.
    **/
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator 
            = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


      //-----------/
     //- Fields -/
    //----------/

    /**
     * Field _tableList.
     */
    private java.util.Vector _tableList;

}
