/*
 * Stores String keys upper-cased, so that put, get, containsKey and remove match String keys
 * without regard to case, while other keys and null pass through unchanged. Each override
 * upper-cases a String key before it calls the matching HashMap method.
 */
package com.lorrovia.lawsec.authen.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UtilHashMap extends HashMap
{
	/** Constant holding Version string. */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/UtilHashMap.java,v 1.5.6.1.2.1 2009/01/23 07:08:24 devuser3 Exp $";
	
	public UtilHashMap()
	{
		super();
	}
	
	/**
	 * The source map's keys were stored upper-cased already, so a plain copy keeps them in that
	 * form.
	 */
	public UtilHashMap(UtilHashMap m)
	{
		super(m);
	}
	
	/**
	 * Copies m one key at a time through put. If two keys differ only in case, as with "id" and
	 * "Id", a single entry "ID" remains, holding the value copied last.
	 */
	public UtilHashMap(HashMap m)
	{
		super();
	
		if (m != null)
		{
			Set s = m.keySet();
			
			Iterator i = s.iterator();
			while (i.hasNext())
			{
				Object o = i.next();
				if (o instanceof String)
				{
					put(((String) o).toUpperCase(), m.get(o));
				}
				else
				{
					put(o, m.get(o));
				}
			}
		}
	}
	
	public UtilHashMap(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	/**
	 * The int load factor widens to float, so only whole numbers can be given.
	 */
	public UtilHashMap(int initialCapacity, int loadFactor)
	{
		super(initialCapacity, loadFactor);
	}
	
	public boolean containsKey(Object key)
	{
		if (key != null && key instanceof String)
		{
			return(super.containsKey(((String) key).toUpperCase()));
		}
		else
		{
			return(super.containsKey(key));
		}
	}

	public Object get(Object key)
	{
		if (key != null && key instanceof String)
		{
			return(super.get(((String) key).toUpperCase()));
		}
		else
		{
			return(super.get(key));
		}
	}

	public Object put(Object key, Object value)
	{
		if (key != null && key instanceof String)
		{
			return(super.put(((String) key).toUpperCase(), value));
		}
		else
		{
			return(super.put(key, value));
		}
	}

	public void putAll(Map m)
	{
		// Wrapping m in a new UtilHashMap upper-cases its String keys before the plain HashMap
		// putAll stores them.
		super.putAll(new UtilHashMap(new HashMap(m)));
	}

	public Object remove(Object key)
	{
		if (key != null && key instanceof String)
		{
			return(super.remove(((String) key).toUpperCase()));
		}
		else
		{
			return(super.remove(key));
		}
	}
}
