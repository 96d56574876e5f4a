package com.lorrovia.lawsec.authen;

import com.lorrovia.security.interfaces.HTTPEndpoint;

import javax.naming.directory.Attributes;

public interface LawsonHTTPEndPoint extends HTTPEndpoint {

    /** 
     * For Both LDAP based and DB based
     * Corresponds to LDAP objectClass = HEPGroup, attribute = uid
     * Corresponds to LawsonHTTPEndPoint.id of authdef.xml
     */   
    public void setUniqueId(String id) throws LSFSecurityAuthenException;
    
    /** 
     * For Both LDAP based and DB based
     * Corresponds to LDAP objectClass = HEPGroup, attribute = nco
     * Corresponds to LawsonHTTPEndPoint.fqdn of authdef.xml
     */
    public void setFQDN(String fqdn) throws LSFSecurityAuthenException;
    
    /** 
     * For Both LDAP based and DB based
     * Corresponds to LDAP objectClass = HEPGroup, attribute = lawHTTPPort
     */    
    public void setHTTPPort(int httpPort) throws LSFSecurityAuthenException;
    
    /** 
     * For Both LDAP based and DB based
     * Corresponds to LDAP objectClass = HEPGroup, attribute = lawHTTPSport
     * Corresponds to LawsonHTTPEndPoint.httpsport of authdef.xml
     */    
    public void setHTTPSPort(int httpsPort) throws LSFSecurityAuthenException;
   
    /**
     * Called on LDAP based LawsonHTTPEndPointImpl.  Causes attribute values to be loaded into storage object.
     * @param atr LDAP Attributes retrieved from objectClass = HEPGroup    
     */  
    public boolean loadFromLDAPAttributes(Attributes atr) throws LSFSecurityAuthenException;
   
   /**
    * Compares this object against the specified object.  Does not compare the id.
    * @param object the Object to compare against
    * @return true if the objects are the same
    */
    @Override
    public boolean equals(Object object);
    
}
