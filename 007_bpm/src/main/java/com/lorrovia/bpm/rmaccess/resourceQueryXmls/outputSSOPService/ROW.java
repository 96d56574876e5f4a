package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputSSOPService;

/**
 * Castor binding of the XML element ROW; marshal and unmarshal through Castor.
 */
public class ROW implements java.io.Serializable {

    private ROWATTR _ROWATTR;

    public ROWATTR getROWATTR() {
        return this._ROWATTR;
    }

    public void setROWATTR(ROWATTR vROWATTR) {
        this._ROWATTR = vROWATTR;
    }

}
