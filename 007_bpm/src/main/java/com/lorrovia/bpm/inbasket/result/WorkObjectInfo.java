package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * This is the domain object that is created from a single WORKOBJECT element as
 * it is read from their XML response string. It contains most of the information
 * about a row in the Inbox.
 * 
 */
public class WorkObjectInfo implements Serializable
{
	/**
	 * Instance field that is neither static nor transient, so it is written into the serialized
	 * form of every instance.
	 */
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/WorkObjectInfo.java,v 1.4.6.1 2006/12/19 18:52:26 builder Exp $";

	/** Work Unit Number. */
	private String wun;

	/** Work Unit Title */
	private String workTitle;

	/** Work Category Value. i.e.: Requisition # */
	private String workCatValue;

	/** If there is a List Message to display in the Inbox Work List */
	private String listMessage;

	/** Script to run on display (When item is selected) */
	private String displayExec;

	/** Script to run on pre-process (when you click GO button) */
	private String preExec;

	/** The URL to go to when the GO hyperlink is clicked. */
	private String goURL;

    /** The URL to go to to view details of the item. */
    private String detailURL;

    /** The URL to go to to get the display information for the item. */
    private String displayExecURL;

    /** The URL to go to to get the pre exec information for the item. */
    private String preExecURL;

	/** The list of actions from the XML string.
     *  The array is in 'parallel' with the array of listPostActions.
     *  The list of actions is used to get the label from the resource file, 
     *  the list of post actions is the action to add to send with that label
     */
	private String[] listActions;
	
	/** Actions as labels in a hash map for easy lookup of
	 *  which actions are available.
	 */
	private HashMap actions = new HashMap();
	
	/** The list of post actions from the XML string. */
	private String[] listPostActions;

    /** Work that was Reassigned.
     *  true if the work has been reassigned.
     *  false otherwise.
     */
    private boolean isReassignedWork = false;

    /** true if there are any folders for this user */
    private boolean areThereFolders = false;

    /** true if there are any messages for this user */
    private boolean areThereMessages = false;

    /** The activity task */
    private String task;

    /** The activity task description */
    private String taskDescription;

    /** The activity approdline */
    private String appProdline;

    /** RDUSER value */
    private String rduser;
    
    /** PROCID process ID */
    private int processID;
    
    /** PROCNAME process name */
    private String processName;
    
    /** ACTID activity ID */
    private String activityID;
    
    /** ACTNAME activity name */
    private String activityName;
    
    /** Originator */
    private String originator;

    /** Action Taken */
    private String actionTaken;
    
    /** Work Start Date */
    private Date startDate;
    
    /** Work due date */
    private Date dueDate;
    
    /** Work complete */
    private boolean complete = false;
    
    /**
     * Any text that is not a decimal int becomes 0, including null and values beyond int range.
     * For example, "42" gives 42, while "abc" and "2147483648" give 0.
     */
    public void setProcessID(String sProcessID)
    {
    	try 
    	{
    		processID = Integer.parseInt(sProcessID);
    	}
    	catch (NumberFormatException e)
    	{
    		processID = 0;
    	}
    }
    
    public void setActionTaken(String sAction)
    {
    	actionTaken = sAction;
    }
    
    public String getActionTaken()
    {
    	return actionTaken;
    }
    
    public int getProcessID()
    {
    	return processID;
    }
    public void setOriginator(String newOrig)
    {
    	originator = newOrig;
    }
    
    public String getOriginator()
    {
    	return originator;
    }
    public void setProcessName(String procName)
    {
    	processName = procName;
    }
    
    public String getProcessName()
    {
    	return processName;
    }
    public void setActivityID(String procID)
    {
    	activityID = procID;
    }
    
    public String getActivityID()
    {
    	return activityID;
    }
    public void setActivityName(String procName)
    {
    	activityName = procName;
    }
    
    public String getActivityName()
    {
    	return activityName;
    }
    
    public void setTask(String newTask) 
	{
		task = newTask;
	}
	public String getTask() 
	{
		return task;
	}
    public void setTaskDescription(String newTaskDesc) 
	{
		taskDescription = newTaskDesc;
	}
	public String getTaskDescription() 
	{
		return taskDescription;
	}
	
    public void setAppProdline(String newAppProdline) 
	{
		appProdline = newAppProdline;
	}
	public String getAppProdline() 
	{
		return appProdline;
	}
    public void setRduser(String newRduser) 
	{
		rduser = newRduser;
	}
	public String getRduser() 
	{
		return rduser;
	}
    public void setWun(String newWun) 
	{
		wun = newWun;
	}
	public String getWun() 
	{
		return wun;
	}
    /**
     * Parses wun on every call, with no fallback like setProcessID has. If wun is null or not a
     * decimal long, NumberFormatException reaches the caller.
     */
    public long getWorkunitNumber() 
	{
		return Long.parseLong(wun);
	}
    public void setWorkTitle(String newWorkTitle) 
	{
		workTitle = newWorkTitle;
	}
	public String getWorkTitle() 
	{
		return workTitle;
	}
    public void setWorkCatValue(String newWorkCatValue) 
	{
		workCatValue = newWorkCatValue;
	}
	public String getWorkCatValue() 
	{
		return workCatValue;
	}
    public void setListMessage(String newListMessage) 
	{
		listMessage = newListMessage;
	}
	public String getListMessage() 
	{
		return listMessage;
	}
    public void setDisplayExec(String newDisplayExec) 
	{
		displayExec = newDisplayExec;
	}
	public String getDisplayExec() 
	{
		return displayExec;
	}
    public void setPreExec(String newPreExec) 
	{
		preExec = newPreExec;
	}
	public String getPreExec() 
	{
		return preExec;
	}
    public void setGoURL(String newGoURL) 
	{
		goURL = newGoURL;
	}
	public String getGoURL() 
	{
		return goURL;
	}
    public void setDetailURL(String detailURL) 
	{
		this.detailURL = detailURL;
	}
	public String getDetailURL() 
	{
		return detailURL;
	}
    public void setDisplayExecURL(String displayExecURL) 
	{
		this.displayExecURL = displayExecURL;
	}
	public String getDisplayExecURL() 
	{
		return displayExecURL;
	}
    public void setPreExecURL(String preExecURL) 
	{
		this.preExecURL = preExecURL;
	}
	public String getPreExecURL() 
	{
		return preExecURL;
	}
    public void setListPostActions(String[] strA) 
	{
		listPostActions = strA;
	}
	public String[] getListPostActions() 
	{
		return listPostActions;
	}
    /**
     * The array must be non-null. The reference is stored, not copied, and each action goes into
     * the map as both key and value, so duplicate actions become one entry.
     */
    public void setListActions(String[] strA) 
	{
		listActions = strA;

		// if we convert the actions to a map, then it will be easier to look up 
		for (int i = 0; i < listActions.length; i++)
		{
			actions.put(listActions[i],listActions[i]);
		}
	}

	/** Return the handler actions as a map for easy lookup of the 
	 *  actions from the array.
	 */
	public HashMap getActionsAsMap()
	{
		// The live map is returned, so the caller sees later additions from setListActions, and
		// changes made by the caller reach this object.
		return actions;
	}
	
	public String[] getListActions() 
	{
		return listActions;
	}
    /**
     * Only setWOComplete changes this flag, and it does so after rebuilding the URLs.
     */
    public boolean isWOComplete() 
	{
		return complete;
	}
    public void setReAssignedWork(boolean isReassigned) 
	{
		this.isReassignedWork = isReassigned;
	}
    /** @return true if the object is re-assigned work */
	public boolean isReAssignedWork() 
	{
		return isReassignedWork;
	}    
	/** True if there is at least one folder. */
    public void setFoldersFlag(boolean yes) 
	{
        areThereFolders = yes;
	}
    public boolean getAreThereFolders() 
	{
		return areThereFolders;
	}

	/** True if there are any messages*/
    public void setMessagesFlag(boolean yes) 
	{
        areThereMessages = yes;
	}
    public boolean getAreThereMessages() 
	{
		return areThereMessages;
	}
	/** Builds the item URLs from the current values and sets the complete flag. */
    public void setWOComplete(boolean isComplete) 
	{
		// go url carries the dispatch action.
		setGoURL("/bpm/inbasket?"+ Util.escape(
            "FUNCTION=dispatch"
			+ "&WORKUNIT="+getWun()
			+ "&TASK=" + getTask()
			+ "&APPRODLINE=" + getAppProdline()
			+ "&RDUSER=" + getRduser()
            + "&PROCID=" + getProcessID()
            + "&PROCNAME=" + getProcessName()
            + "&ACTID=" + getActivityID()
            + "&ACTNAME=" + getActivityName()));

		// All URLs are built from the field values at the time of this call. Set wun, task,
		// approdline, rduser, process and activity fields and workTitle first, because later
		// setter calls do not rebuild them. An unset String shows up as the text "null", and an
		// unset process ID as 0.
		setDetailURL("/bpm/inbasket?"
            + Util.escape(
            "FUNCTION=workdetail"
			+ "&WORKUNIT="+ getWun()
			+ "&RDUSER=" + getRduser()
			+ "&WORKTITLE=" + getWorkTitle()
			+ "&APPRODLINE=" + getAppProdline() ));

		// A value of one character or fewer is treated like no exec. The URL is then left as it
		// was, which is null unless set earlier. For example, "x" is skipped and "ab" is used.
		if (getDisplayExec() != null && getDisplayExec().length() > 1)
		{
		
			// The form is the exec name, then "?", then wun, title and approdline joined by "|".
			// The whole of it is passed through Util.escape.
			setDisplayExecURL("/bpm/htmlinbasket/inbasket/execs/"
				+ Util.escape(
				getDisplayExec()
				+ "?"+getWun()
				+ "|"+getWorkTitle()
				+ "|"+getAppProdline()));
		}

		if (getPreExec() != null && getPreExec().length() > 1)
		{
			setPreExecURL("/bpm/htmlinbasket/inbasket/execs/"
				+ Util.escape(
				getPreExec()
				+ "?"+getWun()
				+ "|"+getWorkTitle()
				+ "|"+getAppProdline()));
		}


		// The flag is set after the URLs are built, and the URLs are rebuilt even when isComplete
		// is false.
		complete = isComplete;
	}
    
    public void setStartDate(Date inStartDate)
    {
    	startDate = inStartDate;
    }
    public void setDueDate(Date inDueDate)
    {
    	dueDate = inDueDate;	
    }
    public Date getStartDate()
    {
    	return startDate;
    }
    public Date getDueDate()
    {
    	return dueDate;
    }

	/**
     * This method just calls toXMLString(&nbsp;false)
     * 
     * @see toXMLString(boolean)
     */
    public String toXMLString()
    {
       return toXMLString(false);
    }

    /**
     * This method just calls toXMLString(&nbsp;false)
     * 
     * @see toXMLString(boolean)
     */
    public String toString()
    {
       return toXMLString(false);
    }

    
    /**
     * This method creates a result xml string based on a single work object.
     * 
     * @param showApprodline if true then we add the approdline to the output
     *        and leave out the opening and closing WORKOBJECT tags.
     * @return a CDATA xml string representing a work object
     */
    public String toXMLString(boolean showApprodline)
    {
	// Relies on setWOComplete having built goURL and detailURL; otherwise those elements contain
	// "null".
	StringBuffer result = new StringBuffer();

        // create the WORKOBJECT tag and attributes 
        if (showApprodline == false)
	{
            // With showApprodline true, neither the opening "<WORKOBJECT " nor the closing tag is
            // written. The output then starts with attributes, and the caller supplies the element
            // name.
            result.append ("<WORKOBJECT ");
	}
        result.append(ReqResult.attribute("workunit",getWun()));
        result.append(ReqResult.attribute("workcatval",getWorkCatValue()));
        result.append(ReqResult.attribute("displayexec",getDisplayExec()));
        result.append(ReqResult.attribute("preexec",getPreExec()));
        if (showApprodline == true)
	{
            result.append(ReqResult.attribute("approdline",getAppProdline()));
	}
        result.append(">\n");

        // add the workTitle element
        result.append("   <WORKTITLE><![CDATA[");
        // Text goes into CDATA without escaping, and a null value is appended as the text "null".
        result.append(getWorkTitle());
        result.append("]]></WORKTITLE>\n");

        // add the goURL element
        result.append("   <GOURL><![CDATA[");
        result.append(getGoURL());
        result.append("]]></GOURL>\n");

        // add the detailURL element
        result.append("   <DETAILURL><![CDATA[");
        result.append(getDetailURL());
        result.append("]]></DETAILURL>\n");

        // add the displayExecURL element if present
        if (getDisplayExecURL() != null)
        {
            // Present only when setWOComplete built the URL from a displayExec longer than one
            // character.
            result.append("   <DISPLAYEXECURL><![CDATA[");
            result.append(getDisplayExecURL());
            result.append("]]></DISPLAYEXECURL>\n");
        }

        // add the preExecURL element if present
        if (getPreExecURL() != null)
        {
            result.append("   <PREEXECURL><![CDATA[");
            result.append(getPreExecURL());
            result.append("]]></PREEXECURL>\n");
        }        
        

        // add the listActions elements
        result.append("   <LISTACTIONS>");
        String action;
        String postAction;

        // listActions must be non-null, and listPostActions must be at least as long, since both
        // are read by the same index.
        for (int i = 0; i < getListActions().length; i++)
        {
            action = getListActions()[i];
            postAction = getListPostActions()[i];

	    if (postAction != null && postAction.indexOf("\" \"") >= 0)
	    {
		// a post action containing a quoted blank is dropped
		postAction="";
	    }

	    // A null action leaves out the whole LISTACTION element. For a non-null action, the paired
	    // post action must be non-null, because its length is read.
	    if (action != null)
	    {	
            result.append("<LISTACTION action=\"");
            result.append(action);
            result.append("\">");
            result.append("<![CDATA[");

            // if it is not "" 
            // put the execs prefix on to make it get passed properly
            if (postAction.length() > 0)
	    {
                // An empty post action leaves the CDATA empty. For example, "X" becomes
                // "/bpm/htmlinbasket/inbasket/execs/X".
                result.append("/bpm/htmlinbasket/inbasket/execs/");
	    }
            result.append(postAction);
            result.append("]]>");
            result.append("</LISTACTION>");
	    }
        }	
        result.append("</LISTACTIONS>\n");

        // add the listMessage element
        result.append("   <LISTMESSAGE><![CDATA[");
        result.append(getListMessage());
        result.append("]]></LISTMESSAGE>\n");

        if (showApprodline == false)
        {
	    result.append("</WORKOBJECT>\n");
        }
	return result.toString();
    }
}
