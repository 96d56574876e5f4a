package com.lorrovia.bpm.psa.xmlbinding;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Bean for a COL element. It holds the name, objectname and datatype attributes, an optional
 * DESCRIPTION, and an ordered list of VALUE children.
 */
public class COL implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	private java.lang.String _name;

	private java.lang.String _objectname;

	private com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype _datatype;

	private java.lang.String _DESCRIPTION;

	/**
	 * Raw Vector that must hold only VALUE objects. The getters cast every element, so anything
	 * else stored here fails with ClassCastException on read.
	 */
	private java.util.Vector _VALUEList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public COL() {
		super();
		// The list starts empty and is never null, so the count and array getters work on a fresh
		// instance.
		this._VALUEList = new Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addVALUE
	 * 
	 * @param vVALUE
	 * @exception IndexOutOfBoundsException
	 *                if the index given is outside the bounds of the collection
	 */
	public void addVALUE(final com.lorrovia.bpm.psa.xmlbinding.VALUE vVALUE)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end, keeping insertion order. Vector accepts and keeps null.
		this._VALUEList.addElement(vVALUE);
	}

	/**
	 * Method addVALUE
	 * 
	 * @param index
	 * @param vVALUE
	 * @exception IndexOutOfBoundsException
	 *                if the index given is outside the bounds of the collection
	 */
	public void addVALUE(final int index,
			final com.lorrovia.bpm.psa.xmlbinding.VALUE vVALUE)
			throws java.lang.IndexOutOfBoundsException {
		// Inserts before the element now at index, shifting later ones up. Index must be 0 to size
		// inclusive, or Vector throws ArrayIndexOutOfBoundsException.
		this._VALUEList.insertElementAt(vVALUE, index);
	}

	/**
	 * Method enumerateVALUE
	 */
	public java.util.Enumeration enumerateVALUE() {
		// The enumeration reads the backing list directly, not a copy.
		return this._VALUEList.elements();
	}

	/**
	 * Returns the value of field 'DESCRIPTION'.
	 * 
	 * @return the value of field 'DESCRIPTION'.
	 */
	public java.lang.String getDESCRIPTION() {
		return this._DESCRIPTION;
	}

	/**
	 * Returns the value of field 'datatype'.
	 * 
	 * @return the value of field 'datatype'.
	 */
	public com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype getDatatype() {
		return this._datatype;
	}

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'name'.
	 */
	public java.lang.String getName() {
		return this._name;
	}

	/**
	 * Returns the value of field 'objectname'.
	 * 
	 * @return the value of field 'objectname'.
	 */
	public java.lang.String getObjectname() {
		return this._objectname;
	}

	/**
	 * Method getVALUE
	 * 
	 * @param index
	 * @exception IndexOutOfBoundsException
	 *                if the index given is outside the bounds of the collection
	 */
	public com.lorrovia.bpm.psa.xmlbinding.VALUE getVALUE(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index > this._VALUEList.size())) {
			throw new IndexOutOfBoundsException();
		}

		return (com.lorrovia.bpm.psa.xmlbinding.VALUE) _VALUEList.elementAt(index);
	}

	/**
	 * Method getVALUE
	 */
	public com.lorrovia.bpm.psa.xmlbinding.VALUE[] getVALUE() {
		// Builds a new array on every call, e.g. three values give a length-3 array. Changing the
		// array does not change this COL. An empty list gives an empty array, never null.
		final int size = this._VALUEList.size();
		final com.lorrovia.bpm.psa.xmlbinding.VALUE[] mArray =
				new com.lorrovia.bpm.psa.xmlbinding.VALUE[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.lorrovia.bpm.psa.xmlbinding.VALUE) this._VALUEList.elementAt(index);
		}
		return mArray;
	}

	/**
	 * Method getVALUECount
	 */
	public int getVALUECount() {
		return this._VALUEList.size();
	}

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		try {
			// Only a ValidationException turns into false. Any other exception from validate still
			// propagates.
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor finds COLDescriptor for this class and writes the element in its sequence order.
		Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.DocumentHandler handler)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	}

	/**
	 * Method removeAllVALUE
	 */
	public void removeAllVALUE() {
		this._VALUEList.removeAllElements();
	}

	/**
	 * Method removeVALUE
	 * 
	 * @param index
	 */
	public com.lorrovia.bpm.psa.xmlbinding.VALUE removeVALUE(final int index) {
		// The element is read before removal so it can be returned. An index outside 0 to size-1
		// throws before anything changes.
		final Object obj = this._VALUEList.elementAt(index);
		this._VALUEList.removeElementAt(index);
		return (com.lorrovia.bpm.psa.xmlbinding.VALUE) obj;
	}

	/**
	 * Sets the value of field 'DESCRIPTION'.
	 * 
	 * @param DESCRIPTION the value of field 'DESCRIPTION'.
	 */
	public void setDESCRIPTION(final java.lang.String DESCRIPTION) {
		this._DESCRIPTION = DESCRIPTION;
	}

	/**
	 * Sets the value of field 'datatype'.
	 * 
	 * @param datatype the value of field 'datatype'.
	 */
	public void setDatatype(
			final com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype datatype) {
		this._datatype = datatype;
	}

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name the value of field 'name'.
	 */
	public void setName(final java.lang.String name) {
		this._name = name;
	}

	/**
	 * Sets the value of field 'objectname'.
	 * 
	 * @param objectname the value of field 'objectname'.
	 */
	public void setObjectname(final java.lang.String objectname) {
		this._objectname = objectname;
	}

	/**
	 * Method setVALUE
	 * 
	 * @param index
	 * @param vVALUE
	 * @exception IndexOutOfBoundsException
	 *                if the index given is outside the bounds of the collection
	 */
	public void setVALUE(final int index,
			final com.lorrovia.bpm.psa.xmlbinding.VALUE vVALUE)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index > this._VALUEList.size())) {
			throw new IndexOutOfBoundsException();
		}
		this._VALUEList.setElementAt(vVALUE, index);
	}

	/**
	 * Method setVALUE
	 * 
	 * @param vVALUEArray
	 */
	public void setVALUE(final com.lorrovia.bpm.psa.xmlbinding.VALUE[] vVALUEArray) {
		// -- copy array
		this._VALUEList.removeAllElements();
		// The list was cleared first, so it ends holding exactly the array's elements in order. A
		// null array throws NullPointerException after the list is already emptied.
		for (int i = 0; i < vVALUEArray.length; i++) {
			this._VALUEList.addElement(vVALUEArray[i]);
		}
	}

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 */
	public static com.lorrovia.bpm.psa.xmlbinding.COL unmarshal(
			final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast matches the class passed in, so the result is always a COL or an exception.
		return (com.lorrovia.bpm.psa.xmlbinding.COL) Unmarshaller.unmarshal(
				com.lorrovia.bpm.psa.xmlbinding.COL.class, reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// Checks this object against the descriptor rules, e.g. that name and datatype are set.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
