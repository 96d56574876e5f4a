/*
 * Supplies LASConnection as the application server for a context. Each request builds a new
 * connection, which checks out its own pooled data area and opens a native connection; failures
 * surface as ApplicationServerException.
 */
package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.appserver.ApplicationServer;
import com.lorrovia.rdtech.appserver.ApplicationServerException;
import com.lorrovia.rdtech.appserver.ApplicationServerFactory;
import com.lorrovia.rdtech.framework.LawsonContext;

/**
 *
 * The LASConnectionFactory class extends
 * ApplicationServerFactory. It returns
 * a LASConnection.
 *
 */
 
public final class LASConnectionFactory extends ApplicationServerFactory {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASConnectionFactory.java,v 1.11.8.1 2006/12/19 20:01:58 devuser1 Exp $";
	
	// Protected factory for LASConnectionFactory
	protected ApplicationServer getApplicationServer(LawsonContext ctx) throws ApplicationServerException{
	        // No caching: every call checks out another data area and opens another native
	        // connection.
	        return new LASConnection(ctx);
	}
	protected static void destroyApplicationServer(){
	}
}
