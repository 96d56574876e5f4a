package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element SERVICEATTR; marshal and unmarshal through Castor.
 */
public class SERVICEATTR implements java.io.Serializable {

    private String _NAME;
    private String _VALUE;

    public String getNAME() {
        return this._NAME;
    }

    public void setNAME(String vNAME) {
        this._NAME = vNAME;
    }

    public String getVALUE() {
        return this._VALUE;
    }

    public void setVALUE(String vVALUE) {
        this._VALUE = vVALUE;
    }

}
