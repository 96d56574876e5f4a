package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element LPA; marshal and unmarshal through Castor.
 */
public class LPA implements java.io.Serializable {
    private java.util.Vector _APPLICATIONList = new java.util.Vector();


    public void addAPPLICATION(APPLICATION vAPPLICATION) {
        _APPLICATIONList.addElement(vAPPLICATION);
    }

    public APPLICATION[] getAPPLICATION() {
        APPLICATION[] mArray = new APPLICATION[_APPLICATIONList.size()];
        _APPLICATIONList.copyInto(mArray);
        return mArray;
    }

}
