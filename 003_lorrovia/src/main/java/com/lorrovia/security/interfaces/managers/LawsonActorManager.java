package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;
import java.util.Map;

/**
 * Abstracts interaction with an Actor management system.
 */
public interface LawsonActorManager {

    /**
     * Returns the <code>LawsonActor</code> object identified by the provided user identifier.
     * 
     * @param ctx
     *            SecurityContext
     * @param userId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return LawsonActor or null if not found
     */
    LawsonActor getActor(SecurityContext ctx, String userId) throws GeneralLawsonSecurityException;

    /**
     * Returns all the <code>LawsonActor</code> objects in the directory.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return List
     */
    List getAllActors(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns the role list containing <code>LawsonRole</code> objects the specified actor is a member of.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return List
     */
    List getActorRoleList(SecurityContext ctx, String actorId) throws GeneralLawsonSecurityException;

    /**
     * This overload takes no actorId, so the caller names no actor. Whose roles are listed is
     * decided by the implementation. Like the other overload it returns a raw List, and the
     * element type is not fixed by the signature.
     */
    List getActorRoleList(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Takes the LawsonActor object itself rather than an id, so the caller must already hold the
     * actor. getActor, one way to get it, may return null. The raw List leaves the identity
     * element type to the implementation.
     */
    List getActorIdentityList(SecurityContext ctx, LawsonActor user) throws GeneralLawsonSecurityException;

    /**
     * Returns the actor context information. For the M3 authentication service, this should return a map of M3 context attributes found in the meta information for the given
     * actor. Outside of M3 authentication, this returns an empty java.util map.
     * 
     * @param ctx
     *            SecurityContext
     * @param cachedUserAuthenData
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return java.util.Map
     */
    Map getM3ActorContextAttributes(SecurityContext ctx, String cachedUserAuthenData) throws GeneralLawsonSecurityException;
    
    /**
     * Returns an actor context attribute for the given group name and implementation class.
     * 
     * @param ctx
     *            SecurityContext
     * @param groupName
     *            String
     * @param implementationClass
     *            Class
     * 
     * @return String
     */
    String getActorContextAttribute(SecurityContext ctx, String groupName, Class implementationClass) throws RuntimeException;

    /**
     * Returns a map of actor context attributes for the IU product using groupname
     * 
     * @param ctx  SecurityContext
     * @param groupName   groupname
     * @param product   product
     * 
     * @return java.util.Map
     */
    Map getAllActorContextAttributes(SecurityContext ctx, String groupName, String product)throws RuntimeException;
    
    /**
     * Returns a map of the named actor context attributes of the given group.
     * 
     * @param ctx
     *            SecurityContext
     * @param groupName
     *            String
     * @param attributeNames
     *            List
     * 
     * @return java.util.Map
     */
    public Map getAllActorContextAttributesFormDB(SecurityContext ctx,String groupName, List attributeNames) throws RuntimeException;

    
    /**
     * Returns a map containing the actor context property information.
     * 
     * @param ctx
     *            SecurityContext
     * @param userName
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return java.util.Map
     */
    Map getContextProperty(SecurityContext ctx, String userName)throws GeneralLawsonSecurityException;
    
    /**
     * Two-argument form of getActorContextAttribute, without the implementation class. Like the
     * other context attribute lookups it declares only RuntimeException, so the compiler does not
     * force callers to handle failures. The methods that throw GeneralLawsonSecurityException
     * differ in this.
     */
    String getActorContextAttribute(SecurityContext ctx, String groupName) throws RuntimeException;

    /**
     * Looks up by userName rather than group name and returns a single String. It declares only
     * RuntimeException, so no checked failure reaches the caller's signature.
     */
    String getPervasiveActorContext(SecurityContext ctx, String userName) throws RuntimeException;
    
    /**
     * Returns the actor context information. This should return a map of context attributes for the IU
     * 
     * @param ctx
     *            SecurityContext
     * 
     * @return java.util.Map
     */
    Map getAllActorContextAttributes(SecurityContext ctx) throws RuntimeException;
   
    /**
     * Registers a new <code>LawsonActor</code>.
     * 
     * @param ctx
     *            SecurityContext
     * @param newActorPassword
     *            String
     * @param actorName
     *            Object
     * @param moreInfo
     *            Object
     * @param actorData
     *            Object
     * @param otherActorData
     *            List
     * @param pvData
     *            String
     * @exception GeneralLawsonSecurityException
     */
    void registerNewActor(SecurityContext ctx, String newActorPassword, Object actorName, Object moreInfo, Object actorData, List otherActorData, String pvData)
            throws GeneralLawsonSecurityException;

    /**
     * Performs any cleanup necessary when a new actor is registered and validated.
     * 
     * @param ctx
     *            SecurityContext
     * @param registeredActor
     *            Object
     * @exception GeneralLawsonSecurityException
     */
    void cleanUpRegisteredActor(SecurityContext ctx, Object registeredActor) throws GeneralLawsonSecurityException;

    /**
     * Returns the Authentication Engine <code>LawsonActor</code> field <code>rmid</code> value.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return String
     */
    String getRmidForActor(SecurityContext ctx, String actorId) throws GeneralLawsonSecurityException;

    /**
     * Returns the Authentication Engine <code>LawsonActor</code> field <code>token</code> value.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @param agentClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getAgentKeysForActor(SecurityContext ctx, String actorId, String agentClass) throws GeneralLawsonSecurityException, RuntimeException;

    /**
     * Returns the agent access path for the current actor and the provided agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param agentClass
     *            String
     * @return Object
     */
    Object getAgentAccessPathForCurrentActor(SecurityContext ctx, String agentClass);

    /**
     * Returns the agent access path for the provided actor and agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @param agentClass
     *            String
     * @return Object
     */
    Object getAgentAccessPathForActor(SecurityContext ctx, String actorId, String agentClass);

    /**
     * Returns the agent <code>hostname</code> value for the provided actor and agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @param agentClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getAgentClassForActor(SecurityContext ctx, String actorId, String agentClass) throws GeneralLawsonSecurityException;

    /**
     * Returns the agent <code>hostname</code> value for the current actor and the provided agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param agentClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getAgentClassForCurrentActor(SecurityContext ctx, String agentClass) throws GeneralLawsonSecurityException;

    /**
     * Returns the agent access path for the provided agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param agentClass
     *            String
     * @return Object
     */
    Object getAgentAccessPath(SecurityContext ctx, String agentClass);

    /**
     * Returns the agent <code>hostname</code> value for the provided agent class.
     * 
     * @param ctx
     *            SecurityContext
     * @param agentClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getAgentClass(SecurityContext ctx, String agentClass) throws GeneralLawsonSecurityException;

    /**
     * Assigns the provided role to the specified actor.
     * 
     * @param ctx
     *            SecurityContext
     * @param roleName
     *            String
     * @param roleClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return LawsonRole
     */
    LawsonRole addRoleToActor(SecurityContext ctx, String roleName, String roleClass) throws GeneralLawsonSecurityException;

    /**
     * Removes the specified role from the specified actor
     * 
     * @param ctx
     *            SecurityContext
     * @param roleName
     *            String
     * @param roleClass
     *            String
     * @exception GeneralLawsonSecurityException
     * @return LawsonRole
     */
    LawsonRole removeRoleFromActor(SecurityContext ctx, String roleName, String roleClass) throws GeneralLawsonSecurityException;

    /**
     * Links the provided actor (passed as LawsonActor instance) to the specified agent using the provided agent master key and access path.
     * 
     * @param ctx
     *            SecurityContext
     * @param actor
     *            LawsonActor
     * @param agentMK
     *            String
     * @param agentAccessPath
     *            String
     * @param agentClassParms
     *            String[]
     * @exception GeneralLawsonSecurityException
     * @return boolean
     */
    boolean linkToAgent(SecurityContext ctx, LawsonActor actor, String agentMK, String agentAccessPath, String[] agentClassParms) throws GeneralLawsonSecurityException;

    /**
     * This overload identifies the actor by id string instead of a LawsonActor instance, and
     * implementations must provide both. Apart from the declared exception, the boolean result is
     * the only outcome reported.
     */
    boolean linkToAgent(SecurityContext ctx, String actorId, String agentMK, String agentAccessPath, String[] agentClassParms) throws GeneralLawsonSecurityException;

    /**
     * Removes the link in the authentication directory, and the user proxy from the specified agent
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @param agentMK
     *            String
     * @param agentAccessPath
     *            String
     * @param agentClassParms
     *            String[]
     * @exception GeneralLawsonSecurityException
     * @return boolean
     */
    boolean _unlinkAgent(SecurityContext ctx, String actorId, String agentMK, String agentAccessPath, String[] agentClassParms) throws GeneralLawsonSecurityException;

    /**
     * Has the same parameter list and return type as _unlinkAgent above. Both are abstract here,
     * so every implementation must supply each of them.
     */
    boolean unlinkAgent(SecurityContext ctx, String actorId, String agentMK, String agentAccessPath, String[] agentClassParms) throws GeneralLawsonSecurityException;

    /**
     * Modifies the actor metadata
     * 
     * @param ctx
     *            SecurityContext
     * @param actorObject
     *            Object
     * @param newDirectoryInfo
     *            Object
     * @exception GeneralLawsonSecurityException
     */
    void updateActor(SecurityContext ctx, Object actorObject, Object newDirectoryInfo) throws GeneralLawsonSecurityException;
    
    /**
     * Takes the same arguments as addContextProperty, in the same order: sensitive flag, hidden
     * flag, then value. Swapping the two booleans still compiles, so callers must keep that order.
     */
    boolean updateContextProperty(SecurityContext ctx, String userName, String propertyName, boolean newPropertySensitive, boolean newPropertyHidden, String newPropertyValue) throws GeneralLawsonSecurityException;
    
    /**
     * Keyed by group name, attribute name and product, while addActorContextAttribute is keyed by
     * user id, group name and product. The new value comes just before the product argument.
     */
    boolean updateActorContext(SecurityContext ctx, String groupName, String attributeName, String newContextValue, String product) throws GeneralLawsonSecurityException;
    
    /**
     * Adds an actor context property. 
     * 
     * @param ctx
     *            SecurityContext
     * @param userName
     *            String
     * @param propertyName
     *            String
     * @param newPropertySensitive
     *            boolean
     * @param newPropertyHidden
     *            boolean
     * @param newPropertyValue
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return boolean
     */
    boolean addContextProperty(SecurityContext ctx, String userName, String propertyName, boolean newPropertySensitive, boolean newPropertyHidden, String newPropertyValue) throws GeneralLawsonSecurityException;

    /**
     * Adds the actor context information. 
     * 
     * @param ctx
     *            SecurityContext
     * @param userId
     *            String
     * @param groupName
     *            String
     * @param contextValue
     *            String
     * @param product
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return boolean
     */
    boolean addActorContextAttribute(SecurityContext ctx, String userId, String groupName, String contextValue, String product) throws GeneralLawsonSecurityException;

    /**
     * Remove actor context information
     * 
     * @param ctx
     *            SecurityContext
     * @param userId
     *            String
     * @param attributeName
     *            String
     * @param product
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return boolean
     */
    boolean removeActorContextAttribute(SecurityContext ctx, String userId, String attributeName, String product) throws GeneralLawsonSecurityException;

    /**
     * Removes actor context property.
     * 
     * @param ctx
     *            SecurityContext
     * @param userId
     *            String
     * @param attributeName
     *            String
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     * 
     * @return boolean
     */
    boolean removeContextProperty(SecurityContext ctx, String userId, String attributeName) throws GeneralLawsonSecurityException;
    /**
     * Returns a map containing the actor agent information.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map getActorAgents(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns a map containing the actor agent information for the provided <code>actorId</code>.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map getActorAgents(SecurityContext ctx, String actorId) throws GeneralLawsonSecurityException;
}
