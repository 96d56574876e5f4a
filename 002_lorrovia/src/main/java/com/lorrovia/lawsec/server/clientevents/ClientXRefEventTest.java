/*
 * Runs a console check of transfer-token creation and validation. main prints start and end
 * markers around runTest, which sets the locale, loads the configuration and opens a connection
 * through LASecurityAgent. Only when that connection is non-null does it run the single-thread and
 * three-thread validator tests, and it always tries to close the connection in the finally block.
 * Each test builds a token for session "1" and a fixed user, then validates that same token twice,
 * so the output shows whether a token is accepted on repeated use. testGetXferToken and
 * testValidateXferToken drive a ClientXRefEvent over a supplied connection's streams instead of
 * the static LawsonXferValidator calls.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonXferValidator;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class ClientXRefEventTest
{
    public static final String WhatStr = "@(#)$"+"Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientXRefEventTest.java,v 1.1.2.4 2009/06/03 17:08:31 devone Exp $"; //$NON-NLS-1$

    public static void main(String[] args)
    {
        System.out.println("Starting test ..."); //$NON-NLS-1$
        ClientXRefEventTest.runTest();
        System.out.println("... test completed!"); //$NON-NLS-1$

    }

    public static void runTest()
    {
        // The locale is fixed before any configuration is loaded, so anything localized during the
        // run uses the same locale.
        ResourceManager.setLocale(Locale.US);

        LSFConfiguration config = null;
        // A configuration failure ends the test with a printed message instead of propagating the
        // exception.
        try {
            config = ClientXRefEventTest.getConfiguration();
        } catch (LocalizedException e) {
            System.out.println("Error:  failed to instantiate a configuration object"); //$NON-NLS-1$
            return; // EARLY RETURN
        }

        if (null == config) {
            System.out.println("Error:  configuration object is null."); //$NON-NLS-1$
            return; // EARLY RETURN
        }

        // Declared outside the try so that the finally block can see it and close it.
        LASecurityConnection serverConn = null;

        try {
            // The product line and user passed here are the same pair passed to close in the
            // finally block.
            serverConn = LASecurityAgent.getSecurityConnection(config, "GEN", "lawson"); //$NON-NLS-1$ //$NON-NLS-2$

            // Neither test receives serverConn, because both go through static LawsonXferValidator
            // calls; the connection only has to open successfully for them to run.
            if (serverConn != null) {
                ClientXRefEventTest.testValidateXferTokenEvent();
                testValidateXferTokenEventMulti();
            }

        } catch (GeneralLawsonSecurityException e) {
            System.out.println("Error:  failed to open connection."); //$NON-NLS-1$
            // Returning from inside the catch still runs the finally block, as Java always does.
            return; // EARLY RETURN
        } finally {
            try {
                if (null != serverConn) {
                    // close sends a close control event on the connection's streams and then
                    // closes the connection itself. A failure here is only printed, so it cannot
                    // replace whatever happened in the try block.
                    serverConn.close("lawson", "GEN"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } catch (GeneralLawsonSecurityException e) {
                // No opinion on what happened on close
                System.out.println("connection threw exception as it tried to close"); //$NON-NLS-1$
            }
            
        }
    }

    /**
     * initialize has to run before getConfig so that the configuration is available to read.
     */
    private static LSFConfiguration getConfiguration() throws LocalizedException
    {
        LawsonSecurity.initialize();
        return LawsonSecurity.getConfig();
    }
    

    /**
     * The stream lookups and setIOStreams sit outside the try, so failures there reach the caller;
     * only failures from getXferToken are caught and printed.
     */
    public static void testGetXferToken(LASecurityConnection serverConn) throws GeneralLawsonSecurityException
    {
        System.out.println("*** testGetXFerEvent "); //$NON-NLS-1$
        
        String sessionId = "1"; //$NON-NLS-1$
        String user = "lawson"; //$NON-NLS-1$
        
        ClientXRefEvent event = new ClientXRefEvent("lawson"); //$NON-NLS-1$
        event.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
        
        // getXferToken writes the token into this buffer, which acts as an out-parameter.
        StringBuffer tokenBuf = new StringBuffer();
        
        try
        {
            event.getXferToken(tokenBuf, user, sessionId);
            System.out.println("Authentication token '" + tokenBuf.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (Exception e)
        {
            System.out.println(e.getLocalizedMessage());
        }
        
    }
    
    /**
     * Uses the same event and streams to fetch one token and validate it twice. The second try
     * shows whether a token that has already been checked is still accepted.
     */
    public static void testValidateXferToken(LASecurityConnection serverConn) throws GeneralLawsonSecurityException
    {
        System.out.println("*** testValidateXFerEvent "); //$NON-NLS-1$
        
        String sessionId = "1"; //$NON-NLS-1$
        String user = "lawson"; //$NON-NLS-1$
        
        ClientXRefEvent event = new ClientXRefEvent("lawson"); //$NON-NLS-1$
        event.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
        
        StringBuffer tokenBuf = new StringBuffer();
        
        try
        {
            event.getXferToken(tokenBuf, user, sessionId);
            System.out.println("Authentication token '" + tokenBuf.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Validate the token
            System.out.println("Token Validation - first try"); //$NON-NLS-1$
            if (event.validateXferToken(user, sessionId, tokenBuf.toString()))
            {
                System.out.println("Token validation successful."); //$NON-NLS-1$
            }
            else
            {
                System.out.println("Token validation failed."); //$NON-NLS-1$
            }
            
            // Validate the token
            System.out.println("Token Validation - second try"); //$NON-NLS-1$
            if (event.validateXferToken(user, sessionId, tokenBuf.toString()))
            {
                System.out.println("Token validation successful."); //$NON-NLS-1$
            }
            else
            {
                System.out.println("Token validation failed."); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getLocalizedMessage());
        }
        
    }

    /**
     * This path needs no connection; the token is made and checked through static validator calls,
     * and failures propagate to runTest.
     */
    public static void testValidateXferTokenEvent() throws LocalizedException
    {
        System.out.println("*** testValidateXFerEvent"); //$NON-NLS-1$
        
        String sessionId = "1"; //$NON-NLS-1$
        String user = "lawson"; //$NON-NLS-1$

        // The token is generated with the order (sessionId, user), but validation below takes
        // (sessionId, token, user).
        String xferToken = LawsonXferValidator.getXferStringEvent(sessionId, user);
        System.out.println("Authentication token '" + xferToken + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        
        
        // Validate the token
        System.out.println("Token Validation - first try"); //$NON-NLS-1$
        if (LawsonXferValidator.validateXferStringEvent(sessionId, xferToken, user))
        {
            System.out.println("Token validation successful."); //$NON-NLS-1$
        }
        else
        {
            System.out.println("Token validation failed."); //$NON-NLS-1$
        }
        
        // Validate the token a second time
        System.out.println("Token Validation - second try"); //$NON-NLS-1$
        // Checks the unchanged token a second time with identical arguments.
        if (LawsonXferValidator.validateXferStringEvent(sessionId, xferToken, user))
        {
            System.out.println("Token validation successful."); //$NON-NLS-1$
        }
        else
        {
            System.out.println("Token validation failed."); //$NON-NLS-1$
        }
    }

    /**
     * Three runnables, each with a 1000 ms initial delay, start at about the same moment so that
     * they call the validator concurrently.
     */
    public static void testValidateXferTokenEventMulti()
    {
        System.out.println("\n*** testValidateXferTokenEventMulti() ***"); //$NON-NLS-1$

        try {
            Runnable xfer1 = makeRunnableValidateXferTokenEvent("XFER1", 1000L); //$NON-NLS-1$
            Runnable xfer2 = makeRunnableValidateXferTokenEvent("XFER2", 1000L); //$NON-NLS-1$
            Runnable xfer3 = makeRunnableValidateXferTokenEvent("XFER3", 1000L); //$NON-NLS-1$

            Thread t1 = new Thread(xfer1);
            Thread t2 = new Thread(xfer2);
            Thread t3 = new Thread(xfer3);

            t1.start();
            t2.start();
            t3.start();

            // The joins wait for all three threads. The sleep then adds 20 * 1000 = 20000 ms
            // before control goes back to runTest, which closes the connection.
            t1.join();
            t2.join();
            t3.join();

            Thread.sleep(20L * 1000L);
        } catch (Exception e) {
            // Any exception, including an InterruptedException from join or sleep, is printed and
            // the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * name only labels this thread's output; firstDelay is a number of milliseconds passed to
     * Thread.sleep.
     */
    public static Runnable makeRunnableValidateXferTokenEvent(final String name, final long firstDelay)
    {
        return new Runnable() {
            @Override
            public void run() {
                // Force everyone to wait a bit before starting
                try {
                    Thread.sleep(firstDelay);
                } catch (InterruptedException e1) {
                    // An interrupted delay is printed, and the run carries on without waiting any
                    // longer.
                    e1.printStackTrace();
                }

                System.out.println("*** testValidateXFerEventEvent:  " + name); //$NON-NLS-1$

                String sessionId = "1"; //$NON-NLS-1$
                String user = "lawson"; //$NON-NLS-1$

                // If token generation throws, this stays null, and the null is printed and passed
                // to both validations.
                String xferToken = null;

                try {
                    xferToken = LawsonXferValidator.getXferStringEvent(sessionId, user);
                }
                catch (LSFSecurityAuthenException e) {
                    e.printStackTrace();
                }
                System.out.println("Authentication token '" + xferToken + "'"); //$NON-NLS-1$ //$NON-NLS-2$

                // Validate the token
                System.out.println("Token Validation - first try"); //$NON-NLS-1$
                // Each step has its own catch, so a failure in the first validation does not skip
                // the second.
                try {
                    if (LawsonXferValidator.validateXferStringEvent(sessionId, xferToken, user))
                    {
                        System.out.println("Token validation successful."); //$NON-NLS-1$
                    }
                    else
                    {
                        System.out.println("Token validation failed."); //$NON-NLS-1$
                    }
                }
                catch (LSFSecurityAuthenException e) {
                    e.printStackTrace();
                }

                // Validate the token a second time
                System.out.println("Token Validation - second try"); //$NON-NLS-1$
                try {
                    if (LawsonXferValidator.validateXferStringEvent(sessionId, xferToken, user))
                    {
                        System.out.println("Token validation successful."); //$NON-NLS-1$
                    }
                    else
                    {
                        System.out.println("Token validation failed."); //$NON-NLS-1$
                    }
                }
                catch (LSFSecurityAuthenException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
