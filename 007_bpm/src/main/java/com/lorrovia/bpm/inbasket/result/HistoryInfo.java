/*
 * Holds one step of a work unit's history and renders it as a single WORKITEM element with no
 * body. Its attributes carry the work unit and process ids, the activity, user, task, date, time
 * and action taken. The text fields start as empty strings, while the workUnit and processId Longs
 * start null.
 */
package com.lorrovia.bpm.inbasket.result;

public class HistoryInfo implements  java.io.Serializable
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/HistoryInfo.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

	String  m_sTaskId = new String();
    String  m_sDate = new String();
    String  m_sTime = new String();
    String  m_sUser = new String();
    String  m_sActivity = new String();
    String  m_sCatValue = new String();
    String  m_sActionTaken = new String();
    /**
     * Both Longs must be set before toXMLString is called: it calls toString on each of them and
     * throws NullPointerException if either is null.
     */
    Long workUnit;
    Long processId;
    /**
     * Unlike the other text fields, this one starts null. toXMLString writes neither it nor the
     * category value.
     */
    private String taskDescription;
    
    public HistoryInfo()
    {
    }
    
    public void setTaskId( String p_sTaskId )
    {
        m_sTaskId = p_sTaskId;
    }
    
    public String getTaskId()
    {
        return m_sTaskId;
    }
    
    public void setWorkUnit( Long p_sWorkUnit )
    {
        workUnit = p_sWorkUnit;
    }
    
    public Long getWorkUnit()
    {
        return workUnit;
    }
    
    public void setProcessId( Long p_pWorkUnit )
    {
        processId = p_pWorkUnit;
    }
    
    public Long getProcessId()
    {
        return processId;
    }
    
    
    public void setDate( String p_sDate )
    {
        m_sDate = p_sDate;
    }
    
    public String getDate()
    {
        return m_sDate;
    }

    public void setTime( String p_sTime )
    {
        m_sTime = p_sTime;
    }
    
    public String getTime()
    {
        return m_sTime;
    }

    public void setUser( String p_sUser )
    {
        m_sUser = p_sUser;
    }
    
    public String getUser()
    {
        return m_sUser;
    }

    public void setActivity( String p_sActivity )
    {
        m_sActivity = p_sActivity;
    }
    
    public String getActivity()
    {
        return m_sActivity;
    }

    public void setCatValue( String p_sCatValue )
    {
        m_sCatValue = p_sCatValue;
    }
    
    public String getCatValue()
    {
        return m_sCatValue;
    }

    public void setActionTaken( String p_sActionTaken )
    {
        m_sActionTaken = p_sActionTaken;
    }
    
    public String getActionTaken()
    {
        return m_sActionTaken;
    }
    
    public void setTaskDescription(String taskDescription)
    {
        this.taskDescription = taskDescription;
    }

    public String getTaskDescription()
    {
        return this.taskDescription; 
    }
    
    //
    //    Convert history information to XML
    //
    public String toXMLString()
    {
        // The output is two lines: the opening tag with all its attributes, then the closing tag,
        // each passed through ReqResult.newline.
        StringBuffer xml = new StringBuffer();

         //
         //    history data
         //
        xml.append("         <WORKITEM");

        // Attribute names differ from the getters: the activity is written as activityId and the
        // task id as task. The order of these calls is the attribute order in the element.
        xml.append(ReqResult.attribute("workUnit", getWorkUnit().toString() ));
        xml.append(ReqResult.attribute("processId", getProcessId().toString() ));
        xml.append(ReqResult.attribute("activityId", getActivity() ));
        xml.append(ReqResult.attribute("user", getUser() ));
        xml.append(ReqResult.attribute("task", getTaskId() ));
        xml.append(ReqResult.attribute("date", getDate() ));
        xml.append(ReqResult.attribute("time", getTime() ));
        xml.append(ReqResult.attribute("actionTaken", getActionTaken() ));
        
        //
        //    Add end of attributes and wrap newline
        //
        xml.append(ReqResult.newline(">"));
        
        //
        //    Add end tag
        //
        xml.append(ReqResult.newline("         </WORKITEM>"));


        //
        //    Return the history xml
        //
        return xml.toString();
        
    }  //    Convert to xml
}
