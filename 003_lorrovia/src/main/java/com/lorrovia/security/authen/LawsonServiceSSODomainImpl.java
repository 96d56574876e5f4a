/*
 * Links a single sign-on domain to a service as a two-column record in which both columns make up
 * the key. Each setter rejects null with a SecurityAuthenException carrying a message key, trims
 * the name, then stores it both in a cached field and in the attribute map. The getters read only
 * the map, so the map and the cached fields agree as long as changes go through the setters.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 * Service SSO Domain implementation.
 * This class implements ILawsonServiceSSODomain
 */
public class LawsonServiceSSODomainImpl extends AbstractLawsonModel implements ILawsonServiceSSODomain {

    // =====================================================================
    // Constants:
    // =====================================================================
    public static final String MANAGERCLS = "com.lorrovia.apps.security.ServiceSSODomain_Manager";
    public static final String SSODOMAIN = "SSODomain";
    public static final String SERVICE = "Service";
   
    // =====================================================================
    // Properties:
    // =====================================================================

    public String[] ATTRKEYS = { SSODOMAIN, SERVICE };

    @Override
    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    @Override
    public String[] getSubModelTypes() {
        return new String[0];
    }
 
    /**
     * Both attributes are key columns, so the returned map holds the whole record, ordered
     * SSODomain then Service.
     */
    @Override
    public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();
        lhm.put(SSODOMAIN, get(SSODOMAIN));
        lhm.put(SERVICE, get(SERVICE));
  
        return lhm;
    }

    public String getBoName() { return "com.lorrovia.apps.security.ServiceSSODomain"; }
  
    public String getSSODomainName() {
        return ((String) get(SSODOMAIN)); 
    }

    public String getServiceName() {
        return ((String) get(SERVICE));
    }
    
    /**
     * Only null is rejected: " corp " is stored as "corp", and a blank "   " trims to "" and is
     * stored as an empty name.
     */
    public void setSSODomainName(String ssodomainName) throws SecurityAuthenException {
        if ((null == ssodomainName)) {
            throw new SecurityAuthenException("security.authen.bad_ssodomain_name");
        }
        ssodomainName = ssodomainName.trim();
        _ssodomainName = ssodomainName;
        put(SSODOMAIN, ssodomainName);
    }

    public void setServiceName(String serviceName) throws SecurityAuthenException {
        if ((null == serviceName)) {
            throw new SecurityAuthenException("security.authen.bad_service_name");
        }
        serviceName = serviceName.trim();
        _serviceName = serviceName;
        put(SERVICE, serviceName);
    }
           
    /**
     * Builds an internal key from this record's own SSODomain followed by the two arguments, then
     * asks the inherited removeSubModel to drop the matching "ServiceSSODomain" entry.
     */
    public void deleteServiceSSODomain(String ssodomainName, String serviceName) {               
        String[] keys = { (String) get(SSODOMAIN), ssodomainName, serviceName };
        String key = AbstractLawsonModel.makeInternalKey(keys);
        removeSubModel("ServiceSSODomain", key);
    }
   
    //Cache Obj
    protected String _ssodomainName;
    protected String _serviceName;

}
