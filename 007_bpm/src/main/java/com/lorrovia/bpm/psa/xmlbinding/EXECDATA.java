/*
 * Holds a name and an ordered list of EXECROW entries for Castor XML binding. The list is created
 * empty in the constructor and changed only through the add, set and remove methods, which keep
 * insertion order. getEXECROW() copies the list into an array, while enumerateEXECROW walks the
 * list itself. marshal, unmarshal and validate hand the whole object to Castor.
 */
package com.lorrovia.bpm.psa.xmlbinding;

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

public class EXECDATA implements Serializable {
	private String _name;
	private Vector _EXECROWList;

	public EXECDATA() {
		super();
		_EXECROWList = new Vector();
	}

	public void addEXECROW(final EXECROW vEXECROW)
			throws IndexOutOfBoundsException {
		_EXECROWList.addElement(vEXECROW);
	}

	public void addEXECROW(final int index, final EXECROW vEXECROW)
			throws IndexOutOfBoundsException {
		// Inserts the row and shifts later rows up by one. An index equal to getEXECROWCount()
		// appends.
		_EXECROWList.insertElementAt(vEXECROW, index);
	}

	public Enumeration enumerateEXECROW() {
		return _EXECROWList.elements();
	}

	public EXECROW getEXECROW(final int index)
			throws IndexOutOfBoundsException {
		if ((index >= 0) && (index <= _EXECROWList.size()))
			return (EXECROW) _EXECROWList.elementAt(index);
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Returns a fresh array of the current rows. An empty list yields an array of length 0.
	 */
	public EXECROW[] getEXECROW() {
		final int size = _EXECROWList.size();
		final EXECROW[] mArray = new EXECROW[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (EXECROW) _EXECROWList.elementAt(index);
		}
		return mArray;
	}

	public int getEXECROWCount() {
		return _EXECROWList.size();
	}

	public String getName() {
		return _name;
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

	public void removeAllEXECROW() {
		_EXECROWList.removeAllElements();
	}

	/**
	 * Example: with rows [r0, r1, r2], removeEXECROW(0) returns r0, and r1 becomes index 0. A bad
	 * index throws from the Vector before anything is removed.
	 */
	public EXECROW removeEXECROW(final int index) {
		final Object obj = _EXECROWList.elementAt(index);
		_EXECROWList.removeElementAt(index);
		return (EXECROW) obj;
	}

	public void setEXECROW(final int index, final EXECROW vEXECROW)
			throws IndexOutOfBoundsException {
		if ((index >= 0) && (index <= _EXECROWList.size())) {
			_EXECROWList.setElementAt(vEXECROW, index);
			return;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Replaces all rows. The list is cleared first, so a null array leaves it empty when the
	 * NullPointerException is thrown.
	 */
	public void setEXECROW(final EXECROW[] vEXECROWArray) {
		_EXECROWList.removeAllElements();
		for (int i = 0; i < vEXECROWArray.length; i++) {
			_EXECROWList.addElement(vEXECROWArray[i]);
		}
	}

	public void setName(final String vName) {
		_name = vName;
	}

	public static EXECDATA unmarshal(final Reader in) throws MarshalException,
			ValidationException {
		return (EXECDATA) Unmarshaller.unmarshal(EXECDATA.class, in);
	}

	public void validate() throws ValidationException {
		final Validator validator = new Validator();
		validator.validate(this);
	}

}
