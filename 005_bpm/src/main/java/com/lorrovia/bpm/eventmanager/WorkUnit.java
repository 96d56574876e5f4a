/*
 * Holds a work unit number together with an event type code, a message type code and an event
 * name; all four are set once in a constructor and only read afterwards.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;

public class WorkUnit implements WUConstants {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/WorkUnit.java,v 1.3.6.1 2006/12/19 18:52:08 devuser Exp $";

    /**
     * Use this form when no event name is at hand; getEventName then returns an empty string
     * rather than null.
     */
    public WorkUnit(int eventType, int workunitNumber,  int msgType) {
        this.eventType      = eventType;
        this.workUnitNumber = workunitNumber;
		this.msgType        = msgType;
		this.eventName      = "";
    }

     public WorkUnit(int eventType, int workunitNumber, String name, int msgType) {
        this.eventType      = eventType;
        this.workUnitNumber = workunitNumber;
        this.msgType        = msgType;
		this.eventName      = name;
    }

    public int getMessageType()
	{
       return msgType;
    }

    public int getEventType()
	{
       return eventType;
    }

    public String getEventName()
	{
		return eventName;
	}


    public int getWorkunitNumber()
	{
       return workUnitNumber;
    }

	private int eventType;
    private int workUnitNumber;
    private int msgType;
	private String eventName;

}
