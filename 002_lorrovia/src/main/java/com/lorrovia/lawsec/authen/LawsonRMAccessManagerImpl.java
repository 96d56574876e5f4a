package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMXMLAPI;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonRMAccessManager;

/**
 * LawsonRMAccessManagerImpl provides a bare-bones default implementation.  Users
 * should override this manager and use the users overriding implementation instead.
 */
public class LawsonRMAccessManagerImpl implements LawsonRMAccessManager {
   /** A String to identify this particular version of this file. */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonRMAccessManagerImpl.java,v 1.1.2.4 2009/04/01 20:42:09 devuser Exp $";

   /**
    * getRMMetaData would retrieve the RM instance data associated with a particular
    * event / object; it is not implemented here.
    *
    * @param   eventName     the event which we're asking for instance data
    * @param   securityClass the security class
    * @param   objectName    the object which the event belongs to
    *
    * @return  never returns normally
    * @exception GeneralLawsonSecurityException always, since this method is not implemented
    */
   public String getRMMetaData(String eventName, String securityClass, String objectName) throws GeneralLawsonSecurityException {
      // Always throws, with the NOT_IMPLEMENTED message key and the method name as argument.
      // Subclasses must override this method to supply the data.
      throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getRMMetaData");
   }

   /**
    * getRMData would retrieve the RM instance data associated with a particular
    * object; it is not implemented here.
    *
    * @param   event         the event which we're asking for instance data
    * @param   object        the object which the event belongs to
    * @param   user          the logged on user
    * @param   role          the logged on user's role(s)
    * @param   securityClass the security class
    * @param   profileID     the profile ID
    * @return  never returns normally
    * @exception GeneralLawsonSecurityException always, since this method is not implemented
    */
   public String getRMData(String event, String object, String user, String role, String securityClass, String profileID) throws GeneralLawsonSecurityException {
      // Always throws in the same way as getRMMetaData, naming this method instead.
      throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getRMData");
   }
   /**
    * getRMDataFromXML passes the XML query to the RM XML API and returns its XML result.
    * @param actorName the actor on whose behalf the query is made
    * @param queryXML  the xml query string which contains information the user requested to obtain and RM Instance
    *
    * @return String the XML Instance requested.
    *
    * @exception GeneralLawsonSecurityException if processing the RM XML request fails
    */
   public String getRMDataFromXML(String actorName, String queryXML) throws GeneralLawsonSecurityException {
      try {
         // The API object comes from RMContext. The id and the XML must be set before process(),
         // and the result is read from the same object afterwards.
         IRMXMLAPI temp = RMContext.getRMXML();
         temp.setID(actorName);
         temp.setXML(queryXML);
         temp.process();
         return temp.getXML();
      } catch (Exception e) {
         // Any exception, including runtime ones, is wrapped with its cause, so callers only ever
         // see GeneralLawsonSecurityException.
         throw new GeneralLawsonSecurityException("security.authen.get_rm_data_from_xml_failed", e);
      }
   }
}
