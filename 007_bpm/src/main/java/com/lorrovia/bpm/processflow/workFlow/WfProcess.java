/*
 * Abstract base for a named workflow process that is also an LAScriptableObject, holding a start
 * activity, a result, a description and a priority. setName keeps the runtime id equal to the
 * name, and the class has no separate setter for the runtime id.
 */
package com.lorrovia.bpm.processflow.workFlow;

import com.lorrovia.bpm.processflow.rulesEngine.LAScriptableObject;

public abstract class WfProcess extends LAScriptableObject {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/Attic/WfProcess.java,v 1.4.6.1 2006/12/19 18:53:27 devuser Exp $";
	
    
    /**
     * Marked transient, so serialization leaves the result out.
     */
    protected transient Object _result;
    protected WfActivity _startNode;
    static final long serialVersionUID = -8835498925243062449L;
    
    String className = "com.lorrovia.bpm.processflow.workFlow.WfExecutable";

    public String _name;

    public String _caption = "";

    /**
     * The runtime id of this WfProcess; set to the name by setName.
     */
    private String _runTimeId;

    /**
     * Starts null, unlike _caption, until setDescription is called.
     */
    String _desc;
    public int _priority;


    protected WfProcess() {
    }

    public String getClassName() {
        return className;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    
    public String getName() {
        return _name;
    }

    /**
     * Also overwrites the runtime id, so getRunTimeId returns the most recent name.
     */
    public void setName(String name) {
        _name = name;
           //-- set the runtime id to the name
        _runTimeId = name;
    }
                    
    /**
     * getRunTimeId().
     * @return runTimeId.
     */
    public String getRunTimeId() {
        return _runTimeId;
    } 

    public String getDescription() {
        return _desc;
    }

    public void setDescription(String name) {
        _desc = name;
    }

    public void setPriority(int priority) {
        _priority = priority;
    }
                 
    public int getPriority() {
        return _priority;
    }
}
