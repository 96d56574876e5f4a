/*
 * Reads and writes groups of element names in two tables: SCElmGrp holds one header row per
 * profile and group name (key ELGSET1), and ElmGrpDtl holds one row per element (keys EGDSET1 and
 * EGDSET2). Read paths build an ElmGrp from the header plus its detail rows and store it in the
 * cache. Write paths change the detail rows first, then the header, then drop or rebuild the cache
 * entry. Every call needs a context whose security connection is a DataConnection and which
 * supplies a profile and a system user.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shared singleton that keeps ElmGrp objects in a HashCache whose key is the profile id and group name.
 */
public class ElmGrpMgrLaw implements ElmGrpMgr
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ElmGrpMgrLaw.java,v 1.15.6.1.2.1 2008/02/26 22:15:36 dev1 Exp $";

  private ElmGrpMgrLaw()
  {
  }
  
  /**
   * Returns the cached group when it is present and current; otherwise reloads it from the tables
   * and caches it again. Returns null when no header row exists. A cached copy is dropped when the
   * configuration's modified time, read with readModifiedOn(true), differs from the group's
   * modifiedOn.
   */
  public ElmGrp getElmGrp(String elmGrpName, PersistenceContext context) throws LocalizedException
  {
    String[] rec = null;
    ElmGrp elmGrp = null;
    double time = 0.0D;
    String elmGrpKey = cacheKey(context.getProfile().getId(), elmGrpName);
    
    elmGrp = (ElmGrp)_elmGrpCache.get(elmGrpKey);
    
    if ( elmGrp != null )
    {   
      // Found in cache: compare the configuration's modified time
      // to the elmGrp modifiedOn time
                  
      time = LawsonSecurity.getConfig().readModifiedOn(true);
        
      // if they aren't equal - purge cache and regenerate object
      if ( time != elmGrp.getModifiedOn() )
      {
        _elmGrpCache.clear(elmGrpKey);
        elmGrp = null;
      }
    }
    
    if (elmGrp == null)
    {    
        // This call only checks that the header exists; makeElmGroupObj reads the same header
        // again to build the object.
        rec = getElmGrpRec(elmGrpName, context);
        if ( rec == null )
        {
          return null;
        }

        elmGrp = makeElmGroupObj(elmGrpName, context);
        
        _elmGrpCache.put(elmGrpKey, elmGrp);
    }   
    
    return elmGrp;
  }
  
  /**
   * Returns the first header row for the context profile and name, or null when none matches.
   * Column 0 is the profile id, 1 the name, 2 the description and 4 the modified time that
   * getElmGrpModified reads.
   */
  private String[] getElmGrpRec(String elmGrpName, PersistenceContext context) throws LocalizedException
  {
   
    // Find this element group in the elmGroupTable data...  
    DataTable elmGrpFile = ((DataConnection) context.getSecurityConnection()).getTableObject("SCElmGrp");
    RecordSet recSet = elmGrpFile.getRecordsForKey("ELGSET1",  new String[] {context.getProfile().getId(),  elmGrpName }, context.getSystemUser());
      
    String[] record = null;
    
    
    if (recSet.isEmpty())
    {
      // If we don't have one, return null...
      record = null;
    }
    else
    { 
      // Otherwise, get the record and use it...
      record = recSet.getNextRecord();
    }
    
    return record;
  }
  
  /**
   * Loads every group of profId, builds each one and caches it, so a listing also fills the cache;
   * with no rows it returns an empty Vector, never null.
   */
  public Collection getAllElmGrps(String profId, PersistenceContext context) throws LocalizedException
  {
    Collection allElmGroups = new Vector();
    
    RecordSet recSet = null;
    ElmGrp elmGrp = null;
    
     /* Get all element groups from the table for this profile
       * Loop and add each group to the collection
       * Only the profile is specified in the key field,
       * so the record set should return all element groups for the profile  */
    DataConnection dbCon = ((DataConnection) context.getSecurityConnection());
    DataTable elmGrpFile = dbCon.getTableObject("SCElmGrp");
    // Only the profile part of the key is given, so the table returns every group row of that
    // profile.
    recSet = elmGrpFile.getRecordsForKey("ELGSET1", new String[] { profId }, context.getSystemUser());
 
    if ( recSet.isEmpty())
    {
      return allElmGroups;   
    }
    
    String[] rec = null;
    
    while (recSet.hasMoreRecords())
    {
      rec = recSet.getNextRecord();   
    
      elmGrp = makeElmGroupObj(rec, context);
 
      // The key uses the profId argument rather than the context profile, matching the profile
      // stored in the row.
      _elmGrpCache.put(cacheKey(profId, rec[1]), elmGrp);
      
      allElmGroups.add(elmGrp);
    }

    return allElmGroups;
  }
  
  /**
   * Expects the header row to exist, as getElmGrp checks beforehand; the detail lookup uses the
   * context profile.
   */
  private ElmGrp makeElmGroupObj(String elmGrpName, PersistenceContext context) throws LocalizedException
  {
    String[] elmGrpRec = getElmGrpRec(elmGrpName, context);
    ElmGrp newGrp = new ElmGrp();
    newGrp.setSecProfId(elmGrpRec[0]);
    newGrp.setElmGrpName(elmGrpRec[1]);
    newGrp.setElmGrpDesc(elmGrpRec[2]);
    
    ArrayList elements = new ArrayList();
    
    RecordSet recSet = null;
    String[] elementRec = null;
     
    // Populate the element list
    // Find all the elements for this group...
    DataConnection dbCon = ((DataConnection) context.getSecurityConnection());
    DataTable elmGrpElm = dbCon.getTableObject("ElmGrpDtl");
    recSet = elmGrpElm.getRecordsForKey("EGDSET2", new String[] {context.getProfile().getId(), elmGrpName}, context.getSystemUser());
      
    
    if (recSet.isEmpty())
    {
      // If we didn't find any elements, save an empty element list...
      newGrp.setElmGrpElements(elements);
    }
    else
    {
      // If we did find elements, collect their names in a list
      // and set them on the group
      while (recSet.hasMoreRecords())
      {  
        elementRec = recSet.getNextRecord();
        // Column 2 of a detail row holds the element name.
        elements.add(elementRec[2]); 
      }
      
      newGrp.setElmGrpElements(elements);
    }

    return newGrp;
  }
  
  /**
   * Works like the name-based builder but takes the profile and name from the given header row, so
   * it also works for a profile other than the context's.
   */
  private ElmGrp makeElmGroupObj(String[] elmGrpRec, PersistenceContext context) throws LocalizedException
  {

    ElmGrp newGrp = new ElmGrp();
    newGrp.setSecProfId(elmGrpRec[0]);
    newGrp.setElmGrpName(elmGrpRec[1]);
    newGrp.setElmGrpDesc(elmGrpRec[2]);
    
    ArrayList elements = new ArrayList();
    
    RecordSet recSet = null;
    String[] elementRec = null;
     
    // Populate the element list
    // Find all the elements for this group...
    DataConnection dbCon = ((DataConnection) context.getSecurityConnection());
    DataTable elmGrpElm = dbCon.getTableObject("ElmGrpDtl");
    recSet = elmGrpElm.getRecordsForKey("EGDSET2", new String[] {elmGrpRec[0], elmGrpRec[1]}, context.getSystemUser());
      
    
    if (recSet.isEmpty())
    {
      // If we didn't find any elements, save an empty element list...
      newGrp.setElmGrpElements(elements);
    }
    else
    {
      // If we did find elements, collect their names in a list
      // and set them on the group
      while (recSet.hasMoreRecords())
      {  
        elementRec = recSet.getNextRecord();
        elements.add(elementRec[2]); 
      }
      
      newGrp.setElmGrpElements(elements);
    }

    return newGrp;
  }

  /**
   * Deletes the detail rows first, then the header, then the cached copy. deleteElementsFor caches
   * the group again while its header still exists, and the final clear removes that entry.
   */
  public void deleteElmGrp(String elmGroupName, PersistenceContext context) throws LocalizedException
  {
    DataTable elmGroupTable = ((DataConnection) context.getSecurityConnection()).getTableObject("SCElmGrp");

    deleteElementsFor( elmGroupName, context );

    // The audit logger may be absent, so it is checked for null before asking whether deletes are
    // audited.
    boolean doAuditLog = (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel());
    // Only when the 'delete' audit flag is turned on
    if (doAuditLog)
    {
      String user = context.getUser();
      String time = context.formatDate(new Date());
      // Read the current record
      getElmGrpRec(elmGroupName, context);
    }        
    // Delete the element group table record
    elmGroupTable.deleteRecord(new String[] {context.getProfile().getId(), elmGroupName}, context.getSystemUser());
    if ( (ElmGrp)_elmGrpCache.get(cacheKey(context.getProfile().getId(), elmGroupName)) != null )
    {    
      _elmGrpCache.clear(cacheKey(context.getProfile().getId(), elmGroupName));
    }
  }

  /**
   * Removes every detail row in the EGDSET1 range for the context profile and group, then clears
   * and reloads the cache entry so that it reflects the emptied element list.
   */
  private void deleteElementsFor(String elmGroup, PersistenceContext context) throws LocalizedException
  {
    DataConnection connection = (DataConnection) context.getSecurityConnection();
    DataTable elmGrpFile = connection.getTableObject("ElmGrpDtl");

    // Delete element group detail table records
    elmGrpFile.deleteRecordsInRange("EGDSET1", new String[] { context.getProfile().getId(), elmGroup }, context.getSystemUser());
    if ( _elmGrpCache.get(cacheKey(context.getProfile().getId(), elmGroup)) != null)
    {
         _elmGrpCache.clear(cacheKey(context.getProfile().getId(), elmGroup));
    }
    // getElmGrp misses the entry just cleared and rebuilds the group from the tables, so the
    // stored group has its header fields and an empty element list.
    _elmGrpCache.put(cacheKey(context.getProfile().getId(), elmGroup), getElmGrp(elmGroup,context));
  }

  public void addElmGrp( String elmGroupName, String desc, String[] elements, PersistenceContext context ) throws LocalizedException
  {
    // Uses the context profile and passes false for fShallow.
    addElmGrp(elmGroupName, desc, elements, context, null, false);
  }
  
  /**
   * The header and detail rows use the given profile, or the context profile when null.
   */
  public void addElmGrp( String elmGroupName, String desc, String[] elements, PersistenceContext context, Profile profile, boolean fShallow ) throws LocalizedException
  {
    if (profile == null)
    {
      profile = context.getProfile();
    }
    String time = context.formatDate(new Date());  

    // Header layout: profile id, name, description, three empty columns, then the creation time at
    // index 6.
    String[] rec = new String[] { profile.getId(), elmGroupName, desc, "", "", "", time};
    DataTable elmGroupTable = ((DataConnection) context.getSecurityConnection()).getTableObject("SCElmGrp");   
    
    // Detail rows are written before the header row; the cache key uses the context profile even
    // when another profile was passed in.
    addElementsFor(profile.getId(), elmGroupName, elements, time, context);
    elmGroupTable.addRecord(rec, context.getSystemUser());
    _elmGrpCache.put(cacheKey(context.getProfile().getId(), elmGroupName),getElmGrp(elmGroupName,context));
  }

  private void addElementsFor(String elmGroup, String[] elements, String time, PersistenceContext context) throws LocalizedException
  {
    addElementsFor(context.getProfile().getId(), elmGroup, elements, time, context);
  }

  /**
   * Writes one detail row per element, reusing one array and changing only the name at index 2 and
   * the position at index 7; the user goes in index 5 and the time in index 6. For elements
   * {"A","B"} the rows carry A with position "0" and B with position "1"; an empty array writes
   * nothing.
   */
  private void addElementsFor(String profId, String elmGroup, String[] elements, String time, PersistenceContext context) throws LocalizedException
  {
    DataTable elmGroupElementsTable = ((DataConnection) context.getSecurityConnection()).getTableObject("ElmGrpDtl");
    String[] rec = { profId, elmGroup, "", "", "", context.getUser(), time, "" };
    for (int i = 0; i < elements.length; i++)
    {   
      Integer myInt = new Integer(i);
      rec[2] = elements[i];
      rec[7] = myInt.toString();
      elmGroupElementsTable.addRecord(rec, context.getSystemUser());
    }
    if ( _elmGrpCache.get(cacheKey(context.getProfile().getId(), elmGroup)) != null)
    {
        _elmGrpCache.clear(cacheKey(context.getProfile().getId(), elmGroup));
    }
    _elmGrpCache.put(cacheKey(context.getProfile().getId(), elmGroup), getElmGrp(elmGroup,context));
  }
  
  /**
   * Throws LawsecMgrException when no header exists. Otherwise it updates the detail rows,
   * replaces the header with the new description and drops the cached copy, so the next getElmGrp
   * call rebuilds it.
   */
  public void modifyElmGrp(String elmGrpName, String desc, String[] elements, PersistenceContext context) throws LocalizedException
  {
    RecordSet recSet = null;
    String[] rec;
    String time = "";
    
    DataTable elmGrpTable = ((DataConnection) context.getSecurityConnection()).getTableObject("SCElmGrp");
    recSet = elmGrpTable.getRecordsForKey("ELGSET1", new String[] {  context.getProfile().getId(), elmGrpName }, context.getSystemUser());
    
    if (recSet.isEmpty())
    {
        // No record found for key, fail to modify
        throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {"[" + context.getProfile().getId() + ","+ elmGrpName + "]"});
    }
    rec = recSet.getNextRecord();
    
    time = context.formatDate(new Date());  
    modifyElementsInElmGrp(elmGrpName, elements, time, context);
    // The header is replaced by a delete followed by an add, keeping every column except the
    // description at index 2.
    elmGrpTable.deleteRecord(rec, context.getSystemUser());
    String user = context.getUser();
    rec[2] = desc;  //description
    elmGrpTable.addRecord(rec, context.getSystemUser());
    if ( _elmGrpCache.get(cacheKey(context.getProfile().getId(), elmGrpName)) != null)
    {
        _elmGrpCache.clear(cacheKey(context.getProfile().getId(), elmGrpName));
    }
    
  }

  /**
   * Reconciles the stored detail rows with the new list. newElements is a copy whose slots are
   * nulled for names already stored; stored rows whose name is absent from the list are deleted;
   * the remaining slots are added with their list index as position. For stored A, B and new B, C:
   * A is deleted, B keeps its old position, and C is added at position "1".
   */
  private void modifyElementsInElmGrp(String elmGrpName, String[] elements, String time, PersistenceContext context) throws LocalizedException
  {
    String[] newElements = new String[elements.length];
    for (int i = 0; i < elements.length; i++)
    {   
      newElements[i] = elements[i];
    }
    DataTable elmGroupElementsTable = ((DataConnection) context.getSecurityConnection()).getTableObject("ElmGrpDtl");
    RecordSet recs = elmGroupElementsTable.getRecordsForKey("EGDSET2", new String[] {context.getProfile().getId(), elmGrpName}, context.getSystemUser());
    String[] rec = null;
    // Rows to delete are gathered first and deleted only after the record set has been read
    // through.
    Collection elementsToBeRemoved = new Vector();
    while (recs.hasMoreRecords())
    {
      rec = recs.getNextRecord();              
                // Is the element currently in the group element list ?
                if (!isElementStillInGroup(elements, rec[2], newElements))
                   {
           // no longer in Group, so delete element data
             elementsToBeRemoved.add(rec);    
        }  
      }   
    
    // remove selected records
    for (Iterator iter = elementsToBeRemoved.iterator(); iter.hasNext();)
    {
      String[] recToRemove = (String[])iter.next();
    
      // delete elmgrp element row of data
      elmGroupElementsTable.deleteRecord(recToRemove, context.getSystemUser());  
    }
    
    String[] newRec = { context.getProfile().getId(), elmGrpName, "", "", "", context.getUser(), time, "" };
    for (int i = 0; i < newElements.length; i++)
    {   
            String newElementName =  newElements[i];
            // elements already in the group were reset to null
            if (newElementName != null)
            {
                Integer myInt = new Integer(i);
                newRec[2] = newElementName;
                newRec[7]=myInt.toString();
                // add new elmgrp element record to table
                elmGroupElementsTable.addRecord(newRec, context.getSystemUser());  
            }  
    }        
  }
  
  /**
   * Nulls every index where the name appears, so a name listed twice is skipped for both slots
   * when rows are added.
   */
  private boolean isElementStillInGroup( String[] elementList, String element, String[] newElements )
  {
        boolean retVal = false;
    for (int i = 0; i < elementList.length; i++)
    {
       if (element.equals(elementList[i]))  
         {  
          newElements[i] = null;
          retVal = true;
        }
        }
        return retVal;
  } 
  
  /**
   * Parses the modified time from column 4 of the header row, and non-numeric text gives 0.0; the
   * group must exist, since the row is indexed directly.
   */
  public double getElmGrpModified(String elmGrpName, PersistenceContext context) throws LocalizedException 
  {
    double time = 0.0D;
    String[] elmGrpRec = getElmGrpRec(elmGrpName, context);
    try
    {
       time =  Double.parseDouble(elmGrpRec[4]); 
    }
    catch (NumberFormatException e)
    {
      time = 0.0;
    }
    return time;
  }
  
  private String cacheKey(String profId, String elmGrpName)
  {
    // The NUL separator keeps pairs such as ("ab","c") and ("a","bc") from producing the same key.
    return profId + '\0' + elmGrpName;
  }

  public void clearCache()
  {
    if ( _elmGrpCache != null)
    {
      _elmGrpCache.clear();
    }
  }

  /**
   * Creates the single shared instance lazily, using double-checked locking on the volatile field;
   * every config argument yields the same instance.
   */
  public static ElmGrpMgrLaw instance(LSFConfiguration config)
  {
    if (_mgr == null)
    {
      synchronized (ElmGrpMgrLaw.class)
      {
        if (_mgr == null)
        {
          _mgr = new ElmGrpMgrLaw();
        }
      }
    }

    return _mgr;
  }
  
  /**
   * Serializes the context to an XML string.
   */
  private String getContextAsString(PersistenceContext context) throws LocalizedException  
  {
    Document document = DomFactory.newDocument();
    Element e = context.toXML(document);
    document.appendChild(e);
    return Util.toXMLString(document, null);
  }
  
  public double readModifiedOn(PersistenceContext context, String profId, String elmgrp) throws LocalizedException 
  {
    // Returns 0.0 whatever the arguments.
    return 0.0D;
  }
  
  public Collection getNamesOfAllElmGrps( String profId, PersistenceContext context) throws LocalizedException
  {
  	// Returns null rather than a collection, so callers must handle null.
  	return null;
  }
  
  
  private static volatile ElmGrpMgrLaw _mgr = null;
  /**
   * Each instance has its own cache, and since there is only one instance, all callers share it.
   */
  private LS_Cache _elmGrpCache = new HashCache();
  

}
