package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.framework.LawsonContext;

import javax.transaction.UserTransaction;

/**
 * The <code>ApplicationServer</code> class provides an easy to implement
 * application server abstraction for Lawson's 4GL Friendly component stubs.
 * It permits distributed, pooled or local resources to be used transparently
 * to the application.
 *
 */
public abstract class ApplicationServer {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/ApplicationServer.java,v 1.18.6.1 2006/12/19 20:01:58 devuser Exp $";

    /**
     * Property key naming the concrete ApplicationServerFactory class. The factory looks it up in
     * the LawsonContext first and falls back to Lawson's global properties. The value must be a
     * fully qualified class name with an accessible no-arg constructor.
     */
    public static final String SERVER_FACTORY = "com.lorrovia.appserver.factory";
    public static final String THREAD_LOCAL = "com.lorrovia.appserver.thread.local";

    /**
     * Protected so that only subclasses create instances. Clients obtain one through getInstance.
     */
    protected ApplicationServer() {
    }

    /**
     * This is a utility method to retrieve an application server instance
     * from Lawson's ApplicationServerFactory.
     *
     * @param ctx Current LawsonContext
     * @return ApplicationServer instance
     * @throws ApplicationServerException
     */
    public static ApplicationServer getInstance(LawsonContext ctx)
        throws ApplicationServerException
    {
        // Every call resolves the factory class again and builds a new factory object. Any reuse
        // of servers is up to the concrete factory. If no factory name is configured, or the class
        // cannot be loaded or instantiated, this throws ApplicationServerException, which is
        // unchecked.
        return ApplicationServerFactory.getInstance(ctx);
    }


    /**
     * The main purpose for <code>navigator</code> 4GL support objects and
     * stubs are two methods, <code>getApplicationComponent</code> and
     * <code>releaseApplicationComponent</code>.  They permit ApplicationComponent
     * reference retrieval and disposal.  This permits the Lawson business
     * class stubs to get a pooled, cached, distributed, local or any
     * service based connection to the <code>com.lorrovia.appserver</code> business
     * logic.
     *
     * @param ctx Current LawsonContext
     * @param appName Application Component name
     *
     * @return ApplicationComponent
     *
     * @throws ApplicationServerException
     *
     * @see com.lorrovia.rdtech.appserver.ApplicationComponent
     * @see #releaseApplicationComponent
     */
    public abstract ApplicationComponent getApplicationComponent(LawsonContext ctx, String appName)
        throws ApplicationServerException;

    /**
     * The main purpose for <code>navigator</code> 4GL support objects and
     * stubs are two methods, <code>getApplicationComponent</code> and
     * <code>releaseApplicationComponent</code>.  They permit ApplicationComponent
     * reference retrieval and disposal.  This permits the Lawson business
     * class stubs to get a pooled, cached, distributed, local or any
     * service based connection to the <code>com.lorrovia.appserver</code> business
     * logic.
     *
     * This method is called by the <code>navigator</code> support framework
     * to return a connection to the <code>ApplicationServer</code>.
     *
     * @param comp ApplicationComponent instance
     *
     * @see com.lorrovia.rdtech.appserver.ApplicationComponent
     * @see #getApplicationComponent
     */
    public abstract void releaseApplicationComponent(ApplicationComponent comp);

    /**
     * The main purpose for <code>navigator</code> 4GL support objects and
     * stubs are two methods, <code>getApplicationComponent</code> and
     * <code>releaseApplicationComponent</code>.  They permit ApplicationComponent
     * reference retrieval and disposal.  This permits the Lawson business
     * class stubs to get a pooled, cached, distributed, local or any
     * service based connection to the <code>com.lorrovia.appserver</code> business
     * logic.
     *
     * This method is called by the <code>navigator</code> support framework
     * to release all resources owned by this instance of the <code>ApplicationServer</code>.
     * This class's main intent is to clean up any JNDI Contexts or other resources
     * so the connections and associated memory for the session can be garbage
     * collected.
     *
     */
    public abstract void destroy();

    /**
     * This method is a convenience method to retrieve UserTransactions from
     * any JTA TransactionManager bound to the name system of the Application
     * Server.
     *
     * @param ctxName Transaction Context Name
     * @return UserTransaction
     */
    public abstract UserTransaction newTransaction(String ctxName);

    /**
     * Allow the client to close the connection
     */
    public abstract void closeConnection();
}
