package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.Iterator;

/**
 * A class encapuslating a user.
 *
 */
public interface User extends CachableObject
{

   /**
    * SCCS version string, {@value WhatStr}
    */
   public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/User.java,v 1.10.6.1 2006/12/19 18:56:53 devuser3 Exp $";


   /**
    * Get list of role names associated with this user
    * @return A collection of role names
    */
   Collection getRoleNames();
   
   /**
    * Get iterator over user's role array
    * @return Iterator over array
    */   
   Iterator getRoleNamesIterator();

   /**
    * Get the number of roles that user belongs to
    * @return Number of roles
    */
   int getRoleCount();

   /**
    * Get the user's webId
    * @return user's webId
    */
   String getWebId();

   /**
    * Get the user's rdId
    * @return user's rdId
    */
   String getRdId();
  
   /**
   * Get the objId for the user
   */
   String getObjId();

   /**
    * Get the company information associated with a user
    * @return the company.
    */
    String getCompany(String prodline) throws LocalizedException;

   /**
    * Get the employee ID information associated with a user
    * @return the employee ID.
    */
    String getEmployeeId(String prodline) throws LocalizedException;
   /**
    * Get the customer ID information associated with a user
    * @return the customer ID.
    */
    String getCustomerId(String prodline) throws LocalizedException;

   /**
    * Get the customer group information associated with a user
    * @return the customer group name.
    */
    String getCustomerGroup(String prodline) throws LocalizedException;

   /**
    * Get the vendor ID information associated with a user
    * @return the vendor ID.
    */
    String getVendorId(String prodline) throws LocalizedException;

   /**
    * Get the vendor group information associated with a user
    * @return the vendor group name.
    */
    String getVendorGroup(String prodline) throws LocalizedException;

   /**
    * Get the requester ID information associated with a user
    * @return the requester ID
    */
    String getRequesterId(String prodline) throws LocalizedException;

   /**
    * Get the Primary Structure for the user
    * @return the primary structure
    */
    String getPrimStructure(); 
    
    /**
     * Both return plain strings whose format this interface does not fix, so callers should treat
     * them as opaque unless the implementing class defines one.
     */
    String getDate();
    String getTime();
       
}
