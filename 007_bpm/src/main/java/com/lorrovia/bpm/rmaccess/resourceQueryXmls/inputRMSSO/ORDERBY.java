/*
 * Holds the sort setting and the ordered attribute names of a query's ordering clause. Names are
 * appended in call order and read back either as a copied array or as a count.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element ORDERBY; marshal and unmarshal through Castor.
 */
public class ORDERBY implements java.io.Serializable {

    private String _Sort;
    private java.util.Vector _ATTRIBUTEList = new java.util.Vector();

    public String getSort() {
        return this._Sort;
    }

    public void setSort(String vSort) {
        this._Sort = vSort;
    }

    public void addATTRIBUTE(String vATTRIBUTE) {
        _ATTRIBUTEList.addElement(vATTRIBUTE);
    }

    public String[] getATTRIBUTE() {
        String[] mArray = new String[_ATTRIBUTEList.size()];
        _ATTRIBUTEList.copyInto(mArray);
        return mArray;
    }

    /**
     * Returns the size without building an array, unlike getATTRIBUTE().length.
     */
    public int getATTRIBUTECount() {
        return _ATTRIBUTEList.size();
    }

}
