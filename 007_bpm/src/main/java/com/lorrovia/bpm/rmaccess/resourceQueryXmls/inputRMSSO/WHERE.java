package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element WHERE; marshal and unmarshal through Castor.
 */
public class WHERE implements java.io.Serializable {

    private String _Content;

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

}
