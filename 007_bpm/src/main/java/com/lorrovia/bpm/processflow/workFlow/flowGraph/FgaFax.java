package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.coreutils.Trace;

import java.io.Serializable;
import java.util.Hashtable;

/**	Fax Activity
 *
 */

public class FgaFax extends FgActivity implements Serializable
{

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm" +
		"/processflow/workFlow/flowGraph/Attic/FgaFax.java,v" +
		" 1.6.6.1.2.1 2007/08/14 18:18:53 builder2 Exp $";

	static final long serialVersionUID = 7876122848044054469L;

	private String _to = "";
	private String _from = "";
	private String _content = "";
	private String _contentPointer;
	/**
	 * This table is static, so every fax activity shares it.
	 */
	private static Hashtable _tableRowData=new Hashtable();

	private String host;
	private String user;
	private String password;
	private String prodline;
	private String cgiExt;

	/**
	 * These defaults are URL-encoded: "%20" is a space.
	 */
	private String service = "System%20Mail";
	private String agent = "SMTPMailAgent";
	private String procedure = "E-Mail";
	private String object = "%20";
	private String workunit;
	private String worktitle;


	/**	Constructor
	 *
	 */
	public FgaFax()
	{
		// This type string differs from the activity-type codes used by other activities.
		_type = "FgaFax";
	}

	public FgaFax(Activity xmlObj) {
		this();
		loadPropertiesFromXml(xmlObj);
	}

	/** Sets the recipient.
	 *
	 */
	public void setTo( String to )
	{
		_to = to;
	}

	/** Sets the sender.
	 *
	 */
	public void setFrom( String from )
	{
		_from = from;
	}

	/** Sets the content (or variable name for the content).
	 *
	 */
	public void setContent( String content )
	{
		_content = content;
	}

	/** Gets the recipient.
	 *
	 */
	public String getTo()
	{
		return _to;
	}

	/** Gets the sender.
	 *
	 */
	public String getFrom()
	{
		return _from;
	}

	/** Gets the content.
	 *
	 */
	public String getContent()
	{
		return _content;
	}

	/**	Return the activity properties.
	 *
	 *	@return Hashtable containing Activiy properties.
	 */
	public Hashtable getPropertyValues()
	{
		setPropertyValues();
		return _propertyValues;
	}

	/**	Set the activity properties
	 *
	 *  @param propertyValues containing Activiy properties.
	 */
	public void setPropertyValues( Hashtable propertyValues )
	{
		_propertyValues = propertyValues;
		restorePropertyValues();
	}

	/**	Set the activity properties
	 *
	 */
	public void setPropertyValues()
	{
		super.setPropertyValues();
	}

	/**	Restores the activity properties
	 *
	 */
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
	}

	/**	Restarts the activity
	 *
	 */
	public Object restartActivity(){
		return startActivity();
	}

	/**	Executes the activity.
	 *
	 */
	public Object startActivity()
	{
		Object obj = null;

		informAllListener( "Started", this );
		Trace.executionLog( "Executing Fax Activity  " + getName() + "....." );

		// Get values from runtime properties
		host = (String) _process.getProp( "host" );
		password = (String) _process.getProp( "password" );
		user = (String) _process.getProp( "user" );
		prodline = (String) _process.getProp( "ccsProdline" );
		cgiExt = (String) _process.getProp( "cgiExt" );

		sendFax();

		// The activity returns itself, whereas the End activity returns null.
		obj=this;
		return obj;
	}

	// Faxing is not implemented.
	private void sendFax()
	{
	}

}
