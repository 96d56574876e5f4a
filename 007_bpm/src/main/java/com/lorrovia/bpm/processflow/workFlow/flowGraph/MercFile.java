package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.tsisoft.api.mercator.File;

/**
 * Class representing a file override
 */
public class MercFile extends File
{
    /**
     * CVS version header
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/MercFile.java,v 1.3.6.1 2006/12/19 18:53:32 jdoe Exp $";

    /**
     * Mirrors the filename handed to the base class so getFile and equals can read it.
     */
    private String sFile; // copy of filename

    /**
     * constructor
     * 
     * @param int
     *            overType
     * @param int
     *            cardNumber
     * @param String
     *            fileName
     * 
     * @return Nothing
     */
    public MercFile(int overType, int cardNumber, String fileName)
    {
	super(overType, cardNumber, fileName);

	this.sFile = fileName;
    }

    /**
     * Returns the filename.
     * 
     * @param Nothing
     * 
     * @return String filename
     */
    public String getFile()
    {
	return this.sFile;
    }

    /**
     * Sets the filename.
     * 
     * @param String
     *            fileName pointer to filename
     * 
     * @return Nothing
     */
    public void setFileName(String fileName)
    {
	// Base class first, then the copy, so both hold the same name.
	super.setFileName(fileName);

	this.sFile = fileName;
    }

    /**
     * Check to see if the specified MercFile is the same as this MercFile.
     * 
     * @param obj
     *                Object to compare this MercFile to
     * @return boolean True if equal, otherwise False
     */
    public boolean equals(Object obj)
    {
	if (!(obj instanceof MercFile))
	{
	    return false;
	}
	MercFile o = (MercFile) obj;
	// Equal when override type, card number and filename all match.
	return super.getOverrideType() == o.getOverrideType()
		&& super.getCardNumber() == o.getCardNumber()
		&& PFlowUtils.safeEquals(this.getFile(), o.getFile());
    }
}
