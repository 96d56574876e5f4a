/*
 * Abstract base for generated stubs, with two byte-array entry points, invoke and invokeJ, that
 * subclasses implement and that may throw any exception.
 */
package com.lorrovia.rdtech.appserver;

/**
 *	Used by auto generated stubs internally.
 */
public abstract class StubBase {
	static public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/StubBase.java,v 1.15.6.1 2006/12/19 20:01:58 devuser Exp $";

    public abstract byte[] invoke(byte[] data) throws Exception;
    public abstract byte[] invokeJ(byte[] data) throws Exception;
}
