package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound holder for a list of ROW child elements plus a required integer "count" attribute.
 * ROWSDescriptor defines how it maps to XML.
 */
public
class ROWS
implements java.io.Serializable {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    private Vector _ROWList;
    
    /**
     * A primitive int cannot be null, so 0 could mean "set to 0" or "never set". _has_count
     * records which one applies.
     */
    private int _count;
    
    /**
     * keeps track of state for field: _count
     */
    private boolean _has_count;
    
    //----------------/
    //- Constructors -/
    //----------------/
    
    public ROWS() {
        super();
        // The list is created up front, so the accessors never meet a null list and a new instance
        // reports zero rows.
        _ROWList = new Vector();
    }
    
    
    //-----------/
    //- Methods -/
    //-----------/
    
    /**
     * 
     * 
     * @param vROW
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addROW(
            final ROW vROW)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Vector accepts null elements and stores them as given.
        _ROWList.addElement(vROW);
    }
    
    
    /**
     * 
     * 
     * @param index
     * @param vROW
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addROW(
            final int index,
            final ROW vROW)
            throws java.lang.IndexOutOfBoundsException {
        // Inserts before the current element at index and shifts later ones right. An index equal
        // to the size appends.
        _ROWList.insertElementAt(vROW, index);
    }
    
    
    /**
     * Method enumerateROW.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateROW(
    ) {
        // The enumeration reads the live list, so rows added or removed while enumerating show
        // through.
        return _ROWList.elements();
    }
    
    
    /**
     * 
     * 
     * @return the value of the field 'count'.
     */
    public int getCount(
    ) {
        // Returns 0 when count was never set, so call hasCount to tell that case from a real 0.
        return this._count;
    }
    
    
    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the field 'ROW'.
     */
    public ROW getROW(
            final int index)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _ROWList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        return (ROW) _ROWList.elementAt(index);
    }
    
    
    /**
     * Method getROW. Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public ROW[] getROW(
    ) {
        // The zero-length array only carries the element type. toArray returns a new ROW[] of the
        // right size, and an empty array when there are no rows.
        ROW[] array = new ROW[0];
        return (ROW[]) _ROWList.toArray(array);
    }
    
    
    /**
     * Method getROWCount.
     * 
     * @return the size of this collection
     */
    public int getROWCount(
    ) {
        // This is the number of stored ROW elements, kept apart from the count attribute. Nothing
        // here keeps the two equal.
        return _ROWList.size();
    }
    
    
    /**
     * Method hasCount.
     * 
     * @return true if the field 'count' has been set
     */
    public boolean hasCount(
    ) {
        return _has_count;
    }
    
    
    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false. Any other exception raised while validating
            // still propagates.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    
    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException when
     * objects contained in the object being marshaled are not valid
     * or an IOException occurs.
     * @throws org.exolab.castor.xml.ValidationException if the
     * object is an invalid document
     */
    public void marshal(
            final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }
    
    
    /**
     * 
     * 
     * @param handler
     * @throws org.exolab.castor.xml.ValidationException if the
     * object is an invalid document
     * @throws org.exolab.castor.xml.MarshalException when
     * objects contained in the object being marshaled are not valid
     */
    public void marshal(
            final org.xml.sax.DocumentHandler handler)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    
    public void removeAllROW(
    ) {
        // Clears the rows but leaves count and its set flag as they were.
        _ROWList.removeAllElements();
    }
    
    
    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public ROW removeROW(
            final int index) {
        // The element is fetched before removal so it can be returned. An index outside 0..size-1
        // throws from Vector.
        Object obj = _ROWList.elementAt(index);
        _ROWList.removeElementAt(index);
        return (ROW) obj;
    }
    
    
    /**
     * 
     * 
     * @param vCount the value of field 'count'.
     */
    public void setCount(
            final int vCount) {
        this._count = vCount;
        // Even a value of 0 marks the attribute as present, so it counts as supplied.
        this._has_count = true;
    }
    
    
    /**
     * 
     * 
     * @param index
     * @param vROW
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setROW(
            final int index,
            final ROW vROW)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _ROWList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _ROWList.setElementAt(vROW, index);
    }
    
    
    /**
     * 
     * 
     * @param ROWArray
     */
    public void setROW(
            final ROW[] ROWArray) {
        //-- copy array
        _ROWList.removeAllElements();
        // The list is emptied before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException.
        for (int i = 0; i < ROWArray.length; i++) {
            // Rows are added in array order. The list holds its own references, so replacing array
            // slots later does not change it.
            _ROWList.addElement(ROWArray[i]);
        }
    }
    
    
    /**
     * 
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object
     * is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS
     */
    public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS unmarshal(
            final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // The cast matches ROWS.class, which is the class the Unmarshaller is asked to build.
        return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS) Unmarshaller.unmarshal(
                com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWS.class, reader);
    }
    
    
    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Applies the field validators from ROWSDescriptor. An unset count is reported as null by
        // CountFieldHandler and fails the required check.
        validator.validate(this);
    }
    
    
}
