package com.lorrovia.security.util.xssvalidator;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenMessages;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Static front end to the parent checks. It adds trace logging, and it keeps per-request state in
 * the request attributes "checkedForMarkup" and "containsMarkup". configProperties,
 * bValidationEnabled and _validatorNames are inherited static fields.
 */
public class XSSValidator extends com.lorrovia.security.xssvalidator.XSSValidator {		
	
	private static SecurityMessageProducer msgProducer = Logger.getAuthenProducer ();
    /**
     * Read once when the class loads, so changing the trace level later has no effect here.
     */
    private static boolean traceEnabled = msgProducer.acceptsTrace(
    									"com.lorrovia.security.util.xssvalidator.XSSValidator");
    
	/**
     * This method will inspect the text argument for any evidence of markup.
     *  
     * @param aText The String to be inspected
     * @return true if markup is found in the text.
     */
	public static boolean checkForMarkup (String aText) throws GeneralSecurityException 
	{
		// Stays false if the parent check throws, so the exit trace then reports false.
		boolean containsMarkup = false;
        if (traceEnabled) {
            
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.checkForMarkup(String)", "none" }));           
        }
		try
		{
		    // The assignment inside the return is what lets the finally block log the real result.
		    return containsMarkup = com.lorrovia.security.xssvalidator.XSSValidator.checkForMarkup(aText);  
		}
		finally 
		{
		    if (traceEnabled) {
		        
		        msgProducer.logTrace(new Message(CommonMessages.class,
		                "security.common.METHOD_EXITED", new Object[] {
		                        "XSSValidator.checkForMarkup(String)", "containsMarkup = " + containsMarkup }));
		    }
		}
	}
	/**
     * Verifies that a parameter does not contain any malicious JavaScripts.
     * 
     * @param request The HttpServletRequest. 
     * @param parameter the parameter to be checked.
     * @return true if a markup is found in the parameter.
     * 
     */
    public static boolean checkForMarkup(HttpServletRequest request, String parameter) throws GeneralSecurityException {
        boolean containsMarkup = false;
        
        if (traceEnabled) {
            
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.checkForMarkup(HttpServletRequest, String)", "request: " + request + ", key: " + parameter }));           
        }
        
        // Prepopulate with an empty value.
        String parameterValue = "";

        try
        {
            // Each parameter name is checked at most once per request. A later call for the same
            // name returns false even if the first call found markup, so only the first result
            // reports it.
            if(!hasAlreadyBeenChecked(request, parameter))
            {
                // Null when the request has no such parameter; it is passed on as is.
                parameterValue = request.getParameter(parameter);
                containsMarkup = com.lorrovia.security.xssvalidator.XSSValidator.checkForMarkup(parameterValue);
                // Runs only after the check returns normally. If the check throws, the name is not
                // cached and the next call checks it again.
                addKeyToCache(request, parameter);
            }
            //if the request has already been checked, containsMarkup is returned false;
            return containsMarkup;
            
        }
        finally 
        {
            if (traceEnabled) {
                
                msgProducer.logTrace(new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[] {
                                "XSSValidator.checkForMarkup(HttpServletRequest, String)", "request: " + request + ", key: " + parameter +  ", containsMarkup: " + containsMarkup }));
            }
        }
    }
    
    /**
     * This method will check passed string for HTML markup.
     * See checkForMarkup(value).
     * If markup is found,log message (security.authen.xss_server_message).
     * 
     * @param aText The String to be inspected
     * @param webRequestCtx context for XSS check
     * @return boolean true if HTML markup is found.
     * @throws GeneralLawsonSecurityException
     */
    public static boolean checkForMarkup (String aText, SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException {
        
        boolean markup_found = false;

        //Get patterns if needed
        if (configProperties == null){
        	// Loads configuration on first use. The checked exception is rethrown with its cause
        	// attached.
        	try {
	            initialize(null,null);
        	} catch (GeneralSecurityException e) { 
        		throw new GeneralLawsonSecurityException(e.getLocalizedMessage(), e);
        	}
        }

        // Validation switched off, a null text or an empty text all give false without running any
        // validator.
        if ((bValidationEnabled == true) && (aText != null && (!"".equals(aText)))) {
        	// Validators run in _validatorNames order and stop at the first hit, so at most one
        	// server message is logged per call.
        	for (int i=0; i < _validatorNames.length; i++) {
        		markup_found = checkForMarkup(aText,_validatorNames[i], webRequestCtx);
        		if (markup_found) {
        			break;
        		}
        	}
        }
        
        return markup_found;
    }
    
    /**
     * This method will check passed string for HTML markup.
     * If markup is found,log message (security.authen.xss_server_message).
     * 
     * @param aText The String to be inspected
     * @param validatorName validator to use.
     * @param webRequestCtx context for XSS check
     * @return boolean true if HTML markup is found.
     * @throws GeneralLawsonSecurityException
     */
    public static boolean checkForMarkup(String aText,  String validatorName, 
            SecurityWebRequestContext webRequestCtx) 
        throws GeneralLawsonSecurityException {

    	boolean markup_found = false;

    	try {
            markup_found = com.lorrovia.security.xssvalidator.XSSValidator.checkForMarkup(aText, validatorName);
    	} catch (GeneralSecurityException e){
    	    // Only the message is carried over; the original exception is not attached as the
    	    // cause.
    	    throw new GeneralLawsonSecurityException(e.getLocalizedMessage());
    	}
        // The server message is logged only when a context is given. Its request supplies the
        // locale.
        if (markup_found && (webRequestCtx != null)) {
            //Something in the HTTP request? Get request locale.
            Message msg = new Message(AuthenMessages.class, "security.authen.xss_server_message", webRequestCtx.getReq().getLocale());
            webRequestCtx.getMessageProducer().log(msg, 2);
        }
        
        return markup_found;
    }

    /**
     * Checks each parameter in the HttpRequest servlet for any possible EC Script
     * code or tag. 
     * If markup is found log security.authen.xss_server_message at ERROR level logging.
     * 
     * @param req the HttpServletRequest
     * @param webRequestCtx context for XSS check
     * @return boolean true if HTML markup is found.
     */
     public static boolean checkForMarkup(HttpServletRequest req, SecurityWebRequestContext webRequestCtx) 
        throws GeneralLawsonSecurityException {
        
        //Get all parameters from the HTTP request so that markup can be detected
    	String aText = processParameters(req);             

        // All parameters are checked as one string, without the per-parameter cache.
        return checkForMarkup(aText, webRequestCtx);
    }
     
     /**
      * Checks each parameter in the HttpRequest servlet for any possible EC Script
      * code or tag, using the given validator.
      * If markup is found log security.authen.xss_server_message at ERROR level logging.
      * 
      * @param req the HttpServletRequest
      * @param validatorName validator to use.
      * @param webRequestCtx context for XSS check
      * @return boolean true if HTML markup is found.
      */
      public static boolean checkForMarkup(HttpServletRequest req, String validatorName, SecurityWebRequestContext webRequestCtx) 
         throws GeneralLawsonSecurityException {
         
         //Get all parameters from the HTTP request so that markup can be detected
     	 String aText = com.lorrovia.security.xssvalidator.XSSValidator.processParameters(req);             

         return checkForMarkup(aText, validatorName, webRequestCtx);
     }
     
    /**
     * This method adds the key to the checkedForMarkup set stored on the request.
     * 
     * @param request The server connection request.
     * @param key The attribute that we are checking for marker code.
     */
	public static void addKeyToCache(HttpServletRequest request, String key)
	{
		if (traceEnabled) {
			msgProducer.logTrace(new Message(CommonMessages.class,
					"security.serverconnection.METHOD_ENTERED", new Object[] {
							"XSSValidator.addKeyToCache(HttpServletRequest, String)", "request: " + request.hashCode() + ", key: " + key }));
		}
		// The attribute must hold a Set<String>; any other type makes this cast throw
		// ClassCastException.
		Set<String> checkedForMarkup = (Set<String>) request.getAttribute("checkedForMarkup");

		if (checkedForMarkup == null)
		{
			checkedForMarkup = new HashSet<String>();
		}
		checkedForMarkup.add(key);

		// Stored back so that a set created just above stays on the request. Re-storing an
		// existing set changes nothing.
		request.setAttribute("checkedForMarkup", checkedForMarkup);
		if (traceEnabled) {
			msgProducer.logTrace(new Message(CommonMessages.class,
					"security.common.METHOD_EXITED", new Object[] {
							"XSSValidator.addKeyToCache(HttpServletRequest, String)", "request: " + request.hashCode() + ", key: " + key + ", checkedForMarkup: " + checkedForMarkup }));
		}
	}
	/**
     * This method checks the request to see if it has already been validated and 
     * cached.
     * 
     * @param request The server connection request.
     * @param key The attribute value that is being checked for.
     * @return true If the request has already been validated.
     */
	public static boolean hasAlreadyBeenChecked(HttpServletRequest request, String key)
	{
		if (traceEnabled) {
			msgProducer.logTrace(new Message(CommonMessages.class,
					"security.serverconnection.METHOD_ENTERED", new Object[] {
							"XSSValidator.hasBeenChecked(HttpServletRequest, String)", "request: " + request.hashCode() + ", key: " + key }));
		}

		boolean alreadyChecked = false;
		// A missing set means no key has been checked on this request yet.
		Set<String> checkedForMarkup = (Set<String>) request.getAttribute("checkedForMarkup");

		if (checkedForMarkup != null && checkedForMarkup.contains(key))
		{
			alreadyChecked = true;
		}

		if (traceEnabled) {
			msgProducer.logTrace(new Message(CommonMessages.class,
					"security.common.METHOD_EXITED", new Object[] {
							"XSSValidator.hasBeenChecked(HttpServletRequest, String)", "request: " + request.hashCode() + ", key: " + key + ", alreadyChecked: " + alreadyChecked }));
		}
		return alreadyChecked;
	}
	 /**
     * Identifies if markup was found in the request, as stored by setContainsMarkup.
     * Returns false if no value was stored.
     *  
     * @param request The server connection request, whose "containsMarkup" attribute is read.
     * @return the stored containsMarkup value, or false if none was set.
     */
    public static boolean getContainsMarkup(HttpServletRequest request)
    {
        if (traceEnabled) {
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.getContainsMarkup(HttpServletRequest)", "request: " + request.hashCode() }));
        }
        
        boolean containsMarkup = false;
        Object containsMarkupAttribute = request.getAttribute("containsMarkup");
        if(containsMarkupAttribute != null)
        {
        // The attribute must be a Boolean, as written by setContainsMarkup; any other type throws
        // ClassCastException here.
        containsMarkup = (Boolean) containsMarkupAttribute;
        }
        
        if (traceEnabled) {
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.getContainsMarkup(HttpServletRequest)", "request: " + request.hashCode() + "containsMarkup: " + containsMarkup }));
        }
        return containsMarkup;
    }
    
    /**
     * Stores on the request whether markup was found.
     *  
     * @param request The server connection request
     * @param containsMarkup markup value to be set to
     */
    public static void setContainsMarkup(HttpServletRequest request, boolean containsMarkup)
    {
        if (traceEnabled) {
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.setContainsMarkup(HttpServletRequest)", "request: " + request.hashCode() + "containsMarkup: " + containsMarkup }));
        }
        // Autoboxed to Boolean, the type getContainsMarkup casts back to.
        request.setAttribute("containsMarkup", containsMarkup);
        
        if (traceEnabled) {
            msgProducer.logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[] {
                            "XSSValidator.setContainsMarkup(HttpServletRequest)", "request: " + request.hashCode() + "containsMarkup: " + containsMarkup }));
        }
    }
    
}
