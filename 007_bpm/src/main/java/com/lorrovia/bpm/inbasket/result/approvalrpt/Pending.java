package com.lorrovia.bpm.inbasket.result.approvalrpt;

import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Class Pending.
 */
public class Pending implements java.io.Serializable {


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _approvalList.
     */
    private Vector _approvalList;


    //----------------/
    //- Constructors -/
    //----------------/

    public Pending() {
        super();
        // The list starts empty and is never null. An empty Pending gives a zero-length array and
        // a count of 0.
        this._approvalList = new Vector();
    }

    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method addApproval.
     *
     * @param approval a approval.
     */
    public void addApproval(final com.lorrovia.bpm.inbasket.result.approvalrpt.Approval approval)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null is accepted and takes up a slot like any other element.
        this._approvalList.addElement(approval);
    }

    /**
     * Method addApproval.
     *
     * @param index    a index.
     * @param approval a approval.
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public void addApproval(final int index, final com.lorrovia.bpm.inbasket.result.approvalrpt.Approval approval)
            throws java.lang.IndexOutOfBoundsException {
        // index may equal the current count, which appends. A negative or larger index throws
        // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
        this._approvalList.insertElementAt(approval, index);
    }

    /**
     * Method enumerateApproval.
     *
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateApproval() {
        // The Enumeration reads the Vector directly and is not fail-fast. Adding or removing while
        // enumerating can skip or repeat elements.
        return this._approvalList.elements();
    }

    /**
     * Method getApproval.
     *
     * @param index a index.
     * @return the value of the approval at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public com.lorrovia.bpm.inbasket.result.approvalrpt.Approval getApproval(final int index)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > this._approvalList.size()) {
            // Negative indexes are rejected here, before the Vector is touched.
            throw new IndexOutOfBoundsException();
        }
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.Approval) _approvalList.elementAt(index);
    }

    /**
     * Method getApproval. Returns the contents of the collection in
     * an Array.
     *
     * @return this collection as an Array
     */
    public com.lorrovia.bpm.inbasket.result.approvalrpt.Approval[] getApproval() {
        final int size = this._approvalList.size();
        // Builds a new array, so changing it does not change the list. The Approval objects
        // themselves are shared, not copied.
        final com.lorrovia.bpm.inbasket.result.approvalrpt.Approval[] mArray = new com.lorrovia.bpm.inbasket.result.approvalrpt.Approval[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.lorrovia.bpm.inbasket.result.approvalrpt.Approval) _approvalList.elementAt(index);
        }
        return mArray;
    }

    /**
     * Method getApprovalCount.
     *
     * @return the size of this collection
     */
    public int getApprovalCount() {
        return this._approvalList.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out a out.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public void marshal(final Writer out)
            throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler a handler.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public void marshal(final org.xml.sax.DocumentHandler handler)
            throws MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllApproval.
     */
    public void removeAllApproval() {
        this._approvalList.removeAllElements();
    }

    /**
     * Method removeApproval.
     *
     * @param index a index.
     * @return the element removed from the collection
     */
    public com.lorrovia.bpm.inbasket.result.approvalrpt.Approval removeApproval(final int index) {
        final Object obj = this._approvalList.elementAt(index);
        // The element is read before removal because removeElementAt returns nothing. Later
        // elements shift down: removing index 1 from [a, b, c] returns b and leaves [a, c].
        this._approvalList.removeElementAt(index);
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.Approval) obj;
    }

    /**
     * Method setApproval.
     *
     * @param index    a index.
     * @param approval a approval.
     * @throws java.lang.IndexOutOfBoundsException if the index
     *                                             given is outside the bounds of the collection
     */
    public void setApproval(final int index, final com.lorrovia.bpm.inbasket.result.approvalrpt.Approval approval)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > this._approvalList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces in place without shifting; the count stays the same.
        this._approvalList.setElementAt(approval, index);
    }

    /**
     * Method setApproval.
     *
     * @param approvalArray a approvalArray.
     */
    public void setApproval(final com.lorrovia.bpm.inbasket.result.approvalrpt.Approval[] approvalArray) {
        //-- copy array
        _approvalList.removeAllElements();
        // The list was cleared first, so it ends up holding exactly the array's elements in order.
        // A null array throws NullPointerException after the clear, leaving the list empty.
        for (int i = 0; i < approvalArray.length; i++) {
            this._approvalList.addElement(approvalArray[i]);
        }
    }

    /**
     * Method unmarshal.
     *
     * @param reader a reader.
     * @return a object.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public static com.lorrovia.bpm.inbasket.result.approvalrpt.Pending unmarshal(final java.io.Reader reader)
            throws MarshalException, ValidationException {
        // The cast holds because the target class is passed explicitly to the unmarshaller.
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.Pending)
                Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.result.approvalrpt.Pending.class, reader);
    }

    /**
     * Method validate.
     *
     * @throws ValidationException if this object is an invalid instance
     *                             according to the schema
     */
    public void validate()
            throws ValidationException {
        // A new Validator is built on each call. isValid relies on the ValidationException thrown
        // here.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
