package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;

public class PflowResponse implements Serializable {
static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/PflowResponse.java,v 1.1.8.1 2006/12/19 18:51:57 devuser1 Exp $";

    private static String NL = System.getProperty("line.separator");
	private int status = PflowSession.SUCCESS;
	private StringBuffer dubugMessage = new StringBuffer();
	private StringBuffer message = new StringBuffer();
	private long workunitNumber = -1;
	private int informationCode = PflowSession.UNCATOGORIZED_ERROR;

	public int		 	 getStatus()	{ return status; }
    /** Sets the status code of the trigger.
    */
    public void	 	 	setStatus(int status) { this.status = status; }
	public int 			getInformationCode() { return informationCode; }
    /** Sets a more specific information code.
    */
    public void		 	setInformationCode(int informationCode) { this.informationCode = informationCode; }
    /** Returns the message text returned by the trigger.
    */
	public String		 getMessage()	{ return message.toString(); }
    /** Sets the message text to be returned by the trigger.
    */
	public void		 	setMessage(String messageText)	{ message = new StringBuffer(messageText); }
    /** Appends message text to an existing message text.
    */
	public void		 	appendMessage(String messageText)	{	message.append(messageText); message.append(NL); }
    /** Returns the debug message text returned by the trigger.
    */
	public String			getDebugMessage()	{ return dubugMessage.toString(); }
    /** Sets the debug message text to be returned by the trigger.
    */
    public void				setDebugMessage(String debugMsg)	{ dubugMessage = new StringBuffer(debugMsg); }
    /** Appends debug message text to an existing message text.
    */
    public void				appendDebugMessage(String debugMsg)	{ dubugMessage.append(debugMsg); dubugMessage.append(NL); }
    /** Sets the workunit of process instance triggered.
    */
	public void setWorkunit(long workunit) { workunitNumber = workunit; }
    /** Returns the workunit number that was returned by this Process Control trigger.
    */
	public long getWorkunit() { return workunitNumber; }

}
