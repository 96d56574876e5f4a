/*
 * Represents a reference to an identity stored in an LDAP directory, keyed by a service name plus
 * either a privileged key or a resource domain identifier (rdid). fPrivileged decides which pair
 * of xref DN builders every method uses: getPrivIdentityDn(svcName, key) or getIdXRefDn(svcName,
 * rdid). Only the login-id string is kept locally and persisted, in the lwsnssoLoginIds attribute.
 * getLoginids and loadFromLdap fill it, and saveToLDAP writes it after making sure the parent
 * entry exists. Property, credential and resource queries are not answered locally; they are
 * forwarded to the full identity that the xref singleton resolves from the same four keys.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.util.Escaper;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

class LawsonIdentityRef implements  LawsonIdentity
{
	String rdid = null; // resource domain identity identifier for this ref.
	String svcName = null; // unique service name for this object
	String loginids = null; // list of pseudo attr:values: cn=val1, uid=val2
	
	String dataId = null;
	boolean fPrivileged = false; // type of identity (privileged or not).
	String key = null;			// privileged identity key
	
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonIdentityRef.java,v 1.9.6.1.2.3 2009/06/04 21:14:29 jdoe Exp $" ;

	/**
	 * svcName is trimmed and upper-cased, so it must not be null. A non-null key is normalised the
	 * same way, so " admin " becomes "ADMIN", and DNs built later from either value are
	 * consistent. rdid and loginids are kept exactly as given.
	 */
	LawsonIdentityRef( String dataId, boolean fPrivileged, String svcName, String rdid, String key, String loginids)
	{
		this.dataId = dataId;
		this.svcName = svcName.trim().toUpperCase();
		if ( key != null ) {
			this.key = key.trim().toUpperCase();
		}
		this.fPrivileged = fPrivileged;
		if ( rdid != null ) {
			this.rdid = rdid;
		}
		this.loginids = loginids;
	}
	
	String getRdid() {
		return rdid;
	}
	String getSvcName() {
		return svcName;
	}
	/**
	 * Returns the cached string when there is one. Otherwise it resolves the referenced identity
	 * and caches that identity's identity string. If no identity is found the result is null and
	 * nothing is cached, so the next call tries the lookup again.
	 */
	String  getLoginids(LawsonSecurityXRefImpl xRef) throws LSFSecurityAuthenException {
		if ( loginids != null ) {
			return loginids;
		}
		
		LawsonIdentity tmpIdent = xRef.getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			// The resolved identity must also implement LawsonIdentityModifier, or this cast
			// throws ClassCastException.
			loginids = ((LawsonIdentityModifier)tmpIdent).getIdentityString();
		}
		return loginids;
	}
	/**
	 *  Optionally load object from LDAP.
	 *  returns false if load not done. 
	 * @param ctx
	 * @throws LSFSecurityAuthenException
	 */
	boolean loadFromLdap( LawsonSecurityXRefImpl xref, DirContext ctx) throws LSFSecurityAuthenException {
		
		// Builds the same DN as saveToLDAP and unlink, so a ref saved with given keys can be
		// reloaded with the same keys.
		String dn =  null;
		if ( fPrivileged ) {
			dn = xref.getPrivIdentityDn(svcName, key);
		} else {
			dn = xref.getIdXRefDn(svcName, rdid);
		}
		try {
			// Reads only lwsnssoLoginIds. Any NamingException makes the method return false and
			// leaves loginids unchanged.
			Attributes attrs = ctx.getAttributes(dn);
 			loginids = (String)attrs.get("lwsnssoLoginIds").get();
			return true;
		} catch ( NamingException e ) {
			// not loaded
		}
		return false;
	}
	
	/**
	 * save this object to ldap
	 * @throws LSFSecurityAuthenException 
	 */
	boolean saveToLDAP(LawsonSecurityXRefImpl xref, DirContext ctx) throws LSFSecurityAuthenException{
		
		// Attribute IDs are matched ignoring case.
		Attributes attrsext = new BasicAttributes(true); /* case ignore */
		Attribute _loginids = new  BasicAttribute("lwsnssoLoginIds"); 
		Attribute cn = new  BasicAttribute("cn"); 
		Attribute objclass = new BasicAttribute("objectclass");
		
		
		// create identity for service.
		// and a base entry for the service identities. 
		if ( fPrivileged ) {
			if ( !xref.lookupObject(ctx, xref.getSecServiceDn(svcName)) ) {
			    xref.createPrivSecService( ctx, svcName);
			}
		} else {
			if ( !xref.lookupObject(ctx, xref.getIdXRefDn(rdid)) ) {
				xref.createSecLoginSet( ctx, rdid);
			}
		}
		
		objclass.add("top");
		objclass.add("lwsnssoLsIdenRef");
	    _loginids.add(loginids);
		
	    // The naming value is the key for privileged refs and the service name otherwise.
	    if ( fPrivileged ) {
	      	cn.add( key); 
	    } else {
	    	cn.add( svcName); 
	    }
	    
	    // cn is deliberately left out here and is added only on the create path. A later replace
	    // therefore rewrites objectclass and lwsnssoLoginIds but never the entry's naming
	    // attribute.
	    attrsext.put( objclass);
	    attrsext.put( _loginids);
	
	    String dn = null;
	   	if ( fPrivileged ) {
	   		dn = xref.getPrivIdentityDn(svcName, key);
		} else {
			dn = xref.getIdXRefDn(svcName, rdid);
		}

		try {
			if ( !xref.lookupObject( ctx, dn) ) {
				attrsext.put(cn);
				 // The audit record is written only when a new entry is created. Replacing an
				 // existing entry is not audited.
				 ctx.createSubcontext(dn, attrsext);
				 
				 if ( fPrivileged ) {
					 AuthenConstants.auditRecord("CREATE_IDENT_REF,"+svcName+","+key, null,
								"IDENT_XREF",
								"IDENTITY_REF",  svcName, "", "Associating service "+
								svcName+" - "+loginids+" - with rmId "+key);
				 } else {
					 AuthenConstants.auditRecord("CREATE_IDENT_REF,"+svcName+","+rdid, null,
								"IDENT_XREF",
								"IDENTITY_REF",  svcName, "", "Associating service "+
								svcName+" - "+loginids+" - with rmId "+rdid);
				 }
			} else {
				ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrsext); 
			}
			return true;
		} catch ( NamingException e ) {
			// Any directory failure during lookup, create or replace is reported as
			// ERROR_ON_ADDING_IDEN, with the service name and the exception details.
			throw new LSFSecurityAuthenException("ERROR_ON_ADDING_IDEN",
					new String[] { svcName, Util.getExceptionDetails(e) });
		}
	}
	/**
	 * Removes this reference from LDAP.
	 * 
	 * @param xref
	 * @param ctx
	 * @throws LSFSecurityAuthenException
	 */
	void unlink(LawsonSecurityXRefImpl xref, DirContext ctx) 
		throws LSFSecurityAuthenException {
		
		// The before image is null when the entry cannot be read. The removal still proceeds.
		String[] beforeImg = getPersistedObjectInfoForAudit( xref, ctx);

		if ( fPrivileged ) {
			unlinkFromLDAP( xref, ctx, true, svcName,key, null, beforeImg);
		} else {
			unlinkFromLDAP( xref, ctx, false, svcName, null, rdid, beforeImg);
		}
	}

	/**
	 * Static so that a caller can remove a ref from its keys alone, without building an instance.
	 * param holds the key or rdid that goes into the audit record.
	 */
	static void unlinkFromLDAP(LawsonSecurityXRefImpl xref, DirContext ctx, 
			boolean fPrivileged, String svcName, String key, String rdid, String[] beforeImg)
			throws LSFSecurityAuthenException {
			
				String dn = null;
				String param = null;
				if ( fPrivileged ) {
					param = key;
					dn = xref.getPrivIdentityDn(svcName, key);
				} else {
					param = rdid;
					dn = xref.getIdXRefDn(svcName, rdid);
				}
			
			xref.removeEntry(ctx,dn);
			
			// After a privileged ref is removed, its service entry is checked for remaining
			// children.
			if ( fPrivileged ) {
				// remove the service entry once it has no identities left
				String serviceDnserviceDn = xref.getPrivSecServiceDn(svcName);
				SearchControls sc = new SearchControls();
				// A one-level search sees only direct children. One child that has any cn keeps
				// the service entry. No result removes it.
				sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				String filter = "(cn=*)";
				NamingEnumeration ldapResult = null;
				try {
					ldapResult = ctx.search(serviceDnserviceDn, Escaper.escape(filter), sc);
					if ((ldapResult == null) || (ldapResult.hasMore() == false)) {
						xref.removeEntry(ctx,serviceDnserviceDn);
					}
				} catch (NamingException e) {
					// A failed search is reported as ERROR_ON_LDAP_OP. It names the operation and
					// the DN that was searched.
					throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
							new String[] {
							"searching", "(" + serviceDnserviceDn + ")", AuthenConstants.getExceptionDetails(e) });
				}
			}
			
		// Audited for both kinds of ref, after the entry has been removed.
		AuthenConstants.auditRecord("REMOVE_IDENT_REF,"+param, null,
				"IDENT",
				"IDENTITY",  svcName, svcName, "DELETED");
	}

	
	/*********************s Others support ***********************/

	public Object getProperty(String propName)
			throws LSFSecurityAuthenException {
    	
        	     
        // Each delegating method resolves the identity again through the xref singleton on every
        // call; nothing is cached. When no identity matches, the method returns null or false.
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getProperty(propName);
		}
		return null;
	}

	public boolean isCredentialProperty(String propName)
			throws LSFSecurityAuthenException {
        
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.isCredentialProperty(propName);
		}
		return false;
	}
	public boolean isOptionalProperty(String propName)
			throws LSFSecurityAuthenException {
  
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.isOptionalProperty(propName);
		}
		return false;
	}
	
	public boolean isUserProvidedProperty(String propName) throws LSFSecurityAuthenException 
	{    
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.isUserProvidedProperty(propName);
		}
		return false;
	}
	
	/**
	 * Returns null, not an empty set, when the referenced identity cannot be resolved.
	 */
	public Set getUserProvidedPropKeyset() throws LSFSecurityAuthenException 
	{    
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getUserProvidedPropKeyset();
		}
		return null;
	}
	
	public Object getCredentialProperty(String propName)
			throws LSFSecurityAuthenException {
   
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getCredentialProperty(propName);
		}
		return null;
	}
	
	public Set getPropertyIds() throws LSFSecurityAuthenException {
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getPropertyIds();
		}
		return null;
	}
	
	/**
	 * The encrypted password is never held by this ref. It comes from the resolved identity on
	 * each call.
	 */
	public String getEncryptedPassword() throws LSFSecurityAuthenException {
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getEncryptedPassword();
		}
		return null;
	}
	
	public String getServiceName() {
        return svcName;
	}
	
	public boolean isPrivilegedIdentity() {
		return fPrivileged;
	}

	public ArrayList getResourceIds() throws LSFSecurityAuthenException {
        LawsonSecurityXRef	xRef = LawsonAuthentication.getXRefInstance();
		LawsonIdentity tmpIdent = 
			((LawsonSecurityXRefImpl)xRef).getIdentityObjectForRef(svcName, fPrivileged,rdid,key );
		if ( tmpIdent != null ) {
			return tmpIdent.getResourceIds();
		}
		return null;
	}


	public String getIdentityKey() {
        return key;
	}
	// explicit fetch of the referenced identity
	public LawsonIdentity getIdentityObjectForRef() throws LSFSecurityAuthenException {
        return ((LawsonSecurityXRefImpl)
        		LawsonAuthentication.getXRefInstance()).getIdentityObjectForRef(svcName,fPrivileged,rdid,key );
        		
	}

	/**
	 * Helper method
	 * called to pick up before image of persisted object 
	 */
	private String[] getPersistedObjectInfoForAudit(LawsonSecurityXRefImpl xRef, DirContext ctx)
		throws LSFSecurityAuthenException {
	
		String dn = null;
		// Layout: [svcName, rdid or "", key or "", loginIds]. For example, privileged service
		// "ERP" with key "ADMIN" gives {"ERP", "", "ADMIN", ids}.
		String tokens[] = new String[4];
		// set defaults
		tokens[0] = svcName; 
		
		if ( fPrivileged ) {
			dn = xRef.getPrivIdentityDn(svcName, key);
			tokens[1] = "";
			tokens[2] = key;		
		} else {
			dn = xRef.getIdXRefDn(svcName, rdid);
			tokens[1] = rdid;
			tokens[2] = "";		
			
		}
		
		try {
			Attributes attrs = ctx.getAttributes(dn);
			String keySet = (String)attrs.get("lwsnssoLoginIds").get();
			tokens[3] = keySet;
		} catch ( NamingException e ) {
			// Returns null instead of throwing, so unlink can still remove an entry that cannot be
			// read.
			return null;
		}
		return tokens;
	}	
	public Object clone() {

		LawsonIdentityRef ref = null;
		// Copies through the constructor, which normalises svcName and key again. The result is
		// unchanged, because both are already trimmed and upper-case.
		ref = new LawsonIdentityRef( dataId, fPrivileged, svcName, rdid, key, loginids);
		return ref;
	}

}
