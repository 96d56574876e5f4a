/*
 * Holds one DATA record bound to XML by Castor: name, objectname and rows values, a DESCRIPTION
 * text and an ordered list of COL children. DATADescriptor, whose getJavaClass returns DATA,
 * declares how each field maps to XML and sets rules such as a required name and at least one COL,
 * and validate and isValid check those rules. Callers fill the fields through the setters or
 * unmarshal, and marshal writes them back out.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import com.lorrovia.bpm.psa.xmlbinding.types.DATARows;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.DocumentHandler;

public class DATA implements Serializable {
	private String _name;
	private String _objectname;
	private DATARows _rows;
	private String _DESCRIPTION;
	/**
	 * Ordered COL children, created empty in the constructor and afterwards only cleared or
	 * refilled, so it is never null here. Unmarshalling appends through addCOL, so the order
	 * matches the document.
	 */
	private Vector _COLList;

	public DATA() {
		super();
		_COLList = new Vector();
	}

	public void addCOL(final COL vCOL) throws IndexOutOfBoundsException {
		_COLList.addElement(vCOL);
	}

	public void addCOL(final int index, final COL vCOL)
			throws IndexOutOfBoundsException {
		// Later elements shift up by one. An index equal to the count appends, and a larger one
		// throws ArrayIndexOutOfBoundsException from the Vector.
		_COLList.insertElementAt(vCOL, index);
	}

	public Enumeration enumerateCOL() {
		return _COLList.elements();
	}

	public COL getCOL(final int index) throws IndexOutOfBoundsException {
		if ((index >= 0) && (index <= _COLList.size()))
			return (COL) _COLList.elementAt(index);
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Copies into a new array on each call, so reordering the array leaves the list intact, though
	 * both share the same COL objects. An empty list gives a zero-length array.
	 */
	public COL[] getCOL() {
		final int size = _COLList.size();
		final COL[] mArray = new COL[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (COL) _COLList.elementAt(index);
		}
		return mArray;
	}

	public int getCOLCount() {
		return _COLList.size();
	}

	public String getDESCRIPTION() {
		return _DESCRIPTION;
	}

	public String getName() {
		return _name;
	}

	public String getObjectname() {
		return _objectname;
	}

	public DATARows getRows() {
		return _rows;
	}

	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(final Writer out) throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(final DocumentHandler handler)
			throws MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllCOL() {
		_COLList.removeAllElements();
	}

	/**
	 * Example: with [a, b, c], removeCOL(1) returns b and leaves [a, c].
	 */
	public COL removeCOL(final int index) {
		final Object obj = _COLList.elementAt(index);
		_COLList.removeElementAt(index);
		return (COL) obj;
	}

	public void setCOL(final int index, final COL vCOL)
			throws IndexOutOfBoundsException {
		if ((index >= 0) && (index <= _COLList.size())) {
			_COLList.setElementAt(vCOL, index);
			return;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Clears first, so a null array empties the list before the NullPointerException is thrown.
	 */
	public void setCOL(final COL[] vCOLArray) {
		_COLList.removeAllElements();
		for (int i = 0; i < vCOLArray.length; i++) {
			_COLList.addElement(vCOLArray[i]);
		}
	}

	public void setDESCRIPTION(final String vDESCRIPTION) {
		_DESCRIPTION = vDESCRIPTION;
	}

	public void setName(final String vName) {
		_name = vName;
	}

	public void setObjectname(final String vObjectname) {
		_objectname = vObjectname;
	}

	public void setRows(final DATARows vRows) {
		_rows = vRows;
	}

	public static DATA unmarshal(final Reader in) throws MarshalException,
			ValidationException {
		return (DATA) Unmarshaller.unmarshal(DATA.class, in);
	}

	public void validate() throws ValidationException {
		final Validator validator = new Validator();
		validator.validate(this);
	}

}
