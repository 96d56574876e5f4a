/*
 * Session bean behind the data service: invoke checks the security token, resolves a user profile
 * from the token's user ID, checks the parameter map, then hands the profile and map to
 * DataServiceInvoker for the result string. Errors raised inside invoke are caught and returned as
 * text from ExceptionXmlFormat rather than thrown to the remote caller.
 */
package com.lorrovia.ios.dig;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.tesla.agent.TransactionException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data Service Bean Implementation which delegates the request processing to DataServiceInvoker
 */
public class DataServiceBean implements SessionBean {
	
	private static final long serialVersionUID = 1L;

	private final static Log log = LogFactory.getLog(DataServiceBean.class);
	
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/dig/Attic/DataServiceBean.java,v 1.1.2.8 2010/02/02 17:46:18 devuser2 Exp $;";

	/**
	 * Transient, so it is not serialized with the bean; the container supplies it through
	 * setSessionContext.
	 */
	private transient SessionContext m_context;
    
    /**
     * Checks run in a fixed order, each throwing on failure: validated token, non-empty user ID,
     * non-null profile, non-empty parameters. The first failing check decides which catch block
     * formats the error.
     */
    public String invoke (IosSecurityToken _securityToken, Map<String,String> _params) throws RemoteException {
        try {
            if(log.isDebugEnabled()){
                log.debug("Remote invocation received.");
            }
        	// An unvalidated token is rejected before any user ID is read or any profile is
        	// created.
        	if(!(_securityToken.isSecAssertCtxValidated())) {
        		throw new GeneralIosSecurityException("Exception occurred while checking security token");
        	}
        	String userId = _securityToken.getSecAssertCtxUserID();
        	// Both null and empty IDs are rejected, so createUserProfile only receives a non-empty
        	// ID.
        	if(userId == null || userId.length() == 0) {
        		if(log.isDebugEnabled()){
        			log.debug("Invalid User ID");
        		}
        		throw new GeneralIosSecurityException("Exception occurred while checking security token [Invalid User ID]");
        	}
        	UserProfile user = AgentContainerFactory.getInstance().createUserProfile(userId);
        	if(user == null) {
        		if(log.isDebugEnabled()){
        			log.debug("Invalid User Profile");
        		}
        		throw new AgentException("Exception occurred while creating User Profile [Invalid User Profile]");
        	}
        	// Parameters are checked only after the profile exists, so a bad token or user is
        	// reported ahead of an empty map.
        	if(_params == null || _params.size() == 0) {
        		if(log.isDebugEnabled()){
        			log.debug("Parameter Map is null/empty");
        		}
        		throw new TransactionException("Exception occurred while processing transaction [Parameter Map is null/empty]");
        	}
            if(log.isDebugEnabled()){
                log.debug("User: " + _securityToken.getSecAssertCtxUserID() + "Params: " + _params.toString());
            }
            return DataServiceInvoker.invokeDataService(user, _params);
        } catch (GeneralIosSecurityException gisex) {
        	if(log.isDebugEnabled()){
        		log.debug("GeneralIosSecurityException occurred while processing security token", gisex);
        	}
        	return ExceptionXmlFormat.format(gisex);
        } catch (AgentException aex) {
        	log.error("Exception occurred while retrieving user account", aex);
        	return ExceptionXmlFormat.format(aex);
        } catch (Exception ex) {
            if(log.isDebugEnabled()){
            	log.debug(ex.getClass().getName() + " occurred.", ex);
            }            
            return ExceptionXmlFormat.format(ex);
        } 
    }
	
   /**
    * Lifecycle callbacks do nothing; the bean keeps no state besides the session context.
    */
   public void ejbActivate() {}
    
   public void ejbRemove() {}
    
   public void ejbPassivate() {}

    /**
     * Called by container to perform any initialization for the
     * bean instance - required by EJB specification.
     */
   public void ejbCreate() {
       
   }

    /**
     * Sets the session context for the object
     * @param _context
     */
    public void setSessionContext(SessionContext _context) {
        // The container calls this before any business method.
        m_context = _context;
    }    
	
}
