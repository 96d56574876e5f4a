/*
 * Carries an INKEY string and a single RESPMETHOD, with Castor-based methods to write the object
 * as XML, read it back from a Reader and check it against its mapping rules.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class SARESPONSE implements java.io.Serializable {

  private java.lang.String _INKEY;
  private RESPMETHOD _RESPMETHOD;

  static java.lang.Class saResponseClass;

  /**
   * Both fields start as null until they are set by the caller or by unmarshalling.
   */
  public SARESPONSE() {
    super();
  }

  public java.lang.String getINKEY() {
    return this._INKEY;
  }

  public RESPMETHOD getRESPMETHOD() {
    return this._RESPMETHOD;
  }

  /**
   * Reports a validation failure as false instead of throwing ValidationException.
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

  public void setINKEY(final java.lang.String vINKEY) {
    this._INKEY = vINKEY;
  }

  public void setRESPMETHOD(final RESPMETHOD vRESPMETHOD) {
    this._RESPMETHOD = vRESPMETHOD;
  }

  public static SARESPONSE unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException,
      org.exolab.castor.xml.ValidationException {
    // Casts Castor's result to SARESPONSE. The bound class is loaded once and cached in
    // saResponseClass.
    return (SARESPONSE) Unmarshaller.unmarshal(
        (saResponseClass == null)
            ? (saResponseClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.SARESPONSE"))
            : saResponseClass, reader);
  }

  public void validate()
      throws org.exolab.castor.xml.ValidationException {
    // Creates a new Castor Validator on each call, which checks this object against its class
    // descriptor's rules.
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }

  /**
   * A class lookup failure is rethrown as NoClassDefFoundError, an unchecked error.
   */
  static java.lang.Class loadClass(String className) {
    try {
      return java.lang.Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
}
