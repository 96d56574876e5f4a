/*
 * Holds one error entry from a resource query answer: key, level, message and details, all as
 * strings. unmarshal builds an instance from a Reader through the shared CastorBindings helper,
 * and validate then checks the instance with Castor's Validator.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.errorMessages;

/**
 * Castor binding of the XML element ERROR; marshal and unmarshal through Castor.
 */
public class ERROR implements java.io.Serializable {

    private String _Key;
    private String _Level;
    private String _MSG;
    private String _DETAILS;

    public String getKey() {
        return this._Key;
    }

    public void setKey(String vKey) {
        this._Key = vKey;
    }

    public String getLevel() {
        return this._Level;
    }

    public void setLevel(String vLevel) {
        this._Level = vLevel;
    }

    public String getMSG() {
        return this._MSG;
    }

    public void setMSG(String vMSG) {
        this._MSG = vMSG;
    }

    public String getDETAILS() {
        return this._DETAILS;
    }

    public void setDETAILS(String vDETAILS) {
        this._DETAILS = vDETAILS;
    }

    /**
     * Casts the helper's result to ERROR; MarshalException and ValidationException from Castor
     * reach the caller unchanged.
     */
    public static ERROR unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (ERROR) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(ERROR.class, reader);
    }

    /**
     * Creates a new Validator on each call and throws ValidationException when the object breaks
     * the rules Castor holds for this class; otherwise it returns normally.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
