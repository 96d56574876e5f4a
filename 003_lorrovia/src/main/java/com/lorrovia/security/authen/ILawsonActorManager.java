/*
 * Extends LawsonActorManager with actor maintenance: create, update, two kinds of delete, linking
 * and unlinking identities and roles, enabling and disabling accounts, and bulk reads of context
 * attributes. Every method except newActor takes a SecurityContext first.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;

import java.util.List;
import java.util.Map;

/**
 * Extends LawsonActorManager with actor maintenance methods, some of which
 * work on ILawsonActor object instances.
 * 
 */
public interface ILawsonActorManager extends LawsonActorManager {

    /**
     * Takes and returns LawsonActor, so an ILawsonActor from newActor can be passed here because
     * it extends LawsonActor.
     */
    LawsonActor createActor(SecurityContext securityCtx, LawsonActor actorObj) throws GeneralLawsonSecurityException;

    LawsonActor completeActorDelete(SecurityContext securityCtx, String actorKey) throws GeneralLawsonSecurityException;

    LawsonActor deleteActor(SecurityContext securityCtx, String actorKey) throws GeneralLawsonSecurityException;

    LawsonActor updateActor(SecurityContext securityCtx, LawsonActor actorObj) throws GeneralLawsonSecurityException;

    boolean addActorIdentity(SecurityContext securityCtx, LawsonActor lawsonActor, LawsonIdentity identity) throws GeneralLawsonSecurityException;

    /**
     * This overload names the actor by key and the identity by two service names instead of a
     * LawsonIdentity object.
     */
    boolean addActorIdentity(SecurityContext securityCtx, String actorKey, String originalServiceName, String targetServiceName) throws GeneralLawsonSecurityException;

    boolean addActorRole(SecurityContext securityCtx, LawsonActor actorObj, LawsonRole role) throws GeneralLawsonSecurityException;

    boolean deleteActorRole(SecurityContext securityCtx, LawsonActor actorObj, LawsonRole role) throws GeneralLawsonSecurityException;

    boolean deleteActorIdentity(SecurityContext securityCtx, LawsonActor actorObj, LawsonIdentity linkedIdentity) throws GeneralLawsonSecurityException;
    
    ILawsonActor newActor();

	/**
	 * The object overloads of disableAccount and enableAccount require the mutable ILawsonActor,
	 * while the other overloads take only the actor's key.
	 */
	void disableAccount(SecurityContext securityCtx, ILawsonActor lawsonActor) throws GeneralLawsonSecurityException;
	
	void disableAccount(SecurityContext securityCtx, String actorKey) throws GeneralLawsonSecurityException;

	void enableAccount(SecurityContext securityCtx, ILawsonActor lawsonActor) throws GeneralLawsonSecurityException;

	void enableAccount(SecurityContext securityCtx, String actorKey) throws GeneralLawsonSecurityException;
	
    /**
     * Both attribute reads declare only the unchecked RuntimeException, so callers are not made to
     * handle GeneralLawsonSecurityException as they are for the other methods.
     */
    Map getAllActorContextAttributes(SecurityContext securityCtx) throws RuntimeException;
    
    Map getAllActorContextAttributesFormDB(SecurityContext securityCtx,String actorKey,List attributeKeys) throws RuntimeException;

}
