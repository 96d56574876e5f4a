/*
 * Runs JUnit 3 functional tests against a live security server, both through the remote manager
 * implementations and through raw connection events. suite() builds one sub-suite per functional
 * area in a fixed order: connection and ping checks, then authentication-data events, then the
 * service, endpoint, identity, password-reset-policy, login-scheme, lockout-policy, actor and
 * client-service managers. Each test builds its own manager and a new SecurityContextRemoteImpl,
 * prints what it finds, and fails only when a call throws; a missing record just prints a
 * not-found line. Two static fields carry lookup results from one test to a later one, so those
 * pairs depend on the suite order.
 */
package com.lorrovia.security.remote;

import com.lorrovia.security.authen.AccountLockoutPolicyManagerRemoteImpl;
import com.lorrovia.security.authen.ActorManagerRemoteImpl;
import com.lorrovia.security.authen.ClntServiceManagerRemoteImpl;
import com.lorrovia.security.authen.HEPManagerRemoteImpl;
import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.ILawsonIdentity;
import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.IdentityManagerRemoteImpl;
import com.lorrovia.security.authen.LawsonIdentityImpl;
import com.lorrovia.security.authen.LoginSchemeManagerRemoteImpl;
import com.lorrovia.security.authen.PasswordResetPolicyManagerRemoteImpl;
import com.lorrovia.security.authen.SecurityContextRemoteImpl;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.ServiceManagerRemoteImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonHTTPEndpointManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.client.ClientAuthenDataEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * This program performs functional testing of the component test cases.
 *
 */
public class RemoteImplTest
    extends TestCase
{
    /**
     * Set by testGetServiceForName and read by testGetPasswordResetPolicy1Event. It is static
     * because JUnit 3 runs each test method on its own RemoteImplTest instance, so an instance
     * field would not survive from one test to the next. It stays null when the lookup returns
     * nothing.
     */
    private static LawsonService _savedService = null;
    /**
     * Identity returned by testGetIdentityForServiceEvent and handed to testUpdateIdentityEvent,
     * which sets a new password on it and writes it back. It is static for the same reason as
     * _savedService.
     */
    private static LawsonIdentity _savedIdent = null;
    
    /**
     * Connection shared by testConnection and testPingLSServer. Both set it to null right after a
     * normal close, so the close in their finally block only runs when an exception cut the test
     * short. The event tests keep their connection in a local variable instead.
     */
    private LASecurityConnection _connection = null;


    /**
     * JUnit 3 runs the test method whose name is passed here, so each addTest call in the suite
     * methods creates one instance per test method.
     */
    public RemoteImplTest(String testName) {
        super(testName);
    }

    public static void main(String[] args)
    {
        // Runs the hand-ordered suite in the console runner rather than letting JUnit collect test
        // methods by reflection, which gives no fixed order; the shared static fields need the
        // order suite() sets.
        TestRunner.run(suite());
    }

    /**
     * Any code that will be run before each test case goes in this method.
     */
    public void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Any code that should be run after each test case goes in this method.
     */
    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Each suite method below wraps one functional area's tests, given by method name, in a
     * TestSuite that suite() nests. JUnit finds the method by reflection only when the test runs,
     * so a misspelled name shows up as a failing test, not as a compile error.
     */
    public static Test httpEndpointManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetAllHTTPEndPointsEvent"));
        return suite;
    }

    /**
     * Holds the only test that sets _savedService, so suite() adds it before
     * passwordResetPolicyManagerSuite.
     */
    public static Test serviceManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetServiceForName"));
        return suite;
    }

    /**
     * The first and fourth tests only print a message, because they need a live web request; the
     * middle two call the client service manager.
     */
    public static Test clntServiceManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetDomainManager1Event"));
        suite.addTest(new RemoteImplTest("testGetDomainManager2Event"));
        suite.addTest(new RemoteImplTest("testGetDomainManager3Event"));
        suite.addTest(new RemoteImplTest("testGetWebSessionManagerEvent"));
        return suite;
    }

    /**
     * Passes without calling the server; it only prints why the event is not exercised.
     */
    public void testGetDomainManager1Event() {
        System.out.println("\n*** testGetDomainManager1Event() ***");
        System.out.println("\nThis event is not tested because it needs to be run within the context of a web request");
    }

    public void testGetDomainManager2Event() {
        System.out.println("\n*** testGetDomainManager2Event() ***");
        IWebDomainManager webDomain = null;
        try {
            ILawsonClntServiceManager clntServiceManager = new ClntServiceManagerRemoteImpl();
            // The web request context is built with a null argument, so the lookup runs without a
            // real request object behind it.
            SecurityWebRequestContext webCtx = new SecurityWebRequestContext(null);
            // A null result only prints, so the test passes whether or not a domain manager
            // exists; only a thrown security exception fails it.
            webDomain = ((ClntServiceManagerRemoteImpl) clntServiceManager).getDomainManager(webCtx);
            if (webDomain == null) {
                System.out.println("Web Domain not found.");
            } else {
                System.out.println("Web Domain found.");
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            // assertTrue(false) throws an assertion failure, turning the printed exception into a
            // failed test.
            assertTrue(false);
        }
    }

    public void testGetDomainManager3Event() {
        System.out.println("\n*** testGetDomainManager3Event() ***");
        String serviceName = "SECSRVTEST";
        IWebDomainManager webDomain = null;    
        try {
            ILawsonClntServiceManager clntServiceManager = new ClntServiceManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // This variant looks the domain manager up by security context plus service name
            // instead of by web request context.
            webDomain = ((ClntServiceManagerRemoteImpl) clntServiceManager).getDomainManager(secCtx, serviceName);
            if (webDomain == null) {
                System.out.println("Web Domain for (service: " + serviceName + ") not found.");
            } else {
                System.out.println("Web Domain for (service: " + serviceName + ") found.");
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * Like testGetDomainManager1Event, it passes without calling anything.
     */
    public void testGetWebSessionManagerEvent() {
        System.out.println("\n*** testGetWebSessionManagerEvent() ***");
        System.out.println("\nThis event is not tested because it needs to be run within the context of a web request");
    }

    /**
     * Returns an empty TestSuite, and suite() does not add it.
     */
    public static Test serviceSSODomainManagerSuite() {
        TestSuite suite = new TestSuite();
        // To Do: Finish writing this test suite!
        return suite;
    }

    /**
     * Order matters: testGetIdentityForServiceEvent comes first because it stores _savedIdent, and
     * testUpdateIdentityEvent comes last because it reads it.
     */
    public static Test identityManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetIdentityForServiceEvent"));
        suite.addTest(new RemoteImplTest("testGetIdentityForServiceDEvent"));
        suite.addTest(new RemoteImplTest("testGetIdentityForActorEvent"));
        suite.addTest(new RemoteImplTest("testGetIdentityForActorDEvent"));
        suite.addTest(new RemoteImplTest("testGetPrivilegedIdentityDEvent"));
        suite.addTest(new RemoteImplTest("testUpdateIdentityEvent"));
        return suite;
    }

    /**
     * Returns null rather than a suite, and suite() does not include it; the same holds for
     * ssoDomainManagerSuite below.
     */
    public static Test passwordPolicyManagerSuite() {
        // To Do: Finish writing this test suite!
        return null;
    }

    public static Test ssoDomainManagerSuite() {
        // To Do: Finish writing this test suite!
        return null;
    }

    public void testGetIdentityForServiceEvent() {
        System.out.println("\n*** testGetIdentityForServiceEvent() ***");
        String serviceName = "SECSRVTEST";
        // The lookup takes the identity's properties as a name/value map; here it holds a single
        // User entry.
        Map identProps = new HashMap();
        identProps.put("User", "SECSRVIDENT");
        // Declared outside the try so the result can still be saved to _savedIdent after the try
        // ends.
        LawsonIdentity ident = null;
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            ident = ((IdentityManagerRemoteImpl) identMgr).getIdentityForService(secCtx, serviceName, identProps);
            if (ident == null) {
                System.out.println("Identity for (service: \"" + serviceName + "\") not found.");
            } else {
                System.out.println("Identity for (service: \"" + serviceName + "\") found.");
                System.out.println("Service Name: " + ident.getServiceName());
                System.out.println("Identity Key: " + ident.getIdentityKey());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
        // Runs after the try, so a null result clears _savedIdent and makes
        // testUpdateIdentityEvent skip. A security exception ends the test through the failed
        // assertion before this line, which leaves _savedIdent unchanged.
        _savedIdent = ident;
    }

    public void testGetIdentityForServiceDEvent() {
        System.out.println("\n*** testGetIdentityForServiceDEvent() ***");
        String serviceName = "SECSRVTEST";
        Map identProps = new HashMap();
        identProps.put("User", "SECSRVIDENT");
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Same service name and property map as testGetIdentityForServiceEvent, but through
            // getIdentityForServiceD, and the result is not saved for later tests.
            LawsonIdentity ident = ((IdentityManagerRemoteImpl) identMgr).getIdentityForServiceD(secCtx, serviceName, identProps);
            if (ident == null) {
                System.out.println("Identity for (service: \"" + serviceName + "\") not found.");
            } else {
                System.out.println("Identity for (service: \"" + serviceName + "\") found.");
                System.out.println("Service Name: " + ident.getServiceName());
                System.out.println("Identity Key: " + ident.getIdentityKey());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetIdentityForActorEvent() {
        System.out.println("\n*** testGetIdentityForActorEvent() ***");
        String serviceName = "SECSRVTEST";
        String actorKey = "SECSRVACTOR";
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Looks the identity up by service name plus actor key instead of by a property map.
            LawsonIdentity ident = ((IdentityManagerRemoteImpl) identMgr).getIdentityForActor(secCtx, serviceName, actorKey);
            if (ident == null) {
                System.out.println("Identity for (service: " + serviceName + ", actor: " + actorKey + ") not found.");
            } else {
                System.out.println("Identity for (service: " + serviceName + ", actor: " + actorKey + ") found.");
                System.out.println("Service Name: " + ident.getServiceName());
                System.out.println("Identity Key: " + ident.getIdentityKey());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetIdentityForActorDEvent() {
        System.out.println("\n*** testGetIdentityForActorDEvent() ***");
        String serviceName = "SECSRVTEST";
        String actorKey = "SECSRVACTOR";
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Same inputs as testGetIdentityForActorEvent, sent through getIdentityForActorD.
            LawsonIdentity ident = ((IdentityManagerRemoteImpl) identMgr).getIdentityForActorD(secCtx, serviceName, actorKey);
            if (ident == null) {
                System.out.println("Identity for (service: " + serviceName + ", actor: " + actorKey + ") not found.");
            } else {
                System.out.println("Identity for (service: " + serviceName + ", actor: " + actorKey + ") found.");
                System.out.println("Service Name: " + ident.getServiceName());
                System.out.println("Identity Key: " + ident.getIdentityKey());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetPrivilegedIdentityDEvent() {
        System.out.println("\n*** testGetPrivilegedIdentityDEvent() ***");
        String serviceName = "SECSRVTEST";
        String privKey = "TESTPRIVKEY";
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Asks for the identity tied to a privilege key within the service; a null result only
            // prints.
            LawsonIdentity ident = ((IdentityManagerRemoteImpl) identMgr).getPrivilegedIdentityD(secCtx, serviceName, privKey);
            if (ident == null) {
                System.out.println("Privileged identity for (service: " + serviceName + ", priv key: " + privKey + ") not found.");
            } else {
                System.out.println("Privileged identity for (service: " + serviceName + ", priv key: " + privKey + ") found.");
                System.out.println("Service Name: " + ident.getServiceName());
                System.out.println("Identity Key: " + ident.getIdentityKey());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetActorListEvent() {
        System.out.println("\n*** testGetActorListEvent() ***");
        // Builds the identity locally instead of fetching it from the server, then asks the
        // manager for the actors tied to it.
        LawsonIdentityImpl ident = new LawsonIdentityImpl("SECSRVTEST", "FormBased");
        // The key joins a property name and value with a colon; User and SECSRVIDENT, the same
        // pair the identity-for-service tests put in their map, give User:SECSRVIDENT.
        ident.setIdentityKey("User:SECSRVIDENT");
        try {
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            List actorList = ((IdentityManagerRemoteImpl) identMgr).getActorList(secCtx, ident);
            // A null list and an empty list both count as no actors, and neither fails the test.
            if (actorList == null || actorList.isEmpty()) {
                System.out.println("No actors for (...) found.");
            } else {
                Iterator iter = actorList.iterator();
                while (iter.hasNext()) {
                    // Each element is cast to String, so a list holding any other element type
                    // throws ClassCastException here.
                    String actorName = (String) iter.next();
                    System.out.println(actorName);
                }
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetActorEvent() {
        System.out.println("\n*** testGetActorEvent() ***");
        try {
            String actorName = "lawson";
            LawsonActorManager actorMgr = new ActorManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Looks an actor up by name; a null result prints and the test still passes.
            LawsonActor actor = ((ActorManagerRemoteImpl) actorMgr).getActor(secCtx, actorName);
            if (actor == null) {
                System.out.println("Actor " + actorName + " not found.");
            } else {
                System.out.println("Actor found, actorID = \"" + actor.getActorID() + "\"");
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testUpdateIdentityEvent() {
        System.out.println("\n*** testUpdateIdentityEvent() ***");
        // Skip test if identity not yet defined
        if (_savedIdent == null) {
            // Returns early without failing, so the test passes when the earlier lookup found
            // nothing or when this test runs on its own.
            System.out.println("Test skipped because testGetIdentityForServiceEvent() did not return an identity.");
            return;
        }
        // Change the password in the existing identity
        ((ILawsonIdentity) _savedIdent).setPassword("TESTPASS");
        try {
            // The object sent to updateIdentity is the same instance the earlier lookup returned,
            // now carrying the password set above.
            LawsonIdentityManager identMgr = new IdentityManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            ((IdentityManagerRemoteImpl) identMgr).updateIdentity(secCtx, _savedIdent);
            // Reaching this line means updateIdentity returned without throwing.
            System.out.println("Identity updated (password changed).");
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * The first test needs _savedService from serviceManagerSuite; the second looks a policy up by
     * a fixed name, so it runs whatever the service lookup found.
     */
    public static Test passwordResetPolicyManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetPasswordResetPolicy1Event"));
        suite.addTest(new RemoteImplTest("testGetPasswordResetPolicy2Event"));
        return suite;
    }

    public void testGetPasswordResetPolicy1Event() {
        System.out.println("\n*** testGetPasswordResetPolicy1Event() ***");
        // Skip test if service not yet defined
        if (_savedService == null) {
            // Returns early without failing, so the test passes when testGetServiceForName found
            // nothing or has not run.
            System.out.println("Test skipped because testGetServiceForName() did not return a service.");
            return;
        }
        try {
            LawsonPasswordResetPolicyManager policyMgr = new PasswordResetPolicyManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Calls through the manager interface with the saved service object; the next test
            // uses the overload that takes a policy name instead.
            LawsonPasswordResetPolicy passwordResetPolicy = policyMgr.getPasswordResetPolicy(secCtx, _savedService);
            if (passwordResetPolicy == null) {
                System.out.println("Password reset policy for (service: " + _savedService.getServiceName() + ") not found.");
            } else {
                System.out.println("Password reset policy for (service: " + _savedService.getServiceName() + ") found.");
                System.out.println("Password Reset Policy Name:        " + passwordResetPolicy.getPasswordResetPolicy());
                System.out.println("Password Reset Policy Description: " + passwordResetPolicy.getDescription());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    public void testGetPasswordResetPolicy2Event() {
        System.out.println("\n*** testGetPasswordResetPolicy2Event() ***");
        String policyName = "JUNIT2";
        try {
            LawsonPasswordResetPolicyManager policyMgr = new PasswordResetPolicyManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Looks the policy up by its fixed name; a null result only prints.
            LawsonPasswordResetPolicy passwordResetPolicy = policyMgr.getPasswordResetPolicy(secCtx, policyName);
            if (passwordResetPolicy == null) {
                System.out.println("Password reset policy \"" + policyName + "\" not found.");
            } else {
                System.out.println("Password reset policy \"" + policyName + "\" found.");
                System.out.println("Password Reset Policy Name:        " + passwordResetPolicy.getPasswordResetPolicy());
                System.out.println("Password Reset Policy Description: " + passwordResetPolicy.getDescription());
            }
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * Holds the single login-scheme lookup test.
     */
    public static Test loginSchemeManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetLoginSchemeEvent"));
        return suite;
    }

    /**
     * Holds the single lockout-policy lookup test.
     */
    public static Test accountLockoutPolicyManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetAccountLockoutPolicyEvent"));
        return suite;
    }

    /**
     * Holds the single actor lookup test.
     */
    public static Test actorManagerSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetActorEvent"));
        return suite;
    }

    /**
     * Holds the ping test, which writes a hand-built event straight to the connection.
     */
    public static Test adminEventSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testPingLSServer"));
        return suite;
    }

    /**
     * Order: plain authentication data, then getting a transfer token, then validating one. The
     * validation test requests its own token, so it does not rely on the token from the test
     * before it.
     */
    public static Test authenDataSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testGetAuthenDataAsString"));
        suite.addTest(new RemoteImplTest("testGetXferTokenEvent"));
        suite.addTest(new RemoteImplTest("testValidateXferTokenEvent"));
        return suite;
    }

    /**
     * Holds testConnection, which only opens and closes a connection.
     */
    public static Test connectionControlSuite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new RemoteImplTest("testConnection"));
        return suite;
    }

    /**
     * JUnit 3 runs the nested suites depth-first, in the order they are added here.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        // Put the test cases in a logical order.
        // One test suite for each functional area.
        suite.addTest(connectionControlSuite());
        suite.addTest(adminEventSuite());
        suite.addTest(authenDataSuite());
        // Must come before passwordResetPolicyManagerSuite, which reads the _savedService set
        // here.
        suite.addTest(serviceManagerSuite());
        suite.addTest(httpEndpointManagerSuite());
        // Its tests run in the order identityManagerSuite lists them, so the identity saved by the
        // first test is ready for testUpdateIdentityEvent.
        suite.addTest(identityManagerSuite());
        // Reads _savedService from the service suite added above.
        suite.addTest(passwordResetPolicyManagerSuite());
        suite.addTest(loginSchemeManagerSuite());
        suite.addTest(accountLockoutPolicyManagerSuite());
        suite.addTest(actorManagerSuite());
        suite.addTest(clntServiceManagerSuite());
        return suite;
    }

    /**
     * This test simply connects to the LS Server and closes the connection
     * again.
     */
    public void testConnection() {
        // The name of the product line we are connected to
        String prodLine = "GEN";

        // The OS user ID
        String user = "lawson";

        // The connection setup below takes the product line and user declared above.
        System.out.println("\n*** testConnection() ***");

        // Create a connection to the Lawson Security (LSF) server
        try {
            // This overload takes a third string argument; the event tests further down use the
            // two-argument overload.
            _connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user, "LSF");
            if (_connection != null) {
                System.out.println("Connection to server opened");
            }
            else {
                // If the factory returns null, assertTrue throws an assertion failure. In JUnit 3
                // that is an Error, so the catch (Exception) below does not take it, and the
                // finally block sees a null _connection and does nothing.
                assertTrue("Connection to server could not be opened", false);
            }

            // Close the connection
            _connection.close();
            // Nulling the field after the plain close stops the finally block from closing a
            // second time with user and product line.
            _connection = null;
            System.out.println("Connection to server closed");
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception from opening or closing fails the test; the finally block still runs
            // and tries the two-argument close if the connection was left open.
            assertTrue(false);
        }
        // Always close connection in "finally"
        finally {
            try {
                if (null != _connection) {
                    // This overload takes the same user and product line that were used to open
                    // the connection.
                    _connection.close(user, prodLine);
                }
            }
            // If the connection threw an exception just make a note of it
            catch (Exception e) {
                System.out.println("Connection threw exception as it tried to close");
                e.printStackTrace();
                // A failure thrown here replaces any failure already thrown from the catch block
                // above, because a throw from finally supersedes the pending one.
                assertTrue(false);
            }
        }
    }

    /**
     * This test sends the ping event to the Lawson Security server to see if it
     * is alive. This effectively tests the BaseLMAdminEvent.
     */
    public void testPingLSServer() {
        // The name of the product line we are connected to
        String prodLine = "GEN";

        // The OS user ID
        String user = "lawson";

        // Opens the connection the same way as testConnection, then sends one event before
        // closing.
        System.out.println("\n*** testPingLSServer() ***");

        // Create a connection to the Lawson Security (LSF) server
        try {
            // Same three-argument overload as testConnection.
            _connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user, "LSF");
            if (_connection != null) {
                System.out.println("Connection to server opened");
            }

            else {
                // As in testConnection, this assertion failure is an Error, so the catch
                // (Exception) below does not take it.
                assertTrue("Connection to server could not be opened", false);
            }
            // Build the ping message (NUL-separated name/value pairs)
            StringBuffer msg = new StringBuffer();
            // The message is a run of NAME=VALUE fields, each ended by a NUL character, the same
            // layout convertStringToMap splits apart.
            msg.append("MSGTYPE=BaseLMAdminEvent\0");
            msg.append("REQTYPE=PING\0");
            msg.append("SECUREDID=lawson\0");
            msg.append("PRODLINE=GEN\0");

            // getBytes() with no argument encodes in the platform default charset; every field
            // here is plain ASCII.
            byte[] msgByteArr = msg.toString().getBytes();
            // Send the request to the server
            _connection.write(msgByteArr);

            // The reply is printed as raw text; the test asserts nothing about its content, so any
            // reply passes.
            msgByteArr = _connection.read();
            System.out.println(new String(msgByteArr));

            // Close the connection
            _connection.close();
            // As in testConnection, clearing the field keeps the finally block from closing again.
            _connection = null;
            System.out.println("Connection to server closed");
        }
        catch (Exception e) {
            e.printStackTrace();
            assertTrue(false);
        }
        // Always close connection in "finally"
        finally {
            try {
                if (null != _connection) {
                    // Reached only when an exception left the connection open.
                    _connection.close(user, prodLine);
                }
            }
            // If the connection threw an exception just make a note of it
            catch (Exception e) {
                System.out.println("Connection threw exception as it tried to close");
                e.printStackTrace();
                assertTrue(false);
            }
        }
    }

    /**
     * Placeholder for a test of the stop server event; intentionally empty.
     */
    public void testStopLSServer() {
    }

    /**
     * Tests ClientAuthenDataEvent
     */
      public void testGetAuthenDataAsString() {
          // The printed header names getAuthenData, not the method name.
          System.out.println("\n*** testGetAuthenData() ***");
      
          String prodLine = "GEN";
          String user = "lawson";
          
          // Create a connection to the server which will respond to our request
          LASecurityConnection connection = null;
          try {
              // Uses the two-argument overload and keeps the connection in a local variable, not
              // in _connection.
              connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user); 
          }
          catch (GeneralLawsonSecurityException e) {
              e.printStackTrace();
              // The failed assertion ends the test on an exception, so the null check below only
              // handles a null return from the factory.
              assertTrue(false);
          }
          if (connection == null)
          {
              assertTrue(false);
          }
          else // We are connected to the server
          {
              ClientAuthenDataEvent event = null;
              try {
                  // Instantiate an instance of the authentication data event
                  event = new ClientAuthenDataEvent(user);
                  // The event talks over the connection's own input and output streams, so it is
                  // given them, and the protocol, before any request call.
                  event.setIOStreams(connection.getInputStream(),
                                     connection.getOutputStream());
                  event.setProtocol(connection.getProtocol());
                  
                  // The returned data is printed but not checked.
                  String authenData = event.getAuthenDataAsString();
                  System.out.println(authenData);
                  // Closes with the same user and product line that were used to open the
                  // connection.
                  connection.close(user, prodLine);
              }
              catch (GeneralLawsonSecurityException e) {
                  e.printStackTrace();
                  assertTrue(false);
              }
          }
      }

    /**
     * Testing the GetAllHTTPEndPoints event
     */
    public void testGetAllHTTPEndPointsEvent() {
        // Lists every HTTP endpoint the manager returns.
        System.out.println("\n*** testGetAllHTTPEndPointsEvent() ***");

        List hepList;
        try {
            LawsonHTTPEndpointManager hepMgr = new HEPManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // Passes true as the second argument; the returned list holds HTTPEndpoint objects.
            hepList = ((HEPManagerRemoteImpl) hepMgr).getAllHTTPEndPoints(secCtx, true);

            // If the list of Endpoints is empty or null then just let the user know that
            // there were no results to display.
            if (hepList == null || hepList.size() == 0) {
                // This isn't necessarily an error
                // The list could really be empty (e.g. in a new database)
                System.out.println("No HTTPEndPoints found");
            }
            // Displaying the results of all the HTTPEndPoints returned from the database
            else {
                // Prints each endpoint by getFQDN().
                Iterator iter = hepList.iterator();
                while (iter.hasNext()) {
                    // Each element is cast to HTTPEndpoint, so any other element type throws
                    // ClassCastException here.
                    HTTPEndpoint hep = (HTTPEndpoint) iter.next();
                    System.out.println(hep.getFQDN());
                }
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // A problem occurred getting a list of Endpoints from the data store
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * Testing the GetLoginScheme event
     */
    public void testGetLoginSchemeEvent() {
        System.out.println("\n*** testGetLoginSchemeEvent() ***");

        // The fixed scheme name looked up below.
        String loginSchemeName = "SSOPV2";

        LawsonLoginScheme loginScheme;
        try {
            LawsonLoginSchemeManager schemeMgr = new LoginSchemeManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // A null result prints and passes; only a thrown security exception fails the test.
            loginScheme = ((LoginSchemeManagerRemoteImpl) schemeMgr).getLoginScheme(secCtx, loginSchemeName);

            // If the login scheme was not found then just let the user know.
            if (loginScheme == null) {
                // This isn't necessarily an error
                System.out.println("Login Scheme " + loginSchemeName + " not found.");
            }
            // Display the login scheme that was found
            else {
                System.out.println("Login Scheme " + loginScheme.getName() + " found.");
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // A problem occurred getting the login scheme from the data store
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * Testing the GetAccountLockoutPolicy event
     */
    public void testGetAccountLockoutPolicyEvent() {
        System.out.println("\n*** testGetAccountLockoutPolicyEvent() ***");

        LawsonAccountLockoutPolicy policy;
        try {
            LawsonAccountLockoutPolicyManager policyMgr = new AccountLockoutPolicyManagerRemoteImpl();
            SecurityContext secCtx = new SecurityContextRemoteImpl();
            // The policy name is the literal "test1", and the not-found message below repeats it,
            // so the two must change together.
            policy = ((AccountLockoutPolicyManagerRemoteImpl) policyMgr).getAccountLockoutPolicy(secCtx, "test1");

            // If the policy was not found then just let the user know.
            if (policy == null) {
                // This isn't necessarily an error
                System.out.println("Account Lockout Policy test1 not found.");
            }
            // Display the policy that was found
            else {
                // Prints the name the returned policy object reports.
                System.out.println("Account Lockout Policy " + policy.getAccountLockoutPolicy() + " found.");
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // A problem occurred getting the policy from the data store
            e.printStackTrace();
            assertTrue(false);
        }
    }

    /**
     * Testing the getServiceForName(...) event
     */
    public void testGetServiceForName() {
        System.out.println("\n*** testGetServiceForName() ***");

        // Its result is kept in _savedService for testGetPasswordResetPolicy1Event.
        String serviceName = "JUNIT";

        // The manager and context are created outside the try, which compiles only because neither
        // constructor declares the checked security exception caught below.
        LawsonServiceManager serviceMgr = new ServiceManagerRemoteImpl();
        SecurityContext secCtx = new SecurityContextRemoteImpl();
        LawsonService service = null;
        try {
            // Called through the manager interface, with no cast to the concrete class.
            service = serviceMgr.getServiceForName(secCtx, serviceName);
            if (service == null) {
                // This is not necessarily an error.  The service may not exist.
                System.out.println("Service \"" + serviceName + "\" not found.");
            } else {
                System.out.println("Service \"" + serviceName + "\" found.");
                // Display the properties of the service
                System.out.println("Service Name:        " + service.getServiceName());
                System.out.println("Service Description: " + service.getDescription());
                System.out.println("Service Type:        " + service.getType());
                System.out.println("Login Scheme Name:   " + service.getLoginSchemeName());
            }
        } catch (GeneralLawsonSecurityException glse) {
            glse.printStackTrace();
            // The failed assertion ends the method on an exception, so the assignment below only
            // runs after a normal return, whether or not it found a service.
            assertTrue(false);
        }

        // Save service for next test
        _savedService = service;
    }

 /**
   *  Test GetXFerTokenEvent.
   */
    public void testGetXferTokenEvent() {
                //This is a user id on the system
                String user = "lawson";
                // Same product line and user as the other event tests.
                String prodLine = "GEN";

                // Create a basic socket connection to the Lawson Security server
                // If the connection was not successful then fail and print a
                // helpful message.
                LASecurityConnection connection = null;
                try {
                    System.out.println("*** testGetXFerTokenEvent " );
                    // Two-argument overload, as in testGetAuthenDataAsString.
                    connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

                }
                catch (GeneralLawsonSecurityException e) {
                    e.printStackTrace();
                    // The failed assertion ends the test here, so the null check below only
                    // handles a null return.
                    assertTrue("Could not create a connection to the Security Server", false);
                }
                if (connection == null) {
                    assertTrue("Could not create a connection to the Security Server", false);
                }
                // We have a successful connection to the server
                else {
                    // Fixed session id "1" and the same user string passed to the event's
                    // constructor.
                    String xferSessionId  = "1";
                    String xferUser = "lawson";
                    ClientAuthenDataEvent event = null;
                    try {
                        // Instantiate the new Authentication Token (ClientAuthenDataEvent) object
                        event = new ClientAuthenDataEvent("lawson");
                        // Set the IOStreams in the event so we can send data through the connection
                        event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
                        // Set the protocol in the event so the connection handles properly
                        event.setProtocol(connection.getProtocol());
                        // get the new Xfertoken
                        String xferToken = null;
                        // The token is only printed; testValidateXferTokenEvent requests its own
                        // token and checks it.
                        xferToken = event.getXferToken(xferUser, xferSessionId, "");
                        System.out.println("Authentication token '" + xferToken + "'");
                    } catch (GeneralLawsonSecurityException e) {
                        e.printStackTrace();
                        assertTrue(false);
                    }
                }
            }

     /**
      *  Test ValidateXferTokenEvent. A token must validate once and must
      *  not validate a second time.
      */
        public void testValidateXferTokenEvent() {
                    // Opens its own connection rather than reusing the one from
                    // testGetXferTokenEvent.
                    System.out.println("*** testValidateXferTokenEvent " );
                    String prodLine = "GEN";
                    String user = "lawson";

                    // Create a basic socket connection to the Lawson Security server
                    // If the connection was not successful then fail and print a
                    // helpful message.
                    LASecurityConnection connection = null;
                    try {
                        // Two-argument overload, kept in a local variable.
                        connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

                    }
                    catch (GeneralLawsonSecurityException e) {
                        e.printStackTrace();
                        assertTrue("Could not create a connection to the Security Server", false);
                    }
                    if (connection == null) {
                        assertTrue("Could not create a connection to the Security Server", false);
                    }
                    // We have a successful connection to the server
                    else {
                         // Same session id and user as testGetXferTokenEvent, but a fresh token is
                         // requested here, so this test does not depend on that one.
                         String xferSessionId  = "1";
                        String xferUser = "lawson";
                        String xferToken = null;
                        ClientAuthenDataEvent event = null;
                        try {
                            // Instantiate the new Authentication Token (ClientAuthenDataEvent) object
                            event = new ClientAuthenDataEvent("lawson");
                            // Set the IOStreams in the event so we can send data through the connection
                            event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
                            // Set the protocol in the event so the connection handles properly
                            event.setProtocol(connection.getProtocol());
                            // get the new Xfertoken
                            xferToken = event.getXferToken(xferUser, xferSessionId, "");
                            // The token is printed before validation so a failure can be matched
                            // to it.
                            System.out.println("Authentication token '" + xferToken + "'");
                        StringBuffer msg = new StringBuffer();
                        System.out.println("Token Validation - first try");
                            // The first validation of a fresh token must succeed; a false result
                            // fails the test.
                            if (event.validateXferToken(xferUser, xferToken, ""))
                                System.out.println("Token validation successful.");
                            else
                                    assertTrue("Token validation failed.", false);
                            System.out.println("Token Validation - second try");
                            // Validating the same token again must fail, which means a token is
                            // good for one use only; success here fails the test.
                            if (event.validateXferToken(xferUser, xferToken, ""))
                            {
                                System.out.println("Token validation successful again.");
                                // Prints before failing so the log shows which check broke.
                                assertTrue("Token validation successful again.", false);
                            }
                            else
                                System.out.println("Token validation failed.");
                        }
                     catch (Exception e) {
                            // catch (Exception) does not take the assertion failures above,
                            // because in JUnit 3 they are Errors and fail the test directly; any
                            // exception from the event calls fails it here.
                            e.printStackTrace();
                            assertTrue(false);
                        }

                    }
                }

    /**
     * Converts a NUL-delimited string into a Map. Assumes that the message
     * parts are name/value pairs and the separator is "=". The delim
     * parameter is not used; the parts are always split on NUL characters.
     */
    static Map convertStringToMap(String str, String delim) {
        // Example: "A=1\0B\0C=x=y\0=v" gives {A=1, C=x}. B has no value and is dropped; only the
        // first two pieces of C=x=y are used; and because StringTokenizer skips empty tokens, =v
        // yields only the name v with no value, so it is dropped too. A repeated name keeps its
        // last value, and an empty string gives an empty map.
        Map<String, String> map = new HashMap<String, String>();
        // Split the msg on NUL characters
        StringTokenizer strTokenizer = new StringTokenizer(str,"\0");
        // Loop until we get to the end of the string
        while (strTokenizer.hasMoreTokens()) {
            // Get the next part. (Eg: NAME=VALUE).
            String token = strTokenizer.nextToken();
            // Now grab the name and value and add to the map
            StringTokenizer subString = new StringTokenizer(token, "=");
            // Get the first part
            if (subString.hasMoreTokens()) {
                // The text before the first '=' becomes the name; leading '=' characters are
                // skipped.
                String name = subString.nextToken();
                // Now the value
                if (subString.hasMoreTokens()) {
                    // Only the next piece becomes the value, so anything after a second '=' is
                    // lost.
                    String value = subString.nextToken();
                    // Add to the map
                    map.put(name, value);
                }
            }
        }
        // The result is never null, but callers see a raw Map and must cast its String keys and
        // values themselves.
        return map;
    }
    /**
     * Prints one key = 'value' line per entry, in the map's own iteration order, which for a
     * HashMap is unspecified.
     */
    public static void printMap (Map map)
    {
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) { 
        // Keys and values are cast to String, so a map holding other types throws
        // ClassCastException.
        String key = (String)it.next();
        // A null value prints as the text null inside the quotes.
        String value = (String)map.get(key);
        System.out.println(key + " = '" + value + "'");
        }
}

}
