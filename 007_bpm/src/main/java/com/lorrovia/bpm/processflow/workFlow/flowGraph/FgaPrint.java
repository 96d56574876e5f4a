package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.coreutils.Trace;

import java.io.Serializable;
import java.util.Hashtable;

public class FgaPrint extends FgActivity implements Serializable {

	/**
	 * Header keyword string expanded by the version-control system; nothing in this class reads
	 * it.
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaPrint.java,v 1.5.6.1.2.1 2007/08/14 18:18:53 devuser2 Exp $";

	/** Private data members*/
    static final long serialVersionUID = 8728130642939158761L;

	String _to = "";
	String _from = "";
	String _content = "";
	String _contentPointer;
	/**
	 * Static, so one table is shared by every FgaPrint instance.
	 */
	static Hashtable _tableRowData = new Hashtable();
    
	
    String host;
    String user;
    String password;
    String prodline;
    String cgiExt;    
	
	/**
	 * These values are URL-encoded, with "%20" standing for a space.
	 */
	String service = "System%20Mail";
	String agent = "SMTPMailAgent";
	String procedure = "E-Mail";
	String object = "%20";
	String workunit;
	String worktitle;
	
	
	public FgaPrint() {
		// set the type as FgaPrint.
		_type = "FgaPrint";
	}

	public FgaPrint(Activity xmlObj) {
		this();
		loadPropertiesFromXml(xmlObj);
	}
	
	
	/** Sets the name to whom the Print is to be sent.*/
	public void setTo (String to) {
		_to = to;
	}
	
	/** Sets the name from whom the Print is to be sent.*/
	public void setFrom (String from) {
		_from = from;
	}
	
	/** Sets the content of the Print message.*/
	public  void setContent (String content) {
		_content = content;
	}
	
	/** Returns the receipients name. */
	public String getTo() {
		return _to;
	}
	
	/** Returns the name of sender. */
	public String getFrom() {
		return _from;
	}

	/** Returns the content of Print message. */
	public String getContent() {
		return _content;
	}
	/** Returns the property values of this activity. */
	public Hashtable getPropertyValues () {
		setPropertyValues();
		return _propertyValues;		
	}
    
    public void setPropertyValues (Hashtable propTable) {
        // The given table replaces the current one before the superclass reads members back from
        // it.
        _propertyValues = propTable;
        restorePropertyValues();
    }

	/** Puts the values of data members in the property Hashtable.*/		
	public void setPropertyValues () {
		super.setPropertyValues();
	}

	/** Extracts the values of data members from the property Hashtable. */
	public void restorePropertyValues () {
		super.restorePropertyValues();
	}
	
	public Object restartActivity(){
		return startActivity();  // no differences between start and restart.
	}
	
	public Object startActivity () {
		// sets a unique runtime id for this instance.
		setRunTimeId();
		// The log message names a fax activity even though this class is FgaPrint.
		Trace.executionLog("Executing Fax Activity  " + getName() + ".....");
		
		// Each value must be a String or the cast throws ClassCastException; an absent property
		// leaves the field null.
		host = (String) _process.getProp("host");
        password = (String) _process.getProp("password");
        user = (String) _process.getProp("user");
        prodline = (String) _process.getProp("ccsProdline");
        // Unlike FgaPager, this class also reads cgiExt from the process.
        cgiExt = (String) _process.getProp("cgiExt");		
		
		// print.
		print();

		return this;
	}
	
	private void print () {
		
		
	}
}
