/*
 * Unchecked exception wrapping failures in the client factory, such as factory construction or
 * service creation; the two-argument constructor keeps the original exception as the cause.
 */
package com.lorrovia.ios.client;

/**
 *  Encapsulates exceptions thrown while using the LSF Client jar.
 */
public class LSFClientException extends RuntimeException {

    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/client/Attic/LSFClientException.java,v 1.1.2.1 2009/12/02 01:00:10 devuser1 Exp $;";

    public LSFClientException(String message) {
        super(message);
    }

    public LSFClientException(String message, Exception ex) {
        super(message, ex);
    }
}
