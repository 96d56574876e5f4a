/*
 * Holds the id, description and detail URL of one application entry as plain strings. The setters
 * store any value, null included, exactly as given, with no checking or trimming.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element APPLICATION; marshal and unmarshal through Castor.
 */
public class APPLICATION implements java.io.Serializable {
    private String _Id;
    private String _DESCRIPTION;
    private String _DETAILURL;


    public String getId() {
        return this._Id;
    }

    public void setId(String vId) {
        this._Id = vId;
    }

    public String getDESCRIPTION() {
        return this._DESCRIPTION;
    }

    public void setDESCRIPTION(String vDESCRIPTION) {
        this._DESCRIPTION = vDESCRIPTION;
    }

    public String getDETAILURL() {
        return this._DETAILURL;
    }

    public void setDETAILURL(String vDETAILURL) {
        this._DETAILURL = vDETAILURL;
    }

}
