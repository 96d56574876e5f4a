package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputSSOPService;

/**
 * Castor binding of the XML element ROWATTR; marshal and unmarshal through Castor.
 */
public class ROWATTR implements java.io.Serializable {

    private String _VALUE;

    public String getVALUE() {
        return this._VALUE;
    }

    public void setVALUE(String vVALUE) {
        this._VALUE = vVALUE;
    }

}
