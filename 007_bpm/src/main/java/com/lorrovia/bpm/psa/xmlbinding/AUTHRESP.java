/*
 * Holds an AUTHRESP element: a success value of type AUTHRESPSuccess and an INKEY string.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element AUTHRESP; marshal and unmarshal through Castor.
 */
public class AUTHRESP implements java.io.Serializable {

    /**
     * Stays null until set, so a reply built in code without calling setSuccess carries no success
     * value.
     */
    private com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess _Success;
    private String _INKEY;

    public com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess getSuccess() {
        return this._Success;
    }

    public void setSuccess(com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess vSuccess) {
        this._Success = vSuccess;
    }

    public String getINKEY() {
        return this._INKEY;
    }

    public void setINKEY(String vINKEY) {
        this._INKEY = vINKEY;
    }

}
