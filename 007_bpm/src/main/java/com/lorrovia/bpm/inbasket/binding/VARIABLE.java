package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element VARIABLE; marshal and unmarshal through Castor.
 */
public class VARIABLE implements java.io.Serializable {

    private String _Name;
    private String _Content;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

}
