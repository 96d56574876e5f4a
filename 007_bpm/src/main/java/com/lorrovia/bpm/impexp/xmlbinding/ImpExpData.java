/*
 * Top of the import/export data: a Tables reference plus three version strings. marshal and
 * unmarshal pass this object or this class to CastorBindings with the caller's Writer or Reader,
 * and validate runs Castor's Validator over the object graph.
 */
package com.lorrovia.bpm.impexp.xmlbinding;

/**
 * Castor binding of the XML element ImpExpData; marshal and unmarshal through Castor.
 */
public class ImpExpData implements java.io.Serializable {

    private Tables _Tables;
    private String _Version;
    private String _Build;
    private String _CVSVersion;

    public Tables getTables() {
        return this._Tables;
    }

    public void setTables(Tables vTables) {
        this._Tables = vTables;
    }

    public String getVersion() {
        return this._Version;
    }

    public void setVersion(String vVersion) {
        this._Version = vVersion;
    }

    public String getBuild() {
        return this._Build;
    }

    public void setBuild(String vBuild) {
        this._Build = vBuild;
    }

    public String getCVSVersion() {
        return this._CVSVersion;
    }

    public void setCVSVersion(String vCVSVersion) {
        this._CVSVersion = vCVSVersion;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

    public static ImpExpData unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The result is cast to ImpExpData, so the reader's content is expected to bind to this
        // class.
        return (ImpExpData) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(ImpExpData.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on each call, and its ValidationException is passed straight to
        // the caller.
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
