package com.lorrovia.bpm.inbasket.result;

/**
 * Result of a getappdata request: the program, transaction, columns and records that AppDataGen
 * read from the ERP, inside the INBASKET root element.
 */
public class AppDataResult extends ReqResult
{
	private String content = "";

	public void setContent(String content)
	{
		this.content = content;
	}

	public String toXMLString()
	{
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>" + content + "</INBASKET>";
	}
}
