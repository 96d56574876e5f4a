package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.security.server.EventSource;

/**
 * Event source that can report stats and record when it was last inspected and last processed.
 */
public interface LSFEventSource extends EventSource {

/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/LSFEventSource.java,v 1.1.2.1 2008/02/26 22:58:50 dev1 Exp $";
       
       public String getStats();
        
       /**
        * Records the time this source was last inspected.
        */
       public void setLastInspected();
       
       public void setLastProcessed();
	
}
