/*
 * Keeps up to 32 boolean flags packed in one int, addressed by bit number 0 through 31. getFlags
 * and setFlags read or replace the whole set at once.
 */
package com.lorrovia.lawsec.util;

/**
 * <p>Title: Flags</p>
 * <p>Description: A shared implementation of the basic flag operations methods.</p>
 */

public class Flags implements FlagContainer
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/Flags.java,v 1.3.6.1 2006/12/19 20:01:47 devuser1 Exp $";

    private int _flags = 0;

	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.util.FlagContainer#getFlags()
	 */
	public int getFlags() 
    {   
        return _flags;
    }

	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.util.FlagContainer#setFlags(int)
	 */
	public void setFlags(int lFlags) 
    {
        _flags = lFlags;
    }

	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.util.FlagContainer#getFlag(int)
	 */
	public boolean getFlag(int flagBitNumber) 
    {
        boolean returnVal = false;
        // Bit numbers outside 0..31 are ignored: getFlag returns false, and setFlag or resetFlag
        // change nothing. Without this check, a shift by 32 would wrap around to bit 0.
        if ((flagBitNumber >= 0)&&(flagBitNumber < 32))
        {
            returnVal = ((_flags & (1<<flagBitNumber)) != 0);
        }
        return returnVal;
    }

	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.util.FlagContainer#setFlag(int)
	 */
	public void setFlag(int flagBitNumber) 
    {
        if ((flagBitNumber >= 0)&&(flagBitNumber < 32))
        {
            // Example: with _flags at 0, setFlag(3) ORs in 1<<3 and gives 8, and resetFlag(3) then
            // ANDs with ~8 back to 0. Setting bit 31 makes getFlags return a negative value.
            _flags |= (1<<flagBitNumber);
        }
    }

	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.util.FlagContainer#resetFlag(int)
	 */
	public void resetFlag(int flagBitNumber) 
    {
        if ((flagBitNumber >= 0)&&(flagBitNumber < 32))
        {
            _flags &= (~(1<<flagBitNumber));
        }
    }
}
