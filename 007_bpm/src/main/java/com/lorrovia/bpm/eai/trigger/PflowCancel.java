package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;

/**
 *  This class cancels ALL process control facility processes for a particular key string.
 *
 *  This class also cancels process control workunit for a particular workunit number.
 */

public class PflowCancel extends PflowSession implements Serializable
{
static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/PflowCancel.java,v 1.1.8.1 2006/12/19 18:51:57 devuser1 Exp $";

	private String keyString = "";
	private String objectName = "";
	private long workunit = -1;
	public static final int CANCEL_BY_KEYSTRING	= 0;
	public static final int CANCEL_BY_WORKUNIT = 1;
    private int cancelType = CANCEL_BY_KEYSTRING;


    /** Sets the cancellation method by keystring/ workunit for this
    * transaction.
    */
    public void setCancelType(int type) { cancelType = type; }

	public String getKeyString()		{ return keyString; }
	public String getObjectKey()		{ return objectName; }
    public int getCancelType() { return cancelType; }

	/**
	 *	Sets cancellation parameters
	 *	@param objectKey		The name of the process
	 *	@param keyString			The associated keystring
	 */

	public void setKeyString(String objectKey, String keyString) {
		this.keyString = keyString;
		this.objectName = objectKey;
	}

    /** Sets workunit value to be cancelled.
    */
    public void setCancelWorkunit(long workunit) {
        this.workunit = workunit;
    }

    public long getCancelWorkunit() {
        return workunit;
    }

	/**
	 *	Performs the transaction, including calling required Remote DB methods
	 */


	public void doTransaction() throws Exception
	{
        if (getCancelType() == CANCEL_BY_KEYSTRING && getKeyString().length() == 0) {
            throw new TriggerException("Keystring has to be set for cancellation by Keystring",1000);
        }
        if (getCancelType() == CANCEL_BY_WORKUNIT && getCancelWorkunit() == -1) {
            throw new TriggerException("Workunit has to be set for cancellation by Workunit",1000);
        }
		if (getKeyString().length() > KEY_STRING_LENGTH)
			throw new	TriggerException("Key string can't be more than "+KEY_STRING_LENGTH+" characters in length.", 1001);
		try
		{
			super.doTransaction();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
