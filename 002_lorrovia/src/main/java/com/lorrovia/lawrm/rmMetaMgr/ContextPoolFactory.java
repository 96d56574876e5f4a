/*
 * Supplies a keyed commons-pool pool with contexts. Each key is a namespace string; a new context
 * is opened for it and tagged with it, and validation asks the context whether it is still valid.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

public class ContextPoolFactory
extends BaseKeyedPoolableObjectFactory
{
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/ContextPoolFactory.java,v 1.4.6.1 2006/12/19 18:55:07 devuser2 Exp $";

	
	public Object makeObject(Object key) throws Exception
	{
		IRMContext ctx = null;
		ctx = RMContext.getInitialContext((String)key);
		ctx.setNameSpace((String)key);
		return ctx;
	}
	 
	public boolean validateObject(Object key, Object obj)  
	{ 
		IRMContext ctx = (IRMContext)obj;
	   	return ctx.isValidContext(); 
	}
	 
}
