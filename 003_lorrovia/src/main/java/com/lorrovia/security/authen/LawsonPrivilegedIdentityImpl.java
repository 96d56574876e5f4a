/*
 * Holds a privileged identity as three string attributes, Service, Identity and PrivKey, in the
 * base model map, with package-private getters and setters that read and write them by key.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

public class LawsonPrivilegedIdentityImpl extends AbstractLawsonModel
    implements ILawsonModel {

  public final static String MANAGERCLS = 
    "com.lorrovia.apps.security.PrivilegedIdentity_Manager";
  
  ////////////////
  // Attributes //
  ////////////////
  public final static String SERVICE = "Service";
  public final static String IDENTITY = "Identity";
  public final static String PRIVKEY = "PrivKey";
  
  ////////////////////////////////
  // Lawson Model Impl Elements //
  ////////////////////////////////

  @Override
  public String[] getATTRKEYS() {
    return ATTRKEYS;
  }

  @Override
  public String[] getSubModelTypes() {
    return new String[0];
  }
  
  @Override
  public LinkedHashMap getKeys() {
    // All three attributes form the key, in the order Service, Identity, PrivKey, so a record is
    // identified only by the full combination.
    LinkedHashMap lhm = new LinkedHashMap();
    lhm.put(SERVICE, get(SERVICE));
    lhm.put(IDENTITY, get(IDENTITY));
    lhm.put(PRIVKEY, get(PRIVKEY));
    return lhm;
  }
  
  public String getBoName() {
    return "com.lorrovia.apps.security.PrivilegedIdentity";
  }

  /**
   * Listed in the same order as the key map; as a static final array it is set when the class
   * loads, before any getATTRKEYS call.
   */
  public final static String[] ATTRKEYS = new String[] {
    SERVICE, IDENTITY, PRIVKEY
  };
  
  /////////////////////////////
  // Privileged Identity API //
  /////////////////////////////
  String getServiceName() {
    return (String)get(SERVICE);
  }
  String getIdentityKey() {
    return (String)get(IDENTITY);
  }
  String getPrivKey() {
    return (String)get(PRIVKEY);
  }

  void setServiceName(String serviceName) {
    put(SERVICE, serviceName);
  }
  void setIdentityKey(String identityKey) {
    put(IDENTITY, identityKey);
  }
  void setPrivKey(String privKey) {
    put(PRIVKEY, privKey);
  }
}
