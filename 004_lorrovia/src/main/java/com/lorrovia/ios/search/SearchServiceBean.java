/*
 * Implements the search service as a session bean that holds no instance state. Its two processing
 * operations share one path: log the call, check the token's validated flag, resolve the token's
 * user ID to a UserProfile, then hand off to a hit processor or an indexer. Any exception on that
 * path, including the security failures raised by the helper checks, goes to handleException.
 * handleException always rethrows it as a RemoteException that carries the original message and
 * the stack trace text. The test operation skips the token checks and just returns a fixed
 * message.
 */
package com.lorrovia.ios.search;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.search.deploy.S3IndexingRequest;
import com.lorrovia.ios.search.deploy.S3IndexingResponse;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchServiceBean implements SessionBean {

	private static final long serialVersionUID = 1L;
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/Attic/SearchServiceBean.java,v 1.1.2.3.2.1 2010/03/01 00:30:12 asmith Exp $;";
	
	private static final Log s_log = LogFactory.getLog(SearchServiceBean.class);
	
	/**
	 * Returns a fixed string without reading the token, so it only shows that remote calls reach
	 * the bean.
	 */
	public String invokeTest(IosSecurityToken _securityToken) throws RemoteException {
		String result = "If you see this message, the SearchService is working!";
		try{
			if(s_log.isDebugEnabled())
				s_log.debug("Remote invocation received.");
		}
		catch(Exception ex){
			handleException(ex);
		}
		return result;
	}

	public List<SearchHit> invokeHitProcessing(
			IosSecurityToken _securityToken, IndexableDefinition _definition, List<RepositoryHit> _hitsToProcess) 
	throws RemoteException {
		// The processor's list replaces this only on success. On any failure handleException
		// throws, so callers never receive a partial result.
		List<SearchHit> results = new ArrayList<SearchHit>(0);
		try{
			if(s_log.isDebugEnabled())
				s_log.debug("Remote invocation received.");
			// Validity is checked before the user ID is read, so an unvalidated token fails even
			// if it names a user.
			validateSecurityToken(_securityToken);
			UserProfile userProfile = getUserProfileFromSecurityToken(_securityToken);
			results = HitProcessorFactory.createHitProcessor(_definition, userProfile).processHits(_hitsToProcess);			
		}
		catch(Exception ex){
			handleException(ex);
		}
		return results;
	}

	public S3IndexingResponse invokeIndexing(IosSecurityToken _securityToken, S3IndexingRequest _request)
	throws RemoteException {
		S3IndexingResponse.Builder responseBuilder = S3IndexingResponse.newBuilder();
		try{
			if(s_log.isDebugEnabled())
				s_log.debug("Remote invocation received.");
			validateSecurityToken(_securityToken);
			UserProfile userProfile = getUserProfileFromSecurityToken(_securityToken);
			// The indexer gets both the request and the resolved profile, and its response is
			// returned directly from inside the try.
			S3Indexer s3Indexer = S3Indexer.newBuilder().setRequest(_request).setUserProfile(userProfile).build();
			return s3Indexer.processRequest();
		}
		catch(Exception ex){
			handleException(ex);
		}
		return responseBuilder.build();
	}
	
	/**
	 * A null token throws NullPointerException here, and the callers' catch blocks wrap it like
	 * any other failure.
	 */
	private void validateSecurityToken(IosSecurityToken securityToken) throws GeneralIosSecurityException{
		if (!securityToken.isSecAssertCtxValidated()) {							
			if(s_log.isDebugEnabled()){
				s_log.debug("Security Token is Invalid");
			}
			throw new GeneralIosSecurityException("Exception occurred while checking security token" + " [" + "Security Token is Invalid" + "]");				
		}		
	}
	
	private UserProfile getUserProfileFromSecurityToken(IosSecurityToken securityToken) throws GeneralIosSecurityException, AgentException{
		String userId = securityToken.getSecAssertCtxUserID();					
		// Null and zero-length IDs are both rejected before the profile lookup runs.
		if (userId == null || userId.length() == 0) {
			if(s_log.isDebugEnabled()){
				s_log.debug("Invalid User ID");
			}
			throw new GeneralIosSecurityException("Exception occurred while checking security token" + " [" + "Invalid User ID" + "]");
		}
		// A null profile from the factory is turned into an error rather than returned, so callers
		// can rely on a non-null profile.
		UserProfile userProfile = AgentContainerFactory.getInstance().createUserProfile(userId);
		if (userProfile == null){
			if(s_log.isDebugEnabled()){
				s_log.debug("Invalid User Profile");
			}
			throw new AgentException("Exception occurred while creating User Profile" + " [" + "Invalid User Profile" + "]");
		}
		return userProfile;
	}
	
	// Always throws: wraps the exception and its stack trace for the remote caller.
	private void handleException(Exception exception) throws RemoteException {
		if(s_log.isDebugEnabled()){
			s_log.debug(exception.getClass().getName() + " occurred.", exception);
		}
		StringWriter out = new StringWriter();
		// Autoflush makes each println in printStackTrace push through the BufferedWriter, so out
		// holds the full trace when it is read.
		PrintWriter printWriter = new PrintWriter(new BufferedWriter(out), true);
		exception.printStackTrace(printWriter);
		throw new RemoteException("Exception occurred processing request. [" + exception.getMessage() + "]\n" + out.toString());		
	}

	/**
	 * The bean keeps no instance state, so these lifecycle callbacks are left empty.
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}
	
	public void ejbCreate() throws EJBException, RemoteException {
	}
	
	public void setSessionContext(SessionContext _context) throws RemoteException {
	}
}
