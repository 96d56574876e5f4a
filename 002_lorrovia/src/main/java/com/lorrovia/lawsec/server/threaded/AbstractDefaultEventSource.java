package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.security.server.EventSource;
import com.lorrovia.security.server.EventSourceContext;

/*
 * An abstract class that easily reduces the amount of work required
 * to implement an EventSource.
 * This class is implementing most of the methods in the EventSource
 * interface but leaving several to be implemented as they are specific
 * to the particular implementing class.
 */
public abstract class AbstractDefaultEventSource implements EventSource {

/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
public static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/AbstractDefaultEventSource.java,v 1.7.6.1.2.2 2008/02/26 22:49:36 dev1 Exp $";



	/**
	 * Bit set of state flags. The constants below are bit numbers, not masks; for example ALIVE =
	 * 3 is mask 8.
	 */
	private int flags = 0;
	public static final int READING = 0; //-- on if actively reading. unused
	public static final int WRITING = 1; //-- on if actively writing. unused
	public static final int ERROR_ON_PROCESSING = 2; //-- on if the last event on this eventSource
	                                                 //   encountered an error processing the request
	public static final int ALIVE = 3;


	/**
	 * Method to get an int of flags that indicate the state of this EventSource.
	 * See the list of public static final integer flags in this class.
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Sets the flags to the value set in the parameter lFlags
	 */
	public void setFlags(int lFlags)
	{
		flags = lFlags;
	}

	/*
	 * Get the flag .. returns true if the flag is on, otherwise false if it is off, has not been set
	 * or the bit number is out of range;
	 */
	public boolean getFlag(int flagBitNumber)
	{
		// Bit numbers outside 0..31 are reported as off instead of shifting out of range.
		if ((flagBitNumber < 0) || (flagBitNumber > 31))
		{
            return false;
		}
		return ((flags & (1 << flagBitNumber)) > 0);
	}

	/*
	 * Set the the flag (set it on)
	 */
	public void setFlag(int flagBitNumber)
	{
		// Out-of-range bit numbers are ignored, so the flags stay unchanged.
		if ((flagBitNumber < 0) || (flagBitNumber > 31))
		{
            return;
		}
		flags = flags | (1 << flagBitNumber);
	}

	/*
	 * Reset the flag (set it off)
	 */
	public void resetFlag(int flagBitNumber)
	{
		if ((flagBitNumber < 0) || (flagBitNumber > 31))
		{
            return;
		}
		// flags ^ mask flips the bit. ANDing that with flags leaves the bit off whether or not it
		// was on, and leaves all other bits as they were.
		int reset = (flags ^ (1 << flagBitNumber));
		flags = flags & reset;
	}


	/*
	 * Return Whether the EventSource is alive.
	 * If it returns false, then the thread pool must implement
	 * a clean up to remote any indicators of this EventSource that are left
	 * over EventSourceContext object (if you are storing any).
	 * For this method to be effective, the implementing class must 
	 * set the ALIVE flag on(1) in the constructor.
	 * In addition, the EventSource must be setup so that it sets the
	 * flag off(0)  when it is no longer alive.
	 */
	public boolean isAlive()
	{
		// This is false until the ALIVE bit is set, so a source that never sets it always reports
		// not alive.
		return getFlag(ALIVE);
	}

	public boolean eventSourceContextExists()
	{
		return (EventSourceContext.eventSourceContextExists(this));
	}
	
	public EventSourceContext getEventSourceContext()
	{
		EventSourceContext evtSrcContext = null;
        
		// Looks up the context already registered for this source, or creates an empty one.
		evtSrcContext = EventSourceContext.getEvtSrcContextFor(this);
		if (evtSrcContext == null)
		{
			evtSrcContext = new EventSourceContext();
		}
		// The context is always stored back, so a newly created one is registered and later calls
		// get the same object.
		EventSourceContext.setEvtSrcContextFor(this, evtSrcContext); //clean up and maybe add it to the contextMap if it wasn't there
		return evtSrcContext;
	}
}
