/*
 * Holds an SAERROR element, made of a text content and an int number. It can be read from XML
 * through CastorBindings.unmarshal, but has no marshal method of its own.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element SAERROR; marshal and unmarshal through Castor.
 */
public class SAERROR implements java.io.Serializable {

    private String _Content;
    /**
     * An int that stays 0 until set.
     */
    private int _Number;

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

    public int getNumber() {
        return this._Number;
    }

    public void setNumber(int vNumber) {
        this._Number = vNumber;
    }

    public static SAERROR unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (SAERROR) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(SAERROR.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // Uses Castor's Validator on this object and throws ValidationException when a check
        // fails.
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
