package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the SecurityClass model interface.
 *
 * A Security Class is represented as a collection of Attributes.
 * <em>This Represents A Shell class</em>
 *
 * @see Attribute
 */
public class SecurityClassModel extends Inheritable implements SecurityClass {
   /** SCCS version string */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClassModel.java,v 1.22.6.1.2.2 2009/03/30 06:51:00 devuser2 Exp $";

   /**
    * Default Constructor
    *
    */
   protected SecurityClassModel() {
      // Records the configuration's modified time so isStale can skip the database read while the
      // configuration is unchanged.
      try {
         // On failure this falls back to 0; if the configuration time differs from 0, the next
         // isStale call reads the class's own modified time.
         _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
      } catch ( GeneralLawsonSecurityException e ) {
         // ignore
         _cfgModified = 0;
      }
   }

   /**
    * Shell Class name - a shell class represented as a collection
    * @param secClName Name of Shell Class
    */
   public SecurityClassModel(String secClName) {
      super();

      // Trimmed once here, so getName, compareTo and the serialized name all use the trimmed form;
      // a null name throws NullPointerException.
      _secClName = secClName.trim();

      try {
         _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
      } catch ( GeneralLawsonSecurityException e ) {
         // ignore
         _cfgModified = 0;
      }
   }

   /**
    * Constructor to create Security Class model from Security Class lite object
    *
    * @param profId
    * @param secClName
    * @param desc
    * @param parentClassName
    * @param modOn
    * @param modBy
    * @param createdBy
    *
    * @exception LocalizedException if problems occur
    */
   public SecurityClassModel( String profId,
                              String secClName,
                              String desc,
                              String parentClassName,
                              String modOn,
                              String modBy,
                              String createdBy )
   throws LocalizedException {
      // Delegates so the name is trimmed and the configuration time is captured before the other
      // fields are set.
      this(secClName);

      // new String(...) on a null argument throws NullPointerException, so desc, parentClassName,
      // modBy, createdBy and profId must all be non-null.
      _desc = new String(desc);
      _parentName = new String(parentClassName);
      // A modOn that cannot be parsed leaves the modified time at 0 rather than failing
      // construction.
      setModifiedOn(modOn);
      _modifiedBy = new String(modBy);
      _createdBy = new String(createdBy);
      _profileId = new String(profId);

      // Captures the configuration time again after the fields are loaded, replacing the value
      // taken by the delegated constructor; failure falls back to 0.
      try {
         _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
      } catch ( GeneralLawsonSecurityException e ) {
         // ignore
         _cfgModified = 0;
      }
   }


   /**
    * Retruns the profileId
    *
    */
   public String getProfId()
   {
      return _profileId;
   }

   /**
    * Sets the profileId
    *
    */
   public void setProfId(String profId)
   {
      _profileId = profId;
   }

   /**
    * Description of security Class
    * @return Description
    */
   public String getDesc() {
      return _desc;
   }

   /**
    * Description of security Class
    * @param desc - the description
    */
   public void setDesc(String desc) {
      _desc = desc;
   }

   /**
    * Get Parent Security Class
    *
    * @return Parent Security Class for a non-shell class
    * The return null will the top most Security class
    */
   public SecurityClass getParentSecClass() {
      SecurityClass retVal = null;
      // The parent must be a SecurityClassModel, or this cast throws ClassCastException.
      SecurityClassModel protoSecClObj = (SecurityClassModel)super.getParent();

      // A parent with a null name, such as one built by the protected no-argument constructor, is
      // reported as no parent.
      if(protoSecClObj != null)
      {
         if(protoSecClObj.getName() != null)
            retVal = protoSecClObj;
         else
            retVal = null;
      }
      return retVal;
   }


   /**
    * Get Attribute Value by Name
    *
    * @param attrName Name of Security Attribute
    * @return Attribute value as Object
    * @exception LocalizedException Attribute Not found
    */
   public Object getAttributeValueObject(String attrName) throws LocalizedException {
      Object val = null;
      // Looks through this class and its ancestors; if the lookup yields null, null is returned
      // and no exception is raised.
      Attribute attr = (Attribute)getPropertyConsiderAllParents(attrName);

      if (attr != null){
		  val = attr.getValueObject();
	      }
      return val;
   }


   /**
    * Get Object attribute by name
    *
    * @param objName Name of Security Attribute
    * @return Object by attribute name
    * @exception LocalizedException Attribute Not found
    */
   public Object getObjecttAttribute(String objName) throws LocalizedException{
	  Object obj = null;
	  obj = getPropertyConsiderAllParents(objName);

	  return obj;
   }

   /**
    * Get all the Content Attributes.
    *
    * @param objName Name of Security Attribute
    * @return Object by attribute name
    * @exception LocalizedException Attribute Not found
    */
   public HashMap getContentAttributes(String objName) throws LocalizedException{
      HashMap hashMap = null;
      hashMap = getPropertyByObjNameConsiderAllParents(objName);

      return hashMap;
   }


   /**
    * Get All Attribute Handles (keys).
    *
    * @return set of all attribute handles
    */
   public Set getAttrNames() {
      Set set = null;
	  set = getPropertyKeys();
	  return set;
   }

   /**
    * Get Attribute by handle Name. If attribute is not found, it will
    * look it up in the parent security class
    *
    * @param attrName Name of Security Attribute
    * @return Attribute
    * @exception LocalizedException Attribute Not found
    */
   public Attribute getAttribute(String attrName) throws LocalizedException {
      SecurityClass nonShellClass;
	  Attribute attr = null;
	  attr = (Attribute)getProperty(attrName);

	  // The fallback recurses up the parent chain. It relies on a named parent whenever
	  // hasParent() is true, because getParentSecClass returns null for a nameless one.
	  if(attr == null && hasParent()) {
         // use the parent's security class if one exists
         nonShellClass = getParentSecClass();
	     attr = nonShellClass.getAttribute(attrName);
      }

      return attr;
   }

   /**
    * Set Attribute by handle.
    *
    * @param name Name of Security Attribute
    * @param attr Attribute to set
    */
   public void setAttribute(String name, Attribute attr) {
	 setProperty(name, attr);
   }

   /**
    * Unset Attribute by handle.
    *
    * @param name Name of Security Attribute
    */
   public void unsetAttribute(String name) {
	 unSetProperty(name);
   }

   /**
    * Get Class Name
    *
    * @return name of Security Class
    */
   public String getName() {
      return _secClName;
   }

   /**
    * Set Parent Name
    *
    * @param parentName
    */
   public void setParentName(String parentName)
   {
      // A null argument is ignored and the previous parent name is kept. Passing "" clears it as
      // far as getParentName is concerned.
      if( parentName != null)
         _parentName = parentName;
   }


   /**
    * Get Parent Name
    *
    * @return name of Parent Name
    */
   public String getParentName()
   {
      String retVal = null;

      // A blank or whitespace-only parent name is reported as null, for example "  " gives null.
      // The raw value is still what toXML and getSerialization write.
      if ((_parentName == null) || (_parentName.trim().equals("")))
         retVal = null;
      else
         retVal = _parentName;

      return retVal;
   }


   /**
    * Get all of the sec obj names stored in this class
    */
   public String[] getAllIdStrings() throws LocalizedException
   {
      String[] attrNames = null;
      Set keys = getPropertyKeys();
      // Returns null, not an empty array, when there are no keys; element order follows the key
      // set's iteration order.
      if (keys != null) {
         attrNames = new String[keys.size()];
         Iterator it = keys.iterator();
         int i = 0;
         while (it.hasNext()) {
            attrNames[i] = (String)it.next();
            i++;
         }
      }
      return attrNames;
   }

   /**
    * Sort the Security Class objects
    *
    * @return Current Object - Given Object
    */
   public int compareTo(Object other) {
      // Orders by modified time ascending, then by name, then by construction time. other must be
      // a SecurityClassModel, or the casts throw ClassCastException.
      int result = 1;
      double timecheck;

      // This situation always results in the same answer
      if (other == this ) return 0;

      // First check the last modified time
      timecheck = getModifiedOn() - ((SecurityClassModel)other).getModifiedOn();

      // The earlier modified sorts first
      if (timecheck < 0 ) return -1;
      // Example: times 5.0 and 7.0 give -1 before names are compared; equal times fall through to
      // the name comparison.
      if (timecheck > 0 ) return 1;

      // If the last modified time is the same then compare the
      // the class name
      result = _secClName.compareTo(((SecurityClassModel)other)._secClName);

      // Is the name is the same and they may still be different objects
      // then compare the creation time
      if (result != 0) return result;

      // As a catch all we will compare the creation times
      try {
         // Reached only with equal times and names, so result is 0 here and the catch path yields
         // 1. Two instances built in the same millisecond compare 0.
         result = _creationTime.compareTo(((SecurityClassModel)other)._creationTime);
      }
      catch( Exception e) {
         // just leave the result at one, this is a failsafe
         // option
         if (result != 0) return result;
         else return 1;
      }

      // All else failing we should be here
      return result;
   }


   /**
    * Set Security Class's Modified By
    *
    * @param modBy modified By
    */
   public void setModifiedBy(String modBy) {
      _modifiedBy = modBy;
   }


   /**
    * Set Security Class's Modified On
    *
    * @param modOn modified On
    */
   public void setModifiedOn(String modOn) {
      // Unparsable text becomes 0, but a null modOn makes parseDouble throw NullPointerException,
      // which is not caught.
      try { _modifiedOn = Double.parseDouble(modOn); }
      catch(NumberFormatException e) {_modifiedOn = (double)0;};
   }

   /**
    * Set Security Class's Created On
    *
    * @param createdOn Created On
    */
   public void setCreatedOn(String createdOn) {
      // Unlike setModifiedOn there is no fallback; unparsable text throws NumberFormatException.
      _createdOn = Double.parseDouble(createdOn);
   }

   /**
    * Get Security Class's Modified By
    *
    * @return Modified By
    */
   public String getModifiedBy() {
      return _modifiedBy;
   }

   /**
    * Get Security Class's Modified On
    *
    * @return Modified On
    */
   public double getModifiedOn() {
      return _modifiedOn;
   }

   /**
    * Get Security Class's Created On
    *
    * @return Created On
    */
   public double getCreatedOn() {
      return _createdOn;
   }

   /**
    * Get Security Class's Created By
    *
    * @return Created By
    */
   public String getCreatedBy() {
      return _createdBy;
   }

   /**
    * Returns a HashMap of the rules of all class attributes, keyed by rule reference
    * @return HashMap
    */
   public HashMap getAllAttrRef() {
	   // Covers only this class's own properties. Attributes sharing a rule reference collapse
	   // into one entry, with the last one iterated winning.
	   HashMap allAttrRef = new HashMap();
	   Attribute s = null;
	   Rule r = null;

	   Iterator i = getPropertiesMap().values().iterator();

	   while(i.hasNext()){
		   s = (Attribute)i.next();
		   // Every attribute must carry a rule, or r.getAttrRef() throws NullPointerException.
		   r =  s.getRule();

		   allAttrRef.put(r.getAttrRef(), r);
	   }
	   return allAttrRef;
   }


   /**
    * Resource System XML Serialization
    *
    * @param document Document
    * @return the root element of this class
    */
   public org.w3c.dom.Element toXML(org.w3c.dom.Document document) throws LocalizedException{

      Element elem = document.createElement("SECCLASS");
      // getStrArray and XmlTag are parallel arrays of eight; index i of one is written under the
      // tag at index i of the other, so adding a field means extending both.
      String p[] = getStrArray();
      for (int i = 0; i < p.length; i++) {
         elem.appendChild(DumpAndLoadManager.createElement(document, XmlTag[i], p[i]));
      }

      // Only this class's own attributes are written.
      Iterator i = getPropertiesMap().values().iterator();
      while(i.hasNext()){
         Attribute s = (Attribute)i.next();
         elem.appendChild(s.toXML(document));
      }
      return elem;
   }
   /**
    * Resource System Serialization. Rule ids referenced by this class and
    * its role overrides are added to usedRules.
    *
    * @param document
    * @param usedRules Set of the rule ids referenced
    * @param profile Profile that is currently being processed
    * @param persistenceContext Persistence context that is being used
    *
    * @return the root element of this class
    */
   public Element getSerialization( org.w3c.dom.Document document,
                                    HashSet usedRules, 
                                    Profile profile,
                                    PersistenceContext persistenceContext)
   throws LocalizedException
   {
      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");   
      HashMap roleOverrides = new HashMap();
      // Context for this class's profile; released before returning.
      PersistenceContext persContext = PersistenceMgr.getContextFromProfileId(_profileId, LawsonSecurity.getConfig());
     
      // The parent attribute is written raw, so a blank parent name is serialized as it is stored.
      Element scElm = document.createElement("SecClass");
      scElm.setAttribute("name", _secClName);
      scElm.setAttribute("parent", _parentName);
      // get the security object names of this security class
      ArrayList secObjs = getAllPropertyKeys();
      
      // A null key list is replaced with an empty one so that names found only in role overrides
      // can still be appended below.
      if(secObjs == null) {
         secObjs = new ArrayList();
      }
      // get the security objects for all of the roles for this security class and add those to the list
      
      String[] secClRoles = getRolesForSecClass();
      // collect the role overrides
      if (secClRoles != null && secClRoles.length > 0) {
      	 LSFConfiguration config = LawsonSecurity.getConfig();
	     ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(config);
         ProfileRoleModel profRole;
         SecurityClass secCl = null;
         Set tmpSet = null;

         for (int roleCtr = 0; roleCtr < secClRoles.length; roleCtr++) {
            // A role named on this class that the profile cannot resolve aborts the whole
            // serialization with NO_PROFILEROLEFOUND.
            profRole = (ProfileRoleModel)profRoleMgr.getProfileRole(secClRoles[roleCtr],profile, persistenceContext);
            if(profRole == null)
            {
               if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                  LSLogger.log( myLogger,
                     LSLogger.SEVERE,
                     "com.lorrovia.lawsec.author.mgr.SecurityClassModel",
                     "getSerialization",
                     null,
                     null,
                     "ERROR: profRole == null for  role=" + secClRoles[roleCtr] + ", profile=" + profile.getId() );
               }
                throw new LawsecMgrException( "util",
                                              "NO_PROFILEROLEFOUND",
                                              new String[]{secClRoles[roleCtr], profile.getId()});
            }
            // The role's own view of this class; only role shells with a non-empty attribute set
            // contribute overrides.
            secCl = profRole.getSecClass( getName(), profile, persistenceContext );
            if(secCl != null) {
               tmpSet = secCl.getAttrNames();
               if(tmpSet == null)
               {
                  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                     LSLogger.log( myLogger,
                                   LSLogger.SEVERE,
                                   "com.lorrovia.lawsec.author.mgr.SecurityClassModel",
                                   "getSerialization",
                                   null,
                                   null,
                                   "ERROR: secCl.getAttrNames() == null for  secClass="+secCl.getName()+", profile=" + profile.getId() );

                  }
                     throw new LawsecMgrException( "util",
                                                    "NO_SECCLASSATTRSFOUND",
                                                    new String[]{secCl.getName(), profile.getId()} );
               }
               // The role's class must be a SecurityClassModel with a non-null shell type, or this
               // line throws.
               if(((SecurityClassModel)secCl).getShellType().equals(Inheritable.ROLE_SHELL) && !tmpSet.isEmpty())
               {
                  // overrides of this role only
                  ArrayList roleOvrList = new ArrayList(0);
                  // this is a real one so drill through the rule references
                  Iterator roleIter = tmpSet.iterator();
                  while (roleIter.hasNext() ) {
                     String attrName = (String)roleIter.next();
                     // getAttribute searches up the parent chain, so null means no class in the
                     // chain has it; such names are logged and skipped.
                     Attribute tmpSecObj = secCl.getAttribute(attrName);
                     if (tmpSecObj == null)
                     {
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                           LSLogger.log( myLogger,
                                         LSLogger.SEVERE,
                                         "com.lorrovia.lawsec.author.mgr.SecurityClassModel",
                                         "getSerialization",
                                         null,
                                         null,
                                         "ERROR: secCl="+secCl+", securableObject="+attrName+", secCl.getAttribute() returns null" );
                        }
                        continue;
                     }
                     roleOvrList.add(tmpSecObj);
                     // Keeps each security object name once, and ensures names that exist only as
                     // role overrides still get a SecObject element.
                     if(!secObjs.contains(attrName))
                     {
                        secObjs.add(attrName);
                     }
                  }
                  // Only roles that produced an override list get an entry; the loop below skips
                  // roles without one.
                  roleOverrides.put (secClRoles[roleCtr], roleOvrList);
               }
            }
         }
      }
      
      Iterator soIt = secObjs.iterator();
      int secObjectsNum = 0;
      int ovrNum = 0;
      while(soIt.hasNext()) {
         secObjectsNum++;
         String attrName = (String)soIt.next();
         // Uses the inheriting lookup, so an object defined only in a parent class is written with
         // the parent's rule id.
         Attribute secObj = getAttribute(attrName);
         Element secObjElm = document.createElement("SecObject");
         secObjElm.setAttribute("name", attrName);
         // secObj is null for names that come only from role overrides; their ruleId is filled in
         // from an override below.
         if(secObj != null)
            secObjElm.setAttribute("ruleId", secObj.getAttrRef());

         if (secClRoles != null && secClRoles.length > 0) {
            String roleName  = null;
            //need to iterate through the role overrides associated with the secclass,
            //if that security object has an override.  If so then we 
            //need to add in the role-specific overrides
            for (int ctr=0; ctr<secClRoles.length; ctr++) {
               // find an override for this sec obj (if any exist...)
               roleName = secClRoles[ctr];
               // ovrNum restarts for each role and a fresh RoleOverrides element is built, but it
               // is attached only once an override is written.
               if (!roleOverrides.isEmpty()) {
                  ovrNum = 0;
                  Element roleOvrsElm = document.createElement("RoleOverrides");

                  ArrayList roleList = (ArrayList)roleOverrides.get(roleName);
                  if (roleList == null) {
                     // this role has no overrides
                     continue;
                  }
                  Iterator roleOvrIt = roleList.iterator();
                  Element roleOvrElm = null;
                  while (roleOvrIt.hasNext()) {
                     Attribute ovrLst = (Attribute)roleOvrIt.next();
                     if (ovrLst.getAttrName().equals(attrName)) {
                        // An override is written only when its rule differs from the class's own
                        // rule for the object; an identical rule adds nothing.
                        if( (secObj == null) || 
                            (!ovrLst.getAttrRef().equals(secObj.getAttrRef())) ) {
                           String ruleId = ovrLst.getAttrRef();
                           // A blank rule id cannot be serialized, so that override is logged and
                           // skipped.
                           if ((ruleId == null) || (ruleId.trim().equals("")))
                           {
                              if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                 LSLogger.log( myLogger,
                                               LSLogger.SEVERE,
                                               "com.lorrovia.lawsec.author.mgr.SecurityClassModel",
                                               "getSerialization",
                                               null,
                                               null,
                                               "ERROR: roleName="+roleName+", securableObject="+attrName+", ruleId is empty" );
                              }
                              continue;
                           }
                           else {
                              ovrNum++;
                              roleOvrElm = document.createElement("RoleOvr");
                              roleOvrElm.setAttribute("name", roleName);
                              roleOvrElm.setAttribute("ruleId", ruleId);
                              usedRules.add(ruleId);

                              // And will add it as the security object rule if it doesn't exist
                              if (secObj == null) {
                                 secObjElm.setAttribute("ruleId", ruleId);
                                 usedRules.add(ruleId);
                              }
                              roleOvrsElm.appendChild(roleOvrElm);
                              // propnum is rewritten on every append, so it ends as this role's
                              // final override count.
                              roleOvrsElm.setAttribute("propnum", Integer.toString(ovrNum));
                              // Appending the same RoleOverrides node again is harmless: DOM
                              // appendChild moves an existing child, so it appears only once.
                              secObjElm.appendChild(roleOvrsElm);
                           }
                        }
                     }
                  }
               }
            }
         }
         scElm.appendChild(secObjElm);
         if(secObj != null)
            usedRules.add(secObj.getAttrRef());
      }
      // Counts every SecObject written, including names taken only from role overrides.
      scElm.setAttribute("propnum", Integer.toString(secObjectsNum));
      // Releases the context opened for this class's profile; the role lookups above used the
      // caller's persistenceContext.
      persContext.release();

      return scElm;

   }

   /**
    * Resource String as String Array
    * @return String Array of the Security Class
    */
   public String[] getStrArray() {
      // Order must match XmlTag. Example: a modified time of 12345678.0 is written as
      // "1.2345678E7", which setModifiedOn parses back to the same value.
      String[] o = new String[8];

      o[0] = _profileId;
      o[1] = _secClName;
      o[2] = _desc;
      o[3] = _parentName;
      o[4] = Double.toString(_modifiedOn);
      o[5] = _modifiedBy;
      o[6] = _createdBy;
      o[7] = getRoleNameForRoleShell();

      return o;
   }

   /**
   * Sets the flag that keeps track if the SecurityClass object is stale from the configuration.  If it is stale
   * then the cache needs to be reloaded from the database
   * @param stale true if the SC is stale and needs to be refreshed
   */
   void setStalenessFlag(boolean stale) {
		// Setting true makes isStale report stale without further checks until this is cleared
		// with false.
		_isStale = stale;
   }

   /**
   * Returns the staleness flag.  True indicates that the SC is different versio from what is in the database
   * @param persContext Persistence Context of Caller
   * @return stale true if the SC is stale and needs to be refreshed
   */
   public boolean isStale(PersistenceContext persContext) {
      double curTime = 0;

      // Staleness is sticky: once detected, only setStalenessFlag(false) clears it.
      if (_isStale) return _isStale;
      try {
         LSFConfiguration config = LawsonSecurity.getConfig();
		   // Fast path with no database read while the configuration's modified time matches the
		   // captured one. This is an exact double comparison.
		   if ( config.getModifiedOn() == _cfgModified ) return false;
         // If the config's modifiedOn has changed
         // then compare the security class objects modified on
		   curTime = MgrFactory.getSecurityClassMgr(config).readModifiedOn(persContext, _profileId, _secClName);
         // The stored time must round-trip exactly; any difference, however small, marks the class
         // stale.
         if (curTime != _modifiedOn) _isStale = true;
         else {
            _isStale = false;
            // Catches up with the configuration time so later calls take the fast path.
            _cfgModified = config.getModifiedOn();
         }
      }
      catch (GeneralLawsonSecurityException e){
         // there has been a problem getting to the database then assume it is stale
         _isStale = true;
      }
      return _isStale;
   }

   /**
    * Set the role info for this class...
    * @param roles Roles assigned to this class
    */
   public void setRolesForSecClass(String[] roles) {
      // Stores the caller's array itself; null means no roles, and getSerialization treats null
      // and empty alike.
      _roleNames = roles;
   }

   /**
    * Get the role info for this class...
    * @return Roles assigned to this class
    */
   public String[] getRolesForSecClass() {
      return _roleNames;
   }

   /**
    * Set the child Security Class info for this class...
    * @param childCl child Security Classes of this class
    */
   public void setChildClForSecClass(String[] childCl) {
      _childClasses = childCl;
   }

   /**
    * Get the child Security Class info for this class...
    * @return child Security Classes of this class
    */
   public String[] getChildClForSecClass() {
      return _childClasses;
   }

   /**
   * @return Collection of rule objects for this class
   */
   public Collection getRulesForClass() {
      return getProperties();
   }


   /**
   * Dumper XML tags
   */
   public static String [] XmlTag = {
      "Secprof",
      "SecClassName",
      "Description",
      "ParentClassName",
      "ModifiedOn",
      "ModifiedBy",
      "CreatedBy",
      "RoleName"
   };


   //*****************************************************************
   //                  PRIVATE Data Members                          *
   //*****************************************************************
   private String[] _childClasses = null;
   private String[] _roleNames = null;
   private String    _secClName = null;
   private String    _parentName = null;
   private String    _desc = null;
   private double    _modifiedOn = 0;
   private String    _modifiedBy = null;
   private double    _createdOn = 0;
   private String    _createdBy = null;
   private String    _profileId = null;
   private boolean   _isStale = false;  // defaults to fresh
   /**
    * Replaced by every constructor with the configuration time, or with 0 on failure.
    */
   private double    _cfgModified = -1;
   /**
    * Millisecond resolution, so instances built in the same millisecond still tie in compareTo.
    */
   private Date _creationTime = new Date();  // used to sort security classes with same name
}
