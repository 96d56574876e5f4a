/*
 * Holds the outcome of running a trigger: a success flag, a work unit number, a return code, the
 * process name and event type, and two text channels, a return message and an error detail. Each
 * text channel can be replaced by its set method or grown by its add method.
 */
package com.lorrovia.bpm.admin.bizclass.pftrigger;

//This class stores the result of a trigger execution: the completion status
//  success/failure, the work unit number, and the return code and messages.

public class TriggerOutput {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/TriggerOutput.java,v 1.1.12.1 2006/12/19 18:49:31 jdoe Exp $";

    public static final String TRIGGER_OUTPUT_OBJECT= "triggerOutput";

    private boolean success= false;
    /**
     * Stays -1 until setWunNbr is called, so -1 means no work unit number was recorded; returncode
     * defaults to 0 and success to false.
     */
    private long wunNbr= -1;
    private int returncode;
    private String processname= null;
    private String eventtype= null;
    private String returnMessage= null;
    private String returnErrorDetail= null;

    public TriggerOutput() {
    }

    public void setSuccess(boolean success){
       this.success= success;
    } 

    public void setWunNbr (long wun_nbr) {
       this.wunNbr= wun_nbr;
    }

    public void setReturncode (int returncode) {
       this.returncode= returncode;
    }

    public void setProcessname (String processname)  {
       this.processname= processname;
    }

    public void setEventType(String eventtype) {
       this.eventtype= eventtype;
    }

    public void setReturnMessage (String returnMessage) {
       this.returnMessage= returnMessage; 
    }

    /**
     * Appends on a new line: after setReturnMessage("A"), addReturnMessage("B") leaves "A\nB".
     * With no earlier message the text is stored as given, so no leading newline appears.
     */
    public void addReturnMessage (String returnMessage) {
       if (this.returnMessage != null) {
          this.returnMessage += "\n" + returnMessage;
       } else {
          this.returnMessage= returnMessage; 
       }
    }

   /**
    * Loads exact msg without prefix
    * @param returnErrorDetail
    */
    public void setReturnErrorDetailMessage (String returnErrorDetail) {
       this.returnErrorDetail= returnErrorDetail; 
    }

   /**
    * Appends exact msg without prefix
    * @param returnErrorDetail
    */
    public void addReturnErrorDetailMessage (String returnErrorDetail) {
       // Follows the same joining rule as addReturnMessage but keeps error detail apart from the
       // return message text.
       if (this.returnErrorDetail != null) {
          this.returnErrorDetail += "\n" + returnErrorDetail;
       } else {
          this.returnErrorDetail= returnErrorDetail; 
       }
    }


    public boolean getSuccess() {
       return success;  
    }

    public long getWunNbr() {
       return wunNbr;
    }

    public int getReturnCode() {
       return returncode;
    }

    public String getProcessName () {
       return processname;
    }

    public String getEventType() {
       return eventtype;
    }

    public String getReturnMessage () {
       return this.returnMessage; 
    }

    public String getReturnErrorDetailMessage () {
      return this.returnErrorDetail;
    } 

}
