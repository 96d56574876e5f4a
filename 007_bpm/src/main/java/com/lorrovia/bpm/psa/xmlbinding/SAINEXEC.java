/*
 * Holds an SAINEXEC request made of an AUTH part and an EXECINTERFACE part. marshal writes it to
 * XML and unmarshal reads it back, both through CastorBindings.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element SAINEXEC; marshal and unmarshal through Castor.
 */
public class SAINEXEC implements java.io.Serializable {

    private AUTH _AUTH;
    private EXECINTERFACE _EXECINTERFACE;

    public AUTH getAUTH() {
        return this._AUTH;
    }

    public void setAUTH(AUTH vAUTH) {
        this._AUTH = vAUTH;
    }

    public EXECINTERFACE getEXECINTERFACE() {
        return this._EXECINTERFACE;
    }

    public void setEXECINTERFACE(EXECINTERFACE vEXECINTERFACE) {
        this._EXECINTERFACE = vEXECINTERFACE;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Does not run validate first. Callers that need the check call validate themselves before
        // writing.
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

    public static SAINEXEC unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (SAINEXEC) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(SAINEXEC.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // Uses Castor's Validator on this object and throws ValidationException when a check
        // fails.
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
