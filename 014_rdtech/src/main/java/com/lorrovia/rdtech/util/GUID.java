/*
 * Builds an identifier once, in the constructor, by joining the local host's address text to the
 * text of a new java.rmi.server.UID. getGUID only returns that stored string.
 */
package com.lorrovia.rdtech.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

/**
 * Generates a unique identifier from the local host address and a Java UID.
 * 
 */
public class GUID {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/GUID.java,v 1.8.8.1 2006/12/19 20:02:47 devuser Exp $";
    String guid = null;

    public static void main(String[] args) {
        GUID guid = new GUID();
        System.out.println(guid.getGUID());
    }

    public GUID() {
        try {
            InetAddress IPaddr = InetAddress.getLocalHost();

            UID uid = new UID();
            guid = new String(IPaddr.getHostAddress() + uid.toString());
        } catch (UnknownHostException ue) {
            // On a host lookup failure the error is only printed, so guid stays null and getGUID
            // returns null.
            System.out.println(ue.getMessage());
            ue.printStackTrace();
        }

    }

    public String getGUID() {
        return guid;
    }

}
