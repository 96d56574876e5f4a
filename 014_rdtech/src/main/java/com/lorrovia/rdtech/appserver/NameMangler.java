package com.lorrovia.rdtech.appserver;

/**
 * The NameMangler class is used to generate the naming convention for the BTO
 * data objects.  4GL-generated business components depending on this need to
 * change if the naming scheeme should change.
 *
 */
public class NameMangler {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/NameMangler.java,v 1.9.6.1 2006/12/19 20:01:58 devuser Exp $";

    // Use caution when changing values!
    private static final String STUB_SUFFIX = "Stub";
    private static final String PROXY_SUFFIX = "Proxy";

    /**
     * JavaConnector builds its accepted class suffix from this method. Changing STUB_SUFFIX
     * changes which classes it will load, as well as generated names.
     */
    public static String getStubClassName(String base) {
        return base + STUB_SUFFIX;
    }

    public static String getProxyClassName(String base) {
        return base + PROXY_SUFFIX;
    }

    /**
     * Example: ("OE", "OE10") gives "com.lorrovia.apps.OE.OE10Stub".
     */
    public static String getFullStubClassName(String appName, String base) {
        return getPackage(appName) + "." + getStubClassName(base);
    }

    public static String getFullProxyClassName(String appName, String base) {
        return getPackage(appName) + "." + getProxyClassName(base);
    }

	/**
	 * Returns the full package name of the application
	 * @param appName Name of the application
	 * @return Package name of the application
	 */
    public static String getPackage(String appName) {
        // The result always carries the "com.lorrovia.apps." prefix, which JavaConnector also uses
        // as its accepted class prefix.
        return "com.lorrovia.apps." + appName;
    }

    public static void main (String args[]) {
        System.out.println("OE10 Stub Class Name: " + getStubClassName("OE10"));
        System.out.println("OE10 Proxy Class Name: "  + getProxyClassName("OE10"));
        System.out.println("OE Package Name: "       + getPackage("OE"));
        System.out.println("OE10 Full Stub Class Name: " + getFullStubClassName("OE", "OE10"));
        System.out.println("OE10 Full Proxy Class Name: "  + getFullProxyClassName("OE", "OE10"));
    }
}
