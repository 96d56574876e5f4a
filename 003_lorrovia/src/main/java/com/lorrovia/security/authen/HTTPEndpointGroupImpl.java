package com.lorrovia.security.authen;

import com.lorrovia.security.common.CIKMap;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class representing a HTTPEndpointGroup as defined by Lawson Enterprise Security.
 * This class uses a case-insensitive map to hold the
 * HTTPEndpointImpl objects that belong to the group.
 * Each HTTPEndpointGroupImpl has a List of zero or more
 * HTTPEndpointImpl objects that belong to the group. In addition,
 * each instance has a unique name and description.
 * 
 * 
 */

public class HTTPEndpointGroupImpl implements HTTPEndpointGroup {

  //
  // Construction
  //
  
    public HTTPEndpointGroupImpl (String name, String desc) throws GeneralLawsonSecurityException {
      this.setName(name);
      _desc = desc;
    }

    public HTTPEndpointGroupImpl(Map fieldMap) throws GeneralLawsonSecurityException {
      if ((fieldMap==null)||(fieldMap.size()<1)) throw new GeneralLawsonSecurityException(CommonMessages.class,"security.common.BAD_ARGUMENT","fieldMap");
      String name = (String)fieldMap.get("HTTPEndpointGroup");
      if (name == null) throw new GeneralLawsonSecurityException(CommonMessages.class,"security.common.BAD_ARGUMENT","HTTPEndpointGroup");
      setName(name);
      _desc = (String)fieldMap.get("Description");
    }

  // Methods
  
   /**
   * Returns a list (possibly empty) of HTTPEndpoint objects that are part of this group.
   * @return
   */    
    public List getHEPList() {
      Collection col = _hepMap.values();
      if (col==null) return new LinkedList();
      return new LinkedList(col);
    }
    
   /**
   * Returns the description of the group (if any).
   * @return
   */    
     public String getDescription() {
      return _desc;
    }    

  /**
   * Returns the 'unique name' that defines the group.
   * This will never be null.
   * @return
   */    
    public String getName() {
      return _name;
    }
  
  /**
   * Returns true if instance contains the specified HTTPEndpoint -- with 
   * 'contains' defined based upon the endpoints FQDN and HTTP/HTTPS port number.
   * @param hep
   * @return boolean
   */    
    public boolean containsHEP(HTTPEndpoint hep) throws GeneralLawsonSecurityException {
      if (hep == null) {
          throw new GeneralLawsonSecurityException(CommonMessages.class,"security.common.BAD_ARGUMENT", "(hep=null)");
      }
      return _hepMap.containsKey(((HTTPEndpointImpl) hep).getKeyString());
    }
    
  /**
   * Returns true if instance contains the specified HTTPEndpoint given the specified FQDN and HTTP port numbers.
   * @param fqdn
   * @param httpPort
   * @param httpsPort
   * @return boolean
   */    
    public boolean containsHEP(String fqdn, int httpPort, int httpsPort) throws GeneralLawsonSecurityException {
      HTTPEndpointImpl hep = new HTTPEndpointImpl(fqdn,httpPort,httpsPort);
      return containsHEP(hep);
    }
  /**
   * Adds the specified HTTPEndpoint to the group.
   * Returns false if the endpoint already exists.
   * @param hep
   * @return
   */    
     public boolean putHEP(HTTPEndpoint hep) throws GeneralLawsonSecurityException {
      if (containsHEP(hep)) return false;
      _hepMap.put(((HTTPEndpointImpl) hep).getKeyString(), hep);
      return true;
    }   
  /**
   * Adds the HTTPEndpoint given by the specified FQDN and HTTP port numbers to the group.
   * Returns false if the endpoint already exists.
   * @param fqdn
   * @param httpPort
   * @param httpsPort
   * @return
   */    
    public boolean putHEP(String fqdn, int httpPort, int httpsPort) throws GeneralLawsonSecurityException {
      HTTPEndpointImpl hep = new HTTPEndpointImpl(fqdn,httpPort,httpsPort);
      return putHEP(hep);
    }    

    private void setName(String name) throws GeneralLawsonSecurityException {
      if ((name == null) || (name.trim().equals(""))) throw new GeneralLawsonSecurityException(CommonMessages.class,"security.common.BAD_ARGUMENT","(name is null or empty)");
      _name = name.trim().toUpperCase();
    }

    private CIKMap _hepMap = new CIKMap(true);
    private String _desc;    
    private String _name;
}
