package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ELEMENT; marshal and unmarshal through Castor.
 */
public class ELEMENT implements java.io.Serializable {

    private String _Name;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

}
