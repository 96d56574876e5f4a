/*
 * Command-line harness that runs one client application-detail request against the security server
 * and prints what comes back. `runTest` first initializes the security API and fetches its
 * configuration, then opens a connection through `LASecurityAgent` with the fixed pair "GEN" and
 * "lawson". `testClientAppDtlEvent` binds a new `ClientAppDtlEvent` to that connection's input and
 * output streams and picks a request by matching the test-type code. The configuration must exist
 * before connecting, and the streams must be bound before any request is sent. The connection is
 * closed in a finally block, whether the request succeeds or fails.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class ClientAppDtlTest
{
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientAppDtlTest.java,v 1.3.6.1.2.3 2009/02/05 17:27:57 devone Exp $";

    /**
     * Expects at least three arguments in the order profile id, test type, user id; `runTest`
     * takes them in a different order (type, user, profile).
     */
    public static void main(String[] args) {
        String profileId = args[0];
        String testType = args[1];
        String userId = args[2];

        runTest(testType,userId,profileId);
        System.out.println(". . .  TEST COMPLETED");
    }

    public static void runTest(String testType,String userId,String profileId) {

        // The locale is fixed to US before any configuration work starts.
        ResourceManager.setLocale(Locale.US);
        LSFConfiguration config = null;
        try {
            config = getConfiguration();
        } catch (LocalizedException e) {

            System.out.println("failed to instantiate a configuration object");
            return;
        }

        // Covers a configuration that comes back null without an exception; a `LocalizedException`
        // has already returned above.
        if (null == config) {
            System.out.println("--FAILED --  configuration object is null.");
            return;
        }
        LASecurityConnection serverConn = null;
        try {
            // The user passed as the second argument here is also passed first to `close` in the
            // finally block, so the two calls must stay matched.
            serverConn =
                    LASecurityAgent.getSecurityConnection(config, "GEN",
                                                          "lawson");
            // A null connection skips the request silently, and the finally block then has nothing
            // to close.
            if (serverConn != null)
                testClientAppDtlEvent(serverConn, testType, userId, profileId);
        } catch (GeneralLawsonSecurityException e) {
            System.out.println("failed to open connection.");
            // This return still runs the finally block. It is also reached when the event
            // constructor or `setIOStreams` throws, because those calls sit outside the inner try.
            return;
        } finally {
            // Close failures are printed and swallowed, so they never replace an earlier exception
            // or result.
            try {
                if (null != serverConn)
                    serverConn.close("lawson", "GEN");
            } catch (GeneralLawsonSecurityException e) {

                System.out.println("connection threw exception as it tried to close");
            }
        }
    }

    private static LSFConfiguration getConfiguration() throws LocalizedException {
        LawsonSecurity.initialize();
        return LawsonSecurity.getConfig();
    }

    /**
     * Each code is tested with a separate exact, case-sensitive `equals`, so a code that matches
     * none sends nothing and prints nothing. A null `testType` throws outside the catch below.
     */
    public static void testClientAppDtlEvent(LASecurityConnection serverConn, String testType,
                                             String userId, String profileId) throws GeneralLawsonSecurityException {
        ClientAppDtlEvent tmpEvent = null;
        tmpEvent = new ClientAppDtlEvent(userId, profileId);

        tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());

        // The list requests write their XML reply into this buffer, which is printed after each
        // call.
        StringBuffer buf = new StringBuffer();
        try {
            if (testType.equals("EXE")) {
                System.out.println("******** BEGINNING EXELST TEST *********");
                tmpEvent.exeListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }
            if (testType.equals("TBL")) {
                System.out.println("******** BEGINNING TBLLST TEST *********");
                tmpEvent.tblListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }
            if (testType.equals("CAT")) {
                System.out.println("******** BEGINNING CATLST TEST *********");
                tmpEvent.catListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }
            if (testType.equals("QUE")) {
                System.out.println("******** BEGINNING QUELST TEST *********");
                tmpEvent.queListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }
            if (testType.equals("PRT")) {
                System.out.println("******** BEGINNING PRTELST TEST *********");

                tmpEvent.prtListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }
            if (testType.equals("FLD")) {
                // The field-list request uses a fixed object type, object name and security class
                // rather than caller input.
                String objectType = "TKN";
                String objectName = "HR11.1";
                String securityClass="Tab_Class1";

                System.out.println("******** BEGINNING PRTELST TEST *********");

                tmpEvent.fldListEvent(buf, objectType, objectName,securityClass);
                System.out.println("************xml returned " + buf.toString());
            }

            if (testType.equals("TYP")) {
                System.out.println("******** BEGINNING PRTELST TEST *********");

                tmpEvent.typeListEvent(buf);
                System.out.println("************xml returned " + buf.toString());
            }

            // Unlike the list requests, this call returns the profile id directly and leaves `buf`
            // untouched; server, port and instance are fixed sample values.
            if (testType.equals("getLESProfileID")) {
                System.out.println("******** BEGINNING LES getProfileId TEST *********");
                String serverName = "LESSERVER";
                String port = "12345";
                String instance = "LES_INSTANCE";
                System.out.println(serverName + ", " + port + ", " + instance);
                String profId = tmpEvent.getProfileIdEvent(serverName, port, instance);
                System.out.println("************profileId =  " + profId);
            }
        } catch (Exception e) {

            // Request failures end the test here with only the localized message printed; the
            // connection is still closed by the caller's finally block.
            System.out.println(e.getLocalizedMessage());
        }
    }
}
