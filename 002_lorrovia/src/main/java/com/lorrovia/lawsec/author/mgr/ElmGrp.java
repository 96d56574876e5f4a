/*
 * Holds one group's header fields (profile id, name, description, creator and modifier with their
 * times) plus its list of element names, and reports whether this copy is stale. Each constructor
 * takes a snapshot of the shared configuration's modified time. isStale compares the current
 * configuration time with that snapshot and asks the group manager for the stored modified time
 * only when the two differ. A stale result stays set until setStalenessFlag(false) is called.
 * toXML writes the header fields from getStrArray, pairing each value by index with a tag in
 * XmlTag, and then writes the element names.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ElmGrp 
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ElmGrp.java,v 1.12.6.1.2.1 2008/02/26 22:15:36 dev1 Exp $";

  /**
   * The manager uses this constructor and fills the fields afterwards through the package-private
   * setters.
   */
  public ElmGrp()
  {
    try {
      _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
    } catch (GeneralLawsonSecurityException gLSEx) {
      // Will return true for isStale() if we can't get the current time from LS Config file.
      _cfgModified = 0.0D;
    }

  }
  
  /**
   * elmGrpName must be non-null because its setter trims it; time strings that cannot be parsed
   * become 0.0.
   */
  public ElmGrp(String profileId, String elmGrpName, String desc, 
                  String modifiedOn, String modifiedBy, String createdOn, 
                  String createdBy)
  {
    try {
      _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
    } catch (GeneralLawsonSecurityException gLSEx) {
      // Will return true for isStale() if we can't get the current time from LS Config file.
      _cfgModified = 0.0D;
    }

    setSecProfId(profileId);
    setElmGrpName(elmGrpName);
    setElmGrpDesc(desc);
    setCreatedBy(createdBy);
    setCreatedOn(createdOn);
    setModifiedBy(modifiedBy);
    setModifiedOn(modifiedOn);    
  }
  
  public String getSecProfId()
  {
    return _secProfId;
  }
  
  public String getElmGrpName()
  {
    return _elmGrpName;
  }
  
  public String getElmGrpDesc()
  {
    return _elmGrpDesc;
  }
  
  public String getCreatedby()
  {
    return _createdBy;
  }
  
  public double getCreatedOn()
  {
    return _createdOn;
  }
  
  public double getModifiedOn()
  {
    return _modifiedOn;
  }
  
  public String getModifiedBy()
  {
    return _modifiedBy;
  }
  
  public String[] getElmGrpElements()
  {
     return _elmGrpElms;
  }
  
  /**
   * Requires setElmGrpElements to have run first, since the array starts as null.
   */
  public int getSize()
  {
    return _elmGrpElms.length;
  }
  void setSecProfId(String secProfId)
  {
    _secProfId = secProfId;
  }
  
  /**
   * Trims surrounding spaces, so "  G1 " is stored as "G1"; a null name throws.
   */
  void setElmGrpName(String elmGrpName)
  {
    _elmGrpName = elmGrpName.trim();
  }
  
  void setElmGrpDesc(String elmGrpDesc)
  {
    _elmGrpDesc = elmGrpDesc;
  }
  
  void setCreatedBy(String createdBy)
  {
    _createdBy = createdBy;
  }
  
  /**
   * Non-numeric text such as "abc" gives 0.0; a null string is not caught, since parseDouble
   * throws NullPointerException for it.
   */
  void setCreatedOn(String createdOn)
  {
    try
    {
       _createdOn =  Double.parseDouble(createdOn); 
    }
    catch (NumberFormatException e)
    {
      _createdOn = 0.0;
    }
  }
  
  void setModifiedBy(String modifiedBy)
  {
    _modifiedBy = modifiedBy;
  }
  
  void setModifiedOn(String modifiedOn)
  {
    try
    {
       _modifiedOn =  Double.parseDouble(modifiedOn); 
    }
    catch (NumberFormatException e)
    {
      _modifiedOn = 0.0;
    }
  }
  
  /**
   * Builds a fresh array from the trimmed toString of each entry, so later changes to the list do
   * not reach the group; an empty list gives a zero-length array.
   */
  public void setElmGrpElements(ArrayList elmGrpElms)
  {
    _elmGrpElms = new String[elmGrpElms.size()];
    for ( int i=0; i< elmGrpElms.size(); i++)
    {
       _elmGrpElms[i] =  elmGrpElms.get(i).toString().trim();
    }
  }
  
  /**
   * Passing false is the only way to clear a stale result once isStale has set it.
   */
  void setStalenessFlag(boolean stale) {
    _isStale = stale;
  }
  
  public boolean isStale(PersistenceContext context) 
  {
    double curTime = 0.0D;

    if (_isStale)
    {
      return _isStale;
    }
    try {
      LSFConfiguration config = LawsonSecurity.getConfig();
      // This is an exact double comparison with the snapshot. The 0.0 fallback from a failed read
      // in the constructor differs from any non-zero configuration time, so that case always goes
      // on to the manager lookup.
      if (config.getModifiedOn() == _cfgModified) {
        return false;              // Don't go to the database for last-modified value if config last-modified hasn't changed
      }       
      curTime = MgrFactory.getElmGrpMgr( config ).readModifiedOn( context, _secProfId, _elmGrpName ); 
      // Stale if current time != elmGrps modifiedOn time.
      if (curTime != _modifiedOn)
      {
        _isStale = true;
      }
      else {
        _isStale = false;
        // Refreshing the snapshot lets later calls skip the manager lookup until the configuration
        // time changes again.
        _cfgModified = config.getModifiedOn();

      }    
    }
    // Will return true for isStale() if we can't get the current time from LS Config file.
    catch (GeneralLawsonSecurityException gLSEx){
      _isStale = true;
    }     
    
    return _isStale;
  }

  /**
   * Builds an ELMGRP element with seven field children, then one ELEMENT child per name, each
   * wrapping an ElmName child; a group with elements A and B gets nine children. The element array
   * must already be set.
   */
  public Element toXML( Document document  ) throws LocalizedException 
  {
    Element element = null;
    Element elem = document.createElement("ELMGRP");
    
    String[] fields = getStrArray();
      
    for (int i=0; i < fields.length; i++) 
    { 
      elem.appendChild(createElement( document, XmlTag[i], fields[i]));
    }
    
      String[] elms = getElmGrpElements();       
      for (int i=0; i < elms.length; i++) 
      {
        element = document.createElement( "ELEMENT" );
        element.appendChild(DumpAndLoadManager.createElement(document, "ElmName", elms[i]));
        elem.appendChild( element );
      }
    return elem;
  }
  
  public String []  getStrArray() 
  {

    // The order here must match XmlTag, since toXML pairs the two by index; times are written as
    // doubles, so 0.0 becomes "0.0".
    String[] fields = new String[7];
    fields[0] = _secProfId;
    fields[1] = _elmGrpName;
    fields[2] = _elmGrpDesc;
    fields[3] = _modifiedBy;
    fields[4] = Double.toString(_modifiedOn);
    fields[5] = _createdBy;
    fields[6] = Double.toString(_createdOn);
    return fields;
  }

  public static String[] XmlTag = {"Secprofid", "ElmgrpName", "Description", "ModifiedBY", "ModifiedOn", "CreatedBy", "CreatedOn",};
    
  /**
   * A null value yields an empty element with no text node, rather than the text "null".
   */
  public static Element createElement( Document doc, String tag, Object value) 
  {
    Element elm = doc.createElement(tag);
    if (value != null) {
      elm.appendChild(doc.createTextNode(value.toString()));
    }
    return elm;
  }  
    
  protected String _secProfId = null;
  protected String _elmGrpName = null;
  protected String _elmGrpDesc = null;
  protected String _createdBy = null;
  protected double _createdOn=0.0;
  protected String _modifiedBy = null;
  protected double _modifiedOn=0.0;
  protected String[] _elmGrpElms = null;
  private boolean  _isStale = false;
  private double   _cfgModified = -1.0D;

}
