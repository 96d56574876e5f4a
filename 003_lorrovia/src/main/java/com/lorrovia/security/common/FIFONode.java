/*
 * Singly linked queue node: a stored value and its successor link.
 */
package com.lorrovia.security.common;

public class FIFONode
{
	public static final String WhatStr = "@(#)$Header$";

	Object value;
	FIFONode next;

	FIFONode(Object x, FIFONode n)
	{
		value = x;
		next = n;
	}
}
