/*
 * Serves a remote drill request by checking the security token and its user id, creating a user
 * profile and rejecting a null or empty parameter map. It then copies every parameter into a new
 * map, renaming standard names to their internal keys, while building a URL-encoded query string.
 * The profile and query string are added to that map, which goes to the driller picked by the
 * keyNbr entry, and the driller's result is formatted by XmlDrillFormat. Any Exception raised
 * along the way is caught and returned as an ExceptionXmlFormat string, so callers get a string on
 * success and on failure.
 */
package com.lorrovia.ios.drill;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.util.StdParm;
import com.lorrovia.rdtech.shared.action.exception.ActionException;
import com.lorrovia.tesla.agent.TransactionException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DrillServiceBean implements SessionBean {

    private static final long serialVersionUID = 1L;
    private static final Log log=LogFactory
	                   .getLog(DrillServiceBean.class);
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/drill/Attic/DrillServiceBean.java,v 1.1.2.8 2009/06/30 03:09:56 cvsuser Exp $;";
    transient private SessionContext m_context;

    /**
     * The lifecycle callbacks are empty because the bean keeps no per-call state to set up or
     * release.
     */
    public void ejbActivate(){}
    public void ejbRemove(){}
    public void ejbPassivate(){}
    public void setSessionContext(SessionContext _context){
    	this.m_context = _context;
    }
    public void ejbCreate(){}

    public String invoke(IosSecurityToken _securityToken,
            Map _params) throws RemoteException {
        try{

            if(log.isDebugEnabled())
                log.debug("Remote invocation received.");

            // The token must pass validation before anything else runs; the thrown exception is
            // caught below and returned as a string.
            if(!_securityToken.isSecAssertCtxValidated()){
                if(log.isDebugEnabled())
                    log.debug("Security Token is Invalid");
                throw new GeneralIosSecurityException(
                        "Exception occurred while checking security token");
            }
            String userId = _securityToken.getSecAssertCtxUserID();
            // A null or empty user id is rejected before a profile is built for it.
            if(userId == null || userId.length() == 0){
                if(log.isDebugEnabled())
                    log.debug("Invalid User ID");
                throw new GeneralIosSecurityException(
                        "Exception occurred while checking security token [Invalid User ID]");
            }
            UserProfile user = AgentContainerFactory.getInstance().
                createUserProfile(userId);
            if(user == null){
                if(log.isDebugEnabled())
                    log.debug("Invalid User Profile");
                throw new AgentException(
                        "Exception occurred while creating User Profile [Invalid User Profile]");
            }
            // A null or empty map is rejected here, so the loop below always has at least one
            // parameter.
            if(_params == null || _params.size() == 0){
                if(log.isDebugEnabled())
                    log.debug("Parameter Map is null/empty");
                throw new TransactionException(
                        "Exception occurred while processing transaction [Parameter Map is null/empty]");
            }
            
            if(log.isDebugEnabled())
                log.debug("User: " + _securityToken.getSecAssertCtxUserID() +
                        "Params: " + _params.toString());

            // Create XML format
            XmlDrillFormat xmlFormat = new XmlDrillFormat();
            // Create Parameter Map
            Map map = new HashMap();
            
            String queryString = "";
            if(_params != null){
                Map stdParms = StdParm.getDrillStdParms();
                for(Iterator i = _params.keySet().iterator(); i.hasNext();){
                    String name = (String) i.next();
                    // Keys and values are cast to String, so a non-String entry throws
                    // ClassCastException, which the generic handler turns into an error string.
                    String value = (String) _params.get(name);
                    if(log.isDebugEnabled())
                        log.debug("parameter: " + name + " = " + value);
                    try{
                        // Pairs are joined with '&' in map iteration order, and a null value gives
                        // a bare name; for example {a="x y", b=null} yields "a=x+y&b", since
                        // URLCodec encodes a space as '+'.
                        queryString += (queryString.length() > 0 ? "&" : "") + new URLCodec().encode(name) +
                                       (value != null ? ("=" + new URLCodec().encode(value)) : "");
                    }
                    catch(EncoderException e){
                        // On an encoding failure only this pair is left out of the query string;
                        // the parameter is still copied into the map below.
                        log.debug("Error encoding queryString:" + queryString, e);
                    }
                    // Standard parameter names are mapped to their internal keys
                    if(stdParms.containsKey(name))
                        map.put(stdParms.get(name), value);
                    else
                        map.put(name, value);
                }
            }
            // These entries are put after the copy loop, so a caller parameter named "user" or
            // with the query-string key is overwritten.
            map.put("user", user);
            map.put("com.lorrovia.ios.agent.http.queryString", queryString);
            
            // The lookup uses the internal key, so it finds the value whether the caller sent the
            // standard name or the key itself; it is null when neither was sent.
            String trigger = (String)map.get(StdParm.keyNbr.toString());
            
            // Get IDriller
            IDriller idriller = null;

            idriller = DrillerFactory.getInstance(trigger);

            // Execute request
            DrillReturn result = idriller.doRequest(map);

            // format return
            return xmlFormat.format(result);
        }
        catch(GeneralIosSecurityException gisex){
            if(log.isDebugEnabled())
                log.debug(
                    "GeneralIosSecurityException occurred while processing security token",
                    gisex);
            // Handlers are tried top to bottom, so the security and action exceptions are matched
            // before the catch-all; each one logs at debug level only and returns the formatted
            // exception.
            return ExceptionXmlFormat.format(gisex);
        }
        catch(ActionException aex){
            if(log.isDebugEnabled())
                log.debug("Problems encountered while processing drill request", aex);
            return ExceptionXmlFormat.format(aex);
        }
        catch(Exception ex){
            if(log.isDebugEnabled())
                log.debug(ex.getClass().getName() + " occurred.", ex);
            return ExceptionXmlFormat.format(ex);
        }
    }
}
