/*
 * Starts one security server for the whole class, points this JVM's clients at it, then sends each
 * kind of request through the client event classes against the seeded directory. Each request gets
 * its own connection through connect, except in the failed-lookup test, which reuses one
 * connection for two events. Tests run in name order, so every a_ test finishes before
 * b_pingAndStopServer shuts the server down; a new test that needs the server must sort before b_.
 * Expected failures arrive as a LawsonNetException that carries the server's failure text.
 */
package com.lorrovia.security.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.server.client.ClientAuthenDataEvent;
import com.lorrovia.security.server.client.ClientContextEvent;
import com.lorrovia.security.server.client.ClientLMAdminEvent;
import com.lorrovia.security.server.client.ClientLoginSchemeEvent;
import com.lorrovia.security.server.client.ClientRMDataAccessEvent;
import com.lorrovia.security.server.client.ClientSSODomainEvent;
import com.lorrovia.security.server.client.ClientServiceEvent;
import com.lorrovia.security.server.events.BaseEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The security server started from its main class, asked by its client classes,
 * then pinged and stopped by PingServer and StopServer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SecurityServerTest {

    /**
     * Holds the law and conf folders of the run; JUnit deletes it after the class, so after stop
     * has ended the server.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Shared by every test; b_pingAndStopServer leaves it stopped, so no later test can use it.
     */
    private static TestSecurityServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Blocks until the server's port accepts connections, or throws with its output after 60
        // seconds or an early exit.
        server = TestSecurityServer.start(dir.getRoot());
        // Makes the clients read this run's free ports from conf's lsservice.properties instead of
        // the shipped ports.
        server.useForClients();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when start threw; start has then already stopped its own directory and process.
        if (server != null)
            server.stop();
    }

    /** Hands the event a new connection to the server, as the managers do. */
    private static <T extends BaseEvent> T connect(T event) throws Exception {
        // A fresh connection for each call, so each reply is read on its own.
        LASecurityConnection c = ConnectionUtil.getConnectionToSecurityServer("GEN", "lawson");
        event.setIOStreams(c.getInputStream(), c.getOutputStream());
        event.setProtocol(c.getProtocol());
        return event;
    }

    @Test
    public void a_serverAnswersItsClients() throws Exception {
        ClientLMAdminEvent ping = connect(new ClientLMAdminEvent("lawson"));
        ping.ping(new StringBuffer());
        assertEquals(0, ping.getStatus());

        // The seed maps service SSOP to login scheme OS; an unknown service name comes back as
        // null, not as a failure.
        LawsonService sso = connect(new ClientServiceEvent("lawson")).getServiceForName("SSOP");
        assertEquals("SSOP", sso.getServiceName());
        assertEquals("OS", sso.getLoginSchemeName());
        assertNull(connect(new ClientServiceEvent("lawson")).getServiceForName("NOSUCH"));

        LawsonLoginScheme os = connect(new ClientLoginSchemeEvent("lawson")).getLoginScheme("OS");
        assertEquals("OS", os.getName());
        try {
            connect(new ClientLoginSchemeEvent("lawson")).getLoginScheme("NOSUCH");
            fail("an unknown login scheme");
        } catch (LawsonNetException e) { // answered with the server's failure, not a dropped connection
            assertTrue(e.getMessage(), e.getMessage().contains("Event request failed"));
        }

        String dat = connect(new ClientAuthenDataEvent("lawson")).getAuthenDataAsString();
        assertTrue(dat, dat.contains("SSOP"));
        // ADMIN_PASSWORD is the SSO_CONF_PASSWORD that setUp writes into authen.dat, so finding it
        // here would mean the client was sent it.
        assertFalse("the admin password stays on the server", dat.contains(TestSecurityServer.ADMIN_PASSWORD));

        // Each call opens its own connection, so the rejected second validation shows that the
        // server, not the client event, forgets a used token.
        String token = connect(new ClientAuthenDataEvent("lawson")).getXferToken("alice", "S1", "127.0.0.1");
        assertTrue(connect(new ClientAuthenDataEvent("lawson")).validateXferToken("alice", token, "127.0.0.1"));
        assertFalse("a token is good once", connect(new ClientAuthenDataEvent("lawson")).validateXferToken("alice", token, "127.0.0.1"));
    }

    /** A failed lookup is answered once: the next request on the same connection gets its own reply. */
    @Test
    public void a_failedLookupIsAnsweredOnce() throws Exception {
        // One connection for both events: anything the failed lookup left unread on c's streams is
        // what next would read first.
        LASecurityConnection c = ConnectionUtil.getConnectionToSecurityServer("GEN", "lawson");
        ClientLoginSchemeEvent unknown = new ClientLoginSchemeEvent("lawson");
        unknown.setIOStreams(c.getInputStream(), c.getOutputStream());
        unknown.setProtocol(c.getProtocol());
        try {
            unknown.getLoginScheme("NOSUCH");
            fail("an unknown login scheme");
        } catch (LawsonNetException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Event request failed"));
        }
        ClientLoginSchemeEvent next = new ClientLoginSchemeEvent("lawson");
        next.setIOStreams(c.getInputStream(), c.getOutputStream());
        next.setProtocol(c.getProtocol());
        LawsonLoginScheme os = next.getLoginScheme("OS");
        // Turns a null reply into an assertion failure rather than a NullPointerException.
        assertEquals("OS", os == null ? null : os.getName());
    }

    /** The objects in a message are read only of the classes that the clients send: a file is refused. */
    @Test
    public void a_objectsOfOtherClassesAreRefused() throws Exception {
        LawsonService sso = connect(new ClientServiceEvent("lawson")).getServiceForName("SSOP");
        // Sends back the LawsonService object received above, so the server must read that class
        // from the message.
        assertEquals("OS", connect(new ClientServiceEvent("lawson")).getLoginScheme(sso).getName());
        assertFalse(connect(new ClientContextEvent("lawson")).isProxyContext("context"));
        try {
            // The same request with a java.io.File in place of the string context.
            connect(new ClientContextEvent("lawson")).isProxyContext(new java.io.File("context"));
            fail("a file in the message");
        } catch (LawsonNetException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Event request failed"));
        }
    }

    /** RMDATAFROMXML: the resource manager's XML API on the server, over the seeded metadata. */
    @Test
    public void a_rmDataFromXml() throws Exception {
        String list = connect(new ClientRMDataAccessEvent("lawson")).getRMDataFromXML("lawson",
            "<TRANSACTION method=\"getObjectList\"><OBJECT>People</OBJECT></TRANSACTION>");
        // The seed holds two object types, People and Service.
        assertTrue(list, list.contains("response=\"success\"") && list.contains("count=\"2\"")
            && list.contains("<![CDATA[People]]>") && list.contains("<![CDATA[Service]]>"));
        String none = connect(new ClientRMDataAccessEvent("lawson")).getRMDataFromXML("lawson",
            "<TRANSACTION method=\"getRMQuery\"><OBJECT>People</OBJECT><ATTRIBUTES><ATTRIBUTE>ID</ATTRIBUTE></ATTRIBUTES>"
            + "<WHERE>({ID}=nobody)</WHERE></TRANSACTION>");
        assertTrue(none, none.contains("response=\"success\"") && none.contains("count=\"0\""));
        // The TRANSACTION element is left unclosed; the failure comes back inside the XML reply,
        // not as an exception.
        String bad = connect(new ClientRMDataAccessEvent("lawson")).getRMDataFromXML("lawson",
            "<TRANSACTION method=\"getRMQuery\"><OBJECT>People</OBJECT>");
        assertTrue(bad, bad.contains("response=\"failure\"") && bad.contains("Failed to Parse XML document"));
    }

    /** The SSO domain requests: the default domain, then the same domain and its login scheme by name. */
    @Test
    public void a_ssoDomainByName() throws Exception {
        // Takes the name from the server rather than the seed, so the test holds whichever domain
        // is the default.
        String name = connect(new ClientSSODomainEvent("lawson")).getDefaultDomain().getSSODomainName();
        assertEquals(name, connect(new ClientSSODomainEvent("lawson")).getSSODomain(name).getSSODomainName());
        assertEquals("OS", connect(new ClientSSODomainEvent("lawson")).getLoginSchemeForDomain(name).getName());
    }

    @Test
    public void b_pingAndStopServer() throws Exception {
        // PingServer and StopServer read their settings from this folder after conf, which run
        // puts first on the class path.
        String client = "003_lorrovia/conf/client";
        assertTrue(server.run(client, "com.lorrovia.security.server.PingServer").contains("Security server is running"));
        String out = server.run(client, "com.lorrovia.security.server.StopServer");
        assertTrue(out, out.contains("Shut down successful"));
        // Waits up to 150 times 200 ms, 30 seconds, for the server's JVM to exit after the
        // shutdown reply.
        for (int i = 0; i < 150 && server.isAlive(); i++)
            Thread.sleep(200);
        assertFalse("the server's JVM ends", server.isAlive());
        // With the JVM gone, PingServer's output must report that no server is running.
        assertTrue(server.run(client, "com.lorrovia.security.server.PingServer").contains("not running"));
    }
}
