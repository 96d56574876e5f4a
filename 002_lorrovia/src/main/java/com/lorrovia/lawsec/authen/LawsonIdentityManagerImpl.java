package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.ILawsonIdentityManager;
import com.lorrovia.security.authen.ILawsonModel;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonModel;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CLS LawsonIdentityManagerImpl
 * This class implements the com.lorrovia.lawsec.authen package equivalent of the com.lorrovia.security.authen.ILawsonIdentityManager 
 * The class methods defined here are needed to create a model for LawsonIdentity 
 */
public class LawsonIdentityManagerImpl implements ILawsonIdentityManager {
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonIdentityManagerImpl.java,v 1.2.6.27 2009/06/04 21:14:29 builder Exp $";

	/**
	 * This leaves secCtx null.
	 */
	public LawsonIdentityManagerImpl() {
		this(null);
	}	
	
	/**
 	 * Constructor
   */
	public LawsonIdentityManagerImpl(SecurityContext ctx) {
		secCtx = ctx;
	}		
   
  /** 
   * Creates the specified Lawson Identity.
	 *
   * @param  ctx Security context
   * @param  identity Lawson identity to be created
   * @throws GeneralLawsonSecurityException
   */
	public void createIdentity(SecurityContext ctx,
					com.lorrovia.security.interfaces.LawsonIdentity identity)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","createIdentity");
	}
	 
  /** 
   * Checks if the specified identity exists.
	 *
   * @param  ctx Security context
   * @param  serviceName Service
   * @param  identityKey Identity key for the specified service
   * @return boolean
   * @throws GeneralLawsonSecurityException
   */
	public boolean hasIdentityForService(SecurityContext ctx, String serviceName, String identityKey)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","hasIdentityForService");
	}
	
	
  /** 
   * Returns the database Identity for the specified actor.
	 *
   * @param  ctx Security context
   * @param  serviceName Service
   * @param  actorId Actor Id
   * @return LawsonIdentity of the actor
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getDBIdentityForActor(SecurityContext ctx,
					String serviceName, String actorId)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","getDBIdentityForActor");
	}
	
  /** 
   * Returns the database / privileged Identity for the specified service
	 *
   * @param  ctx Security context
   * @param  serviceName Service
   * @param  actorId Actor Id
   * @return LawsonIdentity 
   * @throws GeneralLawsonSecurityException
   */	
	public com.lorrovia.security.interfaces.LawsonIdentity getPrivilegedIdentityD(SecurityContext ctx, 
					String serviceName, String actorId)
					throws GeneralLawsonSecurityException	{
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","getPrivilegedIdentityD");
	}
	
	
  /** 
   * Returns the Identity for the specified actor on specified service 
	 *
   * @param  ctx Security context
   * @param  serviceName Service
   * @param  actorId Actor Id
   * @return LawsonIdentity of the actor
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForActor(SecurityContext ctx,
					String serviceName, String actorId)
					throws GeneralLawsonSecurityException {
		
		// This differs from getIdentityForActorD only in the last argument to getLMIdentity: true
		// here, false there. Neither the service nor the identity is null-checked before
		// conversion.
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService service = xref.getServiceForName(serviceName);
        
        LawsonIdentity identity = xref.getIdentityForResource(serviceName, actorId);
        
        return LMConversion.getLMIdentity(ctx,identity, service, true);
	}
	
	
  /** 
   * Returns the Identity for the specified actor on specified service 
	 *
   * @param  ctx Security context
   * @param  serviceName Service
   * @param  actorId Actor Id
   * @return LawsonIdentity of the actor
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForActorD(SecurityContext ctx,
					String serviceName, String actorId)
					throws GeneralLawsonSecurityException {
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService service = xref.getServiceForName(serviceName);        
        LawsonIdentity identity = xref.getIdentityForResource(serviceName, actorId);		
        return LMConversion.getLMIdentity(ctx,identity, service, false);
	}	
	
	
	/**
	 * Get a new identity based on the service type.
	 * Optionally identity can be default one as well.
	 */
	public com.lorrovia.security.interfaces.LawsonIdentity newIdentityForService(
				            SecurityContext context,
							String serviceType, 
							String serviceName, 
							Boolean isDefault) 
								throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","newIdentityForService");
	}
   
	/** 
   * Return the Identity for the specified service and Identity properties. 
   * The username and password fields, if present, are given special handling requiring that any password included is to be in clear text form.
	 *
   * @param identProps Map, the identity properties
   * @param serviceName String Service name
   * @ctx SecurityContext Security context
   * @return LawsonIdentity insance
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForService(SecurityContext ctx,
					String serviceName, Map attrs)
		throws GeneralLawsonSecurityException {
		
		// The login schemes look an identity up by "User"; the service type names the field it is kept under.
		if (attrs != null && attrs.get("User") != null)
			return _getIdentityForService(ctx, serviceName, (String) attrs.get("User"), null);
		// This overload and getIdentityForServiceD both pass false, so the two behave identically.
		return getIdentityForService(ctx,serviceName,attrs,false);
	}
	
	
  /** 
   * Return the Identity for the specified service and given filter. 
   * LDAP filter - if the executor service is LDAP based.
	 *
   * @param filter String
   * @param serviceName String Service name
   * @ctx SecurityContext Security context
   * @return LawsonIdentity insance
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForServiceByFilter(SecurityContext ctx,
					String serviceName,	String filter) 
				throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED",	"getIdentityForServiceByFilter");
	} 	
	
  /** 
   * Return the Identity corresponding to the current OS.
	 *
   * @param attrs Map, the identity properties
   * @param serviceName Service name
   * @ctx SecurityContext Security context
   * @return LawsonIdentity
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForOSService(SecurityContext ctx,
					String serviceName, Map attrs) 
				throws GeneralLawsonSecurityException {
		
		// attrs must not be null. A non-empty "SID" entry selects the map lookup. A missing or
		// empty one falls back to the OS user running this process.
		String userName = (String)attrs.get("SID");
		com.lorrovia.security.interfaces.LawsonIdentity LMIdentity = null;
		if (userName != null && !userName.equals("")) {
			//User name is given so go by the identityField map.
			LMIdentity = getIdentityForService(ctx, serviceName, attrs);
			
		} else {
			// On this path the serviceName argument is not used. The service is taken from the
			// identity found for the OS user.
			String rmId = LawsonUtil.getRmIdForCurrentUser();
			userName = LawsonUtil.getOSIdForRMId(rmId);
			LawsonIdentity LSFidentity = LawsonUtil.getIdentityForOSId(userName);
			
			// If no identity exists for the OS user, null is returned and no exception is thrown.
			if (LSFidentity != null) {
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
				LawsonService service = xref.getServiceForName(LSFidentity.getServiceName());
				LMIdentity = LMConversion.getLMIdentity(ctx, LSFidentity, service, false);	
			}				
		}
		
		return LMIdentity;
	}

	/** 
   * Return the Identity for the specified service and  Identity properties. 
   * The username and password fields, if present, are given special handling requiring that any password included is to be in encrypt form.
	 *
   * @param attrs Map, the identity properties
   * @param serviceName String Service name
   * @ctx SecurityContext Security context
   * @return LawsonIdentity insance
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForServiceD(SecurityContext ctx,
					String serviceName, Map attrs) 
				throws GeneralLawsonSecurityException {
		
		return getIdentityForService(ctx,serviceName,attrs);
	}	
	
  /** 
   * Return the Identity for the specified service and Identity properties 
   * The username and password fields, if present, are given special handling requiring that any password included is to be in clear text form.
	 *
   * @param identProps the identity properties
   * @param serviceName Service name
   * @ctx SecurityContext Security context
   * @param isEncrypted flag to check if password needs to be encrypted
   * @return LawsonIdentity 
   * @throws GeneralLawsonSecurityException
   */
	private com.lorrovia.security.interfaces.LawsonIdentity getIdentityForService(SecurityContext ctx,
					String serviceName, Map identProps, boolean isEncrypted) 
				throws GeneralLawsonSecurityException {
        
    // Null, empty and whitespace-only names are rejected. The name is then trimmed and upper-cased
    // before lookup, e.g. " app1 " becomes "APP1".
    if ((serviceName == null) || (serviceName.trim().length() == 0))  {
			throw new SecurityAuthenException("security.authen.bad_service_name");
		}
		serviceName = serviceName.trim().toUpperCase();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService service = xref.getServiceForName(serviceName);
        
				// An unknown service throws, but an unknown identity on a known service returns
				// null.
				if (service == null) {
        	throw new SecurityAuthenException("security.authen.service_not_found");
        }
        
        // The cast requires callers to pass a HashMap or a subclass of it. Any other Map
        // implementation throws ClassCastException here.
        LawsonIdentity identity = 
				xref.getIdentityForService(serviceName, (HashMap)identProps);
		if (identity != null) {
       	return LMConversion.getLMIdentity(ctx,identity, service, isEncrypted);
		} else {
			return null;
		}
	}

  /** 
   * Return the Identity for the specified service and key.
	 *
   * @param serviceName Service name
   * @param userName the identity key
   * @ctx SecurityContext Security context
   * @return LawsonIdentity 
   * @throws GeneralLawsonSecurityException
   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForService(SecurityContext ctx,
					String serviceName, String userName) 
				throws GeneralLawsonSecurityException {
		
		return _getIdentityForService(ctx, serviceName, userName, null);
	}
	
	/**
	 * This builds the lookup map from the service type, compared case-insensitively. For example,
	 * a Windows service gives {"Service"=name, "SID"=userName}, and a Unix service gives
	 * {"Service"=name, "login"=userName}. Any other type gets only the "Service" entry.
	 * getServiceForName and getType must both return non-null.
	 */
	private com.lorrovia.security.interfaces.LawsonIdentity _getIdentityForService(SecurityContext ctx,
					String serviceName, String userName, Map decoderMap) 
					throws GeneralLawsonSecurityException {
				
		Map identMap = new HashMap();
		
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
		com.lorrovia.security.interfaces.LawsonService service = 
			mf.getServiceManager(ctx).getServiceForName(ctx, serviceName);
		
		// For a referring service, the "Service" entry holds the referred name. The lookup at the
		// end still uses the original serviceName.
		if (service.refersToAnotherService()) {
			String referenceServiceName = service.getReferredServiceName();
			identMap.put("Service", referenceServiceName);
		} else {
			identMap.put("Service", serviceName);
		}
		
		if (service.getType().equalsIgnoreCase("FormBased")) {
			identMap.put("user", userName);
		} else if(service.getType().equalsIgnoreCase("Windows")) {
			identMap.put("SID", userName);
		} else if (service.getType().equalsIgnoreCase("Unix")) {
			identMap.put("login", userName);
		}
		
		// This goes through the public Map overload, so the last argument to getLMIdentity is
		// false.
		return getIdentityForService(ctx, serviceName, identMap);
	}


  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param ident Lawson identity
   * @throws GeneralLawsonSecurityException
   */
	public void setPrivIdentityForService(SecurityContext ctx,
					com.lorrovia.security.interfaces.LawsonIdentity ident)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","setPrivIdentityForService");
	}

  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param attrVals Attribute values
   * @param actorId Actor Id
   * @param makeDB
   * @throws GeneralLawsonSecurityException
   */
	public void setIdentityForService(SecurityContext ctx,
					Map attrVals, String actorId, boolean makeDB)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","setIdentityForService");
	}
	
	
  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param actorId Actor Id
   * @throws GeneralLawsonSecurityException
   */
	public void unlinkPrivIdentityForService(SecurityContext ctx,
					String actorId)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","unlinkPrivIdentityForService");
	}

  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param identityName identity key
   * @param actorId Actor Id
   * @throws GeneralLawsonSecurityException
   */
	public void unlinkPrivIdentityForService(SecurityContext ctx,
					String identityName, String actorId) 
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","unlinkPrivIdentityForService");
	}	
	
  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param privIdentKey identity key
   * @param actorId Actor Id
   * @throws GeneralLawsonSecurityException
   */
	public void unlinkIdentityForService(SecurityContext ctx,
					String privIdentKey, String actorId) 
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","unlinkIdentityForService");
	}
	
  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param ident Lawson identity
   * @param actorId Actor Id
   * @throws GeneralLawsonSecurityException
   */
	public void setIdentityForResource(SecurityContext ctx,
					com.lorrovia.security.interfaces.LawsonIdentity ident, String actorId)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","setIdentityForResource");
	}

  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param lsrt
   * @param actorId Actor Id
   * @param identType Identity type
   * @throws GeneralLawsonSecurityException
   */
	public void unlinkAllForResource(SecurityContext ctx, 
					Object lsrt, String actorId, 
					String identType)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","unlinkAllForResource");
	}
	
	
  /** 
   * Updates the specified Lawson Identity.
	 *
   * @param  ctx Security context
   * @param  ident Lawson identity to be updated
   * @throws GeneralLawsonSecurityException
   */
	public void updateIdentity(SecurityContext ctx, 
					com.lorrovia.security.interfaces.LawsonIdentity ident) 
					throws GeneralLawsonSecurityException {
		
			// Only the "user" and "password" keys are written. Other identity properties are not
			// passed to setIdentityForService.
			HashMap attrVals = new HashMap();
			attrVals.put("user", ident.getIdentityKey());
			attrVals.put("password",ident.getPassword());
       LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
			 xref.setIdentityForService(attrVals,ident.getServiceName(),false);
	}
	
  /** 
   * Deletes the specified Lawson Identity.
	 *
   * @param  ctx Security context
   * @param  ident Lawson identity to be deleted
   * @throws GeneralLawsonSecurityException
   */
	public void removeIdentity(SecurityContext ctx, 
					com.lorrovia.security.interfaces.LawsonIdentity ident) 
					throws GeneralLawsonSecurityException {
		
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		HashMap map = new HashMap();
		// Removal acts on the stored identity found by service name and key, not on the model
		// object passed in.
		map.put("User",ident.getIdentityKey());
		LawsonIdentity lsfIdentity = 
						xref.getIdentityForService(ident.getServiceName(), map);
		xref.removeIdentity(lsfIdentity,true);
	}

   /** 
   * Returns the identities of all services.
	 *
   * @param ctx Security context
   * @return list of LawsonIdentity
   * @throws GeneralLawsonSecurityException
   */

  public List getAllIdentities(SecurityContext ctx)
	throws GeneralLawsonSecurityException {
    // The result has one entry per identity of every service, each converted with true as the last
    // argument. It is empty when there are no services. Order follows getAllServices, and within a
    // service it follows the returned Set's iterator.
    List LMIdentityList = new ArrayList();
    LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
    List allServiceList = xref.getAllServices();
    Iterator serviceIt = allServiceList.iterator();
    while(serviceIt.hasNext()) {
      LawsonService lwService = (LawsonService)serviceIt.next();
      Set setIdent = xref.getIdentitiesForService(lwService.getServiceName());
      Iterator idIt = setIdent.iterator();
      while(idIt.hasNext()) {
        LawsonIdentity lid = (LawsonIdentity)idIt.next();
        LMIdentityList.add(LMConversion.getLMIdentity(ctx, lid, lwService, true));
      }
    }

    return LMIdentityList;
  }


  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param serviceName Service name
   * @param asdMap
   * @throws GeneralLawsonSecurityException
   */
	public List searchIdentities(SecurityContext ctx,
					String serviceName, Map asdMap)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","searchIdentities");
	}
	
	
  /** 
   * Not Implemented
	 *
   * @param ctx Security context
   * @param searchDn
   * @param baseDn
   * @param filter
   * @throws GeneralLawsonSecurityException
   */
	public List searchIdentitiesByFilter(SecurityContext ctx, 
					String searchDn, String baseDn, String filter)
					throws GeneralLawsonSecurityException {
		
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","searchIdentitiesByFilter");
	}
	
  /** 
   * Creates the specified Lawson Identity.
	 *
   * @param  ctx Security context
   * @param  identity Lawson identity to be created
   * @throws GeneralLawsonSecurityException
   */
  public com.lorrovia.security.interfaces.LawsonIdentity createLawsonIdentity(SecurityContext ctx,
          com.lorrovia.security.interfaces.LawsonIdentity identity)
    throws GeneralLawsonSecurityException {
    // The stored identity is built from the model's key and password, not copied from the model.
    // The cast requires LawsonIdentityImpl to implement LawsonIdentityModifier.
    LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
    // The new identity is created as a non-privileged one
    LawsonIdentity LSFidentity = new LawsonIdentityImpl(false,identity.getServiceName());
    ((LawsonIdentityModifier)LSFidentity).setProperty("user",identity.getIdentityKey());
    ((LawsonIdentityModifier)LSFidentity).setCredentialProperty
    ("password",identity.getPassword());
    // The actor list must be non-empty, because get(0) throws IndexOutOfBoundsException otherwise.
    // Only the first actor is linked.
    String actorName = (String)identity.getActorList(ctx).get(0);
    xref.setIdentityForResource(LSFidentity,actorName);
    // The argument is returned as passed in, not the newly stored identity.
    return identity;
	}

	/**
	 * Get the identity key for the given service. The identity key depends on service type like
	 * FormBase, Unix, etc. The method gets identityKey from the provided identityAttrs.
	 */
	public String getIdentityKey(com.lorrovia.security.interfaces.LawsonService lawsonService, Map identityAttrs)	throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED",
				"getIdentityKey");
	}
	
	public String getIdentityKey(String serviceType, String identityName) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED",
				"getIdentityKey");
	}

	public void generateAndSendPassword(SecurityContext context, com.lorrovia.security.interfaces.LawsonIdentity SecurityIdentity, String subject) throws GeneralLawsonSecurityException {
		throw new  GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED","generateAndSendPassword");
	}

	public com.lorrovia.security.interfaces.LawsonIdentity getOSIdentityForDomainUser(SecurityContext ctx, String serviceName, String userName) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED",
				"getOSIdentityForDomainUser");
	}

	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForServiceByFilter(SecurityContext ctx, String serviceName, String templateName, String categoryName, String filter) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				CommonMessages.class,"security.common.NOT_IMPLEMENTED",
				"getIdentityForServiceByFilter");
	}
		
    public String getManagerName() {
	    return "com.lorrovia.apps.security.Identity_Manager";
    }

    /**
    * Method to obtain the key fields from the supplied key which form the
    * grouping for the Access Paths.
    *
    */
    public String getAccessPathClassName(Map key) {
      return "com.lorrovia.apps.security.Identity$SymbolicKey";
    }

    public ILawsonModel getModel(SecurityContext dataContext) {
      // A new, empty model is returned on each call, and dataContext is not consulted.
      return new com.lorrovia.security.authen.LawsonIdentityImpl(null, null);
    }

	public LinkedHashMap makeSetKeyMap(LawsonModel dependent) {
		return null;
	}

    /**
     * A null identity yields an empty list. The service type here is compared case-sensitively,
     * unlike in _getIdentityForService. IBMPKI is keyed by "user", the same as FormBased.
     */
    public List getActorList(SecurityContext ctx, com.lorrovia.security.interfaces.LawsonIdentity ident) throws GeneralLawsonSecurityException{
        List actorList = new ArrayList();
        if (ident != null) {
	    LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
	    ident.getServiceType();
	    HashMap hashMap = new HashMap();
	    if (ident.getServiceType().equals("FormBased"))
		hashMap.put("user", ident.getUser());
	    else if (ident.getServiceType().equals("Windows"))
		hashMap.put("SID", ident.getSID());
	    else if (ident.getServiceType().equals("Unix"))
		hashMap.put("login", ident.getLogin());
	    else if (ident.getServiceType().equals("IBMPKI"))
	       hashMap.put("user",  ident.getUser());
	    // The map has no "Service" entry here; the service name is passed separately. An
	    // unrecognised type produces an empty map.
	    LawsonIdentity identity = xref.getIdentityForService(ident.getServiceName(), hashMap);
	    if (identity != null)
	    {
		  // When a stored identity exists, its resource ids become the actor list. Otherwise the
		  // empty list from above is returned.
		  actorList = identity.getResourceIds();
	    }
		}
	return actorList;
    }

	
	private SecurityContext secCtx = null;
	
  private final String PRIVILEGED_CACHE = "PrivilegedIdentities"; 
}
