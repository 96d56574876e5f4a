/*
 * Runs numbered console tests: with no arguments it runs every test, otherwise each argument is
 * parsed as a test number and run in the given order.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMException;

public class RMTester {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMTester.java,v 1.4.6.1 2006/12/19 18:54:50 devuser Exp $";

    private static void test1() {
        System.out.println("\nTest1.");
    }

    private static void test2() throws RMException {
        System.out.println("\nTest2.");
        // This test always throws, so it ends main through its throws clause.
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                "MSG_RESOURCE_NOT_FOUND", new String[] { "TUser" });
    }

    /**
     * 0 selects both tests and 1 or 2 selects one. Any other number runs nothing and prints
     * nothing.
     */
    private static void chooseTest(int t) throws RMException {
        if ((t == 0) || (t == 1)) {
            test1();
        }
        if ((t == 0) || (t == 2)) {
            test2();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            chooseTest(0);
        } else {
            for (int i = 0; i < args.length; i++) {
                // Only a non-numeric argument is caught, and it is reported before the loop moves
                // on. An exception from test 2 ends the run, so later arguments are skipped.
                try {
                    int t = Integer.valueOf(args[i]).intValue();
                    chooseTest(t);
                } catch (NumberFormatException e) {
                    System.out.println("Invalid argument: " + args[i]);
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private static String usage = "USAGE: java com.lorrovia.lawsec.RMTester [<test#>]";

}
