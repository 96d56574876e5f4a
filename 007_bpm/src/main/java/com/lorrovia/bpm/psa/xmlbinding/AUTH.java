/*
 * Holds the three string values of an AUTH element (INKEY, USERID and UPSW) for Castor to read and
 * write. The setters store values as given, with no checks.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element AUTH; marshal and unmarshal through Castor.
 */
public class AUTH implements java.io.Serializable {

    private String _INKEY;
    private String _USERID;
    private String _UPSW;

    public String getINKEY() {
        return this._INKEY;
    }

    public void setINKEY(String vINKEY) {
        this._INKEY = vINKEY;
    }

    public String getUSERID() {
        return this._USERID;
    }

    public void setUSERID(String vUSERID) {
        this._USERID = vUSERID;
    }

    public String getUPSW() {
        return this._UPSW;
    }

    public void setUPSW(String vUPSW) {
        this._UPSW = vUPSW;
    }

}
