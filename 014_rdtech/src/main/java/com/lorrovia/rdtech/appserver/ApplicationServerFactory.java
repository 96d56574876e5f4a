package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.framework.LawsonContext;
import com.lorrovia.rdtech.util.Lawson;

/**
 * Friendly 4gl classes and stubs use ApplicationServerFactory to return a
 * reference to an ApplicationServer instance. This ApplicationServer instance
 * should then be used to retrieve and release ApplicationComponent objects.
 *
 * @see com.lorrovia.rdtech.appserver.ApplicationServer
 * @see com.lorrovia.rdtech.appserver.ApplicationComponent
 */
public abstract class ApplicationServerFactory {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/ApplicationServerFactory.java,v 1.13.6.1 2006/12/19 20:01:58 devuser Exp $";

    /**
     * Inheritance protection.
     */
    protected ApplicationServerFactory() {
    }

    /**
     * Method for 4gl classes and stubs to retrieve the ApplicationServer
     * factory created instance from an appropriate subclass.
     */
    protected static ApplicationServer getInstance(LawsonContext ctx)
        throws ApplicationServerException {

        // A new factory object is created on every call. A changed factory property therefore
        // takes effect on the next call.
        return getFactoryObject(ctx).getApplicationServer(ctx);
    }

    /**
     * Concrete ApplicationServerFactory classes must implement this method
     * to provide ApplicationServer instances.
     */
    protected abstract ApplicationServer getApplicationServer(LawsonContext ctx)
        throws ApplicationServerException;

    private static ApplicationServerFactory getFactoryObject(LawsonContext ctx)
        throws ApplicationServerException {

        try {
            // The configured class needs an accessible no-arg constructor. A class that is not an
            // ApplicationServerFactory fails on the cast with ClassCastException, not
            // ApplicationServerException.
            return (ApplicationServerFactory) getFactoryClass(ctx).newInstance();
        } catch (IllegalAccessException e) {
            throw new ApplicationServerException("Could not create ApplicationServerFactory.", e);
        } catch (InstantiationException e) {
            throw new ApplicationServerException("Could not create ApplicationServerFactory.", e);
        }
    }

    private static Class getFactoryClass(LawsonContext ctx)
        throws ApplicationServerException {
        String className;

        // The context property wins, and the global Lawson property is consulted only when the
        // context returns null. ctx must not be null.
        if((className = ctx.getProperty(ApplicationServer.SERVER_FACTORY)) == null) {
            if((className = Lawson.getProperty(ApplicationServer.SERVER_FACTORY)) != null) {
                try {
                    // Class.forName loads through this class's own class loader.
                    return Class.forName(className);
                } catch (java.lang.ClassNotFoundException exc) {
                    throw new ApplicationServerException("Invalid application server factory name.", exc);
                }
            } else {
                // With no name in either place there is nothing to load, so this fails with no
                // cause attached.
                throw new ApplicationServerException("Not application server factory name defined.");
            }
        } else {
            try {
                return Class.forName(className);
            } catch (java.lang.ClassNotFoundException exc) {
                throw new ApplicationServerException("Invalid application server factory name.", exc);
            }
        }
    }

}
