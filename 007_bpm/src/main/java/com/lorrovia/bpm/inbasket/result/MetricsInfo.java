/*
 * Holds timing and routing data for one activity of a work unit and renders it as a WORKUNIT
 * element. The element has thirteen attributes taken from the fields plus a computed time taken,
 * followed by the node caption in a CDATA child. All fields start null. The string constants fix
 * the tag and attribute names, and toXMLString writes them in a fixed order.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.inbasket.util.Util;

public class MetricsInfo  implements  java.io.Serializable
{
    public String version = ":@(#)$Header:";
    private Long workUnit;
    private Long processId;
    private String activityId;
    private String actionTaken;
    private String activityName;
    private String activityType;
    private String endDate;
    private String endTime;
    private String Id;
    private String nodeCaption;
    private String proceedingLogicType;
    private String startDate;
    private String startTime;
    private String task;
    private String timeTaken;
    /**
     * The opening tag is left unclosed so attributes can follow it; GTH closes the tag once they
     * have been appended.
     */
    static final String WORKINIT_TAG = "   <WORKUNIT";
    static final String WORKUNIT_END_TAG = "   </WORKUNIT>", 
                        WORKUNIT = "workUnit",  PROCESSID = "processId",
                        ACTIVITYID = "activityId", ACTIONTAKEN ="actionTaken",
                        ACTIVITYNAME = "activityName", ACTIVITYTYPE = "activityType", 
                        END_DATE = "endDate", END_TIME = "endTime",
                        ID = "id", PROCEEDINGLOGIC = "proceedingLogic",
                        START_DATE = "startDate", START_TIME = "startTime",
                        TASK = "task",
                        TIMETAKEN = "timeTaken",
                        GTH = ">";
    /**
     * Tags and markers for the caption child; CDATA_END must follow the escaped caption for the
     * section to close.
     */
    static final String NODECAPTION_TAG = "      <CAPTION>" , NODECAPTION_END_TAG = "</CAPTION>",
                        CDATA_BEGIN = "<![CDATA[", CDATA_END  = "]]>";


    public void setWorkUnit( Long p_sWorkUnit ) {this.workUnit = p_sWorkUnit;}
    public Long getWorkUnit() { return workUnit; }

    public void setProcessId( Long p_pWorkUnit ) { this.processId = p_pWorkUnit; }
    public Long getProcessId() { return this.processId; }

    public void setActivityId( String p_sActId ) { this.activityId = p_sActId; }
    public String getActivityId() { return this.activityId; }

    public void setActionTaken( String p_sActionTaken ) { this.actionTaken = p_sActionTaken; }
    public String getActionTaken() { return this.actionTaken; }

    public void setActivityName( String p_sActivityName ) { this.activityName = p_sActivityName; }
    public String getActivityName() { return this.activityName; }

    public void setActivityType( String p_sActivityType ) { this.activityType = p_sActivityType; }
    public String getActivityType() { return this.activityType; }

    public void setEndDate( String p_sEnd ) { this.endDate = p_sEnd; }
    public String getEndDate() { return this.endDate; }

    public void setEndTime( String p_sTime ) { this.endTime = p_sTime; }
    public String getEndTime() { return this.endTime; }

    public void setId( String p_s ) { this.Id = p_s; }
    public String getId() { return this.Id; }

    public void setNodeCaption(String p_sCap ) {nodeCaption = p_sCap; }
    public String getNodeCaption() {return this.nodeCaption; }

    public void setProceedingLogicType( String p_sLogic) { this.proceedingLogicType = p_sLogic; }
    public String getProceedingLogicType()  { return this.proceedingLogicType; }

    public void setStartDate( String p_sStartD) { this.startDate = p_sStartD; }
    public String getStartDate() { return this.startDate; }

    public void setStartTime( String p_sSTime) { this.startTime = p_sSTime; }
    public String getStartTime() {return this.startTime; }

    public void setTask( String p_sTask) { this.task = p_sTask; }
    public String getTask()        { return this.task; }

    /**
     * Splits "]]>" in the caption: "a]]>b" becomes "a]]]]><![CDATA[>b", which reads back as
     * "a]]>b". A null caption comes back as null and is appended as the text "null".
     */
    private static String cdataText(String s)
    {
        return s == null ? null : s.replace("]]>", "]]]]><![CDATA[>");
    }

    public String getTimeTaken()
    {
        String timetaken = "";
        // Derived on every call rather than read from a field. Utils.getTimeDiff receives the
        // start date and time, the end date and time, and 3. Its double result is formatted with
        // Java's default conversion and followed by " hrs.", so 1.5 gives "1.5 hrs." and 2 gives
        // "2.0 hrs.".
        double result = Utils.getTimeDiff(startDate,startTime,endDate,endTime,3);
        timetaken = timetaken + result + " hrs.";
        return timetaken;
    }

    //    Convert metrics information to XML
    //
    public String toXMLString()
    {
        StringBuffer xml = new StringBuffer();

         //
         //    work unit data
         //
          xml.append(WORKINIT_TAG);
           // String concatenation turns a null Long into the text null instead of throwing, unlike
           // HistoryInfo, which calls toString directly.
           xml.append(ReqResult.attribute(WORKUNIT, ""+getWorkUnit()));
           xml.append(ReqResult.attribute(PROCESSID, "" + getProcessId()));
           // String.valueOf maps a null field to "null" before Util.encodeXML sees it, so unset
           // text fields appear as that word rather than being skipped.
           xml.append(ReqResult.attribute(ACTIVITYID, Util.encodeXML(String.valueOf(getActivityId()))));
           xml.append(ReqResult.attribute(ACTIONTAKEN, Util.encodeXML(String.valueOf(getActionTaken()))));

           xml.append(ReqResult.attribute(ACTIVITYNAME, Util.encodeXML(String.valueOf(getActivityName()))));
           xml.append(ReqResult.attribute(ACTIVITYTYPE, Util.encodeXML(String.valueOf(getActivityType()))));
           xml.append(ReqResult.attribute(END_DATE, Util.encodeXML(String.valueOf(getEndDate()))));
           xml.append(ReqResult.attribute(END_TIME, Util.encodeXML(String.valueOf(getEndTime()))));
           xml.append(ReqResult.attribute(ID, Util.encodeXML(String.valueOf(getId()))));

           // The proceedingLogicType value is written under the shorter attribute name
           // proceedingLogic.
           xml.append(ReqResult.attribute(PROCEEDINGLOGIC, Util.encodeXML(String.valueOf(getProceedingLogicType()))));
           xml.append(ReqResult.attribute(START_DATE, Util.encodeXML(String.valueOf(getStartDate()))));
           xml.append(ReqResult.attribute(START_TIME, Util.encodeXML(String.valueOf(getStartTime()))));
           xml.append(ReqResult.attribute(TASK, Util.encodeXML(String.valueOf(getTask()))));
           // Appended without Util.encodeXML. The value is computed at this point from the current
           // start and end date and time fields.
           xml.append(ReqResult.attribute(TIMETAKEN, getTimeTaken()));
          xml.append(ReqResult.newline(GTH));
        
              xml.append(NODECAPTION_TAG);
           // The caption is the element's only child, so its CDATA markers bracket the escaped
           // text directly.
           xml.append(CDATA_BEGIN).append(cdataText(getNodeCaption())).append(CDATA_END);
        xml.append(ReqResult.newline(NODECAPTION_END_TAG));

        // Closes the WORKUNIT element opened with WORKINIT_TAG, after the caption line.
        xml.append(ReqResult.newline(WORKUNIT_END_TAG));


        return xml.toString();
        
    }  //    Convert to xml
}
