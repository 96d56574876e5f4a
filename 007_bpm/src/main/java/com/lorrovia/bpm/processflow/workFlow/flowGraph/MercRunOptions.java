package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.tsisoft.api.mercator.RunOptions;

/**
 * Class RunOptions a class for getting and setting run options
 */
public class MercRunOptions extends RunOptions
{
    /**
     * CVS version header
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/MercRunOptions.java,v 1.3.6.1 2006/12/19 18:53:32 jdoe Exp $";

    /**
     * These fields mirror base-class state that equals needs to compare; each setter below updates
     * the base class first, then its mirror.
     */
    private String sAuditDir = "";
    private boolean bTraceAllInput = false;
    private boolean bTraceAllOutput = false;
    /**
     * -1 means no single card is selected, either because tracing covers all cards or because it
     * is off.
     */
    private int iTraceInputCard = -1;
    private int iTraceOutputCard = -1;

    /**
     * Sets the Audit log directory
     * 
     * @param String
     *            sAuditLogDir
     *  
     */
    public void setAuditDir(String sAuditLogDir)
    {
	super.setAuditDir(sAuditLogDir);
	this.sAuditDir = sAuditLogDir;
    }

    /**
     * gets audit log directory
     * 
     * @return String
     *  
     */
    public String getAuditDir()
    {
	return this.sAuditDir;
    }

    /**
     * Enables tracing of all input files when Input trace is on.
     */
    public void turnTraceInputOn()
    {
	// call base class
	super.turnTraceInputOn();

	// save
	this.bTraceAllInput = true;
	// Tracing all input cards clears any single card chosen earlier.
	this.iTraceInputCard = -1;
    }

    /**
     * Disables input tracing.
     * 
     * @param none
     * 
     * @return Nothing
     */
    public void turnTraceInputOff()
    {
	// call base class
	super.turnTraceInputOff();

	// save
	this.bTraceAllInput = false;
	this.iTraceInputCard = -1;
    }

    /**
     * Enables tracing of the specified input file, if input tracing is on.
     * 
     * @param integer
     *            cardNumber
     * 
     * @return Nothing
     */
    public void turnTraceInputOn(int cardNumber)
    {
	// call base class
	super.turnTraceInputOn(cardNumber);

	// save
	this.bTraceAllInput = false;
	// A single card replaces trace-all, so trace-all and a card number other than -1 are never set
	// together.
	this.iTraceInputCard = cardNumber;
    }

    /**
     * retrieves value
     * 
     * @return boolean
     */
    public boolean isTraceAllInput()
    {
	return this.bTraceAllInput;
    }

    /**
     * retrieves value
     * 
     * @return integer
     */
    public int getTraceInputCard()
    {
	return this.iTraceInputCard;
    }

    /**
     * Enables tracing of all output files.
     * 
     * @param none
     * 
     * @return Nothing
     */
    public void turnTraceOutputOn()
    {
	// call base class
	super.turnTraceOutputOn();

	// save
	this.bTraceAllOutput = true;
	this.iTraceOutputCard = -1;
    }

    /**
     * Disables output tracing.
     * 
     * @param none
     * 
     * @return Nothing
     */
    public void turnTraceOutputOff()
    {
	// call base class
	super.turnTraceOutputOff();

	// save
	this.bTraceAllOutput = false;
	this.iTraceOutputCard = -1;
    }

    /**
     * Enables tracing of the specified output file.
     * 
     * @param integer
     *            cardNumber
     * 
     * @return Nothing
     */
    public void turnTraceOutputOn(int cardNumber)
    {
	// call base class
	super.turnTraceOutputOn(cardNumber);

	// save
	this.bTraceAllOutput = false;
	// Same rule as for input: choosing one card turns trace-all off.
	this.iTraceOutputCard = cardNumber;
    }

    /**
     * retrieves value
     * 
     * @return boolean
     */
    public boolean isTraceAllOutput()
    {
	return this.bTraceAllOutput;
    }

    /**
     * retrieves value
     * 
     * @return integer
     */
    public int getTraceOutputCard()
    {
	return this.iTraceOutputCard;
    }

    /**
     * Check to see if the specified MercRunOptions is the same as this
     * MercRunOptions.
     * 
     * @param obj
     *                Object to compare this MercRunOptions to
     * @return boolean True if equal, otherwise False
     */
    public boolean equals(Object obj)
    {
	if (!(obj instanceof MercRunOptions))
	{
	    return false;
	}
	MercRunOptions o = (MercRunOptions) obj;
	// Equal only when every listed base-class option and every mirrored trace field match; an
	// option not listed here does not affect equality.
	return super.getAuditLogOption() == o.getAuditLogOption()
		&& PFlowUtils.safeEquals(this.getAuditDir(), o.getAuditDir())
		&& super.getIgnoreOption() == o.getIgnoreOption()
		&& super.getPageCount() == o.getPageCount()
		&& super.getPageSize() == o.getPageSize()
		&& super.getRetryCount() == o.getRetryCount()
		&& super.getRetryInterval() == o.getRetryInterval()
		&& super.getSlidingCentury() == o.getSlidingCentury()
		&& PFlowUtils.safeEquals(super.getTraceDir(), o.getTraceDir())
		&& PFlowUtils.safeEquals(super.getWorkFileDir(), o
			.getWorkFileDir())
		&& this.isTraceAllInput() == o.isTraceAllInput()
		&& this.getTraceInputCard() == o.getTraceInputCard()
		&& this.isTraceAllOutput() == o.isTraceAllOutput()
		&& this.getTraceOutputCard() == o.getTraceOutputCard()
		&& super.isAuditLogEchoed() == o.isAuditLogEchoed()
		&& super.isInputTraceOn() == o.isInputTraceOn()
		&& super.isOutputTraceOn() == o.isOutputTraceOn()
		&& super.isSummaryTraceOn() == o.isSummaryTraceOn()
		&& super.isTraceOn() == o.isTraceOn();
    }
}
