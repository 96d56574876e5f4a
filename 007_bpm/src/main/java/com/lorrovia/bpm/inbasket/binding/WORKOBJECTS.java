package com.lorrovia.bpm.inbasket.binding;

/**
 * Class WORKOBJECTS.
 */
public class WORKOBJECTS implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _task.
	 */
	private java.lang.String _task;

	/**
	 * Field _rduser.
	 */
	private java.lang.String _rduser;

	/**
	 * Field _nbrworkunits.
	 */
	private int _nbrworkunits;

	/**
	 * keeps track of state for field: _nbrworkunits
	 */
	private boolean _has_nbrworkunits;

	/**
	 * Field _returnmsg.
	 */
	private java.lang.String _returnmsg;

	/**
	 * Field _msgtype.
	 */
	private java.lang.String _msgtype;

	/**
	 * Field _WORKOBJECTList.
	 */
	private java.util.Vector _WORKOBJECTList;

	/**
	 * Field _NEXTURL.
	 */
	private java.lang.String _NEXTURL;

	/**
	 * Field _PREVURL.
	 */
	private java.lang.String _PREVURL;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public WORKOBJECTS() {
		super();
		// Created here so the list methods never meet a null list. A new object has a count of 0
		// and yields an empty array.
		this._WORKOBJECTList = new java.util.Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Appends a WORKOBJECT to the collection.
	 * 
	 * @param vWORKOBJECT
	 */
	public void addWORKOBJECT(final WORKOBJECT vWORKOBJECT)
			throws java.lang.IndexOutOfBoundsException {
		// The Vector accepts null, so a null WORKOBJECT is stored and counted like any other
		// entry.
		this._WORKOBJECTList.addElement(vWORKOBJECT);
	}

	/**
	 * Inserts a WORKOBJECT at the given index.
	 * 
	 * @param index
	 * @param vWORKOBJECT
	 */
	public void addWORKOBJECT(final int index, final WORKOBJECT vWORKOBJECT)
			throws java.lang.IndexOutOfBoundsException {
		// Shifts later entries up by one, and index may equal the current size to append. With two
		// entries, index 0 moves them to positions 1 and 2, index 2 appends, and index 3 throws
		// from the Vector.
		this._WORKOBJECTList.insertElementAt(vWORKOBJECT, index);
	}

	/**
	 * Method enumerateWORKOBJECT.
	 * 
	 * @return an Enumeration over all com.lorrovia.bpm.inbasket.binding.WORKOBJECT
	 *         elements
	 */
	public java.util.Enumeration enumerateWORKOBJECT() {
		// The Enumeration walks the live list rather than a copy.
		return this._WORKOBJECTList.elements();
	}

	/**
	 * Returns the value of field 'msgtype'.
	 * 
	 * @return the value of field 'msgtype'.
	 */
	public java.lang.String getMsgtype() {
		return this._msgtype;
	}

	/**
	 * Returns the value of field 'NEXTURL'.
	 * 
	 * @return the value of field 'NEXTURL'.
	 */
	public java.lang.String getNEXTURL() {
		return this._NEXTURL;
	}

	/**
	 * Returns the value of field 'nbrworkunits'.
	 * 
	 * @return the value of field 'nbrworkunits'.
	 */
	public int getNbrworkunits() {
		// Kept apart from the list. Setting it does not change getWORKOBJECTCount, and adding
		// entries does not change it.
		return this._nbrworkunits;
	}

	/**
	 * Returns the value of field 'PREVURL'.
	 * 
	 * @return the value of field 'PREVURL'.
	 */
	public java.lang.String getPREVURL() {
		return this._PREVURL;
	}

	/**
	 * Returns the value of field 'rduser'.
	 * 
	 * @return the value of field 'rduser'.
	 */
	public java.lang.String getRduser() {
		return this._rduser;
	}

	/**
	 * Returns the value of field 'returnmsg'.
	 * 
	 * @return the value of field 'returnmsg'.
	 */
	public java.lang.String getReturnmsg() {
		return this._returnmsg;
	}

	/**
	 * Returns the value of field 'task'.
	 * 
	 * @return the value of field 'task'.
	 */
	public java.lang.String getTask() {
		return this._task;
	}

	/**
	 * Method getWORKOBJECT.
	 * 
	 * @param index
	 * @return the value of the com.lorrovia.bpm.inbasket.binding.WORKOBJECT at
	 *         the given index
	 */
	public WORKOBJECT getWORKOBJECT(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > this._WORKOBJECTList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (WORKOBJECT) _WORKOBJECTList.elementAt(index);
	}

	/**
	 * Method getWORKOBJECT. Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public WORKOBJECT[] getWORKOBJECT() {
		int size = this._WORKOBJECTList.size();
		WORKOBJECT[] array = new WORKOBJECT[size];
		for (int i = 0; i < size; i++) {
			// Fills a fresh array sized when the call is made. For example, three entries give
			// length 3 and an empty list gives length 0, never null. The array is separate from
			// the list, but the WORKOBJECTs in it are the same objects.
			array[i] = (WORKOBJECT) this._WORKOBJECTList.elementAt(i);
		}
		return array;
	}

	/**
	 * Method getWORKOBJECTCount.
	 * 
	 * @return the size of this collection
	 */
	public int getWORKOBJECTCount() {
		return this._WORKOBJECTList.size();
	}

	/**
	 * Method hasNbrworkunits.
	 * 
	 * @return true if nbrworkunits has been set
	 */
	public boolean hasNbrworkunits() {
		return this._has_nbrworkunits;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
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
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.DocumentHandler handler)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Removes all WORKOBJECT elements from the collection.
	 */
	public void removeAllWORKOBJECT() {
		this._WORKOBJECTList.removeAllElements();
	}

	/**
	 * Method removeWORKOBJECT.
	 * 
	 * @param index 
	 * @return the element removed from the collection
	 */

	public WORKOBJECT removeWORKOBJECT(final int index) {
		// Read before removing because removeElementAt returns nothing. An index outside the list
		// throws from the Vector before anything is removed.
		java.lang.Object obj = this._WORKOBJECTList.elementAt(index);
		this._WORKOBJECTList.removeElementAt(index);
		return (WORKOBJECT) obj;
	}

	/**
	 * Sets the value of field 'msgtype'.
	 * 
	 * @param msgtype
	 *            the value of field 'msgtype'.
	 */
	public void setMsgtype(final java.lang.String msgtype) {
		this._msgtype = msgtype;
	}

	/**
	 * Sets the value of field 'NEXTURL'.
	 * 
	 * @param NEXTURL
	 *            the value of field 'NEXTURL'.
	 */
	public void setNEXTURL(final java.lang.String NEXTURL) {
		this._NEXTURL = NEXTURL;
	}

	/**
	 * Sets the value of field 'nbrworkunits'.
	 * 
	 * @param nbrworkunits
	 *            the value of field 'nbrworkunits'.
	 */
	public void setNbrworkunits(final int nbrworkunits) {
		this._nbrworkunits = nbrworkunits;
		// Set even for 0, so hasNbrworkunits tells an explicit 0 from an unset count. No method
		// clears it.
		this._has_nbrworkunits = true;
	}

	/**
	 * Sets the value of field 'PREVURL'.
	 * 
	 * @param PREVURL
	 *            the value of field 'PREVURL'.
	 */
	public void setPREVURL(final java.lang.String PREVURL) {
		this._PREVURL = PREVURL;
	}

	/**
	 * Sets the value of field 'rduser'.
	 * 
	 * @param rduser
	 *            the value of field 'rduser'.
	 */
	public void setRduser(final java.lang.String rduser) {
		this._rduser = rduser;
	}

	/**
	 * Sets the value of field 'returnmsg'.
	 * 
	 * @param returnmsg
	 *            the value of field 'returnmsg'.
	 */
	public void setReturnmsg(final java.lang.String returnmsg) {
		this._returnmsg = returnmsg;
	}

	/**
	 * Sets the value of field 'task'.
	 * 
	 * @param task
	 *            the value of field 'task'.
	 */
	public void setTask(final java.lang.String task) {
		this._task = task;
	}

	/**
	 * Replaces the WORKOBJECT at the given index.
	 * 
	 * @param index
	 * @param vWORKOBJECT
	 */
	public void setWORKOBJECT(final int index, final WORKOBJECT vWORKOBJECT)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > this._WORKOBJECTList.size()) {
			throw new IndexOutOfBoundsException();
		}
		// Replaces in place, so the size and the positions of the other entries stay the same.
		this._WORKOBJECTList.setElementAt(vWORKOBJECT, index);
	}

	/**
	 * Replaces the collection contents with the given array.
	 * 
	 * @param WORKOBJECTArray
	 */
	public void setWORKOBJECT(final WORKOBJECT[] WORKOBJECTArray) {
		// -- copy array
		this._WORKOBJECTList.removeAllElements();
		// The list is cleared first, so afterwards it holds exactly the array's entries in the
		// same order. A null array throws NullPointerException here and leaves the list empty.
		// Only the entries are taken, so later changes to the array itself do not reach the list.
		for (int i = 0; i < WORKOBJECTArray.length; i++) {
			this._WORKOBJECTList.addElement(WORKOBJECTArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.lorrovia.bpm.inbasket.binding.WORKOBJECTS
	 */
	public static com.lorrovia.bpm.inbasket.binding.WORKOBJECTS unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		return (com.lorrovia.bpm.inbasket.binding.WORKOBJECTS) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.lorrovia.bpm.inbasket.binding.WORKOBJECTS.class,
						reader);
	}

	/**
	 * Method validate.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
