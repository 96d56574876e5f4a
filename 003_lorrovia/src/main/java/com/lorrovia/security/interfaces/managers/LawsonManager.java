/*
 * Declares a base manager contract: find one LawsonModel by criteria map, list all models, list a
 * set by criteria, and report a name. No method declares a checked exception.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.LawsonModel;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base interface definition for a Lawson manager
 * 
 */
public interface LawsonManager {

	public LawsonModel find(SecurityContext ctx, Map criteria);
	
	public List findAll(SecurityContext ctx);
	
	public List findSet(SecurityContext ctx, LinkedHashMap criteria);
	
	public String getManagerName();
}
