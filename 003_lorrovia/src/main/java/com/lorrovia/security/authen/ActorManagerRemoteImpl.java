/*
 * Forwards a small set of actor operations to the remote security server and answers the rest with
 * an exception or null. getActor and getActorRoleList trim the actor name and look it up under
 * that name in the "Actor" or "UserRoles" cache region. Only on a miss do they open a connection,
 * bind a ClientActorEvent to its streams and protocol, fetch, cache and return the result.
 * enableAccount, disableAccount and updateActor use the same connection steps without any cache.
 * Every other method either throws GeneralLawsonSecurityException with the
 * security.interfaces.not_implemented key and its own name as argument, or returns null. No
 * instance state is kept; the only shared state is the cache reached through CacheUtil.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonModel;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientActorEvent;
import com.lorrovia.security.util.cache.CacheUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *   <b>Title:</b>			    ActorManagerRemoteImpl<br>
 *   <b>Description:</b>	    Actor manager that forwards actor lookup, update and account
 *                          enable/disable calls to the remote security server; the other
 *                          operations are not implemented<br>
 */
public class ActorManagerRemoteImpl implements ILawsonActorManager
{

  /**
   * Identity and role changes do not reach the server. Both addActorIdentity overloads and
   * addActorRole throw GeneralLawsonSecurityException with the not_implemented key and pass the
   * method name as the message argument, so callers get this exception rather than a false return.
   */
  public boolean addActorIdentity(SecurityContext dc, LawsonActor laActor, LawsonIdentity identity)
      throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
  {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class,
            "security.interfaces.not_implemented", "addActorIdentity");

  }

  /**
   * The string-based overload behaves like the object-based one, and its arguments are not checked
   * before the throw.
   */
  public boolean addActorIdentity(SecurityContext dc, String actor, String service, String identity)
      throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
  {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class,
            "security.interfaces.not_implemented", "addActorIdentity");

  }

  public boolean addActorRole(SecurityContext dc, LawsonActor actor, LawsonRole role)
      throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException {
     throw new GeneralLawsonSecurityException(
        InterfaceMessages.class,"security.interfaces.not_implemented","addActorRole");
  }
  
  /**
   * Actor creation is refused the same way, and so is deletion, including completeActorDelete and
   * deleteActor. Nothing is sent to the security server.
   */
  public LawsonActor createActor(SecurityContext ctx, LawsonActor actor) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "createActor");
  }

  public LawsonActor completeActorDelete(SecurityContext ctx, String actorIdentifier) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "completeActorDelete");
  }

  public LawsonActor deleteActor(SecurityContext dc, String actor)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "deleteActor");
  }

  /**
   * Removing an identity or a role from an actor also throws at once, whatever the arguments.
   */
  public boolean deleteActorIdentity(SecurityContext ctx, LawsonActor actor, LawsonIdentity identity)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "deleteActorIdentity");
  }
  
  public boolean deleteActorRole(SecurityContext ctx, LawsonActor actor, LawsonRole role)
        throws GeneralLawsonSecurityException
  {
   throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "deleteActorRole");  }
  
  /**
   * Only the overload that takes an actor name talks to the server; passing an ILawsonActor always
   * ends in the not_implemented exception.
   */
  public void disableAccount(SecurityContext ctx, ILawsonActor anActor)
      throws GeneralLawsonSecurityException
  {
      throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "disableAccount");
  }

  /**
   * Disables the named account on the security server. Nothing is returned, so success shows only
   * as the absence of an exception.
   */
  public void disableAccount(SecurityContext ctx, String actor)
      throws GeneralLawsonSecurityException
  {
      // All checks run before any connection is opened, so bad input never costs a server round
      // trip.
      if (ctx == null)
          throw new SecurityAuthenException("security.authen.bad_data_context");

      // Rejects null, empty and blank names alike; for example "   " trims to length 0 and fails
      // here.
      if (actor == null || actor.trim().length() == 0)
          throw new SecurityAuthenException("security.authen.bad_actor_name");

      // The server sees only the trimmed name, so " user1 " and "user1" disable the same account.
      actor = actor.trim();

      // Get a connection to the security server
      String smtgUsername = "GEN";
      String secUsername = "lawson";
      LASecurityConnection lconn = ConnectionUtil
          .getConnectionToSecurityServer(smtgUsername, secUsername);
      // A null connection becomes a LawsonNetException before the try block, so the finally block
      // below only closes a connection that was actually opened.
      if (lconn == null)
          throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

      // The finally block closes the connection whether the server call returns or throws, so a
      // failed disable does not leave it open.
      try
      {
          // The event carries the request over this connection. It must be given the connection's
          // input and output streams and its protocol before disableAccount is called on it.
          ClientActorEvent actorEvent = new ClientActorEvent(secUsername);
          actorEvent.setIOStreams(lconn.getInputStream(), lconn.getOutputStream());
          actorEvent.setProtocol(lconn.getProtocol());

          // Call the security server to disable the account
          actorEvent.disableAccount(actor);
      }
      finally
      {
          // Close the connection
          if (lconn != null)
              lconn.close(secUsername, smtgUsername);
      }
  }

  /**
   * As with disableAccount, the ILawsonActor overload is refused; only the name-based overload
   * below reaches the server.
   */
  public void enableAccount(SecurityContext ctx, ILawsonActor anActor)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "enableAccount");
  }

  /**
   * Same validation, trimming and connection handling as disableAccount(ctx, String); only the
   * event call differs, being enableAccount.
   */
  public void enableAccount(SecurityContext ctx, String actor)
      throws GeneralLawsonSecurityException
  {
	  if (ctx == null)
          throw new SecurityAuthenException("security.authen.bad_data_context");

      // A blank name fails here, before any connection is requested.
      if (actor == null || actor.trim().length() == 0)
          throw new SecurityAuthenException("security.authen.bad_actor_name");

      actor = actor.trim();

      // Get a connection to the security server
      String smtgUsername = "GEN";
      String secUsername = "lawson";
      LASecurityConnection lconn = ConnectionUtil
          .getConnectionToSecurityServer(smtgUsername, secUsername);
      if (lconn == null)
          throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

      try
      {
          ClientActorEvent actorEvent = new ClientActorEvent(secUsername);
          actorEvent.setIOStreams(lconn.getInputStream(), lconn.getOutputStream());
          actorEvent.setProtocol(lconn.getProtocol());

          // Call the security server to enable the account
          actorEvent.enableAccount(actor);
      }
      finally
      {
          // Close the connection
          if (lconn != null)
              lconn.close(secUsername, smtgUsername);
      }
  }

  /**
   * Returns null instead of throwing, so callers get no attribute map and must handle null. The
   * overload with dataArea and additionalClause does the same.
   */
  public Map getAllActorContextAttributes(SecurityContext dc) throws RuntimeException
  {
    return null;
  }

  public Map getAllActorContextAttributes(SecurityContext dc, String dataArea, String additionalClause)
      throws RuntimeException
	{
	    return null;

	}

  /**
   * Context property lookups throw the not_implemented exception, unlike
   * getAllActorContextAttributes, which returns null.
   */
  public Map getM3ActorContextAttributes(SecurityContext dc, String keyfieldName)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getM3ActorContextAttributes");

  }
  
  public Map getContextProperty(SecurityContext dc, String keyfieldName)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getContextProperty");
  }

  /**
   * No actor object is created here; callers always receive null.
   */
  public ILawsonActor newActor()
  {
    return null;
  }

  /**
   * No key map is built; the result is null for any model.
   */
  public LinkedHashMap makeSetKeyMap(LawsonModel anActor)
  {
    return null;
  }

  /**
   * Agent linking and unlinking, role assignment and registered-actor cleanup all throw the
   * not_implemented exception without reading their arguments.
   */
  public boolean _unlinkAgent(SecurityContext dc, String agentType, String dataArea,
      String businessObject, String[] keys)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "_unlinkAgent");
  }

  public LawsonRole addRoleToActor(SecurityContext dc, String actor, String role)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "addRoleToActor");
  }

  public void cleanUpRegisteredActor(SecurityContext aContextWhichIsTheExpiringAgent,
      Object pcp) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "cleanUpRegisteredActor");
  }


  /**
   * Returns the actor for a name. It is served from the "Actor" cache region when possible and
   * fetched from the security server otherwise. The context is handed to CacheUtil on both read
   * and write.
   */
  public LawsonActor getActor(SecurityContext ctx, String actor)
      throws GeneralLawsonSecurityException
  {
      if (ctx == null)
          throw new SecurityAuthenException("security.authen.bad_data_context");

      // Null, empty and blank names are rejected before the cache is consulted.
      if (actor == null || actor.trim().length() == 0)
          throw new SecurityAuthenException("security.authen.bad_actor_name");

      // remove surrounding blanks.
      actor = actor.trim();

      // Generates a Key for the cache entry.  Then checks for an entry in the cache based
      // on this cache key.  If the entry is returned from the cache then the logic simply returns the object.
      // If the entry is not in the cache then a Security call is made to retrieve the object, it is placed
      // in the cache followed by a return of the object
      String cacheKey = actor;
      // The key is the trimmed name alone, so "user1" and "  user1 " share one entry. Whether the
      // context passed in also scopes the entry is decided inside CacheUtil.
      LawsonActor obj = (LawsonActor)CacheUtil.retrieveFromCache(ctx, "Actor", cacheKey);

      // The server is asked only when the lookup gives null and the key is also absent from the
      // region. A key stored with a null value therefore counts as a hit: if the server once
      // answered null for "user1", later calls return null without a new request.
      if ((obj == null) && (!CacheUtil.cacheContains("Actor", cacheKey)))
      {
      	// The fixed names, the null-connection check and the close in finally follow the same
      	// pattern as disableAccount.
      	String smtgUsername = "GEN";
      	String secUsername = "lawson";
      	LASecurityConnection lconn = ConnectionUtil.getConnectionToSecurityServer(smtgUsername, secUsername);
          if (lconn == null)
              throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
  
          try
          {
              // The event is bound to this connection's streams and protocol before getActor,
              // because it sends the request through them.
              ClientActorEvent actorEvent = new ClientActorEvent(secUsername);
              actorEvent.setIOStreams(lconn.getInputStream(), lconn.getOutputStream());
              actorEvent.setProtocol(lconn.getProtocol());
              // Whatever the server returns, null included, is cached before the connection
              // closes. If getActor throws, nothing is cached, and the exception leaves the method
              // after the finally block has closed the connection.
              obj = actorEvent.getActor(actor);
              //Add object to cache
              CacheUtil.putInCache(ctx, "Actor", cacheKey, obj);
          }
          finally
          {
              // Close the connection
              if (lconn != null) lconn.close(secUsername, smtgUsername);
          }
  
      }

      // On a hit this is the cached entry; on a miss it is the fresh server reply.
      return obj;
  }

  /**
   * Single-attribute lookups return null for every key field and business object class.
   */
  public String getActorContextAttribute(SecurityContext dc, String keyfieldName, Class busObjectClass) throws RuntimeException
  {
    return null;
  }

  public String getActorContextAttribute(SecurityContext dc, String keyfieldName) throws RuntimeException
  {
    return null;
  }

  /**
   * The identity list is refused; among the lookups only getActor and getActorRoleList by name
   * reach the server.
   */
  public List getActorIdentityList(SecurityContext dc, LawsonActor actor) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getActorIdentityList");
  }

  /**
   * Returns the role list for a named actor through the "UserRoles" cache region. Hits, misses and
   * null entries follow the same rules as getActor.
   */
  public List getActorRoleList(SecurityContext dc, String actor)
      throws GeneralLawsonSecurityException
  {

      if (dc == null)
          throw new SecurityAuthenException("security.authen.bad_data_context");

      if (actor == null || actor.trim().length() == 0)
          throw new SecurityAuthenException("security.authen.bad_actor_name");

      // remove surrounding blanks.
      actor = actor.trim();

      // Look the role list up in the cache first; only ask the security server on a miss
      String cacheKey = actor;
      // Example: the first call for "user1" finds no entry, fetches the list from the server and
      // stores it under "user1". A second call gets the entry from CacheUtil and opens no
      // connection.
      List lReturn = (List)CacheUtil.retrieveFromCache(dc, "UserRoles", cacheKey);

      // A stored null value counts as present, so it is returned without asking the server again.
      if ((lReturn == null) && (!CacheUtil.cacheContains("UserRoles", cacheKey)))
      {
          // Get a connection to the security server
          String smtgUsername = "GEN";
          String secUsername = "lawson";
          LASecurityConnection lconn = ConnectionUtil
              .getConnectionToSecurityServer(smtgUsername, secUsername);
          if (lconn == null)
              throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

          try
          {
              ClientActorEvent actorEvent = new ClientActorEvent(secUsername);
              actorEvent.setIOStreams(lconn.getInputStream(), lconn.getOutputStream());
              actorEvent.setProtocol(lconn.getProtocol());
              // A null list from the server is cached as well, so later calls return null for this
              // actor for as long as CacheUtil keeps the entry.
              lReturn = actorEvent.getActorRoleList(actor);
              //Add object to cache
              CacheUtil.putInCache(dc, "UserRoles", cacheKey, lReturn);
          }
          finally
          {
              // Close the connection
              if (lconn != null)
                  lconn.close(secUsername, smtgUsername);
          }
      }
      return lReturn;
  }

  /**
   * The overload without an actor name throws the not_implemented exception.
   */
  public List getActorRoleList(SecurityContext dc) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getActorRoleList");

  }

  /**
   * The three access-path lookups return null and declare no checked exception.
   */
  public Object getAgentAccessPath(SecurityContext dc, String businessObject)
  {

    return null;
  }

  public Object getAgentAccessPathForActor(SecurityContext dc, String actor, String businessObject)
  {

    return null;
  }

  public Object getAgentAccessPathForCurrentActor(SecurityContext dc, String businessObject)
  {

    return null;
  }

  /**
   * The agent-class lookups throw, unlike the access-path lookups above, which return null.
   */
  public Object getAgentClass(SecurityContext dc, String businessObject)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAgentClass");
  }

  public Object getAgentClassForActor(SecurityContext dc, String actor, String businessObject)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAgentClassForActor");
  }

  public Object getAgentClassForCurrentActor(SecurityContext dc, String businessObject)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAgentClassForCurrentActor");
  }

  /**
   * Returns null for every actor and data area.
   */
  public Object getAgentKeysForActor(SecurityContext aContextWhichIsntAnAgent, String actor,
      String dataArea) throws RuntimeException
  {

    return null;
  }

  /**
   * Listing all actors and resolving an rmid are refused with the not_implemented exception.
   */
  public List getAllActors(SecurityContext dc) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAllActors");
  }

  public String getRmidForActor(SecurityContext dc, String actor)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getRmidForActor");
  }

  /**
   * Neither linkToAgent overload sends anything; both throw at once.
   */
  public boolean linkToAgent(SecurityContext dc, String agentType, String dataArea,
      String businessObject, String[] keys) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "linkToAgent");
  }

  public boolean linkToAgent(SecurityContext dc, LawsonActor actor, String dataArea,
      String businessObject, String[] keys) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "linkToAgent");
  }

  /**
   * Registration, role removal, agent unlinking and the person/contact form of updateActor all
   * throw without contacting the server.
   */
  public void registerNewActor(SecurityContext dc, String actor, Object personName,
      Object contactInfo, Object userPassword, List lstrNewSecRoles, String dBMSPassword)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "registerNewActor");
  }

  public LawsonRole removeRoleFromActor(SecurityContext dc, String actor, String role)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "removeRoleFromActor");
  }

  public boolean unlinkAgent(SecurityContext dc, String agentType, String dataArea,
      String businessObject, String[] keys) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "unlinkAgent");
  }

  public void updateActor(SecurityContext dc, Object personName, Object contactInfo)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "updateActor");
  }

  /**
   * Sends the whole actor to the server and returns the server's reply. This method reads and
   * writes no cache entry, so an "Actor" entry stored earlier by getActor is not changed by this
   * call.
   */
  public LawsonActor updateActor(SecurityContext ctx, LawsonActor process) throws GeneralLawsonSecurityException{
      if (ctx == null)
          throw new SecurityAuthenException("security.authen.bad_data_context");
  
      // Only a null actor is rejected; its fields are not checked here.
      if (process == null)
      {
          throw new SecurityAuthenException("security.authen.actor_element_missing");
      }
  
      // Holds the server reply, which is returned as given, null included; if the call throws, the
      // method exits before returning.
      LawsonActor lReturnActor = null;
  
      // Get a connection to the security server
      String smtgUsername = "GEN";
      String secUsername = "lawson";
      LASecurityConnection lconn = ConnectionUtil
          .getConnectionToSecurityServer(smtgUsername, secUsername);
      if (lconn == null)
          throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
  
      try
      {
          // The event is bound to the connection's streams and protocol, as in the other server
          // calls, before updateActor is sent.
          ClientActorEvent actorEvent = new ClientActorEvent(secUsername);
          actorEvent.setIOStreams(lconn.getInputStream(), lconn.getOutputStream());
          actorEvent.setProtocol(lconn.getProtocol());
          lReturnActor = actorEvent.updateActor(process);
      }
      finally
      {
          // Close the connection
          if (lconn != null)
              lconn.close(secUsername, smtgUsername);
      }
  
      return lReturnActor;
  }

  /**
   * Returns null for every field name. Below, context property and attribute maintenance either
   * throws the not_implemented exception or returns null.
   */
  public String getPervasiveActorContext(SecurityContext dc, String fieldName)
      throws RuntimeException
  {
    return null;
  }
  
  /**
   * Changing or adding a context property throws, whatever the data type, scale or flags passed.
   */
  public boolean updateContextProperty(SecurityContext dc, String keyfieldName,
      String dataType, boolean isComputed, boolean isPervasive, String decimalScale)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "updateContextProperty");
  }
  
  public boolean updateActorContext(SecurityContext dc, String actor, String dbFieldName,
      String dataArea, String bFaceFieldName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "updateActorContext");
  }

  public boolean addContextProperty(SecurityContext dc, String keyfieldName,
      String dataType, boolean isComputed, boolean isPervasive, String decimalScale)
      throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "addContextProperty");
  }
  
  /**
   * Adding or removing a per-actor context attribute throws the not_implemented exception.
   */
  public boolean addActorContextAttribute(SecurityContext dc, String actor, String dbFieldName,
      String dataArea, String bFaceFieldName) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "addActorContextAttribute");
  }

  public boolean removeActorContextAttribute(SecurityContext dc, String actor, String dbFieldName,
      String dataArea) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "removeActorContextAttribute");
  }
  
  public boolean removeContextProperty(SecurityContext dc, String keyfieldName,
      String dbname) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "removeContextProperty");
  }
  
  /**
   * Returns null for any data area and column list.
   */
  public Map getAllActorContextAttributesFormDB(SecurityContext dc, String dataArea,
      List keyfieldColumns) throws RuntimeException
  {
    return null;
  }
  
  /**
   * The context-only overload throws with "getLinkActorAgentList" as the message argument, while
   * the overload taking an actor name returns null.
   */
  public Map getActorAgents(SecurityContext sc) throws GeneralLawsonSecurityException
  {
    throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getLinkActorAgentList");
  }
  
  public Map getActorAgents(SecurityContext sc, String actor) throws GeneralLawsonSecurityException
  {
    return null;
  }

  

}
