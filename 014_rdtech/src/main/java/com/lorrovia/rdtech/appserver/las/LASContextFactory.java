package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.framework.LawsonContext;
import com.lorrovia.rdtech.framework.LawsonContextFactory;

import java.util.Properties;

/**
 * Augments LawsonContextFactory, adding static info for use during execution of
 * the local agent server
 * 
 */
public final class LASContextFactory extends LawsonContextFactory {

    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASContextFactory.java,v 1.12.14.1 2006/12/19 20:01:58 devuser Exp $";

    // -----------------------------------------------------------------------
    // Private member variables
    // -----------------------------------------------------------------------

    private LASContext currentContext = null;
    private UserEnv userEnv = null;

    // -----------------------------------------------------------------------
    // Private constructor
    // -----------------------------------------------------------------------

    private LASContextFactory() {
    }

    // -----------------------------------------------------------------------
    // Static private methods and properties
    // -----------------------------------------------------------------------

    private static ThreadLocal factory = new ThreadLocal() {

        // Each thread gets its own factory, so the current context and user environment below are
        // per-thread state. A context set on one thread is never seen by another.
        protected Object initialValue() {
            return new LASContextFactory();
        }
    };

    /**
     * Instance retrieval method
     * 
     * @return the ThreadLocal LASContextFactory instance
     */
    public static LawsonContextFactory getInstance() {
        // The cast holds because the thread-local initializer only ever creates LASContextFactory
        // instances.
        return (LawsonContextFactory) factory.get();
    }

    // -----------------------------------------------------------------------
    // Instance Methods
    // -----------------------------------------------------------------------

    /**
     * Sets the current execution context (of type LASContext) that the factory
     * works with.
     * 
     * @param localCtx
     *            An LASContext instance to work with for creating new LAS
     *            contexts.
     */
    protected void setCurrentContext(LASContext localCtx) {
        currentContext = localCtx;
    }

    /**
     * Sets the current execution context (of type LASContext) from a Properties
     * object, building the corresponding LASContext execution context object.
     * 
     * @param properties
     *            A Properties object which represents the context data
     */
    protected void setCurrentContext(Properties properties) {
        // getContext may already have set currentContext if it was null; this assignment then
        // replaces it unconditionally with the new context.
        LASContext ctx = (LASContext) getContext(properties);
        this.currentContext = ctx;
    }

    /**
     * Gets an instance of the current execution context.
     * 
     * @return a current LawsonContext execution object
     */
    public LawsonContext getCurrentContext() {
        // Callers never receive null: with nothing set, an empty context is created and kept for
        // later calls on this thread.
        if (currentContext == null)
            currentContext = new LASContext(new Properties());
        return currentContext;
    }

    /**
     * Creates a new LASContext instance.
     * 
     * @param properties
     *            The Properties instance holding context property
     *            <name,value> entries
     * @return A new LAS context instance
     */
    public LawsonContext getContext(Properties properties) {

        // Keep track of User Environment information. Create a new UserEnv
        // instance if there isn't one already.
        String ctxUsername = properties.getProperty(UserEnv.USER_NAME);
        // The UserEnv is rebuilt only when the user name changes, so repeated contexts for the
        // same user share one environment and its properties. A missing name gives a UserEnv whose
        // name is "", which never equals null, so each later call without a name rebuilds it.
        if (userEnv == null) {
            userEnv = new UserEnv(ctxUsername);
        } else if (!userEnv.getUsername().equals(ctxUsername)) {
            // We're running as a different user. Create a new UserEnv for them
            userEnv = new UserEnv(ctxUsername);
        }

        // Create the new LASContext as requested.
        LASContext ctx = new LASContext(properties);

        // Ensure there is always a knowledge of a current context
        if (currentContext == null)
            currentContext = ctx;

        return ctx;
    }

    // -----------------------------------------------------------------------
    // Protected specific Methods (local instance)
    // -----------------------------------------------------------------------

    protected void setUserEnv(String userName) {
        // Same rule as getContext: keep the existing environment unless the name differs.
        if (userEnv == null) {
            userEnv = new UserEnv(userName);
        } else if (!(userEnv.getUsername().equals(userName))) {
            userEnv = new UserEnv(userName);
        }
    }

    protected UserEnv getUserEnv() {
        // The default environment has an empty user name and no properties.
        if (userEnv == null)
            userEnv = new UserEnv();

        return userEnv;
    }

}
