package com.lorrovia.lawsec.authen;

import java.util.ArrayList;
import java.util.HashMap;

/** LawsonUtil
 * This class provides a set of static methods for mapping between
 * OS ids, environment specific OS ids and RM ids. */

public  class LawsonUtil {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonUtil.java,v 1.9.6.1.2.6 2009/06/04 21:14:29 devuser2 Exp $";

    /** getOSIdForRMId
     * This method will return to the caller the name of the OSId
	 * associated with a provided RMId.
	 * @param rmId -- The RMId that is being used in the current operation
	 * @return OSId -- The OSId associated with the provided RMId on the
	 * 				    Lawson service registered by
				    LawsonAuthentication.getMachineAsServiceName()
     */
    public static final String getOSIdForRMId( String rmId ) 
      throws LSFSecurityAuthenException {
   	    LawsonAuthentication.initialize();
		String osSvcName = LawsonAuthentication.getMachineAsServiceName();
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		// Throws rather than returning null when no identity is mapped to rmId on this machine's
		// service.
		LawsonIdentity osIdent = xref.getIdentityForResourceWithDefaultPrivIdentity( osSvcName, rmId );
		if ( osIdent == null )
			throw new LSFSecurityAuthenException( "util", "NO_IDENTITY_FOR_RDID", new String [] { rmId, osSvcName } );

        // "login" is preferred, with "domain_user" as the fallback. Null is returned if the
        // identity has neither.
        Object osIdentAttrVal = osIdent.getProperty( "login" );
        if (osIdentAttrVal == null)
        {
          osIdentAttrVal = osIdent.getProperty( "domain_user" );
        }
		if ( osIdentAttrVal == null )
			return null;
		else
			return (String) osIdentAttrVal;
    }
    
    /** getEnvOSIdForRMId
     * This method will return to the caller the name of the environment 
     * specific OSId associated with a provided RMId.
     * Works for all platforms, returns what would be used for session runtime,
     *
	 * @param rmId -- The RMId that is being used in the current operation
	 * @return environment specific OSId -- The OSId associated with the provided RMId on the
	 * 				    Lawson service registered by
				    LawsonAuthentication.getMachineAsServiceName()
     */
    public static final String getEnvOSIdForRMId( String rmId) 
       throws LSFSecurityAuthenException
    {
        return getEnvOSIdForRMId (rmId, false);
    }


    private static String ntUidToEnvOSId (String ntUid) throws LSFSecurityAuthenException
    {
        String osEnvId = null;
        try
        {
            // For example, uid "1000" becomes hex "3e8", padded to "NT000003e8". Hex digits are
            // lowercase. A value needing more than eight hex digits, including any negative value
            // at sixteen digits, gets no padding because paddingLen goes negative.
            String output = Long.toHexString(Long.parseLong(ntUid));
            int paddingLen = 8 - output.length();
            StringBuffer strBuf = new StringBuffer(10);
            strBuf.append("NT");     
	    for (int i=0; i< paddingLen; i++)
            {
              strBuf.append('0');
            }  
            strBuf.append(output);
            osEnvId = strBuf.toString();
        } 
        catch (NumberFormatException nfe)
        {
            // Non-numeric input, including an empty string, becomes BADARG.
            throw new LSFSecurityAuthenException("util", "BADARG", new String [] { "(" + ntUid + ")" } );
        }
        return osEnvId;
    }

    private static String envOSIdToNTUid (String envOSId) 
    {
       String ntUid = null;
       // The prefix match ignores case. The input must be at least two characters long or
       // substring throws, and a prefix other than "NT" yields null.
       if (envOSId.substring(0,2).equalsIgnoreCase("NT")) 
       {
            String hexString = envOSId.substring(2);
            if (hexString != null)
            {
                // For example, "NT000003e8" gives 1000. The digits must fit a signed int, so
                // values written by ntUidToEnvOSId above 7fffffff do not parse back.
                Integer dec = new Integer(Integer.parseInt(hexString, 16));
                ntUid = dec.toString();
            }
       }
       return ntUid;
    }

    /** getEnvOSIdForRMId
     * This method will return to the caller the name of the environment 
     * specific OSId associated with a provided RMId on the 
     * Lawson service registered (if fFormat is true then returns hex repr being used by desktop)
     *
     * by LawsonAuthentication.getMachineAsServiceName()
     *
     * @param rmId -- The RMId that is being used in the current operation
     * @param fFormat -- On Windows platforms, hex (EnvOSId) vs decimal (OSId)
     * @return environment specific OSId -- The OSId associated with the provided RMId
     *                                      On the Lawson service registered by
     *                                      LawsonAuthentication.getMachineAsServiceName()
     */
    public static final String getEnvOSIdForRMId(String rmId, boolean fFormat)
            throws LSFSecurityAuthenException {
        LawsonAuthentication.initialize();
        String osSvcName = LawsonAuthentication.getMachineAsServiceName();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonIdentity osIdent = xref.getIdentityForResourceWithDefaultPrivIdentity(
                osSvcName, rmId);
        if (osIdent == null)
            throw new LSFSecurityAuthenException("util", 
                                                 "NO_IDENTITY_FOR_RDID",
                                                 new String[] { rmId, osSvcName });

        // "login" wins and is never converted. Unlike getOSIdForRMId, the fallback here is "uid",
        // which is reformatted to the NT form only when fFormat is true.
        Object osIdentAttrVal = osIdent.getProperty("login");
        if (osIdentAttrVal == null) {
            osIdentAttrVal = osIdent.getProperty("uid");
            if (osIdentAttrVal != null && fFormat) {
                osIdentAttrVal = ntUidToEnvOSId((String)osIdentAttrVal);
            }
        }
        if (osIdentAttrVal == null)
            return null;
        else
            return (String)osIdentAttrVal;
    }
    
    
    /** getSecurePortForWebService
     * This method provides SSL PortId for the specified webservice entry on
     * the service mapping xml
     * @param serviceName -- Name of the service/interfaceset
     * @return SecurePortId -- Secure PortId of the sevice
     */
    public static final int getSecurePortForWebService(String serviceName) throws LSFSecurityAuthenException {
        // Initialization comes before the XRef lookup below.
        LawsonAuthentication.initialize(); 
        if (serviceName ==  null || serviceName.trim().equals("")) {
            throw new LSFSecurityAuthenException("util", "BADARG", 
                                                     new String[] { "(serviceName=" + serviceName
                                                                    + ")" });                                         
         }                                             
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService svcObj = xref.getServiceForName(serviceName);
        if (svcObj == null) {
            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { "(" + serviceName + ")" });
        }
         
        //check for reference schem
        if (svcObj.getLoginScheme().getRefServiceName() != null) {
            String refServiceName = svcObj.getLoginScheme().getRefServiceName();                
            svcObj = xref.getServiceForName(refServiceName);
            if (svcObj == null) {
                throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { "(ref=" + refServiceName + ")" });
            }
        }
        return svcObj.getLoginScheme().getHTTPSPort();
    } 

    private static boolean isWindows ()
    {
        boolean windows = false;
        String osType = System.getProperty("os.name");
        // os.name must have at least three characters, or substring throws.
        if (osType != null && osType.substring(0,3).equalsIgnoreCase("Win"))
        {
            windows = true;
        }
        return windows;
    }

    /** getEnvOSIdForOSId
     * This method will return to the caller the name of the environment 
     * specific OSId associated with a provided osid
     * Works on all platforms
     *
	 * @param osId -- name of the external user
	 * @return environment specific OSId -- The OSId associated with the provided RMId on the
	 * 				    Lawson service registered by
				    LawsonAuthentication.getMachineAsServiceName()
     */
    public static final String getEnvOSIdForOSId(String osId) throws LSFSecurityAuthenException {
        String envOSId = osId;
       
        //apply only on windows boxes
        if (isWindows())
        {
            // On Windows, osId must match an identity that has a "uid"; an unmapped osId
            // throws NO_IDENTITY_FOR_RDID.
            LawsonIdentity lawsonIdentity = getIdentityForOSId(osId);
            if (lawsonIdentity == null)
                throw new LSFSecurityAuthenException("util", "NO_IDENTITY_FOR_RDID", new String[] { "OSId", osId });
            String uid = (String)lawsonIdentity.getProperty("uid");
            envOSId = ntUidToEnvOSId (uid);
        }
        // On other platforms the input is returned unchanged.
        return envOSId;
    }

    /** getOSIdForEnvOSId
     * This method will return to the caller the name of the OSId
     * (includes domain name) associated with a provided environment specific OSId
     * Works on all platforms
     *
	 * @param envOSId -- environment specific OSId of the external user
	 * @return OSId -- The OSId associated with the provided environment specific OSId on the
	 * 				    Lawson service registered by
				    LawsonAuthentication.getMachineAsServiceName()
     */

    public static final String getOSIdForEnvOSId(String envOSId) throws LSFSecurityAuthenException {
        String osId = envOSId;
        
        //handle only on Windows box
        if (isWindows())
        {
            LawsonIdentity lawsonIdentity = getIdentityForEnvOSId(envOSId);
            if (lawsonIdentity == null)
                throw new LSFSecurityAuthenException("util", "NO_IDENTITY_FOR_RDID", new String[] { "EnvOSId", envOSId });
            // On Windows the result is the identity's "domain_user", the inverse of
            // getEnvOSIdForOSId.
            osId = (String) lawsonIdentity.getProperty("domain_user");
        }
        return osId;
    }


    /** 
     * getRmIdForCurrentUser
     * This method returns to the caller the RmId associated with the current session.
     * If there is no logged-in user, return null.
     * The return value of this method is only meaningful within the context of logged user
     * For logged out user, this method will return null.
     *
     * @return LFW session user Id.
     **/
    public static final String getRmIdForCurrentUser() throws LSFSecurityAuthenException
    {
        LawsonAuthentication.initialize();
        LawsonSecurityXRefImpl xrefImpl = LawsonSecurityXRefImpl.newInstance();
        return xrefImpl.getRMIdForCurrentUser(true);
    }

    /**
     * getRmIdForOSId
     * This method retrieves rmid for the give osId. If there exists no rmid, then null is returned.
     *
     * @param osId
     * @return RmId
     */
    public static final String getRmIdForOSId(String osId) throws LSFSecurityAuthenException
    {
        ArrayList list = getRmIdsForOSId(osId);

        // Zero ids give null, more than one throws GOT_MULTIPLE_RMIDS, and exactly one is
        // returned.
        if (list == null || list.size() == 0)
            return null;
        else if (list.size() > 1)
            throw new LSFSecurityAuthenException("GOT_MULTIPLE_RMIDS", new String[] { "", osId });
        else
            return (String)list.get(0);
    }

    /**
     * getRmIdsForOSId
     * This method retrieves rmids for the give osId. If there exist no rmids, then null is returned.
     *
     * @param osId
     */
    public static final ArrayList getRmIdsForOSId(String osId) throws LSFSecurityAuthenException
    {
        LawsonIdentity lawsonIdentity = getIdentityForOSId(osId);

        if (lawsonIdentity ==null)
            throw new LSFSecurityAuthenException("util", "NO_IDENTITY_FOR_RDID", new String[] { "OSId", osId });

        ArrayList al = lawsonIdentity.getResourceIds();

        // An empty list is reported as null, so callers only need the null check.
        if (al != null && al.size() == 0)
            return null;

        return al;
    }

    /**
     * getRmIdForEnvOSId
     * This method retrieves rmid for the given envOSId. If there exists no rmid, then null is returned.
     *
     * @param envOSId
     * @return RmId
     */
    public static final String getRmIdForEnvOSId(String envOSId) throws LSFSecurityAuthenException
    {
        ArrayList list = getRmIdsForEnvOSId(envOSId);

        if (list == null || list.size() == 0)
            return null;
        else if (list.size() > 1)
            throw new LSFSecurityAuthenException("GOT_MULTIPLE_RMIDS", new String[] { "", envOSId });
        else
            return (String)list.get(0);
    }
    /**
     * getRmIdsForEnvOSId
     * This method retrieves rmids for the give envOSId. If there exists no rmids, then null is returned.
     *
     * @param envOSId
     */

    public static final ArrayList getRmIdsForEnvOSId(String envOSId) throws LSFSecurityAuthenException
    {
        LawsonIdentity lawsonIdentity = getIdentityForEnvOSId(envOSId);

        if (lawsonIdentity ==null)
            throw new LSFSecurityAuthenException("util", "NO_IDENTITY_FOR_RDID", new String[] { "EnvOSId", envOSId });

        ArrayList al = lawsonIdentity.getResourceIds();

        if (al != null && al.size() == 0)
            return null;

        return al;
    }

    /**
     * getIdentityForOSId
     * 
     * @param osId
     */
    public static final LawsonIdentity getIdentityForOSId(String osId) throws LSFSecurityAuthenException{
        LawsonIdentity lawsonIdentity = null;

        LawsonAuthentication.initialize();

        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        java.util.HashMap identParams = new java.util.HashMap();
        java.util.ArrayList identityList = null;

        // The search key depends on the platform: "domain_user" on Windows, "login" elsewhere.
        // That matches the property getOSIdForEnvOSId returns on Windows.
        if (isWindows()) 
        {
            identParams.put("domain_user", osId);
            identityList = xref.searchIdentities( LawsonAuthentication.getMachineAsServiceName(), identParams ); 
        } 
        else 
        {
            identParams.put("login", osId);
            identityList = xref.searchIdentities( LawsonAuthentication.getMachineAsServiceName(), identParams ); 
        } 

        // Only the first match is used. A non-null list must be non-empty, or get(0) throws.
        if (identityList != null)
            lawsonIdentity =  (LawsonIdentity) identityList.get(0);

        return lawsonIdentity;
    }

    public static final LawsonIdentity getIdentityForEnvOSId(String envOSId) throws LSFSecurityAuthenException {

        LawsonIdentity lawsonIdentity = null;

        LawsonAuthentication.initialize();

        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        java.util.HashMap identParams = new java.util.HashMap();
        java.util.ArrayList identityList = null;

        if (isWindows()) 
        {
            // The Windows form "NTxxxxxxxx" is turned back into the decimal uid stored on the
            // identity. A non-NT id puts a null value into the search.
            identParams.put("uid", envOSIdToNTUid(envOSId));
            identityList = xref.searchIdentities( LawsonAuthentication.getMachineAsServiceName(), identParams ); 
        } 
        else 
        {
            identParams.put("login", envOSId);
            identityList = xref.searchIdentities( LawsonAuthentication.getMachineAsServiceName(), identParams ); 
        } 

        if (identityList != null)
            lawsonIdentity =  (LawsonIdentity) identityList.get(0);
        return lawsonIdentity;
    }

    // escapes backslashes and dollar signs for use in a regex replacement
    public static String quoteReplacement (String s)
    {
        // When nothing needs escaping, the same instance is returned.
        if ( (s.indexOf('\\')==-1) && (s.indexOf('$')==-1) )
        {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<s.length(); i++)
        {
            char c = s.charAt(i);
            // Backslash and '$' are the special characters in regex replacement strings. For
            // example, "a$1\b" becomes "a\$1\\b", so it is inserted literally rather than as group
            // 1.
            if (c == '\\')
            {
                sb.append('\\');
                sb.append('\\');
            }
            else if (c == '$')
            {
                sb.append('\\');
                sb.append('$');
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // escapes parentheses as \28 and \29 for LDAP filters
    public static String handleLdapSpecialCharacters (String s)
    {
        // Only parentheses are rewritten; every other character passes through unchanged.
        if ( (s.indexOf('(')==-1) && (s.indexOf(')')==-1) )
        {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '(')
            {
                // 0x28 and 0x29 are the ASCII codes of '(' and ')'. For example, "a(b)" becomes
                // "a\28b\29".
                sb.append('\\');
                sb.append("28");
            }
            else if (c == ')')
            {
                sb.append('\\');
                sb.append("29");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
