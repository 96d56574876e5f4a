/*
 * Unchecked exception for missing or invalid configuration values, thrown while the client factory
 * checks its host, port, namespace and context-factory settings.
 */
package com.lorrovia.ios.client;

/**
 *  Exception that encapsulates configuration related errors.
 */
public class BadConfigurationException extends RuntimeException {

    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/client/Attic/BadConfigurationException.java,v 1.1.2.1 2009/11/24 01:12:35 devuser1 Exp $;";

    public BadConfigurationException(String message) {
        super(message);
    }

    /**
     * Keeps ex as the cause, so the underlying failure stays reachable through getCause.
     */
    public BadConfigurationException(String message, Exception ex) {
        super(message,ex);
    }
}
