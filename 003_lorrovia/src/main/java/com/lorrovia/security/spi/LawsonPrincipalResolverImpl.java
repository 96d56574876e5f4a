/*
 * Resolves a request's user name from the principal that the servlet container has already
 * attached to it. When there is no principal, it logs an error and returns null. Entry and exit
 * tracing use one message producer, which comes from initialize or is looked up on first use.
 */
package com.lorrovia.security.spi;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.LawsonPrincipalResolver;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

public class LawsonPrincipalResolverImpl implements LawsonPrincipalResolver {

	/**
	 * Default constructor
	 */
	public LawsonPrincipalResolverImpl() {
		super();
	}
	
	public String getUserPrincipalName(HttpServletRequest req) throws LawsonPrincipalResolverException {

		boolean fAcceptsTrace;
		// trace method entry, if tracing is enabled
		SecurityMessageProducer msgProducer = getMessageProducer();
		// Read once, so a traced entry and its exit trace match even if the trace setting changes
		// mid-call.
		fAcceptsTrace = msgProducer.acceptsTrace( ("com.lorrovia.security.spi.LawsonPrincipalResolverImpl") );
		
		if ( fAcceptsTrace ) {
			msgProducer.logTrace(new Message(CommonMessages.class,
					"security.serverconnection.METHOD_ENTERED",
					new Object[] { "getUserPrincipalName()", "none" }));
		}

		try {
			Principal principal = req.getUserPrincipal();
			if(principal != null) {
				return principal.getName();
			}
			else {
				// A missing principal is logged and returned as null, not thrown, so callers must
				// check the result.
				msgProducer.logError(new Message(LawsonPrincipalResolver.class, "security.authen.plugins.PRINCIPAL_NOT_FOUND"));
				return null;
			}
		}
		finally {
			// Runs after either return and after any exception from the request, giving each
			// traced entry an exit trace.
			if ( fAcceptsTrace ) {
				msgProducer.logTrace(new Message(CommonMessages.class,
						"security.common.METHOD_EXITED",
						new Object[] {
								"getUserPrincipalName()",
								"none" }));
			}
		}
	}
	
	public boolean clearCache() {
		return true;
	}
	
    public String getVersion() {
    	return "1.0";
    }
	
    public boolean initialize(String authenPlugInPath, SecurityMessageProducer msgProducer) {
    	// getMessageProducer looks up a producer only while this field is still null, so the one
    	// set here takes its place.
    	_msgProducer = msgProducer;
    	return true;
    }
    
	/**
	 * Get a reference to the message producer.
	 * The value is cached after the first lookup.
	 * 
	 * @return The message producer used for logging and tracing
	 */
	private SecurityMessageProducer getMessageProducer() {
		if (_msgProducer == null) {
			synchronized (msgProducerLocker) {
				// The check is repeated under the lock so that a thread that waited does not
				// replace a producer another thread just set.
				if (_msgProducer == null) {
					_msgProducer = Logger.getAuthenProducer();
				}
			}
		}
		return _msgProducer;
	}

	private SecurityMessageProducer _msgProducer = null;
	private Object msgProducerLocker = new Object();
    
}
