package com.lorrovia.lawsec.server.threaded;

/**
 * Class for cleaning up/finalizing/releasing objects and other resources
 * that are stored in the EventSourceContext object (or 
 * more simply, part of that event source's context).
 * 
 * Each class that actually performs the clean up logic must
 * implement this interface so that the EventSourceContext passed to
 * an individual cleaner can be cleaned up.
 */
public interface EvtSrcCtxEntryCleaner 
{
/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/EvtSrcCtxEntryCleaner.java,v 1.2.6.1 2006/12/19 20:01:36 dev2 Exp $";


    /**
	 * @param entName string key for the entry in the EventSourceContext cache
	 * @param value object value associated with the entName in the EventSourceContext
	 *        cache.
	 * @return  1 if this entry was cleaned up
	 */
	public int cleanEntry(String entName, Object value);
}
