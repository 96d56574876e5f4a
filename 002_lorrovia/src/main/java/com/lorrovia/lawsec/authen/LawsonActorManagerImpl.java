/*
 * Turns actor names into LawsonActor objects by looking up resources in the resource-management
 * layer and converting each one through LMConversion. getActor looks up a single resource by name,
 * and getAllActors lists every resource in the "People" category and converts each one. Both get
 * their resource manager from a new RMContext.getInitialContext() on each call, and both wrap any
 * failure along the way in GeneralLawsonSecurityException. newActor builds an in-memory
 * LawsonActorImpl and does not touch the resource store.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.security.authen.ILawsonActor;
import com.lorrovia.security.authen.ILawsonActorManager;
import com.lorrovia.security.authen.LawsonActorImpl;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lookups take the security context as a call argument and build their own resource-manager
 * context, so no lookup state carries over from one call to the next on an instance.
 */
public class LawsonActorManagerImpl
    implements ILawsonActorManager

{
    public LawsonActorManagerImpl(SecurityContext ctx)
    {
        secCtx = ctx;
    }

    public LawsonActorManagerImpl()
    {
        this(null);
    }
    
    /**
     * Returns null, not an exception, when the resource manager has no resource for the name, so
     * callers must treat null as "not found".
     */
    public LawsonActor getActor(SecurityContext ctx, String name)
        throws GeneralLawsonSecurityException

    {
        // Blank names are rejected before any lookup: "  " trims to length 0 and raises
        // SecurityAuthenException with key security.authen.bad_actor_name. This throw sits outside
        // the try block, so it reaches the caller as-is and is not wrapped as "Could not
        // getActor".
        if (name == null || name.trim().length()==0)
        {
            throw new SecurityAuthenException("security.authen.bad_actor_name");
        }
        LawsonActor actor = null;
        try
        {
            // A new initial context and resource manager are obtained on every call; nothing here
            // caches them between lookups.
            IRMContext rmCtx = RMContext.getInitialContext();
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            IRMResource resource = resMgr.lookupRMResource(name);
            
            if (resource != null)
            {
                // The conversion gets the caller's ctx, so the actor is built under the context
                // passed to this call.
                actor = LMConversion.getLMActor(ctx, resource);
            }
            
        }
        catch (Exception e)
        {
            // Context creation, the lookup and the conversion share this single catch, which
            // handles every Exception including runtime ones; each is rethrown with the original
            // as the cause.
            throw new GeneralLawsonSecurityException("Could not getActor",e);   
        }
        return actor;
        }

    /**
     * Builds an empty actor object in memory; nothing is stored, so the caller has to fill it in
     * and persist it by some other route.
     */
    public ILawsonActor newActor()
    {
        return new LawsonActorImpl();
    }
    


    public boolean addActorIdentity(SecurityContext ctx, LawsonActor actor,
                           com.lorrovia.security.interfaces.LawsonIdentity identity)
        throws GeneralLawsonSecurityException

    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "addActorIdentity");
    }

    public boolean addActorIdentity(SecurityContext ctx, String actor,
                                    String service, String identity)
        throws GeneralLawsonSecurityException

    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "addActorIdentity");
    }
    

    public boolean addActorRole(SecurityContext ctx, LawsonActor actor,
                                LawsonRole role)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "addActorRole");
    }
    

    public LawsonActor createActor(SecurityContext ctx,
                               LawsonActor actor)
        throws GeneralLawsonSecurityException

    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "createActor");
    }
    

    public LawsonActor completeActorDelete(SecurityContext ctx,
                                           String name)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "completeActorDelete");

    }

    public LawsonActor deleteActor(SecurityContext ctx,
                                   String name)
        throws GeneralLawsonSecurityException

    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "deleteActor");

    }


    public boolean deleteActorIdentity(SecurityContext ctx, LawsonActor actor,
                              com.lorrovia.security.interfaces.LawsonIdentity identity)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "deleteActorIdentity");
    }
    

    public boolean deleteActorRole(SecurityContext ctx, LawsonActor actor,
                               LawsonRole role)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
             "security.common.NOT_IMPLEMENTED", "deleteActorRole");
    }

    public void disableAccount(SecurityContext ctx, ILawsonActor actor)
        throws GeneralLawsonSecurityException
    {  
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED", "disableAccount");
    }

    public void disableAccount(SecurityContext ctx,
                               String accountName)
        throws GeneralLawsonSecurityException
    {   
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED", "disableAccount");
    }

    public void enableAccount(SecurityContext ctx, ILawsonActor actor)
    throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED", "enableAccount");
    }

    public void enableAccount(SecurityContext ctx,
                              String accountName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                "security.common.NOT_IMPLEMENTED", "enableAccount");
    }


    public Map getAllActorContextAttributes(SecurityContext ctx)
        throws RuntimeException
    {
        throw new RuntimeException("The feature "
                + "getAllActorContextAttributes"
                + " has not been implemented");
    }

    public LawsonActor updateActor(SecurityContext ctx,
                    LawsonActor actor)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "updateActor");
    }


    public boolean _unlinkAgent(SecurityContext ctx, String actorID, String dataAreaName,
                           String agentClassName, String[] keyfields)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "_unlinkAgent");
    }

    public boolean addActorContextAttribute(SecurityContext ctx, String actorID,
                                    String dataAreaName, String keyField,
                                    String value)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "addActorContextAttribute");
    }

    public boolean addContextProperty(SecurityContext ctx, String dataAreaName,
                             String keyfieldName, boolean isPervasive,
                             boolean userModifiable, String serviceName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "addContextProperty");
    }

    public LawsonRole addRoleToActor(SecurityContext ctx, String actor, String role)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "addRoleToActor");
    }

    public void cleanUpRegisteredActor(SecurityContext ctxIsAnAgent,
                                       Object BusinessObjectReference_borf)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "cleanUpRegisteredActor");
    }

    public Map getActorAgents(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "getActorAgents");
    }

    public String getActorContextAttribute(SecurityContext ctx, String keyName,
                                           Class type)
        throws RuntimeException
    {
        throw new RuntimeException("The feature getActorContextAttribute "
                           + "has not been implemented");
    }

    public String getActorContextAttribute(SecurityContext ctx, String keyName)
        throws RuntimeException
    {
        throw new RuntimeException("The feature getActorContextAttribute "
                           + "has not been implemented");
    }

    public List getActorIdentityList(SecurityContext ctx, LawsonActor actor)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "getActorIdentityList");                          
    }

    public List getActorRoleList(SecurityContext ctx, String actor)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "getActorRoleList");   
    }

    public List getActorRoleList(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "getActorRoleList");
    }

    public Object getAgentAccessPath(SecurityContext ctx, String busClassName)
    {
        return null;
    }

    public Object getAgentAccessPathForActor(SecurityContext ctx, String actor,
                                             String busClassName)
    {
        return null;
    }

    public Object getAgentAccessPathForCurrentActor(SecurityContext ctx,
                                                    String busClassName)
    {
        return null;
    }

    public Object getAgentClass(SecurityContext ctx, String busClassName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "getAgentClass");
    }

    public Object getAgentClassForActor(SecurityContext ctx, String actor,
                                        String busClassName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "getAgentClassForActor");
    }

    public Object getAgentClassForCurrentActor(SecurityContext ctx,
                                               String busClassName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "getAgentClassForCurrentActor");
    }

    public Object getAgentKeysForActor(SecurityContext ctx, String actor,
                                       String busClassName)
        throws RuntimeException
    {
        throw new RuntimeException("The feature getAgentKeysForActor "
                                   + "has not been implemented");
    }

    /**
     * Converts every "People" resource into an actor and keeps the order the resource manager
     * returns them in; an empty resource list gives back an empty list, not null.
     */
    public List getAllActors(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        try
        {
            List LMActorList = new ArrayList();
            IRMContext rmCtx = RMContext.getInitialContext();
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            // Passes an empty string as the first argument and "People" as the second, which
            // limits the listing to that category.
            List allResourceList = resMgr.getAllRMResources("", "People");

            for (Object resourceObject : allResourceList)
            {
                // The returned list is raw, so each element is cast; an element that is not an
                // IRMResource throws ClassCastException, which the catch below wraps.
                IRMResource resource = (IRMResource)resourceObject;
                // If any single conversion fails, the whole call fails and no partial list is
                // returned.
                LMActorList.add(LMConversion.getLMActor(ctx, resource));
            }
            return LMActorList;
        }
        catch (Exception e)
        {
            // Every failure, from getting the context to converting a resource, comes out as this
            // one wrapped exception with the cause kept.
            throw new GeneralLawsonSecurityException("Could not getAllActors", e);
        }
  
    }

    public Map getContextProperty(SecurityContext ctx, String keyField)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "getContextProperty");
    }

    public Map getM3ActorContextAttributes(SecurityContext ctx,
                                           String serviceName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "getM3ActorContextAttributes");
    }

    public String getPervasiveActorContext(SecurityContext ctx, String keyName)
        throws RuntimeException
    {
        throw new RuntimeException("The feature getPervasiveActorContext "
                           + "has not been implemented");
    }

    public String getRmidForActor(SecurityContext ctx, String actorID)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "getRmidForActor");
    }

    public boolean linkToAgent(SecurityContext ctx, String actorID, String dataAreaName,
                           String agentClassName, String[] keyfields)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "linkToAgent");
    }

    public boolean linkToAgent(SecurityContext ctx, LawsonActor actorID, String dataAreaName,
                           String agentClassName, String[] keyfields)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "linkToAgent");
    }

    public void registerNewActor(SecurityContext ctx, String actorID,
                                 Object GroupField_personName,
                                 Object GroupField_contactInfo,
                                 Object Password_password,
                                 List roles, String primSvcName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED", "registerNewActor");
    }

    public boolean removeActorContextAttribute(SecurityContext ctx, String actorID,
                                               String dataAreaName,
                                               String keyField)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                         "security.common.NOT_IMPLEMENTED",
                         "removeActorContextAttribute");
    }

    public boolean removeContextProperty(SecurityContext ctx, String dataAreaName,
                                         String keyfieldName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED",
                        "removeContextProperty");
    }

    public LawsonRole removeRoleFromActor(SecurityContext ctx, String actor,
                                          String role)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED",
                        "removeRoleFromActor");
    }

    public boolean unlinkAgent(SecurityContext ctx, String actorID, String dataAreaName,
                               String agentClassName, String[] keyfields)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED", "unlinkAgent");
    }

    public void updateActor(SecurityContext ctx, Object GroupField_personName,
                            Object GroupField_contactInfo)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED", "updateActor");
    }

    public boolean updateActorContext(SecurityContext ctx, String actorID,
                                      String dataAreaName,
                                      String keyField, String value)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED", "updateActorContext");
    }

    public boolean updateContextProperty(SecurityContext ctx, String dataAreaName,
                                String keyfieldName, boolean isPervasive,
                                boolean userModifiable, String serviceName)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                        "security.common.NOT_IMPLEMENTED",
                        "updateContextProperty");
    }

        /**
     * This method has not been implemented.
     *
     * @param ctx
     * @param actor
     * @param entries
     *
     * @return null
     */
    public Map getAllActorContextAttributesFormDB(SecurityContext ctx, String actor,
                                                  List entries)
        throws RuntimeException
    {
        return null;
    }

    
    public Map getActorAgents(SecurityContext ctx, String actor)
        throws GeneralLawsonSecurityException
    {
        return null;
    }

    public Map getAllActorContextAttributes(SecurityContext ctx,
                                            String dataArea, String actor)
        throws RuntimeException
    {
        return null;
    }

    
    private SecurityContext secCtx = null;
}
