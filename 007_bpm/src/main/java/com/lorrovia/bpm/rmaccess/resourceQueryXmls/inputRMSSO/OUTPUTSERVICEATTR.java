package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element OUTPUTSERVICEATTR; marshal and unmarshal through Castor.
 */
public class OUTPUTSERVICEATTR implements java.io.Serializable {

    private String _ServiceName;
    private String _Content;

    public String getServiceName() {
        return this._ServiceName;
    }

    public void setServiceName(String vServiceName) {
        this._ServiceName = vServiceName;
    }

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

}
