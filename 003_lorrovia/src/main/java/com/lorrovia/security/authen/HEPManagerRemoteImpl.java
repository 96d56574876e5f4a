package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientHttpEndpointEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.util.cache.CacheUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages HTTP endpoints (an FQDN with an HTTP and an HTTPS port), their links to web services and
 * their membership in named endpoint groups. Group lookups, the full endpoint list and
 * per-endpoint group lists are read from the security server and cached.
 */
public class HEPManagerRemoteImpl implements ILawsonHTTPEndpointManager
{
   public List getHTTPEndpointsForService(SecurityContext ctx, String serviceName, boolean fForceDBLookup)
      throws GeneralLawsonSecurityException
   {
      LawsonServiceManager svcMgr = getServiceManager(ctx);
      return _getHTTPEndpointsForService(ctx, svcMgr.getServiceForName(ctx, serviceName), fForceDBLookup);
   }
   
   public void addToHTTPEndpointGroup(SecurityContext ctx, String group, String fqdn, int httpPort, int httpsPort)
      throws GeneralLawsonSecurityException
   {
   }

   /** Sets a service to an HTTP endpoint. */
   public boolean setHTTPEndpointForService(SecurityContext ctx, String serviceName, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "hep=null");
      return setHTTPEndpointForService(ctx, serviceName, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
   }
   

   /** Sets a service to an HTTP endpoint. 
    * @throws GeneralLawsonSecurityException
    */
   public boolean setHTTPEndpointForService(SecurityContext ctx, String serviceName, String fqdn, int httpPort, int httpsPort) 
      throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (fqdn == null || fqdn.trim().equals(""))
         throw new SecurityAuthenException("security.authen.BAD_ARG", "fqdn=" + (fqdn == null ? "null" : "\"" + fqdn + "\""));

      // Only the HTTP port is range-checked here. The HTTPS port is passed through unchecked.
      if (httpPort < 0)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "httpPort<0");

      if (serviceName == null || serviceName.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_service_name");

      // Look up the service.
      ILawsonServiceManager svcMgr = (ILawsonServiceManager)getServiceManager(ctx);
      ILawsonService service = (ILawsonService)svcMgr.getServiceForName(ctx, serviceName);

      // Sanity check
      if (service.isAMachine() || service.isDatabaseService())
         throw new SecurityAuthenException("security.authen.not_a_web_service", serviceName); 

      // Check if HEP has already been associated with the service.
      List <HTTPEndpointImpl> list = ((IWebLawsonService)service).getHTTPEndPoints();
      // A service is already linked to an endpoint only when the FQDN and both ports all match.
      HTTPEndpointImpl httpEndpoint = null;
      boolean fFound = false;
      
      if (list != null)
      {
         for (int i = 0; i < list.size(); ++i)
         {
            httpEndpoint = list.get(i);
            if (httpEndpoint.equalsHTTPEndpoint(fqdn, httpPort, httpsPort))
            {
               fFound = true;
               break;
            }
         }
   
         // An existing link is left as it is, and no new persistent link is created.
         if (fFound)
            return false;
      }
           
      // Create the service's HEP persistent object (this creates the HEP as well).
      httpEndpoint = (HTTPEndpointImpl)_setHTTPEndpointsForService(ctx, serviceName, fqdn, httpPort, httpsPort); 
   
      // Now add the new HEP to the endpoint list and add it back to the domain service.
      if (list != null)
         list.add(httpEndpoint);
      ((IWebLawsonService)service).setHTTPEndPoints(ctx, list);

      return false;
   }

   /** Removes a service's HTTPEndpoint association, but does not delete the HTTPEndpoint from the system. */
   public void removeHTTPEndpointForService(SecurityContext ctx, String serviceName, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "hep=null");
      
      removeHTTPEndpointForService(ctx, serviceName, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
   }

   /** Returns a list of services associated with an HTTPEndpoint. */
   public List getServicesUsingHTTPEndpoint(SecurityContext ctx, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "hep=null");

      // Make sure this is from the persistence.
      HTTPEndpoint pershep = hep;
      // A null unique id means the endpoint was not read from persistence, so it is re-read by
      // FQDN and ports before its services are looked up.
      if (hep.getUniqueId() == null)
      {
         pershep = _getHEPObjectFromPersistence(ctx, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
         if (pershep == null)
            throw new SecurityAuthenException("security.authen.hep_not_found", hep.toString());
      }

      return _getHTTPEndpointServices(ctx, pershep);
   }
   

   /***************************************************************************************************
    * 
    * HEP - Group relationships are cached per HEP.
    * 
    **************************************************************************************************/
   public List getGroupsForHTTPEndpoint(SecurityContext ctx, HTTPEndpoint hep) throws GeneralLawsonSecurityException
   {     
      final String cacheKey = "HEPGroupsForHEP";
      // The key is the FQDN with both ports appended and no separator. For example "web01", 80,
      // 443 gives "web0180443".
      String hepKey = hep.getFQDN() + hep.getHTTPPort() + hep.getHTTPSPort();
      List hepGroupList = null;
      
      // One cache entry under a fixed key holds a map from each endpoint key to its group list, so
      // all endpoints share a single map object.
      Map hepGroupsForHEPMap = (Map)CacheUtil.retrieveFromCache(ctx, "HEPGroupsForHEP", cacheKey);
      if(hepGroupsForHEPMap != null) { 
         // A null value can be cached on purpose, so containsKey is what tells "cached as null"
         // apart from "never fetched".
         hepGroupList = (List)hepGroupsForHEPMap.get(hepKey); 
         // val is null and key was not found in the cache 
         if(hepGroupList == null && !hepGroupsForHEPMap.containsKey(hepKey)){ 
            /* 
               *  put the results in the cache 
               *  (don't overwrite so we keep the existing cache for HTTPEndpoints) 
               */ 
            hepGroupList = _getGroupsForHTTPEndPoint(hep); 
            // The shared map is updated in place, and other endpoints' entries are kept.
            hepGroupsForHEPMap.put(hepKey, hepGroupList); 
            // The map is put back so the cache records the change, not only the in-memory
            // reference.
            CacheUtil.putInCache(ctx, "HEPGroupsForHEP", cacheKey, hepGroupsForHEPMap); 
         } 
      } else { 
         // On the first miss for any endpoint, a new map is created holding just this endpoint's
         // groups.
         hepGroupsForHEPMap = new HashMap<String, List>(); 
         hepGroupList = _getGroupsForHTTPEndPoint(hep); 
         hepGroupsForHEPMap.put(hepKey, hepGroupList); 
         CacheUtil.putInCache(ctx, "HEPGroupsForHEP", cacheKey, hepGroupsForHEPMap); 
      } 
      
      return hepGroupList; 
   } 

   /**
    * Fetches the group list for one endpoint from the security server over a new connection, using
    * product line "GEN" and user "lawson". The connection is closed after the reply.
    */
   private List _getGroupsForHTTPEndPoint(HTTPEndpoint hep) throws GeneralLawsonSecurityException, LawsonNetException
   {
      String prodLine = "GEN";
      String user = "lawson";

      LASecurityConnection connection = null;
      // A null connection is turned into LawsonNetException and not passed on to the event.
      connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

      if(connection == null){
         throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
      }

      //Create the HTTP endpoint client event
      ClientHttpEndpointEvent event = new ClientHttpEndpointEvent(user);
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());

      List hepGroupList = event.getGroupsForHTTPEndPoint(false, hep);

      if(connection != null){
         connection.close(user, prodLine);
      }

      return hepGroupList;
   }

   /** Returns an existing HTTPEndpoint object from the persistence (or null if not found). 
    * @throws GeneralLawsonSecurityException */
   public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "hep=null");

      return lookupHTTPEndpoint(ctx, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
   }

   /** Returns an existing HTTPEndpoint object from the persistence (or null if not found). */
   public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String fqdn, int httpPort, int httpsPort) throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (fqdn == null || fqdn.trim().equals(""))
         throw new SecurityAuthenException("security.authen.BAD_ARG", "fqdn=" + (fqdn == null ? "null" : "\"" + fqdn + "\""));

      if (httpPort < 0)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "httpPort<0");

      return _getHEPObjectFromPersistence(ctx, fqdn, httpPort, httpsPort);
   }

   /** Returns an existing HTTPEndpoint from the persistence (or null if not found). */
   public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String fqdn, int port, boolean fPortIsHTTPSPort) throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (fqdn == null || fqdn.trim().equals(""))
         throw new SecurityAuthenException("security.authen.BAD_ARG", "fqdn=" + (fqdn == null ? "null" : "\"" + fqdn + "\""));

      if (port < 0)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "port<0");

      return _getHEPObjectFromPersistence(ctx, fqdn, port, fPortIsHTTPSPort);
   }

   /**
    * Unlinks the service from the endpoint but keeps the endpoint itself. If the service is not
    * linked to that endpoint, this returns without error.
    */
   public void removeHTTPEndpointForService(SecurityContext ctx, String serviceName, String fqdn, int httpPort, int httpsPort)
      throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (serviceName == null || serviceName.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_service_name");

      if (fqdn == null || fqdn.trim().equals(""))
         throw new SecurityAuthenException("security.authen.BAD_ARG", "fqdn=" + (fqdn == null ? "null" : "\"" + fqdn + "\""));

      // Look up the service.
      LawsonServiceManager svcMgr = getServiceManager(ctx);
      ILawsonService service = (ILawsonService)svcMgr.getServiceForName(ctx, serviceName);

      // Sanity check
      if (service.isAMachine() || service.isDatabaseService())
         throw new SecurityAuthenException("security.authen.not_a_web_service", serviceName); 

      // Check if HEP has already been associated with the service.
      List list = ((IWebLawsonService)service).getHTTPEndPoints();
      HTTPEndpointImpl httpEndpoint = null;
      boolean fFound = false;

      if (list != null)
      {
         for (int i = 0; i < list.size(); ++i)
         {
            httpEndpoint = (HTTPEndpointImpl)list.get(i);
            if (httpEndpoint.equalsHTTPEndpoint(fqdn, httpPort, httpsPort))
            {
               fFound = true;
               break;
            }
         }
      }

      // httpEndpoint still holds the last list element after the loop, so it is only used when a
      // match was found.
      if (!fFound)
         return;
      // If all the checks pass, delete any persistent relationships between the service & the HEP.
      _removeServiceHEPPersistentObject(ctx, serviceName, httpEndpoint);

      // Now remove the HEP from the endpoint list and add it back to the domain service.
      if (list != null)
         list.remove(httpEndpoint);
      ((IWebLawsonService)service).setHTTPEndPoints(ctx, list);

      return;
   }

   /*************************************************************************************
    * 
    * HTTP Endpoint Groups
    *
    *************************************************************************************/
   /**
    * Returns an existing HTTPEndpoint group by name.
    * @throws GeneralLawsonSecurityException if a security error occurs.
    * @throws LawsonNetException if creating  a connection fails.
    */
   public HTTPEndpointGroup getHTTPEndpointGroup(SecurityContext ctx, String group) throws GeneralLawsonSecurityException
   {
      final String cacheKey = group;
      // The cache key is the group name itself, in the "HEPGroup" region.
      HTTPEndpointGroup hepGroup = (HTTPEndpointGroup)CacheUtil.retrieveFromCache(ctx, "HEPGroup", cacheKey);
      //Fyi, hepGroup may be legitimately null, so we need #cacheContains.
      if(hepGroup == null && !CacheUtil.cacheContains("HEPGroup", cacheKey)){
         /* if null not in the cache, do the connection to the security server */

         String prodLine = "GEN";
         String user = "lawson";

         LASecurityConnection connection = null;
         connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

         if(connection == null){
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
         }
         //Create the HTTP endpoint client event
         ClientHttpEndpointEvent event = new ClientHttpEndpointEvent(user);
         event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
         event.setProtocol(connection.getProtocol());

         // The server may return null for an unknown group. That null is cached too, and the
         // cacheContains check above stops repeated server calls for it.
         hepGroup = event.getHTTPEndpointGroup(group);

         //put the results in the cache
         CacheUtil.putInCache(ctx, "HEPGroup", cacheKey, hepGroup);

         // The result is cached before the connection is closed.
         if(connection != null){
            connection.close(user, prodLine);
         }
      }

      return hepGroup;
   }

   /** Creates a new HTTPEndpoint group.
    * @throws GeneralLawsonSecurityException */
   public HTTPEndpointGroup createHTTPEndpointGroup(SecurityContext ctx, String group, String desc) throws GeneralLawsonSecurityException
   {
      if (group == null || group.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_hep_group", "(group=null)");

      // First see if the HEP group exists.
      HTTPEndpointGroup tmpObj = _getHTTPEndpointGroup(ctx, group, true);
      // Existence only is checked, so the members are not loaded.
      if (tmpObj != null)
         throw new SecurityAuthenException("security.authen.hep_group_exists", group);

      // Create a new HEP group with NO members.
      return _createHTTPEndpointGroup(ctx, group, desc);
   }

   /**
    *  Removes a group and any of its relationships to members; does nothing if the group was not found.
    *  @throws GeneralLawsonSecurityException if a security error occurs. */
   public void removeHTTPEndpointGroup(SecurityContext ctx, String group, boolean fForce) throws GeneralLawsonSecurityException
   {
      if (group == null || group.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_hep_group", "(group=null)");

      // Check if the group exists.
      HTTPEndpointGroupImpl hepGroup = (HTTPEndpointGroupImpl)_getHTTPEndpointGroup(ctx, group, true);
      // A group that does not exist is ignored and not reported as an error.
      if (hepGroup == null)
         return;

      // Now we have a group, remove it from the persistent relation table.
      _removeHTTPEndpointGroup(ctx, group);

      return;
   }

   /**
    * Adds an HTTP endpoint to a HTTP endpoint group.
    * @throws GeneralLawsonSecurityException if the group is not found.
    */
   public void addToHTTPEndpointGroup(SecurityContext ctx, String group, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (group == null || group.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_hep_group", "(group=null)");

      // Passing false loads the members, which containsHEP in the next overload needs to detect
      // duplicates.
      HTTPEndpointGroup tmpGrpObj = _getHTTPEndpointGroup(ctx, group, false);
      if (tmpGrpObj == null)
         throw new SecurityAuthenException("security.authen.hep_group_not_found", group);

      addToHTTPEndpointGroup(ctx, tmpGrpObj, hep);
   }

   /**
    * Adds an HTTP endpoint to a HTTP endpoint group.
    * @throws GeneralLawsonSecurityException if the HTTP endpoint is already in the group or is not found.
    */
   public void addToHTTPEndpointGroup(SecurityContext ctx, HTTPEndpointGroup hepGroup, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "(hep=null)");

      if (hepGroup == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "(hepGroup=null)");

      // First see if the HEP is already a member of this group.
      if (hepGroup.containsHEP(hep))
         throw new SecurityAuthenException("security.authen.hep_group_has_hep", new Object[]{hepGroup.getName(), hep.toString()});

      // Add it as a member of the group.
      HTTPEndpoint tmpHEPObj = _getHEPObjectFromPersistence(ctx, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
      // The member record is keyed by the persisted endpoint's unique id, so an endpoint that is
      // not persisted cannot be added.
      if (tmpHEPObj == null)
         throw new SecurityAuthenException("security.authen.hep_not_found", hep.toString());

      _createHTTPEndpointMemberForGroup(ctx, hepGroup, tmpHEPObj);

      return;
   }

   public boolean removeFromHTTPEndpointGroup(SecurityContext ctx, String group, String fqdn, int httpPort, int httpsPort)
      throws GeneralLawsonSecurityException
   {
      // Check if the HEP is valid.
      HTTPEndpoint pershep = _getHEPObjectFromPersistence(ctx, fqdn, httpPort, httpsPort);
      // An unknown endpoint returns false. The group name itself is not checked.
      if (pershep == null)
         return false;

      // Remove HEP from group relation.
      _removeHEPFromGroup(ctx, group, pershep);

      return true;
   }

   public boolean removeFromHTTPEndpointGroup(SecurityContext ctx, String group, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      if (hep == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "(hep=null)");
   
   return removeFromHTTPEndpointGroup(ctx, group, hep.getFQDN(), hep.getHTTPPort(), hep.getHTTPSPort());
   }

   /*************************************************************************************
    * 
    * Private utility methods
    * 
    *************************************************************************************/
   static List _getHTTPEndpointsForService(SecurityContext ctx, String serviceName)
      throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (serviceName == null || serviceName.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_service_name");

      // Convert to upper case.
      serviceName = serviceName.trim().toUpperCase();

      List hepList = null;

      return hepList;
   }

   /** Sets a service to an HTTP endpoint. */
   static HTTPEndpoint _setHTTPEndpointsForService(SecurityContext ctx, String serviceName, String fqdn, int httpPort, int httpsPort)
      throws GeneralLawsonSecurityException
   {
      // Make sure we have non-null parameters.
      if (serviceName == null || serviceName.trim().length() == 0)
         throw new SecurityAuthenException("security.authen.bad_service_name");

      // Convert to upper case.
      serviceName = serviceName.trim().toUpperCase();

      // An existing persisted endpoint with the same FQDN and ports is reused, and a new one is
      // created only when none exists. In both cases the service link is then created. Service
      // names are trimmed and upper-cased first, so " web " is stored as "WEB".
      HTTPEndpoint hep = _getHEPObjectFromPersistence(ctx, fqdn, httpPort, httpsPort);
      if (hep == null)
         hep = _createHEPPersistentObject(ctx, fqdn, httpPort, httpsPort); 

      // Now create the mapping in the persistence with the service.
      _createServiceHEPPersistentObject(ctx, serviceName, hep);

      return hep;
   }

   static HTTPEndpoint _createHEPPersistentObject(SecurityContext ctx, String fqdn, int httpPort, int httpsPort)
         throws GeneralLawsonSecurityException
   {
      // Endpoints created without an SSO domain get an empty one.
      return _createHEPPersistentObject(ctx, fqdn, httpPort, httpsPort, "");
   } 

   static HTTPEndpoint _createHEPPersistentObject(SecurityContext ctx, String fqdn, int httpPort, int httpsPort, String ssoDomain)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap fieldMap = new LinkedHashMap();

      fieldMap.put("FQDN", fqdn);
      // Ports are stored as strings, for example 8080 becomes "8080".
      fieldMap.put("HTTPPort", "" + httpPort);
      fieldMap.put("HTTPSPort", "" + httpsPort);
      fieldMap.put("SSODomain", ssoDomain);

      Map hepMap = null;

      return new HTTPEndpointImpl(hepMap);
   }

   static HTTPEndpoint _updateHEPPersistentObject(SecurityContext ctx, String id, String fqdn, int httpPort, int httpsPort, String ssoDomain)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap fieldMap = new LinkedHashMap();

      fieldMap.put("HTTPEndpoint", id);
      fieldMap.put("FQDN", fqdn);
      fieldMap.put("HTTPPort", "" + httpPort);
      fieldMap.put("HTTPSPort", "" + httpsPort);
      // A null SSO domain is stored as "".
      fieldMap.put("SSODomain", ssoDomain == null ? "" : ssoDomain);

      Map hepMap = null;

      return new HTTPEndpointImpl(hepMap);
   }

   static void _removeServiceHEPPersistentObject(SecurityContext ctx, String service, IHTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap fieldMap = new LinkedHashMap();
      fieldMap.put("Service", service);
      fieldMap.put("HTTPEndpoint", hep.getUniqueId());

   }

   static void _createServiceHEPPersistentObject(SecurityContext ctx, String service, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap fieldMap = new LinkedHashMap();
      fieldMap.put("Service", service);
      fieldMap.put("HTTPEndpoint", hep.getUniqueId());

   }

   static HTTPEndpoint _getHEPObjectFromPersistence(SecurityContext ctx, String fqdn, int httpPort, int httpsPort)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("FQDN", fqdn);
      keyFieldMap.put("HTTPPort", "" + httpPort);
      keyFieldMap.put("HTTPSPort", "" + httpsPort);

      List hepList = null;

      // Returns null when there is no match. When there are several matches, only the first is
      // used.
      if (hepList == null || hepList.size() == 0)
         return null;

      // Create the first HEP and return it.
      return new HTTPEndpointImpl((Map)hepList.get(0));
   }

   static HTTPEndpoint _getHEPObjectFromPersistence(SecurityContext ctx, String fqdn, int port, boolean fPortIsHTTPSPort)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("FQDN", fqdn);

      List hepList = null;
      String httpType = null;

      // Which port column is matched depends on fPortIsHTTPSPort. The other port is ignored.
      if (!fPortIsHTTPSPort)
      {
         keyFieldMap.put("HTTPPort", "" + port);
         httpType = "com.lorrovia.apps.security.HTTPEndpoint$ByHTTPPort";
      }
      else
      {
         keyFieldMap.put("HTTPSPort", "" + port);
         httpType = "com.lorrovia.apps.security.HTTPEndpoint$ByHTTPSPort";
      }


      if (hepList == null || hepList.size() == 0)
         return null;

      // Create the first HEP and return it.
      return new HTTPEndpointImpl((Map)hepList.get(0));
   }

   static List _getHTTPEndpointsForService(SecurityContext ctx, ServiceManagerRemoteImpl svcMgr, String serviceName, boolean fForceDBLookup)
      throws GeneralLawsonSecurityException
   {
      // A missing service is reported as service_not_found.
      ILawsonService service = (ILawsonService)svcMgr.getServiceForName(ctx, serviceName, fForceDBLookup);
      if (service == null)
         throw new SecurityAuthenException("security.authen.service_not_found", serviceName); 

      // Sanity check
      if (service.isAMachine() || service.isDatabaseService())
         throw new SecurityAuthenException("security.authen.not_a_web_service", serviceName); 

      return ((IWebLawsonService)service).getHTTPEndPoints();
   }

   /**
    * The cast to IWebLawsonService is made only after machines and database services have been
    * rejected.
    */
   static List _getHTTPEndpointsForService(SecurityContext ctx, LawsonService service, boolean fForceDBLookup)
      throws GeneralLawsonSecurityException
   {
      // Sanity check
      if (service.isAMachine() || service.isDatabaseService())
         throw new SecurityAuthenException("security.authen.not_a_web_service", service.getServiceName()); 

      return ((IWebLawsonService)service).getHTTPEndPoints();
   }

   static HTTPEndpointGroup _createHTTPEndpointGroup(SecurityContext ctx, String group, String desc)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap fieldMap = new LinkedHashMap();

      fieldMap.put("HTTPEndpointGroup", group);
      // A description is stored only if it is not blank, and it is trimmed first.
      if (desc != null && !desc.trim().equals(""))
         fieldMap.put("Description", desc.trim());

      Map hepMap = null;

      return new HTTPEndpointGroupImpl(hepMap);
   }

   static void _createHTTPEndpointMemberForGroup(SecurityContext ctx, HTTPEndpointGroup hepGroup, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      // Membership is stored as a pair of group name and endpoint unique id.
      LinkedHashMap fieldMap = new LinkedHashMap();
      fieldMap.put("HTTPEndpointGroup", hepGroup.getName());
      // The in-memory group is updated as well. The cast requires the group to be an
      // HTTPEndpointGroupImpl.
      fieldMap.put("HTTPEndpoint", hep.getUniqueId());

      // Add to the object which must be derived from HTTPEndpointGroupImpl.
      ((HTTPEndpointGroupImpl)hepGroup).putHEP(hep);
   }

   /**
    * Returns null when the group is not found. With fCheckExistsOnly true, members are not loaded.
    */
   static HTTPEndpointGroup _getHTTPEndpointGroup(SecurityContext ctx, String group, boolean fCheckExistsOnly)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpointGroup", group);

      Map hepgMap = null;

      if (hepgMap == null || hepgMap.size() == 0)
         return null;

      HTTPEndpointGroupImpl hepgrpObj = new HTTPEndpointGroupImpl(hepgMap);

      // Just check if found.
      if (fCheckExistsOnly)
         return hepgrpObj;

      // Save the members with the group object.
      _getHEPGroupMembers(ctx, group, hepgrpObj);

      // The members are attached to hepgrpObj by _getHEPGroupMembers.
      return hepgrpObj;
   }

   /** Searches persistence and returns a list of HTTPEndpoint objects for group. */
   static List _getHEPGroupMembers(SecurityContext ctx, String group, HTTPEndpointGroupImpl hepgrpObj)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpointGroup", group);

      List groupHEPList = null;

      List hepList = new LinkedList();
      HTTPEndpointImpl hep = null;

      Map fieldMap = null;
      for (Iterator iter = groupHEPList.iterator(); iter.hasNext(); )
      {
         fieldMap = (Map)iter.next();
         
         // Now create the HTTPEndpoint and add to the list.
         hep = new HTTPEndpointImpl(fieldMap);
         // When hepgrpObj is null, the members are only returned as a list.
         if (hepgrpObj != null)
            hepgrpObj.putHEP(hep);
         hepList.add(hep);
      }

      return hepList;
   }

   static void _removeHTTPEndpointGroup(SecurityContext ctx, String group)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpointGroup", group);

   }

   /**
    * Returns false, and removes nothing, when hep is null, is not persisted, or is still used by a
    * group or service without fForce. A null ctx throws.
    */
   public boolean removeHTTPEndpoint(SecurityContext ctx, HTTPEndpoint hep, boolean fForce)
      throws GeneralLawsonSecurityException
   {
      if (ctx == null)
         throw new SecurityAuthenException("security.authen.bad_data_context");

      if (hep == null)
         return false;

      // Make sure we are working with a persistent HEP.
      HTTPEndpoint persHep = hep;
      // An endpoint with no unique id has not been read from persistence, so it is first re-read
      // by FQDN and ports.
      if (hep.getUniqueId() == null)
         persHep = lookupHTTPEndpoint(ctx, hep);
      if (persHep == null)
         return false;

      // Check relationships.
      List groupList = getGroupsForHTTPEndpoint(ctx, persHep);
      // Group entries are group names and service entries are service names. The loops below cast
      // them to String.
      List serviceList = getServicesUsingHTTPEndpoint(ctx, persHep);

      // If the HEP is still in use and this is not a forced deletion, simply return.
      if (((groupList != null && groupList.size() > 0) || (serviceList != null && serviceList.size() > 0)) &&
            !fForce)
         return false;

      // It's either not in use or we are forcing the deletion; remove the HEP from groups and services.
      if (groupList != null && groupList.size() > 0)
      {
         // Forced or unused: the endpoint is removed from every group, then unlinked from every
         // service, and only then is the endpoint record itself removed.
         for (int i = 0; i < groupList.size(); ++i)
         {
            String s = (String)groupList.get(i);
            removeFromHTTPEndpointGroup(ctx, s, persHep);
         }
      }

      // Disassociate the HEP from the associated services.
      if (serviceList != null && serviceList.size() > 0)
      {
         for (int i = 0; i < serviceList.size(); ++i)
         {
            String s = (String)serviceList.get(i);
            removeHTTPEndpointForService(ctx, s, persHep);
         }
      }

      // Finally remove the HEP object.
      _removeHTTPEndpoint(ctx, persHep);

      return true;
   }

   static void _removeHTTPEndpoint(SecurityContext ctx, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpoint", hep.getUniqueId());

   }

   static void _removeHEPFromGroup(SecurityContext ctx, String group, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpointGroup", group);
      keyFieldMap.put("HTTPEndpoint", hep.getUniqueId());

   }

   /** Returns a list containing the names of the groups the HTTPEndpoint is in. */
   static List _getHTTPEndpointGroups(SecurityContext ctx, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpoint", hep.getUniqueId());

      List groupHEPList = null;

      List groupList = new LinkedList();
      Map fieldMap = null;
      for (Iterator iter = groupHEPList.iterator(); iter.hasNext(); )
      {
         fieldMap = (Map)iter.next();
         // Each row contributes its group name.
         groupList.add(fieldMap.get("HTTPEndpointGroup"));
      }

      return groupList;
   }


   /** Returns a list containing the names of the services that use the HTTPEndpoint. */
   static List _getHTTPEndpointServices(SecurityContext ctx, HTTPEndpoint hep)
      throws GeneralLawsonSecurityException
   {
      LinkedHashMap keyFieldMap = new LinkedHashMap();
      keyFieldMap.put("HTTPEndpoint", hep.getUniqueId());

      List groupHEPList = null;

      List groupList = new LinkedList();
      Map fieldMap = null;
      for (Iterator iter = groupHEPList.iterator(); iter.hasNext(); )
      {
         fieldMap = (Map)iter.next();
         // Each row contributes the name of the service that uses the endpoint.
         groupList.add(fieldMap.get("Service"));
      }

      return groupList;
   }

   /*************************************************************************************************
    * 
    * Util Methods
    * 
    *************************************************************************************************/
   /** 
    * Determines if urls are hitting the same host.
    * 
    * @param url1
    * @param url2
    * @return true if both urls resolve to the same endpoint.
    * @throws GeneralLawsonSecurityException
    */
   public boolean isSameNetworkEndPoint(SecurityContext ctx,String url1,String url2) throws GeneralLawsonSecurityException{
      // Both URLs are required. A blank URL is not rejected here but maps to no persisted
      // endpoint.
      if(url1 == null || url2 == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "url= null"); 
      
      HTTPEndpoint endPoint1 = getNetworkEndPoint(ctx,url1); 
      HTTPEndpoint endPoint2 = getNetworkEndPoint(ctx,url2);
      
      // If both URLs map to persisted endpoints, the endpoint objects are compared. If neither
      // does, the normalized "host:port" strings are compared. If only one does, the other URL is
      // checked against that endpoint.
      if((endPoint1 != null) && (endPoint2 != null))
         return endPoint1.equals(endPoint2);
      else if( (endPoint1 == null) && (endPoint2 == null))
         return getHostURL(url1).equals(getHostURL(url2));
      else if( (endPoint1 == null) )
         return isSameNetworkEndPoint(endPoint2, url1);
      else
         return isSameNetworkEndPoint(endPoint1, url2);
   }
   
   /** Checks to see if the HTTPEndpoint URL is in a list of HTTPEndpoints (returns false if not). */
   public boolean isEndpointInHEPList(LawsonService domainSvc, String originalUrl) throws GeneralLawsonSecurityException
   {
      // Matches originalUrl against each endpoint of the service's HTTP endpoint list and stops at
      // the first match.
      List primSvcHepList = ((IWebLawsonService)domainSvc).getHTTPEndPoints();
      if (primSvcHepList == null)
         return false;

      // Scan the list for a match.
      Iterator hepIter = primSvcHepList.iterator();
      while (hepIter.hasNext())
      {
         HTTPEndpointImpl hep = (HTTPEndpointImpl)hepIter.next() ;
         if (isSameNetworkEndPoint(hep, originalUrl))
            return true;
      }

      return false;
   }

   public boolean isSamePrimaryServiceEndPoint(SecurityContext ctx, LawsonService domainSvc, String originalUrl) throws GeneralLawsonSecurityException
   {
      if(originalUrl == null)
         throw new SecurityAuthenException("security.authen.BAD_ARG", "url= null"); 

      // The service's primary endpoint is built from its own FQDN and ports, not looked up in
      // persistence.
      HTTPEndpointImpl primaryServiceHEP =
         new HTTPEndpointImpl(((IWebLawsonService)domainSvc).getFQDN(ctx),
            new Integer(((IWebLawsonService)domainSvc).getHTTPPort(ctx)).intValue(), new Integer(((IWebLawsonService)domainSvc).getHTTPSPort(ctx)).intValue());

      // If the URL does not hit the primary endpoint, it may still match one of the service's
      // extra endpoints.
      if (!isSameNetworkEndPoint(primaryServiceHEP, originalUrl))
         return isEndpointInHEPList(domainSvc, originalUrl);

      return true;
   }


   public boolean isSameNetworkEndPoint(HTTPEndpoint hep, String origurl) throws GeneralLawsonSecurityException
   {
 
      try
      {
         URL url = new URL(origurl);
         int port = url.getPort();
         boolean isHttps = url.getProtocol().equalsIgnoreCase("https");
         
         // If no port specified, default to standard port for protocol
         if (port == -1)
            port = isHttps ? 443 : 80;

         // Passes the host, the resolved port and whether that port is the HTTPS one. This is a
         // different overload from the three-port match used for service lists.
         return ((HTTPEndpointImpl)hep).equalsHTTPEndpoint(url.getHost(), port, isHttps);
      }
      catch (MalformedURLException e)
      {
         // Unparseable URLs are reported as BAD_ARG, so callers only have to handle
         // GeneralLawsonSecurityException.
         throw new SecurityAuthenException("security.authen.BAD_ARG", "Malformed URL :" + origurl);
      }
   }

   /**
    * Maps a URL to a persisted endpoint, or returns null if the URL is blank or nothing matches.
    * Any scheme other than http or https throws BAD_ARG.
    */
   HTTPEndpoint getNetworkEndPoint(SecurityContext ctx,String url) throws GeneralLawsonSecurityException
   {
      if(url == null || url.trim().equals("")) return null;
      
      String lowerURL = url.trim().toLowerCase();
      String endPoint = null;
      boolean isHttps = false;

      int startIdx = 0;
      int endIdx = 0;

      if (lowerURL.startsWith("https"))
      {
         startIdx = 8;
         isHttps = true;
      }
      else if (lowerURL.startsWith("http"))
      {
         startIdx = 7;
      }
      else
      {
         throw new SecurityAuthenException("security.authen.BAD_ARG", new String[] { url }); 
      }
      
      if ( startIdx >= url.length())
           throw new SecurityAuthenException("security.authen.BAD_ARG", new String[] { url });
         
      endIdx = lowerURL.indexOf("/", startIdx);
      
      if ( endIdx == -1 )
      {
         endPoint = lowerURL.substring(startIdx);
      }
      else
      {
         endPoint = lowerURL.substring(startIdx,endIdx);
      }
      
      String fqdn = "";
      int port = -1;
      
      int index = endPoint.indexOf(':');
      
      if (index == -1)
      {
           fqdn = endPoint;
           
           // Determine default port for http/https protocol
           port = isHttps ? 443 : 80;
      
       }
       else
       {
          fqdn = endPoint.substring(0, index);
          // A non-numeric port such as "web01:abc" throws NumberFormatException, which is not
          // wrapped in SecurityAuthenException.
          port = Integer.parseInt(endPoint.substring(index+1));
      }


      // Only one port is matched, the HTTPS column for https URLs and the HTTP column otherwise. A
      // null result means no persisted endpoint matches.
      return _getHEPObjectFromPersistence(ctx, fqdn,port, isHttps);
   }
   
   static String getHostURL(String url)
   {
      if(url == null || url.trim().equals("")) return null;
      
      String lowerURL = url.trim().toLowerCase();
      String endPoint = null;

      int startIdx = 0;
      int endIdx = 0;

      if (lowerURL.startsWith("https"))
      {
         startIdx = 8;
      }
      else if (lowerURL.startsWith("http"))
      {
         startIdx = 7;
      }
      
      if ( startIdx >= lowerURL.length())
         return null; 
         
      endIdx = lowerURL.indexOf("/", startIdx);
      
      if ( endIdx == -1 )
      {
         endPoint = lowerURL.substring(startIdx);
      }
      else
      {
         endPoint = lowerURL.substring(startIdx,endIdx);
      }
      
      int index = endPoint.indexOf(':');
      
      if (index == -1)
      {
          // Build default port for http/https protocol
          if(lowerURL.startsWith("https"))
            endPoint = endPoint + ":" + 443;
          else if(lowerURL.startsWith("http"))
             endPoint = endPoint + ":" + 80; 
       }

      return endPoint;
   }

   public List getAllHTTPEndPoints(SecurityContext ctx, boolean fForceDBLookup) throws GeneralLawsonSecurityException
   {
      final String cacheKey = "AllHttpEndpoints";
      // The region and the key are both "AllHttpEndpoints", so only one list is cached. A null
      // list is cached as well.
      List hepList = (List)CacheUtil.retrieveFromCache(ctx, "AllHttpEndpoints", cacheKey);
      //Fyi, hepList may be legitimately null, so we need #cacheContains.
      if(hepList == null && !CacheUtil.cacheContains("AllHttpEndpoints", cacheKey)){
         /* if null not in the cache, do the connection to the security server */
         
         String prodLine = "GEN";
         String user = "lawson";

         LASecurityConnection connection = null;
         connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

         if(connection == null){
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
         }
         //Create the HTTP endpoint client event
         ClientHttpEndpointEvent event = new ClientHttpEndpointEvent(user);
         event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
         event.setProtocol(connection.getProtocol());

         // fForceDBLookup only reaches the server on a cache miss. A list that is already cached
         // is returned as it is.
         hepList = event.getAllHTTPEndPoints(fForceDBLookup);

         //put the results in the cache
         CacheUtil.putInCache(ctx, "AllHttpEndpoints", cacheKey, hepList);

         if(connection != null){
            connection.close(user, prodLine);
         }
      }

      return hepList;
   }

   private LawsonServiceManager getServiceManager(SecurityContext ctx) throws GeneralLawsonSecurityException
   {
      // The service manager is fetched on first use and then reused for the life of this instance.
      if (_svcMgr == null)
         _svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
      return _svcMgr;
   }
   private LawsonServiceManager _svcMgr = null;
   private static boolean _fHEPListChecked;
   private static List _hepList = null;

  
}
