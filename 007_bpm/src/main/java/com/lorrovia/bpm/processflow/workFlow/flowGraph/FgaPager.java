package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import java.io.Serializable;
import java.util.Hashtable;

public class FgaPager extends FgActivity implements Serializable {

	/**
	 * Header keyword string expanded by the version-control system; nothing in this class reads
	 * it.
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaPager.java,v 1.5.6.1.2.1 2007/08/14 18:18:53 devuser2 Exp $";

	/** Private data members*/
    static final long serialVersionUID = 1070810149687480152L;

	private String _to = "";
	private String _from = "";
	private String _content = "";
	private String _contentPointer;
	/**
	 * Static, so one table is shared by every FgaPager instance.
	 */
	private static Hashtable _tableRowData = new Hashtable();
    
	
    private String host;
    private String user;
    private String password;
    private String prodline;
    private String cgiExt;    
	
	/**
	 * These values are URL-encoded, with "%20" standing for a space.
	 */
	private String service = "System%20Mail";
	private String agent = "SMTPMailAgent";
	private String procedure = "E-Mail";
	private String object = "%20";
	private String workunit;
	private String worktitle;
	
	
	public FgaPager() {
		// set the type as FgaPager.
		_type = "FgaPager";
	}

	public FgaPager(Activity xmlObj) {
		this();
		loadPropertiesFromXml(xmlObj);
	}
	
	
	/** Sets the name to whom the pager is to be sent.*/
	public void setTo (String to) {
		_to = to;
	}
	
	/** Sets the name from whom the pager is to be sent.*/
	public void setFrom (String from) {
		_from = from;
	}
	
	/** Sets the content of the Pager message.*/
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

	/** Returns the content of Pager message. */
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
	
	/**
	 * Restart calls this method too, so a restart reads the connection settings again and sends
	 * again.
	 */
	public Object startActivity () {
		// sets a unique runtime id for this instance.
		setRunTimeId();
		
		// Each value must be a String or the cast throws ClassCastException; an absent property
		// leaves the field null.
		host = (String) _process.getProp("host");
        password = (String) _process.getProp("password");
        user = (String) _process.getProp("user");
        prodline = (String) _process.getProp("ccsProdline");		
        
		// send the pager.
		sendPager();

		return this;
	}
	
	private void sendPager () {
		
		
	}
}
