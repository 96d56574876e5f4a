package com.lorrovia.bpm.processflow.workFlow;

/**
 * Designer node with an icon position, name, caption and description; subclasses supply execute,
 * startActivity and restartActivity.
 */
public abstract class WfActivity extends WfExecutable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/Attic/WfActivity.java,v 1.4.6.1 2006/12/19 18:53:27 devuser Exp $";
	
    protected int _x;
    protected int _y;
    public static int STDICONWIDTH = 32;
    public static int STDICONHEIGHT = 32;
    
    
    /**
     * Transient, so the result is not kept when the object is serialized.
     */
    transient Object _result;
    int _dummy;
    static final long serialVersionUID = 7921060625539077262L;
    
    /**
     * Holds the WfExecutable class name until setClassName changes it.
     */
    String className = "com.lorrovia.bpm.processflow.workFlow.WfExecutable";

    public String _name;

    public String _caption = "";

    /**
     * The runtime id of this WfActivity; set to the name by setName.
     */
    private String _runTimeId;

    String _desc = "";
    /**
     * WfActivity constructor
     */
    public WfActivity() {
          int index = 0;
         // do nothing
    }

    public void setIconLocation(int x, int y) {
        _x = x;
        _y = y;
    }

    public int getIconLocX() {
        return _x;
    }

    public int getIconLocY() {
        return _y;
    }
    
    /* 
     * completes the activity; does nothing here
     */
    public void complete(Object result) {
    
    }
    /** 
     * sets the result for the activity
     * 
     * @param : Object result
     */
    public void setResult(Object result) {
    	_result = result; 
    }    
    /** 
     * executes the activity
     * 
     * @return
     */
    public abstract Object execute();
    
    /*
     * restarts the activity
     * 
     * @return Object
     */
    public abstract Object restartActivity();
    /*
     * starts the activity
     * 
     * @return Object
     */
    public abstract Object startActivity();    
    /**
     * The jsGet_ and jsSet_ prefixes pair these as getter and setter of one property named dummy.
     */
    public int jsGet_dummy() {
       return _dummy;
    }

    public void jsSet_dummy(int dummy) {
       _dummy = dummy; // simulating a read-write property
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
     * Overwrites any id set by setRunTimeId, so call setRunTimeId afterwards to keep a distinct
     * runtime id.
     */
    public void setName(String name) {
        _name = name;
           //-- set the runtime id to the name
        _runTimeId = name;
    }

    public String getCaption() {
        return _caption;
    }

    public void setCaption(String name) {
        _caption = name;
    }

    /**
     * getRunTimeId().
     * @return runTimeId.
     */
    public String getRunTimeId() {
        return _runTimeId;
    }

     /**
     * setRunTimeId().
     * @param id the runtime id.
     */
    public void setRunTimeId(String id) {
        _runTimeId = id;
    }

    public String getDescription() {
        return _desc;
    }

    public void setDescription(String name) {
        _desc = name;
    }
}
