package com.lorrovia.lawsec.server.threaded;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Request event that reads and writes through the streams given to setIOStreams and reports a
 * status and message afterwards.
 */
public interface RequestEvent 
{
/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/RequestEvent.java,v 1.3.6.1.2.1 2008/02/26 22:49:36 dev1 Exp $";


	public void cleanup();

	public void setIOStreams(DataInputStream in, DataOutputStream out);

	public String getStatusMsg();
	public int getStatus();
	 
}
