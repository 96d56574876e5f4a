/*
 * Declares proxy maintenance on top of the base proxy manager: creating and deleting a proxy,
 * adding and removing its roles, and assigning it to or removing it from an actor within a domain.
 * Every operation takes a SecurityContext, names the actor and proxy by string, returns an untyped
 * Object and may throw GeneralLawsonSecurityException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonActorProxyManager;

public interface ILawsonActorProxyManager extends LawsonActorProxyManager {

	/**
	 * Start and end dates are passed as Object, so the signature fixes no date type.
	 */
	public Object addActorProxy(SecurityContext ctx, String actorName, String proxyName, String description, Object startDate, 
			Object endDate, boolean proxyEnabled) throws GeneralLawsonSecurityException;

	public Object deleteActorProxy(SecurityContext ctx, String actorName, String proxyName) throws GeneralLawsonSecurityException;

	public Object addActorProxyRole(SecurityContext ctx, String actorName, String proxyName, String roleName) 
			throws GeneralLawsonSecurityException;

	public Object deleteActorProxyRole(SecurityContext ctx, String actorName, String proxyName, String roleName)
			throws GeneralLawsonSecurityException;

	public Object assignProxyToActor(SecurityContext ctx, String actorName, String proxyName, String domain)
			throws GeneralLawsonSecurityException;

	public Object deleteProxyFromActor(SecurityContext ctx, String actorName, String proxyName, String domain)
			throws GeneralLawsonSecurityException;

}
