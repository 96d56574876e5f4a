/*
 * Declares linking and unlinking agents to actors, plus a raw-list lookup by type name and actor,
 * with each call taking a SecurityContext.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonAgent;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAgentManager;

import java.util.List;

public interface ILawsonAgentManager extends LawsonAgentManager {

	void linkToActor(SecurityContext ctx, LawsonAgent agent, LawsonActor actor);

	/**
	 * Unlike unlinkActor, this variant returns an agent.
	 */
	LawsonAgent _unlinkActor(SecurityContext ctx, LawsonAgent agent);

	void unlinkActor(SecurityContext ctx, LawsonAgent agent);

	List findTypeByActor(SecurityContext ctx, String typeName, ILawsonActor actor);

}
