/*
 * Holds an INKEY string and an ordered list of INTERFACEDEF entries, and reads or writes itself as
 * XML through Castor, which maps it using SAINTERFACESDescriptor. The list methods wrap a Vector
 * that the constructor creates and no method replaces, so the list is never null. validate and
 * isValid apply the descriptor's rules, which require INKEY and at least one INTERFACEDEF.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class SAINTERFACES implements java.io.Serializable {

  private java.lang.String _INKEY;
  private Vector _INTERFACEDEFList;

  static java.lang.Class saInterfacesClass;

  public SAINTERFACES() {
    super();
    _INTERFACEDEFList = new Vector();
  }

  public void addINTERFACEDEF(final INTERFACEDEF vINTERFACEDEF)
      throws java.lang.IndexOutOfBoundsException {
    _INTERFACEDEFList.addElement(vINTERFACEDEF);
  }

  public void addINTERFACEDEF(final int index, final INTERFACEDEF vINTERFACEDEF)
      throws java.lang.IndexOutOfBoundsException {
    // An index equal to the current size appends; a larger or negative index makes the Vector
    // throw ArrayIndexOutOfBoundsException.
    _INTERFACEDEFList.insertElementAt(vINTERFACEDEF, index);
  }

  public java.util.Enumeration enumerateINTERFACEDEF() {
    return _INTERFACEDEFList.elements();
  }

  public java.lang.String getINKEY() {
    return this._INKEY;
  }

  public INTERFACEDEF getINTERFACEDEF(final int index)
      throws java.lang.IndexOutOfBoundsException {
    if ((index < 0) || (index > _INTERFACEDEFList.size()))
    {
      throw new IndexOutOfBoundsException();
    }

    return (INTERFACEDEF) _INTERFACEDEFList.elementAt(index);
  }

  /**
   * Copies into a new array on each call, so changing the array does not change the list, though
   * the INTERFACEDEF objects themselves are shared. An empty list gives a zero-length array.
   */
  public INTERFACEDEF[] getINTERFACEDEF() {
    int size = _INTERFACEDEFList.size();
    INTERFACEDEF[] mArray = new INTERFACEDEF[size];
    for (int index = 0; index < size; index++)
    {
      mArray[index] = (INTERFACEDEF) _INTERFACEDEFList.elementAt(index);
    }
    return mArray;
  }

  public int getINTERFACEDEFCount() {
    return _INTERFACEDEFList.size();
  }

  /**
   * Turns a ValidationException into false. For example, a fresh instance with no INKEY and no
   * INTERFACEDEF returns false.
   */
  public boolean isValid() {
    try {
      validate();
    }
    catch (org.exolab.castor.xml.ValidationException vex)
    {
      return false;
    }
    return true;
  }

  public void marshal(final java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException,
      org.exolab.castor.xml.ValidationException {
    Marshaller.marshal(this, out);
  }

  public void marshal(final org.xml.sax.DocumentHandler handler)
      throws org.exolab.castor.xml.MarshalException,
      org.exolab.castor.xml.ValidationException {
    Marshaller.marshal(this, handler);
  }

  public void removeAllINTERFACEDEF() {
    _INTERFACEDEFList.removeAllElements();
  }

  public INTERFACEDEF removeINTERFACEDEF(final int index) {
    // The element is read before removal so it can be returned. An out-of-range index throws
    // before anything is removed.
    java.lang.Object obj = _INTERFACEDEFList.elementAt(index);
    _INTERFACEDEFList.removeElementAt(index);
    return (INTERFACEDEF) obj;
  }

  public void setINKEY(final java.lang.String vINKEY) {
    this._INKEY = vINKEY;
  }

  public void setINTERFACEDEF(final int index, final INTERFACEDEF vINTERFACEDEF)
      throws java.lang.IndexOutOfBoundsException {
    if ((index < 0) || (index > _INTERFACEDEFList.size()))
    {
      throw new IndexOutOfBoundsException();
    }

    _INTERFACEDEFList.setElementAt(vINTERFACEDEF, index);
  }

  public void setINTERFACEDEF(final INTERFACEDEF[] vINTERFACEDEFArray) {
    //-- copy array
    _INTERFACEDEFList.removeAllElements();
    for (int i = 0; i < vINTERFACEDEFArray.length; i++)
    {
      _INTERFACEDEFList.addElement(vINTERFACEDEFArray[i]);
    }
  }

  public static SAINTERFACES unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException,
      org.exolab.castor.xml.ValidationException {
    // The class is loaded once and cached in the static field for later calls.
    return (SAINTERFACES) Unmarshaller.unmarshal(
        (saInterfacesClass == null)
            ? (saInterfacesClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.SAINTERFACES"))
            : saInterfacesClass, reader);
  }

  public void validate()
      throws org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }

  static java.lang.Class loadClass(String className) {
    try {
      return java.lang.Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
}
