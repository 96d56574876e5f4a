package com.lorrovia.lawsec.authen;

import com.lorrovia.security.interfaces.HTTPEndpointGroup;

import javax.naming.directory.Attributes;

/**
 * A named group of HTTP endpoints.
 */
public interface LawsonHTTPEndPointGroup extends HTTPEndpointGroup{
    public static final String HEPGROUP = "HEPGroup";
  
    /** 
     * For Both LDAP based and DB based
     * Sets the name of the group.
     */
    public void setName(String name);
    
    /**
     * Returns true if the endpoint given by host and ports belongs to this group.
     */
    public boolean containsHEP(String nco,int httpPort,int httpsPort) throws LSFSecurityAuthenException;    
    
    /**
     * Called on LDAP based LawsonHTTPEndPointGroupImpl.  Causes attribute values to be loaded into storage object.
     * @param atr LDAP Attributes retrieved for the group
     */  
    public boolean loadFromLDAPAttributes(Attributes atr) throws LSFSecurityAuthenException;
    
}
