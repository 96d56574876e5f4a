package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.crtio.CrtioDataBuffer;

import java.util.Properties;

/**
 * A static Helper class used to streamline (and thus centralize) common tasks
 * involving the LAS components and their source code.
 * 
 */
public class LASHelper {

    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASHelper.java,v 1.9.8.1 2006/12/19 20:01:58 devuser Exp $";

    /**
     * Hide constructor to prevent creation.
     */
    private LASHelper() {
    }

    /**
     * Every helper works on the calling thread's current context. If none has been set yet, an
     * empty one is created.
     */
    private static LASContext getContext() {
        LASContextFactory cf = (LASContextFactory) LASContextFactory
                .getInstance();
        return (LASContext) cf.getCurrentContext();
    }

    /**
     * Sets user data in the current context from the crtio buffer.
     * 
     * @param buffer
     *            CrtioDataBuffer form which to retrieve the user information.
     */
    public static void setContextFromCrtio(CrtioDataBuffer buffer) {
        getContext().setContextFromCrtio(buffer);
    }

    /**
     * Sets the crtio buffer with the user data from the current context.
     * 
     * @param buffer
     *            CrtioDataBuffer to update with user information
     */
    public static void setCrtioFromContext(CrtioDataBuffer buffer) {
        getContext().setCrtioFromContext(buffer);
    }

    /**
     * Extract context information from a byte stream and return the remainder.
     * 
     * @param buffer
     *            Byte stream containing the context to be removed
     * @return Byte stream with the context removed.
     */
    public static byte[] setContextFromByteStream(byte[] buffer) {
        // The context is read out of the stream by removeContext on the current context; the bytes
        // left after it are returned.
        return getContext().removeContext(buffer);
    }

    /**
     * Concatenate context information from the current LASContext to a byte
     * stream.
     * 
     * @param buffer
     *            Byte stream to concatenate the context to
     * @return Byte stream with the context added
     */
    public static byte[] addContextToByteStream(byte[] buffer) {
        return getContext().addContext(buffer);
    }

    /**
     * Sets the execution context from the set of entries contained within a
     * Properties object.
     * 
     * @param props
     *            Properties object to indicate the context data
     */
    public static void setInitialContext(Properties props) {
        // The cast holds because getInstance always returns this thread's LASContextFactory.
        LASContextFactory cf = (LASContextFactory) LASContextFactory
                .getInstance();
        // Replaces the current context for the calling thread only.
        cf.setCurrentContext(props);
    }
}
