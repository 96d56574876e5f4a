package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.desc.LESInstanceObjectDescriptor;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.LawsonUtilException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Profile held in memory with its descriptive fields, a cache of its security class names, lazily
 * loaded role-to-security-class lists, its rules keyed by attribute reference, and a staleness
 * check against persistence. Every constructor records the configuration's modified-on stamp as
 * the baseline for isStale().
 */
public class ProfileModel implements Profile
{
  public static final String WhatStr =
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileModel.java,v 1.23.6.1.2.3 2009/02/06 06:54:24 devuser1 Exp $";

  /**
   * XML tag names for the entries returned by getStrArray().
   */
  public static String[] XmlTag = {"Secprofid", "ProfileName", "Description", "DEFProd",
    "RESProd", "SECProd", "ADMProf", "ProfType", 
		"SystemType", "ModifiedBY", "ModifiedOn", "CreatedBy", "CreatedOn" };
  /** Profile Id */
  protected String _id=null;
  /** Profile Name */
  protected String _name = null;
  /** Profile Description */
  protected String _desc = null;
  /** Profile Type*/
  protected String _type = null;
  /**
   * Default Product Name and Release
   */
  private String _defProd = null;
  /**
   * Resource Product Name and Release 
   */
  private String _rdProd = null;
  /**
   * Security Product Name and Release
   */
  private String _secProd = null;
  /**
   * Admin Profile Security Key
   */
  private String _admProf = null;
  /**
   * Last User who modified this profile
   */
  private String _modifiedBy = null;
  /**
   * Time date stamp of modification
   */
  private double _modifiedOn=0.0;
  /**
   * User who created this profile
   */
  private String _createdBy = null;
  /**
   * Time date stamp of creation
   */
  private String _createdOn = null;
  /**
   * System Type 
   */
  private String _SystemType = null;
  
  private String _server=null;
  private String _port=null;
  private String _instanceName=null;
  /**
   * Collection of unique Security class names associated with this profile
   */
  private HashMap _secClasses = new HashMap();
  /**
   * Map of Role name to Collection of unique Security class names associated with this profile
   */
  private HashMap _roleToSecClasses = new HashMap();
  // Indicates whether the Profile was loaded in from persistence or just created.
  private boolean _fPersistedProfile = true;
  // This is the DEFAULT_WORLD security class which is on every profile.  We cache
  // it in this object so we can check for DEFALUT_WORLD quickly.
  private SecurityClassModel _defaultSecurityClass = null;
    /** Set of rules (property objects) assigned to this Profile*/
  private HashMap _rules = null;
  private boolean _staleProfile = false;
  private double _cfgModifiedOn = -1;

  /**
   * Constructors
   */
 protected ProfileModel()
 {
   // A stamp of 0 stands for "configuration unavailable". isStale() then compares the live stamp
   // against it and, unless that is also 0, reads the profile from persistence.
   try {
        _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      }
      catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
      {
        // If config is not available we can't check for staleness so ignore
        // error.  This likely means that we're not connected to a persistence
        // store and the profile isn't yet persisted anyhow.
        _cfgModifiedOn = 0;
      }
 }

 public ProfileModel(String id) throws LocalizedException 
 {
     setId(id);
      try {
        _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      }
      catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
      {
        // If config is not available we can't check for staleness so ignore
        // error.  This likely means that we're not connected to a persistence
        // store and the profile isn't yet persisted anyhow.
        _cfgModifiedOn = 0;
      }
 }
 public ProfileModel(String id, String name) throws LocalizedException 
 {
     setId(id);
     setName(name);
      try {
        _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      }
      catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
      {
        // If config is not available we can't check for staleness so ignore
        // error.  This likely means that we're not connected to a persistence
        // store and the profile isn't yet persisted anyhow.
        _cfgModifiedOn = 0;
      }
 }
  /** This constructor makes a ProfileModel object from a record array
   *  laid out as returned by getStrArray().
   */
  public ProfileModel(String[] rec) throws LocalizedException 
  {
    // check array
    if (rec == null || rec.length < 6)
      throw new LawsecMgrException("util",
						       "BADARG",
						       new String[] 
						       {"(" + (rec == null ? "rec=null" : "rec length < 6") + ")"});

    // Fields come from the fixed positions written by getStrArray(): 0 id, 1 name, 2 desc, 3 to 6
    // products and admin key, 7 type, 8 system type, 9 and 10 modified by and on, 11 and 12
    // created by and on.
    setId(rec[0]);
    setName(rec[1]);
    setDesc(rec[2]);
    // Type must be set before the product and admin key setters, because setDefProdName and
    // setAdmProfName call getType().equals("F") and throw NullPointerException while _type is
    // still null.
    setType(rec[7]);
    setDefProdName(rec[3]);
    setRDProdName(rec[4]);
    setSecProdlineName(rec[5]);
    setAdmProfName(rec[6]);
    setSystemType(rec[8]);
    setModifiedOn(rec[10]);
    setModifiedBy(rec[9]);
    setCreatedOn(rec[12]);
    setCreatedBy(rec[11]);
     try {
        _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      }
      catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
      {
        // If config is not available we can't check for staleness so ignore
        // error.  This likely means that we're not connected to a persistence
        // store and the profile isn't yet persisted anyhow.
        _cfgModifiedOn = 0;
      }
  }
  /** This constructor makes a ProfileModel object from a record array
   *  laid out as returned by getStrArray(), together with its rules.
   */
  public ProfileModel(String[] rec, HashMap rules) throws LocalizedException 
  {
    // check array
    if (rec == null || rec.length < 6)
     throw new LawsecMgrException("util",
					 "BADARG",
					 new String[] 
          {"(" + (rec == null ? "rec=null" : "rec length < 6") + ")"});
    setId(rec[0]);
    setName(rec[1]);
    setDesc(rec[2]);
    // Same ordering rule as the other record constructor: type before setDefProdName and
    // setAdmProfName.
    setType(rec[7]);
    setDefProdName(rec[3]);
    setRDProdName(rec[4]);
    setSecProdlineName(rec[5]);
    setAdmProfName(rec[6]);
    setSystemType(rec[8]);
    setModifiedOn(rec[10]);
    setModifiedBy(rec[9]);
    setCreatedOn(rec[12]);
    setCreatedBy(rec[11]);
    // The caller's map is stored by reference, so rules later added through getRuleObject go into
    // that same map.
    _rules=rules;
          try {
        _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      }
      catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
      {
        // If config is not available we can't check for staleness so ignore
        // error.  This likely means that we're not connected to a persistence
        // store and the profile isn't yet persisted anyhow.
        _cfgModifiedOn = 0;
      }
  }
 public ProfileModel( String id,
                      String name,
                      String desc,
                      String defProdName, 
                      String rdProdName, 
                      String secProdName, 
                      String admProfName,
                      String type,
                      String sysType,
                      String server, 
                      String port,
                      String instanceName) throws LocalizedException
    {
        setId(id);
        setName(name);
        setDesc(desc);
        // Type is set before the product and admin key setters, which read it.
        setType(type);
        setDefProdName(defProdName);
        setRDProdName(rdProdName);
        setSecProdlineName(secProdName);
        setAdmProfName(admProfName);
        setSystemType(sysType);
        setServer(server);
        setPort(port);
        setInstanceName(instanceName);
        try 
        {
          _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
        }
        catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e2)
        {
          // If config is not available we can't check for staleness so ignore
          // error.  This likely means that we're not connected to a persistence
          // store and the profile isn't yet persisted anyhow.
          _cfgModifiedOn = 0;
        }
    }
 /**
   * returns Default Product Name and Release 
   * @return java.lang.String
   */
  public final String getDefProdName()
  {
    return _defProd;
  }
  /**
   * returns Resource Product Name and Release 
   * @return java.lang.String
   */
  public final String getRdProdName()
  {
    return _rdProd;
  }
  /**
   * returns Security Product Name and Release 
   * @return java.lang.String
   */
  public final String getSecProdName()
  {
    return _secProd;
  }
  /**
   * returns Admin Profile Security Key 
   * @return java.lang.String
   */
  public final String getAdmProfName()
  {
    return _admProf;
  }
  /**
   * set Default Product Name and Release 
   * @throws LawsecMgrException
   */
  public void  setDefProdName(String val) throws LocalizedException
  {
   // A blank value is an error only for type "F". For other types it is ignored and the previous
   // value, null after construction, stays. Non-blank values are trimmed and interned, so " ABC "
   // is stored as "ABC".
   if (val == null || val.trim().equals(""))
   {
    if(getType().equals("F"))
     throw  new LawsecMgrException("util",
		 "BADARG",
		 new String[] { "(val=" + (val == null ? "null" : val) + ")" });
   }

  else
   _defProd = val.trim().intern();
  }
  /**
   * set Resource Product Name and Release 
   * @throws LawsecMgrException
   */
  public void  setRDProdName(String val) throws LocalizedException
  {
   // Blank values are rejected for every profile type, unlike the default product.
   if (val == null || val.trim().equals(""))
     throw  new LawsecMgrException("util",
		 "BADARG",
		 new String[] { "(val=" + (val == null ? "null" : val) + ")" });
   else
    _rdProd = val.trim().intern();
  }
  /**
   * set Security Product Name and Release 
   * @throws LawsecMgrException
   */
  public void  setSecProdlineName(String val) throws LocalizedException
  {
   if (val == null || val.trim().equals(""))
    throw  new LawsecMgrException("util",
						       "BADARG",
						       new String[] { "(val=" + (val == null ? "null" : val) + ")" });
    else
    _secProd = val.trim().intern();
  }
  /**
   * set Admin Profile Security Key 
   */
  public void  setAdmProfName(String val)
  {
   // The key is stored only for type "F", and a null value leaves the current key unchanged. For
   // any other type the call does nothing.
   if(getType().equals("F"))
    if (val != null)
     _admProf = val.trim().intern();
  }

	/**
	 * this method gets the profile id.
	 */
	public final String getId()
	{
		return _id;
	}

	/**
	 * this method gets the profile name.
	 */
	public final String getName()
	{
		return _name;
	}
	/**
	 * this method gets the profile desc
	 */
	 public final String getDesc()
	 {
	  return _desc;
	 }
	/**
	 * this method gets the profile type
	 */
	 public final String getType()
	 {
	  return _type;
	 }
  /**
	 * this method gets the System type
	 */
	 public final String getSystemType()
	 {
	  return _SystemType;
	 }
     /**
	 * this method gets the LES server
	 */
	 public final String getServer()
	 {
	  return _server;
	 }
     /**
	 * this method gets the LES server port
	 */
	 public final String getPort()
	 {
	  return _port;
	 }
     /**
	 * this method gets the LES instance name
	 */
	 public final String getInstanceName()
	 {
	  return _instanceName;
	 }
     
     
	 /**
	 * this method sets the profile id.
	 */
  protected void setId(String id) throws LocalizedException
	{
		// Trimmed and interned, so " P1 " is stored as "P1". isStale() reads persistence by this
		// stored id.
		if (id == null || id.trim().equals(""))
			throw new LawsonUtilException("BADARG",
						                  new String[] { "(lId=" + (id == null ? "null" : id) + ")" });

		_id = id.trim().intern();
	}
	/**
	 * this method sets the profile name.
	 */
  protected void setName(String name) throws LocalizedException
	{
		// Only blank names are rejected, and the name is stored untrimmed, unlike the id.
		if (name == null || name.trim().equals(""))
			throw new LawsonUtilException("BADARG",
                                          new String[] { "(lName=" + (name == null ? "null" : name) + ")" });

		_name = name;
	}
	/**
	 * this method sets the profile type
	 */
  protected void setType(String type) throws LocalizedException
	{
		// Stored untrimmed, so a type of " F" does not match the "F" checks in the product and
		// admin setters.
		if (type == null || type.trim().equals(""))
			throw new LawsonUtilException("BADARG",
                                          new String[] { "(lType=" + (type == null ? "null" : type) + ")" });

		_type = type;
	}
  /**
	 * this method sets the profile SystemType
	 */
  protected void setSystemType(String type) throws LocalizedException
	{
		// Only null is rejected; an empty system type is accepted.
		if (type == null)
			throw new LawsonUtilException("BADARG",
                                          new String[] { "(lType=" + (type == null ? "null" : type) + ")" });

		_SystemType = type;
	}
	/**
	 * this method sets the profile desc
	 */
  protected void setDesc(String description) 
	{
		_desc = description;
	}
    /**
	 * this method sets the profile server
	 */
  protected void setServer(String server) 
	{
		_server = server;
	}
    /**
	 * this method sets the profile port
	 */
  protected void setPort(String port) 
	{
		_port = port;
	}
    /**
	 * this method sets the profile instance name
	 */
  protected void setInstanceName(String instanceName) 
	{
		_instanceName = instanceName;
	}
	
  /**
	 * this method sets the modified on dateStamp
	 */
  protected void setModifiedOn(String modifiedOn)
	{
    try
    {
		// Text that is not a number stores 0.0 instead of failing. getStrArray() writes the value
		// back with Double.toString, so 12345678.0 becomes "1.2345678E7", which parses back to the
		// same double.
		_modifiedOn=java.lang.Double.parseDouble(modifiedOn);
    }
    catch (NumberFormatException e)
    {
      _modifiedOn = 0.0;
    }
	}
	/**
	 * this method sets the modified by user
	 */
   protected void setModifiedBy(String modifiedBy)
	{
			_modifiedBy = modifiedBy;
	}
	/**
	 * this method sets created on datetsamp string
	 */
  protected void setCreatedOn(String createdOn)
	{
			_createdOn =  createdOn;
	}
  /**
	 * this method sets created by user
	 */
   protected void setCreatedBy(String createdBy)
	{
			_createdBy = createdBy;
	}

  /**
   * @return true if the Profile was loaded from persistence, false if it was marked transient
   */
  public final boolean isPersisted()
  {
    // Starts true and is changed only by setTransient(), which cannot be undone within this class.
    return _fPersistedProfile;
  }

  /**
   * Marks this Profile as not loaded from persistence.
   */
  public final void setTransient()
  {
    _fPersistedProfile = false;
  }

  /**
   * Adds a security class name to the security class cache for this object.
   */
  void addSecurityClassName(String secClassName)
  {
    // Maps the name to null and overwrites any SecurityClass object already cached under that
    // name. toXML() skips null entries, so such a class is listed by getSecClassNames() but not
    // dumped.
    _secClasses.put(secClassName, null);
  }

  /**
   * Adds a security class name and its SecurityClass object to the security class cache for this object.
   */
  void addSecurityClassName(String secClassName, SecurityClass securityClass)
  {
    _secClasses.put(secClassName, securityClass);
  }

  /**
   * @return Returns a String array of Unique SecClassNames of the Security Classes
   *         contained within this Profile
   */
  public String[] getSecClassNames() 
  {
    // Names are unique because they are map keys; their order follows the HashMap and is not
    // defined.
    return (String[])_secClasses.keySet().toArray(new String[0]);
  }
  /**
   * Add a role mapping for this role to the map of roles to security classes
   * @param  roleName 
   * @param  the list of security classes for the role
   */
  void setRoleMapping(String roleName, Collection securityClasses)
  {
   // getSecurityClassesForRole() casts the stored value to ArrayList, so collections put here must
   // be ArrayLists to be read back.
   _roleToSecClasses.put(roleName,securityClasses);
  }

  /**
   * @param  context The persistence context in which the load or save is performed.
   * @return ArrayList of SecurityClass objects for the specified role
   * @throws LocalizedException
   */
  public ArrayList getSecurityClassesForRole(String roleName, PersistenceContext context) throws LocalizedException
  {
    ArrayList secClasses = null;
    // Uses containsKey rather than a null check: a role mapped to null counts as loaded and is not
    // fetched again. That also happens when the manager's map has no entry for the role.
    if (!_roleToSecClasses.containsKey(roleName))
      setSecurityClassesForRole(roleName, context);
    
    secClasses = (ArrayList)_roleToSecClasses.get(roleName);
    return secClasses;
  }
  
  /**
   * Loads all the security classes for the input role name through the profile manager's
   * makeMapOfAllSecurityClassesFor() and caches them for the role
   * @param roleName
   * @param context
   * @throws LocalizedException
   */
  private void setSecurityClassesForRole(String roleName, PersistenceContext context) throws LocalizedException
  {
    List roles = new ArrayList(1);
    roles.add(roleName);
    HashMap securityClasses = (HashMap)MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).makeMapOfAllSecurityClassesFor(roles, this, context);
    _roleToSecClasses.put(roleName, securityClasses.get(roleName));
  }

  /**
   * @param  context    The persistence context in which the load or save is performed.
   * @param  config     the security configuration
   * @return The default SecurityClass object for this profile
   * @throws LocalizedException
   */
  SecurityClass getDefaultSecurityClass(PersistenceContext context, LSFConfiguration config)
    throws LocalizedException
  {
    if (_defaultSecurityClass == null)
    {
     // Loaded once. Later calls return the cached object and ignore their context and config
     // arguments.
     _defaultSecurityClass = (SecurityClassModel)MgrFactory.getSecurityClassMgr(config).getSecurityClass("DEFAULT_WORLD",this, context);
    }
    return _defaultSecurityClass;
  }

  /**
   * @return Modified By User
   */
    public String getModifiedBy()
    {
        return _modifiedBy;
    }
  
  /**
   * @return Modified On as a double value of date object
   */
    public double getModifiedOn()
    {
	return _modifiedOn;
    }
  
  /**
   * @return Created By User
   */
    public String getCreatedBy()
    {
        return _createdBy;
    }
  
  /**
   * @return Created On date as String
   */
  public String getCreatedOn()
  {
    return _createdOn;
  }

  /**
   * Looks up a previously loaded rule/property Object for the specified key
   * @param attrRef , securityclass name
   * @return
   */
  public Rule getRuleObject(String attrRef)
  {
    if (_rules == null)
      return null;

    return (Rule)_rules.get(attrRef);
  }

  /**
   * Returns the rule object for the key of this Profile. If the Profile already has a rule
   * with the same key and the same text, that rule is returned; otherwise a new rule object
   * is created and stored instead, which overwrites any previous entry. Rules for the
   * "override" key are not stored. This does not save the rule/property in persistence.
   *  @param attrRef , security class name
   *  @param valueName, name of the value
   *  @param valueType, Type of the Value
   *  @param text, value expression
   *  @param xmlText , Rule Expression in XML format
   *  @param sourceObj, Rule's Source Object 
   *  @param sourceType, Rule's Source Object Type
   *  @param targetObj, Rule's Target Object
   *  @param targetType, Rule's Target Object Type
   *  @param predActs, Rule's Predicted Actions
   *  @param expireCrit, Rule's Expiry Criterion 
   *  @param optimizer, Rule's Optimizet
   *  @param sourceCount, Puresource objects count for the Rule
   *  @param desc, Rule Description
   *
   *  @return
   *  @throws LocalizedException
   */
  public Rule getRuleObject(String key,
                   String attrRef,
                   String valueName, 
                   int valueType, 
                   String text,
                   String xmlText,
                   String sourceObj,
                   String sourceType,
                   String targetObj,
                   String targetType,
                   String predActs,
                   String expireCrit,
                   String optimizer,
                   int sourceCount,
                   String desc)
      throws LocalizedException
  {
    Rule rule = null;

    if (_rules == null)
      _rules = new HashMap();
    // Rules are keyed by attrRef, not by key. With the same text, the existing object is returned
    // and put back unchanged. With different text, a new Rule replaces it. An attrRef of
    // "override", in any case, is never stored.
    if((rule = getRuleObject(attrRef)) != null)
    {
      // Only the text is compared: a call with the same text but other changed arguments returns
      // the existing rule with its old values.
      if(!rule.getText().equals(text))
        rule = new Rule(key, attrRef, valueName, valueType, text, xmlText, sourceObj, sourceType,
                         targetObj, targetType, predActs, expireCrit, optimizer, sourceCount, desc);
      if (!attrRef.equalsIgnoreCase("override"))
        _rules.put(attrRef, rule);
    }
    else
    {
      rule = new Rule(key, attrRef, valueName, valueType, text, xmlText, sourceObj, sourceType,
                         targetObj, targetType, predActs, expireCrit, optimizer, sourceCount, desc);
      if (!attrRef.equalsIgnoreCase("override"))
        _rules.put(attrRef, rule);
    }
  
    return rule;
  }

  /**
   * It dumps the contents of a site profile
   * @param  document  org.w3c.dom.Document
   * @return  org.w3c.dom.Element
   * @throws  LocalizedException
   */
  public org.w3c.dom.Element toXML(Document document) throws LocalizedException
  {
    Element elem = document.createElement("PROFILE");
	String[] p = getStrArray();
	// XmlTag[i] names the value at position i of getStrArray(). Both hold 13 entries, and a longer
	// record array would index past XmlTag.
	for (int i = 0; i < p.length; i++)
		elem.appendChild(DumpAndLoadManager.createElement(document, XmlTag[i], p[i]));
        
	// Entries added by name only hold null and are skipped. Non-null values must be
	// SecurityClassModel or the cast fails.
	for (java.util.Iterator i = _secClasses.values().iterator(); i.hasNext();)
	{
	    SecurityClassModel s = (SecurityClassModel)i.next();
            if (s != null)
	        elem.appendChild(s.toXML(document));
	}
	return elem;
  }
  /**
   * this method defines the same signature as ProfileModel#toXML() 
   * with just one additional parameter of profile id, in order to 
   * add les instance descriptor tags.
   * 
   */
   public org.w3c.dom.Element toXML(Document document, String profileId) throws LocalizedException
   {
       Element elem = document.createElement("PROFILE");
	   String[] p = getStrArray();
       String[] lesXMLTag={"server", "port", "instancename"};
       // Properties are read for the profileId argument, not this profile's _id. Server, port and
       // instancename follow the 13 profile fields and come before the security classes.
       HashMap lesProperties = (HashMap)LESInstanceObjectDescriptor.readProperties(profileId);
	   for (int i = 0; i < p.length; i++)
		   elem.appendChild(DumpAndLoadManager.createElement(document, XmlTag[i], p[i]));
       for (int i = 0; i < lesXMLTag.length; i++)
	       elem.appendChild(DumpAndLoadManager.createElement(document, lesXMLTag[i], 
           lesProperties.get(lesXMLTag[i])));
          
     
	for (java.util.Iterator i = _secClasses.values().iterator(); i.hasNext();)
	{
	    SecurityClassModel s = (SecurityClassModel)i.next();
        if (s != null)
	        elem.appendChild(s.toXML(document));
	}
        return elem;
  }
	/**
	 * returns the String array of the profile
	 */
  public String[] getStrArray()
  {
    // This layout is read back by the String[] constructors and tagged by XmlTag, so changing a
    // position means changing all three.
    String[] o = new String[13];
    o[0] = _id;
    o[1] = _name;
    o[2]= _desc;
    o[3]= _defProd;
    o[4]= _rdProd;
    o[5]= _secProd;
    o[6]= _admProf;
    o[7]= _type;
    o[8]=_SystemType;
    o[9]= _modifiedBy;
    o[10] = Double.toString(_modifiedOn);
    o[11]= _createdBy;
    o[12]= _createdOn;
    return o;
  }

  /**
   * Get the rules of the given names  in its xml form
   * @param document
   * @param forRules
   * @return Element
   * @throws LocalizedException
   */
  public org.w3c.dom.Element getRulesSerialization(org.w3c.dom.Document document, HashSet forRules)
          throws LocalizedException
  {
    int num = 0;
    Element rulesElm = document.createElement("Rules");
    // A null or empty request returns an empty Rules element with no propnum attribute.
    if ((forRules == null) || forRules.size() == 0)
      return rulesElm;
    HashMap rules = this._rules;
    // A non-empty request against a profile with no loaded rules is an error, not an empty result.
    if (rules == null || rules.size() == 0)
      throw new LawsecMgrException("util",
                 "NO_RULEFOUND",
                 new String[]
                  {"No rules found"});
    for (Iterator ruIt = forRules.iterator(); ruIt.hasNext();)
    {
      String ruleId = (String) ruIt.next();
      Rule rule = (Rule)rules.get(ruleId);
      // One missing or unserialisable rule aborts the whole call, so no partial Rules element is
      // returned.
      if (rule == null)
        throw new LawsecMgrException("util",
                 "NO_RULEFOUND",
		       new String[]
                  {ruleId});
      Element ruleElm = rule.getSerialization(document);
      if (ruleElm == null)
        throw new LawsecMgrException("util",
                 "NO_RULEFOUND",
		       new String[]
                  {ruleId});
      rulesElm.appendChild(ruleElm);
      num++;
    }
    // On success propnum equals forRules.size().
    rulesElm.setAttribute("propnum",Integer.toString(num));
    return rulesElm;
  }
  

 /**
  * @param stale set stale flag for this profile.
  */
 public void setStalenessFlag(boolean stale)
 {
   _staleProfile = stale;
 }

 /**
   * In order to detect "stale" profiles the security config.xml needs to
   * have a modifiedon attribute set whenever it's saved.  This is used
   * to determine any modifications to the security config.xml.
   * The profile has a modifiedon attribute which is checked against
   * the persistence store to detect whether the profile has been
   * updated in another jvm.
   * @return true if the profile is NOT up to date (ie, stale) and false if it is
   * still in synch with persistence
   */
  public boolean isStale(PersistenceContext context)
  {
    double curObjModifiedOn=0;
    double curCfgModifiedOn = -1;
    // Once the stale flag is set we don't have to check again...
    // since we'll force a new ProfileModel load
    if (_staleProfile)
    {
      return true;
    }
    try
    {
      LSFConfiguration config = LawsonSecurity.getConfig();
      // get config last modified date
      curCfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
      // If we've always done this check against the same in memory implementation of the persistence store
      // skip it (no point since it couldn't have changed from another JVM)
      if (curCfgModifiedOn == _cfgModifiedOn)
      {
        return false;
      } 
      // Otherwise read this profile to get its last modified.
      curObjModifiedOn = MgrFactory.getProfileMgr(config).readModifiedOn(context,_id);
    }
    // If one of these blows up chances are that the security config.xml
    // file is hosed (invalid format, etc), and it's about to go away or to s
    // some fail safe recovery steps. For now we'll simply treat it as a
    // stale profile.
    catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e)
    {
      _staleProfile = true;
      return _staleProfile;
    }
 
    // check equality since we don't care which way the date has changed.
    if (curObjModifiedOn != _modifiedOn)
    {
      // If different, then then assume it has been changed in persistence
      // Remember the stale flag in case this get checked again.
      _staleProfile = true; 
    }
    else
    {
      // otherwise we're in synch with persistence, remember the last config date
      // checked and return isStale==_staleProfile (false);
      _staleProfile = false;
      _cfgModifiedOn = curCfgModifiedOn;
    }
    
    return _staleProfile;
  }

 }
