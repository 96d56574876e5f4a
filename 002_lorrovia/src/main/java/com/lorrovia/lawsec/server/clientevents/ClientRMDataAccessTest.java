/*
 * Command-line harness for a single resource-manager data access request. It initializes the
 * security API, creates a runtime bound to the given profile and user, and reads the
 * configuration. It then connects with "GEN" and that user, and sends the request through a
 * `ClientRMDataAccessEvent` bound to the connection's streams. The reply buffer is printed, and
 * the connection is closed in a finally block.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class ClientRMDataAccessTest {

    private static LSFConfiguration getConfiguration() throws LocalizedException {
        LawsonSecurity.initialize();
        return LawsonSecurity.getConfig();
    }

    public static void runTest(String eventName, String profile, String secClass, String secObject, String user) {

        ResourceManager.setLocale(Locale.US);
        LSFConfiguration config = null;
        try {
            // Initialization has to come before `newRuntime` and `getConfig`.
            LawsonSecurity.initialize();
            LawsonSecurityRuntime runtime = null;
            runtime = LawsonSecurity.newRuntime();
            runtime.setProfileAndUser(profile, user);
            config = LawsonSecurity.getConfig();
        } catch (LocalizedException e) {

            System.out.println("failed to instantiate a configuration object");
            return;
        }

        if (config == null) {
            System.out.println("getConfiguration() FAILED --  configuration object is null.");
            return;
        }

        LASecurityConnection serverConn = null;
        try {
            // The same user is passed to `close` in the finally block, keeping open and close
            // paired.
            serverConn = LASecurityAgent.getSecurityConnection(config, "GEN", user);
            if (serverConn == null) {
                System.out.println("getSecurityConnection() FAILED --  connection object is null.");
                return;
            }

            // The request's secured id is the same user the connection was opened for.
            ClientRMDataAccessEvent client = new ClientRMDataAccessEvent(user);
            client.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());

            StringBuffer outBuf = new StringBuffer();

            System.out.println();
            System.out.println("testing...");

            client.rmDataAccessEvent(outBuf, eventName, secClass, secObject);
            System.out.println(outBuf);
            System.out.println("end testing...");

        } catch (Exception e) {
            e.printStackTrace(System.out);
            System.out.println("failed to open connection.");
            return;
        } finally {
            try {
                // Close errors are printed only; they never reach the caller.
                if (null != serverConn)
                    serverConn.close(user, "GEN");
            } catch (GeneralLawsonSecurityException e) {

                System.out.println("connection threw exception as it tried to close");
            }
        }

    }

    public static void main(String[] args) {

        // Command-line arguments are ignored; the event, profile, class, object and user are fixed
        // values.
        runTest ("S", "RM", "AllRMAccess", "lwsnRMResource", "lawson");
    }
}
