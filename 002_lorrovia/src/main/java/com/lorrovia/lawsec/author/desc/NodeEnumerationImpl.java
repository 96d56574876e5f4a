package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Abstract implementation of NodeEnumeration.
 */
public abstract class NodeEnumerationImpl implements NodeEnumeration{ 
    
	/*
	 * Return hasMoreNodes - always true
	 */
	public boolean hasMoreNodes() {
		// Returns true even for an empty enumeration, and getNextNode below always throws. A
		// subclass that needs sequential access must override both.
		return true;
	}
	
	/*
	 * No default implementation
	 */
	public Object getNextNode() throws LocalizedException {
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}

}
