package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element LISTACTION; marshal and unmarshal through Castor.
 */
public class LISTACTION implements java.io.Serializable {

    private String _Action;
    private String _Content;

    public String getAction() {
        return this._Action;
    }

    public void setAction(String vAction) {
        this._Action = vAction;
    }

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

}
