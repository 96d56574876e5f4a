package com.lorrovia.lawsec.util;

/**
 * <p>Title: FlagContainer</p>
 * <p>Description: An interface for getting and setting flags in a structure</p>
 */
public interface FlagContainer
{
       /**
        * Bit numbers index a single int. Flags accepts only 0 to 31; it ignores other numbers and
        * reports them as false.
        */
       public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FlagContainer.java,v 1.4.6.1 2006/12/19 20:01:47 devuser1 Exp $";

	/**
	 * Returns a set of all flags.
	 */
	int  getFlags();
	/**
	 * Assigns the set of all flags.
	 */
	void setFlags( int lFlags );
	/**
	 * Get one flag.
	 */                   
	boolean getFlag(int flagBitNumber);
	/**
	 * Set flag.
	 */                   
	void setFlag(int flagBitNumber);
	/**
	 * Reset one flag. 
	 */                   
	void resetFlag(int flagBitNumber);
    
}
