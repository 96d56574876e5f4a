package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ROWSRETURNED; marshal and unmarshal through Castor.
 */
public class ROWSRETURNED implements java.io.Serializable {

    private String _VALUE;

    public String getVALUE() {
        return this._VALUE;
    }

    public void setVALUE(String vVALUE) {
        this._VALUE = vVALUE;
    }

}
