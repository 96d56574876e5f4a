package com.lorrovia.bpm.pfengine;

/**
 * Class with attributes of a process flow work object.
 */

public class PFWorkObject
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/pfengine/Attic/PFWorkObject.java,v 1.3.6.1 2006/12/19 18:52:41 jdoe Exp $";
    
    /**
     * Fields are package-private with no setters, so after construction only code in this package
     * can change them.
     */
    String workUnit;
    String processId;
    String activityId;
    String activityName;
    String task;
    String actionList;
    /**
     * actionTaken is a String, while ACTION_AWAITING and ACTION_TAKEN are ints. Nothing in this
     * class compares them.
     */
    String actionTaken;
    String listMessage;
    String execList;
    String preExec;
    String displayExec;
    String processName;
    String prodline;
    String workCat;                                // Work Category
    String workCatVal; 
    String workPriority;  
    String workTitle;                               // Work Title
    /**
     * Any int is accepted. Nothing here limits it to ACTION_AWAITING (0) or ACTION_TAKEN (1).
     */
    int dispatchStatus;

    // Static Constants
    public static int ACTION_AWAITING = 0;         // Action not yet taken
    public static int ACTION_TAKEN = 1;            // Action already taken

    /**
     * Every argument is stored as given, nulls included. The parameters are positional and mostly
     * Strings, so swapping two of them at a call site still compiles and silently puts values in
     * the wrong fields.
     */
    public PFWorkObject(String workUnit, String processId, String activityId, String activityName,
                        String task, String actionList, String actionTaken, String listMessage,
                        String execList, String preExec, String displayExec, String processName,
                        String prodline, String workCat, String workCatVal, String workPriority,
                        String workTitle, int dispatchStatus)
    {
        this.workUnit = workUnit;
        this.processId = processId;
        this.activityId = activityId;
        this.activityName = activityName;
        this.task = task;
        this.actionList = actionList;
        this.actionTaken = actionTaken;
        this.listMessage = listMessage;
        this.execList = execList;
        this.preExec = preExec;
        this.displayExec = displayExec;
        this.processName = processName;
        this.prodline = prodline;
        this.workCat = workCat;
        this.workCatVal = workCatVal;
        this.workPriority = workPriority;
        this.workTitle = workTitle;
        this.dispatchStatus = dispatchStatus;
    }

    /**
     * Getter method for workUnit
     * 
     * @return workUnit
     */
    public String getWorkUnit()
    {
        // Getters return the stored value unchanged, including null when the constructor was given
        // null.
        return workUnit;
    }

    /**
     * Getter method for processId
     * 
     * @return processId
     */
    public String getProcessId()
    {
        return processId;
    }

    /**
     * Getter method for activityId
     * 
     * @return activityId
     */
    public String getActivityId()
    {
        return activityId;
    }

    /**
     * Getter method for activityName
     * 
     * @return activityName
     */
    public String getActivityName()
    {
        return activityName;
    }

    /**
     * Getter method for task
     * 
     * @return task
     */
    public String getTask()
    {
        return task;
    }

    /**
     * Getter method for actionList
     * 
     * @return actionList
     */
    public String getActionList()
    {
        return actionList;
    }

    /**
     * Getter method for actionTaken
     * 
     * @return actionTaken
     */
    public String getActionTaken()
    {
        return actionTaken;
    }

    /**
     * Getter method for listMessage
     * 
     * @return listMessage
     */
    public String getListMessage()
    {
        return listMessage;
    }

    /**
     * Getter method for execList
     * 
     * @return execList
     */
    public String getExecList()
    {
        return execList;
    }

    /**
     * Getter method for preExec
     * 
     * @return preExec
     */
    public String getPreExec()
    {
        return preExec;
    }

    /**
     * Getter method for displayExec
     * 
     * @return displayExec
     */
    public String getDisplayExec()
    {
        return displayExec;
    }

    /**
     * Getter method for processName
     * 
     * @return processName
     */
    public String getProcessName()
    {
        return processName;
    }
    
    /**
     * Getter method for work category
     * 
     * @return workCat
     */
    public String getWorkCat()
    {
        return workCat;
    }
    /**
     * Getter method for value of work category
     * 
     * @return workCatVal
     */
    public String getWorkCatVal()
    {
        return workCatVal;
    }
    
    /**
     * Getter method for workPriority
     * 
     * @return workPriority
     */
    public String getWorkPriority()
    {
        return workPriority;
    }
    
    /**
     * Getter method for workTitle
     * 
     * @return workTitle
     */
    public String getWorkTitle()
    {
        return workTitle;
    }

    /**
     * Getter method for dispatchStatus
     * 
     * @return dispatchStatus
     */
    public int getDispatchStatus()
    {
        return dispatchStatus;
    }

}
