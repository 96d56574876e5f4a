/*
 * Adds setters for the actor name and role list to the proxy interface.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonActorProxy;

import java.util.List;

public interface ILawsonActorProxy extends LawsonActorProxy {

	void setActor(String name);

	void setRoles(List<String> roles);

}
