package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;

/**
 *	Represents a folder to be sent to the Process Flow facility.
 */

public class Folder implements Serializable
{
static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/Folder.java,v 1.1.8.1 2006/12/19 18:51:57 devuser1 Exp $";

	public static int CLASSIC=0;
	public static int LANDMARK=1;

	private String name;
	private String value;
	private int type;
	private String description="";
	private String form = "";
	private String keyString = "" ;

	/**
	 *	Construct a folder to be sent to the Process Flow facility
	 *	@param name folder name
	 *	@param value folder value
	 *	@param type folder type, CLASSIC or LANDMARK
	 */

	public Folder(String name, String value, int type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}


	public String getName()	{ return name; }
	public int getType()	{ return type; }
	public String getValue()	{ return value; }
	public String getForm()	{ return form; }
	public void setForm(String form)	{ this.form = form; }
	public String getKeyString()		{ return keyString; }
	public void setKeyString(String keyString)	{ this.keyString = keyString; }
	public String getDescription()	{ return description; }
	/** Sets the description associated with Landmark process.
	*/
	public void setDescription(String description)	{ this.description = description; }

}
