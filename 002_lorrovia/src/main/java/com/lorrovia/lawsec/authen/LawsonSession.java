package com.lorrovia.lawsec.authen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;

import java.util.Base64;

/**
 * Session Management functionality
 */
class LawsonSession implements HttpSession {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonSession.java,v 1.7.6.1 2006/12/19 18:55:34 devuser1 Exp $";

    /**
     * Passed through HTTPAuthContext.minToMillisec, so it is in that method's input unit. It sets
     * the age after which isSessionObjOld treats any session as old, whatever that session's own
     * TIME_OUT is.
     */
    static int _sessionLife = 600;
    /**
     * Used by the cleanup thread to track how often it should run.  This gives us a millisecond
     * equivalent of when the cleanup task last ran.
     */
    private static long _lastCleanupTime = System.currentTimeMillis();
    /**
     * Static, so every session shares one set of listeners. processSessionTimeout notifies each of
     * them.
     */
    private static Map _listeners = new HashMap(100);

	private HashMap _attributes = new HashMap(100);	
	
	private boolean fSessionTimedOut = false;

    /**
     * Compute whether the cleanup task should run again, based on <code>minutes<code>, the
     * current time, and when the cleanup task last ran.
     * 
     * @param minutes
     * @return true if the proper amount of time has passed.  Otherwise return false.
     */
    static boolean isCleanupTime(int minutes) {
        // If cleanup has not run yet, the elapsed time is measured from class load, the initial
        // value of _lastCleanupTime.
        long timeSinceCleanup = System.currentTimeMillis() - getLastCleanupTime();
        // Strictly greater. With minutes = 10 the wait is 6 * minToMillisec(10), and an elapsed
        // time exactly equal to that does not yet trigger cleanup.
        return timeSinceCleanup > getCleanupInterval(minutes);
        
    }
    
    /**
     * The age is taken from LAST_ACCESSED, which isNew, updateLastAccessedTime and timeSessionOut
     * all change.
     */
    static boolean isSessionObjOld(LawsonSession sessObj) {
        long ageOfObj = System.currentTimeMillis() - sessObj.getLastAccessedTime();
        return ageOfObj > getCleanupExpiration();
    }
    
    static void resetCleanupTime() {
        _lastCleanupTime = System.currentTimeMillis();
    }
    
    private static long getCleanupExpiration() {
        return HTTPAuthContext.minToMillisec(_sessionLife);
    }
    /**
     * @param minutes
     * @return the number of milliseconds to wait between garbage collection sessions
     */
    private static long getCleanupInterval(int minutes) {
        // the cleanup interval is 6 times the given number of minutes
        return 6L * HTTPAuthContext.minToMillisec(minutes);
    }
    /**
     * 
     * @return the timestamp that the last cleanup task ran.  This gives the time in milliseconds.  If the task
     * hasn't run since this instance has started, the method will return when this instance started.
     */
    private static long getLastCleanupTime() {
        return _lastCleanupTime;
    }
    
	/**
	 * Create a new session.
	 * 
	 * @param httpServletRequest
	 * @param httpServletResponse
	 */
	LawsonSession(HttpServletRequest httpServletRequest
				  , HttpServletResponse httpServletResponse ) {
		// Forty random bytes Base64-encode to 56 characters, ending in "==" padding.
		SecureRandom random = new SecureRandom();
		byte buffer[] = new byte[40];
		random.nextBytes(buffer);
		String sessionId = Base64.getEncoder().encodeToString(buffer);
		try {
			// UTF-8 is always supported by the Java platform, so the empty catch is never reached.
			// URL encoding turns the Base64 characters '+', '/' and '=' into %XX escapes.
			sessionId = URLEncoder.encode( sessionId, "UTF-8" );
		} catch( UnsupportedEncodingException uee ) {
		}
		// Every '%' from the escapes becomes '!', so the id carries no percent signs, for example
		// "%2B" becomes "!2B".
		sessionId = sessionId.replace( '%', '!' );
		// The id and login time live in the same map as caller attributes. Removing or overwriting
		// these names changes what getId and getCreationTime return.
		setAttribute( "LA_SESSION_ID", sessionId );
		setAttribute("LOGIN_TIME", new Long(System.currentTimeMillis()));
		
		// This runs after LA_SESSION_ID is set because updateLastAccessedTime logs the id. Neither
		// constructor sets TIME_OUT, so setMaxInactiveInterval must be called before
		// getMaxInactiveInterval, isTimedOut or timeSessionOut. Until then the cast value is null
		// and unboxing throws.
		updateLastAccessedTime();
	}

	/**
	 * Create a new session.
	 * 
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param sessionId
	 * @param sessionCreationTime
	 */
	LawsonSession( HttpServletRequest httpServletRequest
				   , HttpServletResponse httpServletResponse
				   , String sessionId
				   , long   sessionCreationTime ) {
		setAttribute( "LA_SESSION_ID", sessionId );
		setAttribute("LOGIN_TIME", new Long(sessionCreationTime));
		updateLastAccessedTime();
	}

    /**
	 * Get Attribute.
	 * 
	 * @param name
	 * @return Object
	 */
	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	/**
	 * Get Attribute Names.
	 * 
	 * @return Enumeration, never null
	 */
	// TODO: Evalute whether its ok that our enumeration isn't just a straight
	// wrapper of map.
	public Enumeration getAttributeNames() {
		return new Enumeration() {
			// The enumeration walks a snapshot copy, so attributes set or removed during the walk
			// neither appear nor cause ConcurrentModificationException.
			Map attrs = new HashMap(_attributes);
			Iterator it = attrs.keySet().iterator();

			public Object nextElement() {
				return it.next();
			}

			public boolean hasMoreElements() {
				return it.hasNext();
			}
		};
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getCreationTime()
	 */
	public long getCreationTime() {
		return ((Long) getAttribute("LOGIN_TIME")).longValue();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getId()
	 */
	public String getId() {
		return (String) getAttribute("LA_SESSION_ID");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getLastAccessedTime()
	 */
	public long getLastAccessedTime() {
		return ((Long) getAttribute("LAST_ACCESSED")).longValue();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getMaxInactiveInterval()
	 */
	public int getMaxInactiveInterval() {
		return ((Integer) getAttribute("TIME_OUT")).intValue();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getServletContext()
	 */
	public ServletContext getServletContext() {
		throw new RuntimeException( "This method is not supported via LawsonSession." +
      " ServletContext is available through your ServletRequest object." );
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getSessionContext()
	 * @deprecated
	 */
	public HttpSessionContext getSessionContext() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getValue(java.lang.String)
	 * @deprecated
	 */
	public Object getValue(String name) {
		return getAttribute(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#getValueNames()
	 * @deprecated
	 */
	public String[] getValueNames() {
		Enumeration myEnum = getAttributeNames();
		ArrayList al = new ArrayList();
		while (myEnum.hasMoreElements()) {
			al.add(myEnum.nextElement());
		}
		String strAry[];
		strAry = new String[al.size()];
		for (int i = 0; i < al.size(); i++) {
			// The cast holds because setAttribute only accepts String names.
			strAry[i] = (String) al.get(i);
		}
		return strAry;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#invalidate()
	 */
	public void invalidate() {
		// For our sessions we will expire within out cleanup mechanism.
		timeSessionOut();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#isNew()
	 */
	public boolean isNew() {
		// Always false, and calling it counts as an access: it refreshes LAST_ACCESSED and re-arms
		// timeout notification.
		updateLastAccessedTime();
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#putValue(java.lang.String, java.lang.Object)
	 * @deprecated
	 */
	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String name) {
		_attributes.remove(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#removeValue(java.lang.String)
	 * @deprecated
	 */
	public void removeValue(String name) {
		removeAttribute(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object attribute) {
		_attributes.put(name, attribute);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSession#setMaxInactiveInterval(int)
	 */
	public void setMaxInactiveInterval(int interval) {
		setAttribute("TIME_OUT", new Integer(interval));
	}

	/**
	 * Update Last Accessed Time.
	 */
	void updateLastAccessedTime() {
        Logger theLogger = SSOMgr.getLogger( "FSSO" );
        if ( theLogger != null ) {
            theLogger.log(Level.INFO, "Update last access time on session " 
                      + getAttribute("LA_SESSION_ID") + " to "
                      + new Date(System.currentTimeMillis()));
        }
		// Resetting fSessionTimedOut below lets listeners be told again if this session later
		// times out a second time.
		setAttribute("LAST_ACCESSED", new Long(System.currentTimeMillis()));
		
		if (fSessionTimedOut) {
			fSessionTimedOut = false;
		}
		
	}
	
	/**
	 * This method checks to see if the subject session is timed out.
	 * 
	 * @return true if the subject session is timed out, false otherwise
	 */
	public boolean isTimedOut() {
        Logger theLogger = SSOMgr.getLogger( "FSSO" );
		boolean isTimedOut = false;
		// TIME_OUT goes through minToMillisec, the same conversion used for _sessionLife. The
		// comparison is strict.
		if (System.currentTimeMillis() - getLastAccessedTime() 
		    > HTTPAuthContext.minToMillisec(getMaxInactiveInterval())) {
			isTimedOut = true;
			// A timeout check has side effects: it notifies listeners, though only on the first
			// detection after the last access.
			processSessionTimeout();
		}
        if ( theLogger != null ) {
            if ( isTimedOut ) {
                theLogger.log(Level.INFO, "session " + getAttribute("LA_SESSION_ID")
                + " is timed out" );
            } else {
                theLogger.log(Level.INFO, "session " + getAttribute("LA_SESSION_ID")
                + " is NOT timed out" );
            }
        }
		
		return isTimedOut;
	}
	
	/**
	 * This method will force the subject session to timed out on the very next call to "isTimedOut".
	 */
	protected void timeSessionOut() {
        Logger theLogger = SSOMgr.getLogger( "FSSO" );
		// If the session is already timed out, this isTimedOut call is what notifies listeners.
		if (isTimedOut()) {
            if ( theLogger != null ) {
                theLogger.log(Level.INFO, "session " + getAttribute("LA_SESSION_ID")
                + " was already timed out." );
            }
		} else {
            if ( theLogger != null ) {
                theLogger.log(Level.INFO, "session " + getAttribute("LA_SESSION_ID")
                    + " is being timed out." );
            }
			// This backdates the last access by TIME_OUT + 1000 of the minToMillisec units, so the
			// next isTimedOut is true even if TIME_OUT changes slightly in between. Listeners are
			// notified on that next check, not here. Attributes are kept.
			long newLastAccessed = System.currentTimeMillis() -
				                   HTTPAuthContext.minToMillisec(getMaxInactiveInterval() + 1000);
			setAttribute("LAST_ACCESSED", new Long(newLastAccessed));
		}
	}
	
    protected static void setSessionEventNotifier( Object key, LawsonSessionListener listener ) {
    	// An existing key is replaced, so each key holds one listener.
    	_listeners.put( key, listener );
    }

    protected static LawsonSessionListener getSessionEventNotifier( Object key ) {
    	return (LawsonSessionListener) _listeners.get( key );
    }
    
    protected static Map getSessionEventNotifiers() {
    	// Returns the shared map itself, not a copy.
    	return _listeners;
    }
    
    private void processSessionTimeout() {
		// The flag is set only after the loop finishes. If a listener throws, the later listeners
		// are skipped and the next check notifies all of them again.
		if (!fSessionTimedOut) {
		    Map listeners = getSessionEventNotifiers();
		    if ( !listeners.isEmpty() ) {
		      Iterator it = listeners.keySet().iterator();
		      while ( it.hasNext() ) {
		        Object lk = it.next();
		        LawsonSessionListener listener = (LawsonSessionListener) listeners.get( lk );
		        // Each listener gets its own event for this session.
		        HttpSessionEvent event = new HttpSessionEvent( this );
		        listener.sessionTimedOut( event );
		      }
		    }
		}
		fSessionTimedOut = true;
    }
}
