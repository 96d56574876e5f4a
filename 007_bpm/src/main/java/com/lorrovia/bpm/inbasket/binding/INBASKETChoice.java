/*
 * Holds four optional payload references: USERTASKS, USERTASKSUM, WORKDETAILS and WORKOBJECTS.
 * Each setter replaces only its own field and leaves the other three as they were. Nothing in this
 * class limits how many of the four are set at once, so callers decide which ones are filled.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element INBASKETChoice; marshal and unmarshal through Castor.
 */
public class INBASKETChoice implements java.io.Serializable {

    private USERTASKS _USERTASKS;
    private USERTASKSUM _USERTASKSUM;
    private WORKDETAILS _WORKDETAILS;
    private WORKOBJECTS _WORKOBJECTS;

    public USERTASKS getUSERTASKS() {
        return this._USERTASKS;
    }

    public void setUSERTASKS(USERTASKS vUSERTASKS) {
        this._USERTASKS = vUSERTASKS;
    }

    public USERTASKSUM getUSERTASKSUM() {
        return this._USERTASKSUM;
    }

    public void setUSERTASKSUM(USERTASKSUM vUSERTASKSUM) {
        this._USERTASKSUM = vUSERTASKSUM;
    }

    public WORKDETAILS getWORKDETAILS() {
        return this._WORKDETAILS;
    }

    public void setWORKDETAILS(WORKDETAILS vWORKDETAILS) {
        this._WORKDETAILS = vWORKDETAILS;
    }

    public WORKOBJECTS getWORKOBJECTS() {
        return this._WORKOBJECTS;
    }

    public void setWORKOBJECTS(WORKOBJECTS vWORKOBJECTS) {
        this._WORKOBJECTS = vWORKOBJECTS;
    }

}
