package com.lorrovia.lawsec.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings live in _input, a table of section name to section table. Values in a section are a
 * String, or a Vector once a key is put more than once. Subclasses fill _input and supply the
 * update and modification-time logic.
 */
public abstract class BaseConfiguration
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/BaseConfiguration.java,v 1.1.2.1 2008/02/26 23:07:02 devone Exp $";

  /**
   * Constructor
   * Creates a BaseConfiguration. Should be used by all derived classes
   * @param instanceName  The instance name, ie "NPP", "DEFAULT", "WMS"
   */
  public BaseConfiguration(String instanceName, Locale lCurrentLocale) throws LocalizedException
  {
    // The null check must come before trim(), which would otherwise throw a NullPointerException
    // with no localized message.
    if(instanceName == null)
      throw new LawsonConfigurationException(lCurrentLocale, "BADARG",
                                             new String[] {"(instanceName=null)"});
    _systemName     = "SECURITY";
    _secCheck       = "SEC-CHK";
    // Trimmed so that " NPP " and "NPP" find the same section in _input.
    _instName       = new String(instanceName.trim()); 
    _SecurityIsOff  = false; 
    _AllowAll       = false; 
    _lastUpdate     = 0;
    // -1 marks both times as never read; real times are set by subclasses.
    _ModifiedOn     = -1;
    _ModifiedOnlast = -1;
    _CacheInterval  = 0;   
    _AuditDataSrc   = "LDAP";
    // toString puts this character between key and value. A '\0' joins them with nothing between.
    _separator      = '=';
    _TracingIsOff   = true;
    _lawsecParentDn = "o=lwsnSecData";
  }

  public BaseConfiguration(String instanceName)
      throws LocalizedException
  {
     this(instanceName, ResourceManager.getLocale());
  }


  /**
   * Yields key => value hash or hash of hashes.
   * The base implementation has no properties to read.
   * @return  always null here
   *
   */
  public Hashtable readProperties() throws LocalizedException 
  {
    return null;
  }

  /**
   * getSection  
   * Either returns the section for section name got, or a string array of
   * values for the subsection name of a multiinstance.
   *   
   * @param forKey The section or multiinstance section name
   * @return the section as an hashtable
   *         the subsection as a string array
   */
  public Object getSection(String forKey) throws LocalizedException
  {
    // this should cascade through the containers
    // when map => input where map is hash of hash, input could be scalar too
    Object propVal = _input.get(forKey);
    if (propVal == null)
      return null;
    else
    {
      // A key put more than once is stored as a Vector and handed out as a String[]. Any other
      // value, including a whole section table, is returned as stored.
      if (propVal instanceof Vector)
        return Util.toStrArray((Vector) propVal);
      else
        return propVal;      
    }
  }

  /**
   * getProperty
   * Get property value as String
   *
   * @param forKey The Key(property) to get value for
   * @return String Value for appropriate key
   */
  public Object getProperty(String forKey) throws LocalizedException
  {
    return getProperty(_instName, forKey);  
  } 


  /**
   * getProperty
   * Get property value as String
   *
   * @param section The Section to find key in.
   * @param forKey  The Key(property) to get value for
   * @return String Value for appropriate key
   */
  public Object getProperty(String section, String forKey) 
    throws LocalizedException 
  {
    // A null or blank section returns null without a lookup, so the three-argument form falls
    // through to its default section.
    if (section == null || (section.trim()).equals(""))
      return null;
    Object sectionObj = _input.get(section);
    // mutil inst or mutil data source or single data source
    if (sectionObj == null)
      return null;
    else
    {
      // Only table-valued entries count as sections. A scalar stored at top level under this name
      // yields null.
      if (sectionObj instanceof Hashtable )
      {
        Object propVal = ((Hashtable )sectionObj).get(forKey);
        if (propVal == null)
          return null;
        else
        {
          if (propVal instanceof Vector)
            return Util.toStrArray((Vector) propVal);
          else
            return propVal;      
        }
      }
      else
        return null;
    }
  } 


  /**
   * getProperty
   * Get property value as String, falling back to the default section
   *
   * @param section The Section to find key in.
   * @param defaultSection The Section to look in when section has no value.
   * @param forKey  The Key(property) to get value for
   * @return String Value for appropriate key
   */
  public Object getProperty(String section, String defaultSection, String forKey) 
    throws LocalizedException 
  {
    // The fallback is used only on null. An empty string in the first section hides the default
    // section's value.
    Object propVal = getProperty(section, forKey);
    if(propVal == null)
        propVal = getProperty(defaultSection, forKey);
    return propVal;
  }


  /**
   * putProperty 
   * puts a property/value pair into an hashtable
   * 
   * @param curTable  the table in which the property value pair needs to be added.
   * @param property  the key for the key/value pair.
   * @param value     the value for the key/value pair
   */
  public void putProperty(Hashtable curTable, String property, String value)
  {
    // Null arguments are ignored silently; nothing is stored.
    if(curTable == null || property == null || value == null)
      return;

    // check to see if there already is an element for this key
    Object tmpPropVal = curTable.get(property);
    // The first value is kept as a String. The second turns it into a Vector, and later ones are
    // appended. For example, putting "A"="x" then "A"="y" stores Vector[x, y], which getProperty
    // returns as {"x", "y"}.
    if(tmpPropVal == null)
    { // no vaue exists, so save the new value
      curTable.put(property, value);
    }
    else
    { // a value exists, so make sure the current hash handles both naturally
      if(tmpPropVal instanceof String)
      { // going from 1 to 2; report as a vector of 2 entries
        // make the key's value a vector with the old value & the new in it.
        Vector tmpVector = new Vector();
        tmpVector.addElement(tmpPropVal);
        tmpVector.addElement(value);
        curTable.put(property, tmpVector);
      }
      else if(tmpPropVal instanceof Vector)
      { // going to n+1 entries
        // the value is already a vector; just add the new value into the vector
        ((Vector)tmpPropVal).addElement(value);
      }
      else
      { // neither a String nor a Vector;
        // just store over the old inapropriate value
        curTable.put(property, value);
      }
    }
    return;
  }


  /**
   * replaceProperty
   * 
   * replaces a property/value pair into an hashtable
   *
   * @param curTable  the table in which the property value pair needs to be added.
   * @param property  the key for the key/value pair.
   * @param value     the value for the key/value pair
   */
  public void replaceProperty(Hashtable curTable, String property, String value)
  {

    if(curTable == null || property == null || value == null)
      return;

    // This overwrites any earlier value, including a Vector of several values.
    curTable.put(property, value);
    return;
  }


  public boolean isSection(Object obj) 
  {
    if (obj != null && obj instanceof Hashtable)
      return true;
    else
      return false;
  }


  public Hashtable asHashtable()
  {
    return _input;
  }


  /**
   * java.lang.Object methods
   */
  public String toString()
  {
    // A null table prints as "", but an empty table returns null.
    if( _input == null )
      return "";

    if( _input.size() < 1 )
      return null;

    StringBuffer output = new StringBuffer();
    try {
      // If printing fails, the exception details are appended after whatever was already written.
      printEnumCfgObj(_input, output, "\n");
    } catch (LocalizedException e) {
        output.append( Util.getExceptionDetails(e) );
    }
    return output.toString();
  }


  /**
   * PRIVATE methods
   */
  private void printEnumCfgObj(Hashtable thisTbl, StringBuffer output, String delimStr) 
      throws LocalizedException
  {
    String   key    = null;
    Object   tmpObj = null;
    String   tmpStr = null;
    String[] tmpStrArr = null;

    // Hashtable enumeration order is not defined, so line order can differ between calls.
    for (Enumeration allKeys = thisTbl.keys(); allKeys.hasMoreElements(); )
    {
      key = (String) allKeys.nextElement();
      tmpObj = thisTbl.get(key);

      if(tmpObj == null)
        continue;

      if(tmpObj instanceof String)
      {          
        tmpStr = tmpObj.toString();  
        if(_separator != '\0')    
          output.append(key + _separator + tmpStr + delimStr); 
        else
          output.append(key + tmpStr + delimStr); 
      }
      else if(tmpObj instanceof Hashtable)
      {
        // A nested table prints as a "[key]" header, then its entries, then an extra delimiter as
        // a blank line.
        output.append("[" + key + "]" + delimStr);  
        printEnumCfgObj( (Hashtable)tmpObj, output, delimStr);
        output.append(delimStr);
      }
      else // tmpObj is a String []
      { 
        // Anything that is neither a String nor a table is cast to String[] and printed one line
        // per element. For example, key "A" with {"x", "y"} prints "A=x" and "A=y".
        tmpStrArr = (String[]) tmpObj;
        for(int j=0;j<tmpStrArr.length;j++)
        {
          if(_separator != '\0')    
            output.append(key + _separator + tmpStrArr[j] + delimStr); 
          else
            output.append(key + tmpStrArr[j] + delimStr); 
        }
      }
    }
  }

  
  /**
   * getIdentifier  
   * Returns the name of the System that the implementation is either beeing
   *   connected to, or a generic name.  This is used by the Multiinstance
   *   implementation classes to specify where the subsections represent apple
   *   strings.
   * 
   * @return Returns the strings "SECURITY".
   */
  public String getIdentifier()
  {
    return _systemName;
  }


  /**
   * getAllowAll  
   * Provides a simple mechanism to determine what the management implementation
   *   will do when SecCheckingOn returns false (ie, no data is found). As a
   *   cascade system, the system will allow the access down the cascade if this
   *   method returns true.
   * 
   * @return Returns a true if the full cascade should process the entire
   *   cascade. 
   */
  public boolean getAllowAll()
  {
    return _AllowAll;
  }



  /**
   * AuditDataSrc  
   * Returns the audit data source as a string.
   * 
   * @return Returns the data source that the audit data is sent to ie, the string "LDAP" or directory
   *   where auditor is configured. 
   */
  public String AuditDataSrc() 
  {
    return _AuditDataSrc;
  }


  /**
   * rmUsesLDAP  
   * get the res mgmt data source.
   * 
   * @return Returns true if the data ource is LDAP or LARM
   */
  public boolean rmUsesLDAP() throws LocalizedException 
  {
    // Looked up in this instance's section. The match is exact and case-sensitive, so "ldap" gives
    // false.
    String property = (String)getProperty("RM_DS_TYPE");
    if(property == null)
      return false;
    else if( "LDAP".equals(property) || "LARM".equals(property) )
      return true;
    else
      return false;
  }


  /**
   * getServerCheckingStatus  
   * Returns the security checking status of the server. 
   * 
   * @return Returns "ALL_ACCESS" or "NO_ACCESS" if checking for server is off,
   *         "PROCESS_RULES" otherwise
   */
  public String getServerCheckingStatus() throws LocalizedException 
  {
    // _AllowAll matters only while security is off; with it on, rules are always processed.
    if(_SecurityIsOff)
    {
      if(_AllowAll)
        return "ALL_ACCESS";
      else
        return "NO_ACCESS";
    }
    return "PROCESS_RULES";
  }


  /**
   * getDataSrcCheckingStatus  
   * Returns a String based on whether security checking is off, returning all access or no
   *   access when it is.
   * 
   * @return Returns "ALL_ACCESS" if checking for data source is off, and allows all access
   *         "NO_ACCESS" if checking for data source is off, and no access is allowed
   *         "PROCESS_RULES" otherwise
   *
   * @param the data source to be checked ( ie DM, APP )
   */
  public String getDataSrcCheckingStatus(String DataSrc) throws LocalizedException 
  {
    Object tmpObj = getProperty(_secCheck, DataSrc);
    // A missing or blank entry in the SEC-CHK section means rules are processed.
    if(tmpObj == null || ((String)tmpObj).trim().equals(""))
    { // no setting for the data source; rules are processed
      return "PROCESS_RULES";
    }
    // rules are processed unless the value is one of the OFF settings
    String state = tmpObj.toString().trim();
    // Exact, case-sensitive match after trimming. Any other text, such as "OFF", still processes
    // rules.
    if( state.compareTo("OFF/ALL_ACCESS") == 0)
    {
      return "ALL_ACCESS";
    } 
    if( state.compareTo("OFF/NO_ACCESS") == 0)
    {
      return "NO_ACCESS";
    } 
    return "PROCESS_RULES";
  }


  // returns a boolean value saying whether checking is on/off for the data source passed in.
  public boolean isDataSrcCheckingOn(String DataSrc) throws LocalizedException 
  {
    return getDataSrcCheckingStatus(DataSrc).equals("PROCESS_RULES");
  }



  /**
   * getSystemCheckingStatus  
   * Returns a String based on whether security checking is off, returning all access or no
   *   access when it is.
   * 
   * @return Returns "ALL_ACCESS" if checking for data source/system combo is off, and allows all access
   *         "NO_ACCESS" if checking for data source/system combo is off, and no access is allowed
   *         "PROCESS_RULES" otherwise
   *
   * @param the data source of the system to be checked ( ie DM, APP )
   * @param the system to be checked
   */
  public String getSystemCheckingStatus(String DataSrc, String System) 
      throws LocalizedException {
    StringBuffer toCheck = new StringBuffer(256);
    // The key is data source and system joined by "$_$"; for example "APP" and "X" give "APP$_$X".
    toCheck.append(DataSrc).append("$_$").append(System);
    Object tmpObj = getProperty(_secCheck, toCheck.toString());
    if(tmpObj == null || ((String)tmpObj).trim().equals(""))
    { // this is very ok!
      return "PROCESS_RULES";
    }
    // rules are processed unless the value is one of the OFF settings
    String state = tmpObj.toString().trim();
    if( state.compareTo("OFF/ALL_ACCESS") == 0)
    {
      return "ALL_ACCESS";
    } 
    if( state.compareTo("OFF/NO_ACCESS") == 0)
    {
      return "NO_ACCESS";
    } 
    return "PROCESS_RULES";
  }


  // returns a boolean value indicating whether checking is on/off for the (data source/system) pair passed in.
  public boolean isSystemCheckingOn(String DataSrc, String System) throws LocalizedException 
  {
    return getSystemCheckingStatus(DataSrc, System).equals("PROCESS_RULES");
  }


  public String getSecCheck()
  {
      return _secCheck;
  }


  /**
   * getServerStatusSerialization
   *
   * @param document an DOM document, to create new XML elements
   * @return Element the root Element to be the security check Element
   *
   */
  public Element getServerStatusSerialization(Document document) throws LocalizedException
  {
    Element secCheck = document.createElement("SysCheck");
    secCheck.setAttribute("name", getIdentifier());

    // CheckOn comes from the subclass, while AllowAll is the stored flag as it stands.
    secCheck.setAttribute( "CheckOn", 
                   ( isServerCheckingOn() ? "TRUE" : "FALSE") );                
    secCheck.setAttribute( "AllowAll",
                       ( getAllowAll() ? "TRUE" : "FALSE") );
    return secCheck;
  }


  /**
   * getDataSrcStatusSerialization
   * 
   * @param document  an DOM document, to create new XML elements
   * @return Element A prefilled in DSCheck element. "OFF/ALL_ACCESS" is translated
   * into CheckOn = false, AllowAll = true. "OFF/NO_ACCESS" is tranlated into CheckOn, AllowAll = false.
   * Any other status gives CheckOn, AllowAll = true.
   * If there is no status for the data source, return null;
   * 
   */
  public Element getDataSrcStatusSerialization(Document document, String dataSrc) 
     throws LocalizedException 
  {
    Element secCheck = null;
    // This reads _dataSrcSecStatus, not the SEC-CHK section of _input, so the two can disagree.
    if(_dataSrcSecStatus == null)
      return null;
      
    String checkStatus = (String)_dataSrcSecStatus.get(dataSrc);  
    if(checkStatus != null)
    {    
      secCheck = document.createElement("DSCheck");
      secCheck.setAttribute("name", dataSrc);
      if( checkStatus.compareTo("OFF/ALL_ACCESS") == 0)
      {
        secCheck.setAttribute( "CheckOn", "FALSE");
        secCheck.setAttribute( "AllowAll", "TRUE");
      } 
      else if( checkStatus.compareTo("OFF/NO_ACCESS") == 0)
      {
        secCheck.setAttribute( "CheckOn", "FALSE");
        secCheck.setAttribute( "AllowAll", "FALSE");
      } 
      else
      {
        // Any status other than the two OFF values reports both attributes as TRUE.
        secCheck.setAttribute( "CheckOn", "TRUE");                
        secCheck.setAttribute( "AllowAll", "TRUE");        
      }
    }
    return secCheck;
  }


  /**
   * getAllCategoriesStatusSerialization
   * 
   * @param document  an DOM document, to create new XML elements
   * @return Element A prefilled in CatChecks element. "OFF/ALL_ACCESS" is translated
   * into CheckOn = false, AllowAll = true. "OFF/NO_ACCESS" is tranlated into CheckOn, AllowAll = false.
   * Any other status gives CheckOn, AllowAll = true.
   * If there are no categories for the data source, return null;
   * 
   */
  public Element getAllCategoriesStatusSerialization(Document document, String dataSrc) 
     throws LocalizedException 
  {
    if(_catSrcSecStatus == null)
      return null;
  
    Hashtable catStatus = (Hashtable)_catSrcSecStatus.get(dataSrc);
    if(catStatus == null)
      return null;
    // propnum records the category count. An empty table yields null rather than an empty
    // CatChecks element.
    int propnum = catStatus.size();
    if(propnum == 0)
      return null;
    
    Element catChecks = document.createElement("CatChecks");
    catChecks.setAttribute("propnum", Integer.toString(propnum));
    Element catCheck = null;
    
    String checkStatus = null;
    String catName = null;
    // Child order follows the Hashtable's key order, which is not defined.
    Iterator it = catStatus.keySet().iterator();
    while(it.hasNext())
    {
      catName = (String)it.next();
      checkStatus = (String)catStatus.get(catName);
    
      catCheck = document.createElement("CatCheck");
      catCheck.setAttribute("name", catName);
      if( checkStatus.compareTo("OFF/ALL_ACCESS") == 0)
      {
        catCheck.setAttribute( "CheckOn", "FALSE");
        catCheck.setAttribute( "AllowAll", "TRUE");
      } 
      else if( checkStatus.compareTo("OFF/NO_ACCESS") == 0)
      {
        catCheck.setAttribute( "CheckOn", "FALSE");
        catCheck.setAttribute( "AllowAll", "FALSE");
      } 
      else
      {
        catCheck.setAttribute( "CheckOn", "TRUE");                
        catCheck.setAttribute( "AllowAll", "TRUE");        
      }
      catChecks.appendChild(catCheck);
    }
    return catChecks;
  }


  public abstract void checkForUpdate() throws LocalizedException;
  public abstract boolean isServerCheckingOn() throws LocalizedException;
  public abstract double readCfgModifiedOn(boolean fResetFlag) throws LocalizedException;  


  public long getCacheInterval() throws LocalizedException 
  {
    // Refreshes the settings first so the interval reflects the latest configuration.
    checkForUpdate();
    return _CacheInterval;
  }

  public double readModifiedOn(boolean fMutator) throws LocalizedException 
  {
    return readCfgModifiedOn(fMutator);
  }


  public double getModifiedOn() 
  {
    return _ModifiedOn;
  }

  public double getUserModifiedOn() 
  {
    return _UserModifiedOn;
  }

  public double getRMModifiedOn() 
  {
    return _RMModifiedOn;
  }

  public double getClearCacheRequest() 
  {
    return _ClearCacheRequest;
  }



  /**
   * _dataSrcSecStatus maps each data source (APP, DM, SYS) to its
   * checking status string:
   *     "OFF/ALL_ACCESS" when checking is off and all access is allowed
   *     "OFF/NO_ACCESS"  when checking is off and no access is allowed
   *     any other value when the rules are processed
   * _catSrcSecStatus maps each data source to a table of category
   * name => checking status string.
   */
  protected Hashtable _dataSrcSecStatus = null;
  protected Hashtable _catSrcSecStatus  = null; 

  /**
   * PROTECTED DATA MEMBERS
   */
  protected Hashtable _input;

  protected String  _systemName;  // Based upon the class that subclasses  
                                  // For example, the value could be "AUDITOR"

  protected String  _instName;            

  protected String  _secUser;

  protected String  _secCheck;

  protected String  _AuditDataSrc; // data source that audit data is sent to
                                   
  protected String _lawsecParentDn;

  protected boolean _SecurityIsOff;

  protected boolean _AllowAll;

  protected boolean _TracingIsOff;

  protected double  _ModifiedOn;

  protected double  _ModifiedOnlast;

  protected double  _UserModifiedOn;

  protected double  _RMModifiedOn;
  protected double  _ClearCacheRequest;
  protected long    _CacheInterval;
  protected long    _lastUpdate;

  protected char    _separator;

}
