/*
 * Keeps one user's environment as a Hashtable of values keyed by property name, such as the user
 * name. The constructors store only the name, and the username field is read from the table once,
 * at construction. The typed getters cast stored values back to the boxed types the private
 * setters put in. Loading the class also loads a native library.
 */
package com.lorrovia.rdtech.appserver.las;

import java.util.Hashtable;

/**
 * Exposes the information contained in the user environment structure.
 * 
 * 
 */
class UserEnv {

    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/UserEnv.java,v 1.14.8.1 2006/12/19 20:01:59 devuser Exp $";

    // Property names stored by this user environment.
    protected final static String DATA_AREA = "user.dataarea";
    protected final static String USER_NAME = "user.name";
    protected final static String LONG_NAME = "user.longname";

    private String username = null;

    static {
        // Runs once when the class is first initialized; if the library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("lajavarts");
    }

    private Hashtable properties = new Hashtable();

    private Hashtable types;

    protected byte[] getUserEnvBuffer() {
        return null;
    }

    protected Hashtable getProperties() {
        return properties;
    }

    protected UserEnv() {
        // The -1 package id is passed on but not used by the long constructor.
        this(-1L);
    }

    /**
     * Set the username property.
     */
    private void initUserName() {
        username = (String) properties.get(UserEnv.USER_NAME);
        if (username == null) {
            // An absent name becomes the empty string, so getUsername never returns null and the
            // factory's equals checks on it cannot throw.
            username = "";
        }
    }

    protected UserEnv(long pkgID) {
        // A fresh empty table is read by initUserName, so username is always empty here.
        properties = new Hashtable();
        initUserName();
    }

    protected UserEnv(String userName) {
        this(userName, -1L);
    }

    protected UserEnv(String userName, long pkgID) {
        properties = new Hashtable();
        // A null name is skipped because Hashtable rejects null values, so username stays empty.
        if (userName != null) {
            properties.put(UserEnv.USER_NAME, userName);
        }
        initUserName();
    }

    protected String getUsername() {
        return username;
    }

    protected boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    protected String getProperty(String name) {
        Object obj = properties.get(name);
        return (obj == null) ? null : obj.toString();
    }

    protected boolean getBoolean(String key) {
        // Throws NullPointerException if the key is absent and ClassCastException if another type
        // is stored; getInteger and getCharacter behave the same way.
        return ((Boolean) properties.get(key)).booleanValue();
    }

    protected int getInteger(String key) {
        return ((Integer) properties.get(key)).intValue();
    }

    protected char getCharacter(String key) {
        return ((Character) properties.get(key)).charValue();
    }

    private void nativeSetUserProperty(String name, boolean val) {
        // Each overload boxes its value into the type that the matching getter casts to.
        properties.put(name, new Boolean(val));
    }

    private void nativeSetUserProperty(String name, int val) {
        properties.put(name, new Integer(val));
    }

    private void nativeSetUserProperty(String name, String val) {
        properties.put(name, val);
    }

    private void nativeSetUserProperty(String name, char val) {
        properties.put(name, new Character(val));
    }
}
