/*
 * Holds one object definition as a Castor data object: several string fields, an OBJECTCLASS
 * child, a SUPERIORATTRIBUTES child and an ordered list of RMATTRIBUTE entries. unmarshal builds
 * an instance from a Reader, and marshal writes the current state to a Writer or a SAX
 * DocumentHandler. validate and isValid run Castor's Validator over whatever values are set at the
 * time of the call. The attribute list is the one piece of shared mutable state: the add, insert,
 * set, remove and array-replace methods all edit the same Vector.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

public class RMOBJECTDEF implements java.io.Serializable {
	private java.lang.String _name;

	private java.lang.String _objectclass;

	private java.lang.String _STRUCTURALCLASS;

	private java.lang.String _NAME;

	private com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.OBJECTCLASS _OBJECTCLASS;

	private java.lang.String _SUPERIOR;

	private java.lang.String _KEYFIELD;

	/**
	 * Only assigned in the constructor, so every list method can use it without a null check.
	 */
	private java.util.Vector _RMATTRIBUTEList;

	private com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.SUPERIORATTRIBUTES _SUPERIORATTRIBUTES;

	/**
	 * Starting with an empty Vector means a new instance reports a count of 0 and getRMATTRIBUTE()
	 * returns a zero-length array.
	 */
	public RMOBJECTDEF() {
		super();
		this._RMATTRIBUTEList = new java.util.Vector();
	}

	public void addRMATTRIBUTE(
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE vRMATTRIBUTE)
			throws IndexOutOfBoundsException {
		this._RMATTRIBUTEList.addElement(vRMATTRIBUTE);
	}

	public void addRMATTRIBUTE(
			final int index,
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE vRMATTRIBUTE)
			throws IndexOutOfBoundsException {
		// insertElementAt shifts later entries up by one: with two entries, inserting at 1 moves
		// the old entry 1 to index 2. An index equal to the size appends, and a negative index or
		// one past the size makes the Vector throw.
		this._RMATTRIBUTEList.insertElementAt(vRMATTRIBUTE, index);
	}

	public java.util.Enumeration enumerateRMATTRIBUTE() {
		return this._RMATTRIBUTEList.elements();
	}

	public java.lang.String getKEYFIELD() {
		return this._KEYFIELD;
	}

	public java.lang.String getNAME() {
		return this._NAME;
	}

	public java.lang.String getName() {
		return this._name;
	}

	public com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.OBJECTCLASS getOBJECTCLASS() {
		return this._OBJECTCLASS;
	}

	public java.lang.String getObjectclass() {
		return this._objectclass;
	}

	public com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE getRMATTRIBUTE(
			final int index) throws IndexOutOfBoundsException {
		// Negative indexes are rejected here, before the Vector is asked for the element.
		if ((index < 0) || (index > this._RMATTRIBUTEList.size())) {
			throw new IndexOutOfBoundsException();
		}
		return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE) this._RMATTRIBUTEList
				.elementAt(index);
	}

	public com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE[] getRMATTRIBUTE() {
		// Builds a new array sized to the current count and fills it in list order, so three
		// attributes give a length-3 array. Later adds or removes do not resize an array already
		// returned, though its elements are the same objects the list holds.
		final int size = this._RMATTRIBUTEList.size();
		final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE[] mArray = new com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE) this._RMATTRIBUTEList
					.elementAt(index);
		}
		return mArray;
	}

	public int getRMATTRIBUTECount() {
		return this._RMATTRIBUTEList.size();
	}

	public java.lang.String getSTRUCTURALCLASS() {
		return this._STRUCTURALCLASS;
	}

	public java.lang.String getSUPERIOR() {
		return this._SUPERIOR;
	}

	public com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.SUPERIORATTRIBUTES getSUPERIORATTRIBUTES() {
		return this._SUPERIORATTRIBUTES;
	}

	/**
	 * Only ValidationException is turned into false; any other exception thrown during validation
	 * still reaches the caller.
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(final org.xml.sax.DocumentHandler handler)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void removeAllRMATTRIBUTE() {
		this._RMATTRIBUTEList.removeAllElements();
	}

	public com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE removeRMATTRIBUTE(
			final int index) {
		// The element is read before removal so it can be returned. Entries after it shift down by
		// one, and an index out of range makes the Vector throw.
		final java.lang.Object obj = this._RMATTRIBUTEList.elementAt(index);
		this._RMATTRIBUTEList.removeElementAt(index);
		return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE) obj;
	}

	public void setKEYFIELD(final java.lang.String vKEYFIELD) {
		this._KEYFIELD = vKEYFIELD;
	}

	public void setNAME(final java.lang.String vNAME) {
		this._NAME = vNAME;
	}

	public void setName(final java.lang.String vname) {
		this._name = vname;
	}

	public void setOBJECTCLASS(
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.OBJECTCLASS vOBJECTCLASS) {
		this._OBJECTCLASS = vOBJECTCLASS;
	}

	public void setObjectclass(final java.lang.String vobjectclass) {
		this._objectclass = vobjectclass;
	}

	public void setRMATTRIBUTE(
			final int index,
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE vRMATTRIBUTE)
			throws IndexOutOfBoundsException {
		if ((index < 0) || (index > this._RMATTRIBUTEList.size())) {
			throw new IndexOutOfBoundsException();
		}
		this._RMATTRIBUTEList.setElementAt(vRMATTRIBUTE, index);
	}

	public void setRMATTRIBUTE(
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMATTRIBUTE[] RMATTRIBUTEArray) {
		// -- copy array
		this._RMATTRIBUTEList.removeAllElements();
		for (int i = 0; i < RMATTRIBUTEArray.length; i++) {
			this._RMATTRIBUTEList.addElement(RMATTRIBUTEArray[i]);
		}
	}

	public void setSTRUCTURALCLASS(final java.lang.String vSTRUCTURALCLASS) {
		this._STRUCTURALCLASS = vSTRUCTURALCLASS;
	}

	public void setSUPERIOR(final java.lang.String vSUPERIOR) {
		this._SUPERIOR = vSUPERIOR;
	}

	public void setSUPERIORATTRIBUTES(
			final com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.SUPERIORATTRIBUTES vSUPERIORATTRIBUTES) {
		this._SUPERIORATTRIBUTES = vSUPERIORATTRIBUTES;
	}

	public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMOBJECTDEF unmarshal(
			final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor builds the instance from the reader's content, and the result is cast back to
		// this type.
		return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMOBJECTDEF) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef.RMOBJECTDEF.class,
						reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A fresh Validator is created on each call, so no validation state carries over between
		// calls.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

	/**
	 * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, keeping
	 * the message. Because that error is unchecked, callers need no throws clause.
	 */
	static java.lang.Class class$(final java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
