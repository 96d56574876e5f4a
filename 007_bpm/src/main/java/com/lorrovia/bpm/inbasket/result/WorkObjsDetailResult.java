package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.binding.worksDetail.INBASKET;

import java.io.StringWriter;

/**
 * This is the Java Class that correlates to the rows from the INBASKET XML
 * response. Castor is used to marshal the INBASKET binding object to XML.
 * 
 */
public class WorkObjsDetailResult extends ReqResult
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/WorkObjsDetailResult.java,v 1.1.10.1 2006/12/19 18:52:26 builder Exp $";

	private String userid;
	/**
	 * Created non-null, so toXMLString works without a call to setInbasket.
	 */
	protected INBASKET inbasket = new INBASKET();

	public WorkObjsDetailResult()
	{
		super();
	}

	public WorkObjsDetailResult(String inputUser)
	{
		this.userid = inputUser;
	}

	public void setUserid(String inputUser)
	{
		this.userid = inputUser;
	}

	public String getUserid()
	{
		return userid;
	}
    
    public String toXMLString()
    {
        try
        {
            StringWriter strWriter = new StringWriter();

            inbasket.marshal(strWriter);

            // drop everything before the first line break (the XML declaration)
            StringBuffer xml = new StringBuffer(strWriter.toString());
            // delete keeps the newline itself, so the result starts with "\n". If there is no line
            // break, indexOf gives -1 and delete throws, which is wrapped below.
            xml.delete(0, xml.indexOf("\n"));

            return xml.toString();
        }
        catch (Exception e)
        {
            // Marshal and validation failures come out unchecked, so callers see no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public INBASKET getInbasket()
    {
        return inbasket;
    }

    public void setInbasket(INBASKET inbasket)
    {
        this.inbasket = inbasket;
    }
    
    
}
