package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element EXECINTERFACE; marshal and unmarshal through Castor.
 */
public class EXECINTERFACE implements java.io.Serializable {

    private EXECMETHOD _EXECMETHOD;

    public EXECMETHOD getEXECMETHOD() {
        return this._EXECMETHOD;
    }

    public void setEXECMETHOD(EXECMETHOD vEXECMETHOD) {
        this._EXECMETHOD = vEXECMETHOD;
    }

}
