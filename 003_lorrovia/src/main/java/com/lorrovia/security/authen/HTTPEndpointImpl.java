package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;

import java.util.Map;

/**
 * Class representing a HTTPEndpoint as defined by Lawson Enterprise Security.
 * 
 */
public class HTTPEndpointImpl implements IHTTPEndpoint {

  //
  // Construction
  //
  
    public HTTPEndpointImpl(String fqdn, int httpPort, int httpsPort, String SSODomain) throws GeneralLawsonSecurityException {
      setFQDN(fqdn);
      setHTTPPort(httpPort);
      setHTTPSPort(httpsPort);
      setSSODomain(SSODomain);
    }

    public HTTPEndpointImpl(String fqdn, int httpPort, int httpsPort) throws GeneralLawsonSecurityException {
      setFQDN(fqdn);
      setHTTPPort(httpPort);
      setHTTPSPort(httpsPort);
    }

    public HTTPEndpointImpl(Map fields) throws GeneralLawsonSecurityException {
    	
    	setUniqueId(fields.get("HTTPEndpoint").toString());
        setFQDN((String)fields.get("FQDN"));
      if (fields.get("SSODomain") != null) {
        setSSODomain((String) fields.get("SSODomain"));
      }
      int tmpInt = -1;
      try {
    	  tmpInt = Integer.parseInt((String)fields.get("HTTPPort"));
      } catch (NumberFormatException e) {
    	  throw new GeneralLawsonSecurityException(new Message(CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", new Object[] {fields.get("HTTPPort"), "HTTPPort"}));
      }
      setHTTPPort(tmpInt);
      try {
    	  tmpInt = Integer.parseInt((String)fields.get("HTTPSPort"));
      } catch (NumberFormatException e) {
    	  throw new GeneralLawsonSecurityException(new Message(CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", new Object[] {fields.get("HTTPSPort"), "HTTPSPort"}));
      }
      setHTTPSPort(tmpInt);
    }

    public HTTPEndpointImpl(String uniqueId, String fqdn, int httpPort, int httpsPort, String SSODomain) throws GeneralLawsonSecurityException {
    	setUniqueId(uniqueId);
    	setFQDN(fqdn);
    	setHTTPPort(httpPort);
    	setHTTPSPort(httpsPort);
    	setSSODomain(SSODomain);
    }

    //
    // Methods
    //
    
    /**
     * Enables the user of this method to set the unique id of the instance.
     */
    public void setUniqueId(String uniqueId) throws GeneralLawsonSecurityException {
    	if (uniqueId!=null) {_uniqueId = uniqueId.trim();}
    	else {_uniqueId = null;}
    }
    
	/**
	 * Enables the user of this method to set the FQDN of the instance.
	 */
    public void setFQDN(String fqdn) throws GeneralLawsonSecurityException {
    	if (fqdn!=null) {_fqdn = fqdn.trim();}
      else {_fqdn = null;}
    }

	/**
	 * Enables the user of this method to set the HTTP port value of the
	 * instance.
	 */
    public void setHTTPPort(int httpPort) throws GeneralLawsonSecurityException {
    	_httpPort = httpPort;
    }

	/**
	 * Enables the user of this method to set the HTTPS port value of the
	 * instance.
	 */
    public void setHTTPSPort(int httpsPort) throws GeneralLawsonSecurityException {
    	_httpsPort = httpsPort;

    }

	/**
	 * Enables the user of this method to set the SSO Domain attribute the instance.
	 */
    public void setSSODomain(String ssoDomain) throws GeneralLawsonSecurityException {
    	_ssoDomain = ssoDomain;
    }

	/**
	 * Enables the user of this method to get the SSO Domain attribute from this particular endpoint instance.
	 */
    public String getSSODomain() throws GeneralLawsonSecurityException {
      return _ssoDomain;
    }

	/**
	 * Enables the user of this method to get the unique id from this
	 * particular endpoint instance.
	 */
    public String getUniqueId() throws GeneralLawsonSecurityException {
      return _uniqueId;
    }
    
	/**
	 * Enables the user of this method to get the hostname of this particular
	 * endpoint instance.
	 */
    public String getFQDN() throws GeneralLawsonSecurityException {
    	return _fqdn;
    }

	/**
	 * Enables the user of this method to get HTTP port number of this particular
	 * endpoint instance.
	 */
    public int getHTTPPort() throws GeneralLawsonSecurityException {
   		return _httpPort;
    }

	/**
	 * Enables the user of this method to get HTTPS port number of this particular
	 * endpoint instance.
	 */
    public int getHTTPSPort() throws GeneralLawsonSecurityException {
   		return _httpsPort;
    }
    
	/**
	 * Enables the user of this method to find out if this particular endpoint instance is a
	 * match to the data passed in.
	 */
    public boolean equalsHTTPEndpoint(String fqdn, int port, boolean https) {
        boolean portMatch = ((https && (_httpsPort == port)) || (!https && (_httpPort == port)));
        if (!portMatch) return false;
        if ((_fqdn==null)&&(fqdn==null)) return true;	// allow fqdn to be null
    	return _fqdn != null && _fqdn.equalsIgnoreCase(fqdn);
    }
        

    /**
     * Enables the user of this method to find out if this particular endpoint instance is a
     * match to the data passed in. This version of the method checks on the fqdn,httpport
     * and httpsport triplet to define equality.
     * 
     */
      public boolean equalsHTTPEndpoint(String fqdn, int httpPort, int httpsPort) {
          if ((_httpPort == httpPort)&&(_httpsPort == httpsPort)) {
          if ((_fqdn==null)&&(fqdn==null)) return true;	// allow fqdn to be null
      	  return _fqdn != null && _fqdn.equalsIgnoreCase(fqdn);
          } else return false;
      }
    
	/**
	 * Enables the user of this method to find out if this particular
	 * endpoint instance is a match to the data passed in. Uses
	 * HTTPEndpoint interface methods to derive input data.
	 */
    public boolean equalsHTTPEndpoint(HTTPEndpoint obj) {
        if (obj==null) return false;
        try {
            HTTPEndpoint lHTTPEndpointObj = obj;
            return equalsHTTPEndpoint(lHTTPEndpointObj.getFQDN(),lHTTPEndpointObj.getHTTPPort(),lHTTPEndpointObj.getHTTPSPort());
        } catch (GeneralLawsonSecurityException e) {
            return false;
        }
    }

	/**
	 * This method compares the 'uniqueId' data fields for object equality; if
	 * both unique ids are non-null. If either or both unique id's are null
	 * then defaults to comparing the fqdn, http and https port fields.
	 */
    @Override public boolean equals(Object obj) {
        if (obj==null) return false;
        if (!(obj instanceof HTTPEndpoint)) return false;
        try {
            HTTPEndpoint lHTTPEndpointObj = (HTTPEndpoint)obj;
          if ((_uniqueId != null) && (lHTTPEndpointObj.getUniqueId() != null)) {
        	  return _uniqueId.equalsIgnoreCase(lHTTPEndpointObj.getUniqueId());
          }else {
        	  return this.equalsHTTPEndpoint(lHTTPEndpointObj);
          }
        } catch (GeneralLawsonSecurityException e) {
            return false;
        }
    }

	/**
	 * Return a String representation of the instance.
	 * @return <code>{uniqueId, fqdn, httpPort, httpsPort, ssoDomain}</code> OR
	 *         exception text in case of error occurrence.
	 */
    @Override public String toString() {
        try {
            return "{" + getUniqueId() + ", " + getFQDN() + ", " + getHTTPPort() + ", " + getHTTPSPort() + ", " + getSSODomain() + "}";
        } catch (GeneralLawsonSecurityException e) {
                return AuthenConstants.getExceptionDetails(e);
        }
    }

    // Data members
    
	private String _uniqueId;
    private String _fqdn;
    private int    _httpPort;
    private int    _httpsPort;
    private String _ssoDomain;

	/**
	 * Returns the key under which the endpoint is stored: the upper-cased FQDN
	 * followed by the HTTP and HTTPS port numbers.
	 */
	public String getKeyString() throws GeneralLawsonSecurityException {
		return (getFQDN() == null ? "" : getFQDN().toUpperCase())+getHTTPPort()+getHTTPSPort();
	}
    
}
