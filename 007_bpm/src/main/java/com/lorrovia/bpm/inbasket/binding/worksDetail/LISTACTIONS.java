package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Castor binding of the XML element LISTACTIONS; marshal and unmarshal through Castor.
 */
public class LISTACTIONS implements java.io.Serializable {

    private java.util.Vector _LISTACTIONList = new java.util.Vector();

    public void addLISTACTION(LISTACTION vLISTACTION) {
        _LISTACTIONList.addElement(vLISTACTION);
    }

    public LISTACTION[] getLISTACTION() {
        LISTACTION[] mArray = new LISTACTION[_LISTACTIONList.size()];
        _LISTACTIONList.copyInto(mArray);
        return mArray;
    }

}
