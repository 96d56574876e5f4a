/*
 * Holds an add URL and a list of FOLDER entries kept in insertion order. marshal writes this
 * object through CastorBindings to the caller's Writer.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element FOLDERS; marshal and unmarshal through Castor.
 */
public class FOLDERS implements java.io.Serializable {

    private String _FOLDERADDURL;
    private java.util.Vector _FOLDERList = new java.util.Vector();

    public String getFOLDERADDURL() {
        return this._FOLDERADDURL;
    }

    public void setFOLDERADDURL(String vFOLDERADDURL) {
        this._FOLDERADDURL = vFOLDERADDURL;
    }

    public void addFOLDER(FOLDER vFOLDER) {
        _FOLDERList.addElement(vFOLDER);
    }

    /**
     * The array is copied fresh on every call and is empty when no FOLDER has been added. The
     * FOLDER objects inside it are shared, not copied.
     */
    public FOLDER[] getFOLDER() {
        FOLDER[] mArray = new FOLDER[_FOLDERList.size()];
        _FOLDERList.copyInto(mArray);
        return mArray;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
