/*
 * Describes one approval step: its action, CatVal, start and end date and time, node type and
 * level. Every value is stored exactly as given, with no checks, and dates and times stay strings.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element ApprovalDetails; marshal and unmarshal through Castor.
 */
public class ApprovalDetails implements java.io.Serializable {

    private String _Action;
    private String _CatVal;
    /**
     * Start and end are four separate strings. Nothing here joins a date with its time or checks
     * that the end comes after the start.
     */
    private String _StartDate;
    private String _StartTime;
    private String _EndDate;
    private String _EndTime;
    private String _NodeType;
    /**
     * A primitive int with no presence flag, so a level that was never set reads as 0 and cannot
     * be told apart from a real 0.
     */
    private int _Level;

    public String getAction() {
        return this._Action;
    }

    public void setAction(String vAction) {
        this._Action = vAction;
    }

    public String getCatVal() {
        return this._CatVal;
    }

    public void setCatVal(String vCatVal) {
        this._CatVal = vCatVal;
    }

    public String getStartDate() {
        return this._StartDate;
    }

    public void setStartDate(String vStartDate) {
        this._StartDate = vStartDate;
    }

    public String getStartTime() {
        return this._StartTime;
    }

    public void setStartTime(String vStartTime) {
        this._StartTime = vStartTime;
    }

    public String getEndDate() {
        return this._EndDate;
    }

    public void setEndDate(String vEndDate) {
        this._EndDate = vEndDate;
    }

    public String getEndTime() {
        return this._EndTime;
    }

    public void setEndTime(String vEndTime) {
        this._EndTime = vEndTime;
    }

    public String getNodeType() {
        return this._NodeType;
    }

    public void setNodeType(String vNodeType) {
        this._NodeType = vNodeType;
    }

    public int getLevel() {
        return this._Level;
    }

    public void setLevel(int vLevel) {
        this._Level = vLevel;
    }

}
