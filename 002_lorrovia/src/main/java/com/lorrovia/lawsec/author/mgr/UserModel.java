/*
 * Holds one user's ids, names, dates, role names and typed attributes as a cache entry, filled in
 * by the user managers through package-private init methods and public setters. The id getters
 * turn unset values into empty strings, while the other getters return fields as stored. Each
 * company, employee, customer, vendor or requester lookup resolves a login identity for the user's
 * RdId in a data source through the authentication cross-reference, then reads one property from
 * it. isStale compares the stored modified-on stamp with the configuration's current RM value.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.cache.CachableObjectImpl;
import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * The UserModel implements User
 * 
 */
public class UserModel extends CachableObjectImpl implements User {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserModel.java,v 1.18.6.1.2.3 2009/06/04 21:15:06 devuser2 Exp $";

   public static final String RD_ID = "RDID";
   public static final String OBJ_ID = "OBJID";
   public static final String WEB_ID = "WEBID";

   /**
    * UserModel()
    */
   UserModel(String webUser, double modifiedOn) {
      // The webUser and the stamp go to the cache base class; the constructor is package-private,
      // so only code in this package creates models.
      super(webUser, modifiedOn);
   }

   /**
    * addRoleName()
    */
   public void addRoleName(String name) {
      // Names are appended without a duplicate check, so a name added twice is also counted twice
      // by getRoleCount.
      _roles.add(name);
   }

   /**
    * getRoleNames()
    */
   public Collection getRoleNames() {
      // Vector.clone makes a shallow copy, so callers can change the returned collection without
      // touching this user's roles.
      return (Collection) _roles.clone();
   }

   /**
    * getRoleNamesIterator this methods gets an iterator to the internal roles
    * list.
    */
   public Iterator getRoleNamesIterator() {
      // This iterator walks the live list; adding roles while iterating makes the Vector's
      // iterator fail fast.
      return _roles.iterator();
   }

   /**
    * getWebId()
    */
   public String getWebId() {
      // Null comes back as an empty string, the same rule getRdId and getObjId follow.
      return (_webId != null) ? _webId : "";
   }

   /**
    * getRdId()
    */
   public String getRdId() {
      return (_rdId != null) ? _rdId : "";
   }

   /**
    * getObjId()
    */
   public String getObjId() {
      return (_objId != null) ? _objId : "";
   }

   /**
    * getCompany is used to get a login identity company attribute value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getCompany(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      // A null, empty or whitespace-only data source is rejected before any lookup is made.
      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         // Authentication is initialized on every call, before the cross-reference instance is
         // taken.
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         // This looks up the EMPLOYEE identity for this user's RdId; getEmployeeId reads a
         // different property from that same identity.
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "EMPLOYEE", _rdId);

         // When there is no identity, or it has no COMPANY property, the result is an empty string
         // rather than an error.
         if (iden != null) {
            Object tmpObj = iden.getProperty("COMPANY");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getEmployeeId is used to get a login identity employee id attribute value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getEmployeeId(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         // This is the same lookup as getCompany; only the property read afterwards differs.
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "EMPLOYEE", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("EMPLOYEE");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getCustomerId is used to get a login identity customer id attribute value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getCustomerId(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         // Customer lookups use the CUSTOMER identity, and getCustomerGroup reads CUST_GROUP from
         // the same identity.
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "CUSTOMER", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("CUSTOMER");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getCustomerGroup is used to get a login identity customer group attribute
    * value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getCustomerGroup(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "CUSTOMER", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("CUST_GROUP");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getVendorGroup is used to get a login identity vendor group attribute
    * value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getVendorGroup(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         // The vendor group and the vendor id both come from the VENDOR identity.
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "VENDOR", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("VENDOR_GROUP");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getVendorId is used to get a login identity vendor id attribute value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getVendorId(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "VENDOR", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("VENDOR");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getRequesterId is used to get a login identity requester id attribute
    * value
    * 
    * @argument dataSrc
    * @return String
    */
   public String getRequesterId(String dataSrc) throws LocalizedException {
      String idenAttrVal = "";

      if ((dataSrc != null) && (!dataSrc.trim().equals(""))) {
         LawsonAuthentication.initialize();
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         // Here the identity type and the property read share the name REQUESTER.
         LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, "REQUESTER", _rdId);

         if (iden != null) {
            Object tmpObj = iden.getProperty("REQUESTER");
            if (tmpObj != null) {
               idenAttrVal = (String) tmpObj;
            }
         }
      } else {
         throw new LawsecMgrException("util", "BADARG", new String[] {"(dataSrc==null)"});
      }

      return idenAttrVal;
   }

   /**
    * getLastName()
    */
   public String getLastName() {
      // Unlike the id getters, this getter and the other name, address, date, time and structure
      // getters return null when the field was never set.
      return _lastName;
   }

   /**
    * getAddress()
    */
   public String getAddress() {
      return _address;
   }

   /**
    * getFirstName()
    */
   public String getFirstName() {
      return _firstName;
   }

   /**
    * getPrimStructure()
    */
   public String getPrimStructure() {
      return _primStructure;
   }

   /**
    * getDate()
    */
   public String getDate() {
      // For users loaded by UserMgrLadb this holds trimmed field 7 of the id record, and getTime
      // holds field 8.
      return _date;
   }

   /**
    * getTime()
    */
   public String getTime() {
      return _time;
   }

   /**
    * getAttribute()
    */
   public String getAttribute(String attrType, String attrName) throws LocalizedException {
      // Every type key is compared with attrType ignoring case, while setAttribute stores type
      // keys case-sensitively, so several stored types can match. When they do, the value kept
      // comes from the last matching group in the HashMap's iteration order.
      Set attrSet = _attributes.keySet();
      Iterator attrIt = attrSet.iterator();
      String attrGrp = null, attrValue = null;
      HashMap tmpHshGrp = null;

      while (attrIt.hasNext()) {
         attrGrp = (String) attrIt.next();
         if (attrGrp.equalsIgnoreCase(attrType)) {
            tmpHshGrp = (HashMap) _attributes.get(attrGrp);
            if (tmpHshGrp.containsKey(attrName)) {
               attrValue = (String) tmpHshGrp.get(attrName);
            }
         }
      }

      // A missing type, a missing name, or a stored null value all give an empty string, never
      // null.
      if (attrValue != null) {
         return attrValue;
      } else {
         return "";
      }
   }

   /**
    * initFromRdIdRec()
    */
   void initFromRdIdRec(String[] rec) {
      // The record needs at least nine fields. Fields 0, 3, 4, 7 and 8 become the RdId, object id,
      // web id, date and time, each trimmed, and a null in any of them throws
      // NullPointerException.
      setRdId(rec[0].trim());
      setObjId(rec[3].trim());
      setWebId(rec[4].trim());
      setDate(rec[7].trim());
      setTime(rec[8].trim());
   }

   /**
    * initFromWebUserRec()
    */
   void initFromWebUserRec(String[] rec) {
      // no field of the web user record is kept in the model
   }

   /**
    * getRoleCount()
    */
   public int getRoleCount() {
      return ((_roles != null) ? _roles.size() : 0);
   }

   /**
    * setWebId()
    */
   public void setWebId(String webId) {
      _webId = webId;
   }

   /**
    * setRdId()
    */
   public void setRdId(String rdId) {
      _rdId = rdId;
   }

   /**
    * setObjId()
    */
   public void setObjId(String objId) {
      _objId = objId;
   }

   /**
    * setLastName()
    */
   public void setLastName(String lastName) {
      _lastName = lastName;
   }

   /**
    * setFirstName()
    */
   public void setFirstName(String firstName) {
      _firstName = firstName;
   }

   /**
    * setAddress()
    */
   public void setAddress(String address) {
      _address = address;
   }

   /**
    * setDate()
    */
   public void setDate(String date) {
      _date = date;
   }

   /**
    * setTime()
    */
   public void setTime(String time) {
      _time = time;
   }

   /**
    * setPrimStructure()
    */
   public void setPrimStructure(String primStructure) {
      _primStructure = primStructure;
   }

   /**
    * setAttribute()
    */
   public void setAttribute(String attrType, String attrName, String attrValue) throws LocalizedException {
      // A fresh inner map is built on every call but stored only when attrType is not yet a key.
      HashMap tmpHash = new HashMap(1);
      if (_attributes.containsKey(attrType)) {
         HashMap tmpHshGrp = (HashMap) _attributes.get(attrType);
         // For an existing type, the first value stored under a name wins: setting ("A","x","1")
         // and then ("A","x","2") leaves "1".
         if (!tmpHshGrp.containsKey(attrName)) {
            tmpHshGrp.put(attrName, attrValue);
         }
      } else {
         tmpHash.put(attrName, attrValue);
         _attributes.put(attrType, tmpHash);
      }
   }

   /**
    * isStale()
    *  
    */
   public boolean isStale(CachableObjectProvider cop, boolean fMutator, PersistenceContext context) throws LocalizedException {
      double rmModifiedOn = 0;
      LSFConfiguration config = LawsonSecurity.getConfig();
      // The check uses != on doubles, so any change in the configuration value counts. A user
      // stamped 5.0 is stale once the configuration reports 6.0.
      rmModifiedOn = config.getRMModifiedOn();
      if (rmModifiedOn != getModifiedOn()) {
         // Only a mutating check refreshes the RM cache and flags this object stale; a read-only
         // check just reports the mismatch.
         if (fMutator) {
            LawsonSecurity.refreshRMCache();
            setStale(true);
         }
         return true;
      }
      return false;
   }

   /**
    * Private data.
    */

   private String _webId = null;
   /**
    * This is the key for every identity lookup in the company, employee, customer, vendor and
    * requester methods.
    */
   private String _rdId = null;
   private String _objId = null;
   private String _lastName = null;
   private String _firstName = null;
   private String _address = null;
   private String _date = null;
   private String _time = null;
   private String _primStructure = null;

   /**
    * Maps an attribute type to an inner HashMap from attribute name to value.
    */
   private HashMap _attributes = new HashMap();

   /**
    * A Vector, so each single add and size call is synchronized; its clone backs getRoleNames.
    */
   private Vector _roles = new Vector();
}
