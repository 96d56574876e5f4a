package com.lorrovia.bpm.inbasket.result;

/**
 * Result of a getdisplayexec request: the named display file and its contents, which are
 * returned as they stand.
 */
public class DisplayExecResult extends ReqResult
{
	private String fileName;
	private String content = "";

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String toXMLString()
	{
		return content;
	}
}
