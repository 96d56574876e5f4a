package com.lorrovia.bpm.processflow.workFlow;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.processflow.rulesEngine.LAScriptableObject;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;

/**
 * Class WfExecutable
 * Parent object for WfActivity
 */
public abstract class WfExecutable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/Attic/WfExecutable.java,v 1.4.6.1 2006/12/19 18:53:27 devuser Exp $";
	
    /**
     * Starts as NOT_STARTED, 0x40. States are sums of bits: CLOSED is 0x80, SUSPENDED 0x40 + 0x20
     * = 0x60, COMPLETED 0x80 + 0x40 = 0xC0, TERMINATED 0xA0, ABORTED 0x90, and RUNNING equals
     * OPEN, 0.
     */
    public int _state = NOT_STARTED;
    static final long serialVersionUID = -3065973554547657653L;

    // Notes: the states are composite states built from bit patterns.

    /** task or process is running or available for execution */
    public static int OPEN = 0x0000;

    /** task or process is closed */
    public static int CLOSED = OPEN + 0x0080;

    /**
     * running and not suspended or not_started and suspended
     */
    public static int RUNNING = OPEN + 0x0000;

    /**
     * not running and not cancelled or not_started and suspended
     */
    public static int NOT_RUNNING = OPEN + 0x0040;

    /** not_running and not suspended and not cancelled */
    public static int NOT_STARTED = NOT_RUNNING + 0x0000;

    /**
     * not_running and suspended and not cancelled or terminated and suspended
     */
    public static int SUSPENDED = NOT_RUNNING + 0x0020;

    /** terminated and not aborted */
    public static int COMPLETED = CLOSED + 0x0040;

    /** terminated and not completed and not aborted */
    public static int TERMINATED = CLOSED + 0x0020;

    /** terminated and aborted */
    public static int ABORTED = CLOSED + 0x0010;

    LAScriptableObject scriptableObj;

    /**
     * Sets the state.
     */
    public void setState(int state) {
        _state = state;
    }

    public boolean hasCompleted() {
        // Exact match only: any other value, terminated or aborted included, counts as not
        // completed.
        if (_state == COMPLETED) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @return NameValueObject initiated with args
     */

    protected NameValueObject getVariableNVO(String name, int index, 
                                             Object value) {
         NameValueObject variableNVO = null;
         variableNVO = PFlowUtils.getVariableNVO(name,
                                                 index,
                                                 value);
         
         return variableNVO;
    }    
    
    /*
     * associated JavaScript object for the activity/process.
     */
    public void setPrototype(LAScriptableObject scriptableObject) {
        this.scriptableObj = scriptableObject;
    }    

    /**
     * Without a prototype set, reads return null and writes are ignored.
     */
    public Object getProp(String propName) {
       Object retValue = null;
       if (scriptableObj != null) {
          retValue = scriptableObj.getProp(propName);
       }
       return retValue;
    }
    public void putProp(String propName, Object value) {
       if (scriptableObj != null) {
          scriptableObj.putProp(propName, value);
       }
    }
 
}
