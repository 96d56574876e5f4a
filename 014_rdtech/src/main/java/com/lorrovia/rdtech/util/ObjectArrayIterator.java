/*
 * Iterates an array up to its end or its first null element, whichever comes first, so a null acts
 * as a terminator and later elements are never returned.
 */
package com.lorrovia.rdtech.util;

import java.util.Iterator;

public class ObjectArrayIterator implements Iterator
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ObjectArrayIterator.java,v 1.1.8.1 2006/12/19 20:02:47 jdoe Exp $";
	private Object[] m_objectArray;
	private int m_slot;
	public ObjectArrayIterator(Object[] objs)
	{
		m_objectArray = objs;
		m_slot = 0;
	}
	public boolean hasNext()
	{
		return (m_slot < m_objectArray.length) && m_objectArray[m_slot] != null;
	}
	public Object next()
	{
		// No bounds check here; callers must call hasNext first.
		return m_objectArray[m_slot++];
	}
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
