/*
 * Root of a resource query answer: the row definitions, the rows and the rows-returned value.
 * unmarshal builds this tree from a Reader through CastorBindings, and validate checks it with
 * Castor's Validator.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element TRANSACTION; marshal and unmarshal through Castor.
 */
public class TRANSACTION implements java.io.Serializable {

    private ROWDEF _ROWDEF;
    private ROWS _ROWS;
    private ROWSRETURNED _ROWSRETURNED;

    public ROWDEF getROWDEF() {
        return this._ROWDEF;
    }

    public void setROWDEF(ROWDEF vROWDEF) {
        this._ROWDEF = vROWDEF;
    }

    public ROWS getROWS() {
        return this._ROWS;
    }

    public void setROWS(ROWS vROWS) {
        this._ROWS = vROWS;
    }

    public ROWSRETURNED getROWSRETURNED() {
        return this._ROWSRETURNED;
    }

    public void setROWSRETURNED(ROWSRETURNED vROWSRETURNED) {
        this._ROWSRETURNED = vROWSRETURNED;
    }

    /**
     * The cast relies on the helper building an instance of the class passed in; Castor's
     * exceptions for unreadable or invalid XML pass to the caller unchanged.
     */
    public static TRANSACTION unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (TRANSACTION) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(TRANSACTION.class, reader);
    }

    /**
     * Call after unmarshal, or after changing the tree, to have Castor check it; a failure throws
     * ValidationException.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
