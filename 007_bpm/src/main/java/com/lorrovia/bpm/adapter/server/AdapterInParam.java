/*
 * Holds the request fields written to a native adapter: an API version, fixed-width text fields, a
 * session ID, ten custom fields and a list of byte-array data sources. The size constants give
 * each text field's width without its terminating byte, and AdapterLink pads each field to that
 * size plus one when sending.
 */
package com.lorrovia.bpm.adapter.server;

import java.util.Vector;

public class AdapterInParam
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/AdapterInParam.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

    public static final int MAX_CUSTOMFIELDS = 10;

 	public static final int APICODE_SIZE = 20,
                            APIDESC_SIZE = 50,
                            PRODUCTLINE_SIZE = 14,
                            USERID_SIZE = 14,
                            CUSTOMFLD_SIZE = 100;
    /**
     * Sent first in the parameter block; defaults to 2 unless changed.
     */
    private short apiVer = 2;
    private String inExtAPI = "";
    private String inExtAPIDesc = "";
    private String inCCSPL = "";
    private String inUser = "";
	private int inSessionID = 0;
    private String inCustom[] = new String[MAX_CUSTOMFIELDS];
	private Vector dataIn = new Vector();

	public AdapterInParam()
	{
		// Unset slots hold empty strings, so they are sent as empty fields rather than null.
		for (int i=0; i < MAX_CUSTOMFIELDS; i++)
			inCustom[i] = "";
	}

	/**
	 * Set custom field from zero to MAX_CUSTOMFIELDS-1.
	 * to set field 1 of 10, use index 0
	 *
	 */
	public void setCustomField(int index, String value)
	{
		// An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		inCustom[index] = value;
	}

	public String getCustomField(int index)
	{
		return inCustom[index];
	}

	public void addDataSource(byte[] data)
	{
		// Each new source is inserted at position 0, so sources come out in reverse order of
		// adding: add A then B and index 0 returns B.
		dataIn.insertElementAt(new ByteArrayHolder(data),0);
	}

	public int numDataSources()
	{
		return dataIn.size();
	}

	public byte[] getDataSource(int index)
	{

		// An index at or past the number of sources yields an empty byte array instead of
		// throwing.
		byte[] data = "".getBytes();
		if (index < dataIn.size())
		{
			ByteArrayHolder holder = (ByteArrayHolder)dataIn.elementAt(index);
			if (holder != null)
				data = holder.getBytes();
		}

		return data;
	}

	public short getApiVer()
	{
		return this.apiVer;
	}

	public void setApiVer(short apiVer)
	{
		this.apiVer = apiVer;
	}

	public String getInExtAPI()
	{
		return this.inExtAPI;
	}

	public void setInExtAPI(String inExtAPI)
	{
		this.inExtAPI = inExtAPI;
	}

	public String getInExtAPIDesc()
	{
		return this.inExtAPIDesc;
	}

	public void setInExtAPIDesc(String inExtAPIDesc)
	{
		this.inExtAPIDesc = inExtAPIDesc;
	}

	public String getInCCSPL()
	{
		return this.inCCSPL;
	}

	public void setInCCSPL(String inCCSPL)
	{
		this.inCCSPL = inCCSPL;
	}
	public String getInUser()
	{
		return this.inUser;
	}

	public void setInUser(String inUser)
	{
		this.inUser = inUser;
	}

	public int getInSessionID()
	{
		return this.inSessionID;
	}

	public void setInSessionID(int inSessionID)
	{
		this.inSessionID =  inSessionID;
	}
}
