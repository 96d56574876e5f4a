/*
 * Runs the resource manager API against an UnboundID in-memory directory loaded from two LDIF
 * seeds. It covers people, roles, groups, structures, server-sorted search, mass assignment and
 * the XML API with security checking. startDirectory runs first: it points both the DEFAULT and
 * default environments at the listener's URL and installs the authentication data. All tests share
 * one directory, so the tests that add people other than the first delete them again. The security
 * test restores the configuration entries it changes in a finally block.
 */
package com.lorrovia.lawrm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMRoleInHierarchyException;
import com.lorrovia.lawrm.exception.RMRoleInUseException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMObjectAccess;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.security.authen.AuthenDat;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource manager API over the shipped directory seed (ldap/lawrm.ldif) in UnboundID's
 * in-memory server on a free loopback port, with, for the XML API's security runtime, the security
 * data of ldap/lawsec-rules.ldif.
 */
public class RMResourceManagerTest
{
    /**
     * Shared by every test. It is also modified directly to switch the security configuration.
     */
    private static InMemoryDirectoryServer ds;

    @BeforeClass
    public static void startDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // A null schema turns off schema checking in the in-memory server, so the LDIF entries
        // load whatever object classes they use.
        cfg.setSchema(null);
        // Port 0 lets the system pick a free loopback port, which getListenPort reads back once
        // listening starts.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        // The first import clears the directory (true) and the second adds to it (false), so this
        // order keeps both seeds.
        ds.importFromLDIF(true, new LDIFReader(RMResourceManagerTest.class.getResourceAsStream("/ldap/lawrm.ldif")));
        ds.importFromLDIF(false, new LDIFReader(RMResourceManagerTest.class.getResourceAsStream("/ldap/lawsec-rules.ldif")));
        ds.startListening();
        String url = "ldap://127.0.0.1:" + ds.getListenPort();
        // Both spellings of the default environment name get the URL, so a lookup under either one
        // reaches this directory.
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
        Configuration.overideEnvProp("default", "java.naming.provider.url", url);
        // Authentication data that binds as the privileged user with the server's password, with
        // encryption off and no password prompt or recovery.
        HashMap dat = new HashMap();
        dat.put("PROVIDER_URL", url);
        dat.put("ROOTDN", "dc=lorrovia,dc=local");
        dat.put("PRIVUSER", "cn=Directory Manager");
        dat.put("DATASTORE_PASS", "secret");
        dat.put("ENCRYPTION", "false");
        dat.put("VERSION", "2.3");
        dat.put("PASSWORDPROMPT", "false");
        dat.put("PASSWORDRECOVERY", "FALSE");
        LawsonAuthentication.setAuthenDat(AuthenDat.newAuthenDat(dat));
    }

    /**
     * Adds a People resource whose FirstName equals its id and returns what addResource returns.
     */
    private static IRMResource addPerson(IRMResourceManager rm, String id, String last) throws Exception
    {
        IRMResource r = rm.createRMResource("People");
        r.setAttributeString("ID", id);
        r.setAttributeString("FirstName", id);
        r.setAttributeString("LastName", last);
        return rm.addResource(r);
    }

    @AfterClass
    public static void stopDirectory()
    {
        ds.shutDown(true);
    }

    @Test
    public void createsQueriesAndChangesPeople() throws Exception
    {
        IRMContext ctx = RMContext.getInitialContext();
        IRMResourceManager rm = ctx.getRMResourceManager();
        String[][] people = { { "jdoe", "John", "Doe" }, { "asmith", "Ann", "Smith" } };
        for (int i = 0; i < people.length; i++) {
            IRMResource r = rm.createRMResource("People");
            r.setAttributeString("ID", people[i][0]);
            r.setAttributeString("FirstName", people[i][1]);
            r.setAttributeString("LastName", people[i][2]);
            // addResource returns the stored resource, whose id is the ID attribute just set.
            assertEquals(people[i][0], rm.addResource(r).getId());
        }
        IRMResource jdoe = rm.lookupRMResource("jdoe", "People");
        assertEquals("John", jdoe.getAttributeString("FirstName"));
        // The setter writes through to the directory: a fresh context and manager read the new
        // last name back.
        jdoe.setAttributeString("LastName", "Dough");
        assertEquals("Dough", RMContext.getInitialContext().getRMResourceManager()
            .lookupRMResource("jdoe", "People").getAttributeString("LastName"));
        // Only jdoe and asmith are expected, because the other tests delete the people they add.
        assertEquals(2, rm.listAllRMResources("People").size());
        assertEquals("a lookup after the listing still reads the person's attributes",
            "Ann", rm.lookupRMResource("asmith", "People").getAttributeString("FirstName"));
    }

    @Test
    public void serverSortedSearchGivesThePeopleInTheAskedOrder() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        addPerson(rm, "sortb", "Beta");
        addPerson(rm, "sorta", "Alpha");
        addPerson(rm, "sortc", "Gamma");
        // direction 0 is descending
        Iterator it = ((RMGenericManager) rm).doSearch("({ID}=sort*)", 0, new String[] { "LastName" },
            new String[] { "ID", "LastName" }, "People", 0, true).iterator();
        List ids = new ArrayList();
        while (it.hasNext())
            ids.add(((Map) it.next()).get("ID").toString());
        // Attribute values come back as lists, so each id prints in brackets. Descending by
        // LastName, Gamma, Beta, Alpha gives sortc, sortb, sorta.
        assertEquals(Arrays.asList("[sortc]", "[sortb]", "[sorta]"), ids);
        for (String id : new String[] { "sorta", "sortb", "sortc" })
            assertTrue(rm.deleteRMResource(id, "People"));
    }

    /** A mass assignment whose values leave the people in its filter assigns each once and ends. */
    @Test
    public void massAssignmentEnds() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        addPerson(rm, "massa", "Mass");
        addPerson(rm, "massb", "Mass");
        // a server started with its LAWDIR, which names the instance that runs the assignment
        LawsonSecurity.getServerList().setProperty("com.lorrovia.lawdir", System.getProperty("java.io.tmpdir"));
        // The instance that initialize resolves from the server list must be default for the
        // assignment to run.
        LawsonSecurity.initialize();
        assertEquals("default", LawsonSecurity.getConfig().getProperty("SERVER_INSTANCE"));
        RMMassAssign ma = new RMMassAssign("lawson");
        ma.setObject("People");
        ma.setFilter("{LastName}=Mass");
        ma.setAttributes(new HashMap(java.util.Collections.singletonMap("FirstName", "Assigned")));
        // The lock is taken before the thread starts and released only after it ends; both calls
        // must return true.
        assertTrue(ma.getLock());
        // As a daemon, a thread that never ends cannot hold the JVM open. join waits at most ten
        // seconds, and isAlive then tells whether it finished.
        ma.setDaemon(true);
        ma.start();
        ma.join(10000);
        assertFalse("still assigning", ma.isAlive());
        // The status message is passed as the failure text if the status is not success.
        assertEquals(ma.getStatusMessage(), ma.MASS_ASSIGN_SUCCESS, ma.getStatus());
        assertEquals("Assigned", rm.lookupRMResource("massb", "People").getAttributeString("FirstName"));
        assertTrue(ma.releaseLock());
        for (String id : new String[] { "massa", "massb" })
            assertTrue(rm.deleteRMResource(id, "People"));
    }

    @Test
    public void unknownResourceOrTypeIsReported() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        try {
            rm.lookupRMResource("nobody", "People");
            fail("lookup of a missing resource must fail");
        } catch (RMDirectoryException e) {
            // Failures carry a message key such as MSG_RESOURCE_NOT_FOUND, checked by containment
            // rather than by exact text.
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_RESOURCE_NOT_FOUND"));
        }
        try {
            rm.createRMResource("NoSuchType");
            fail("a type without definition must fail");
        } catch (RMDirectoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_COULD_NOT_GET_OBJECT_DEF"));
        }
    }

    @Test
    public void rolesGroupsAndStructures() throws Exception
    {
        IRMContext ctx = RMContext.getInitialContext();
        IRMResourceManager rm = ctx.getRMResourceManager();
        IRMRoleManager roles = ctx.getRMRoleManager();
        IRMGroupManager groups = ctx.getRMGroupManager();
        IRMStructureManager structs = ctx.getRMStructureManager();
        addPerson(rm, "boss", "Boss");
        addPerson(rm, "clerk", "Clerk");

        for (String id : new String[] { "CLERK", "MANAGER" }) {
            IRMRole role = roles.createRMRole();
            role.setAttributeString("ID", id);
            role.setDescription(id + " role");
            roles.addRole(role);
        }
        // Making MANAGER the parent of CLERK shows up from the other side as MANAGER's only child.
        roles.lookupRMRole("CLERK").setParentRole(new java.util.ArrayList(Arrays.asList("MANAGER")));
        assertEquals(Arrays.asList("CLERK"), roles.lookupRMRole("MANAGER").getChildRoles());
        rm.lookupRMResource("clerk", "People").addRole("CLERK");
        assertEquals(Arrays.asList("clerk"), roles.lookupRMRole("CLERK").listAssignedRoleMembers());
        // CLERK cannot be deleted while a person holds it, and MANAGER cannot while it has a child
        // role. Each refusal throws its own exception type.
        try {
            roles.deleteRMRole("CLERK");
            fail("an assigned role must stay");
        } catch (RMRoleInUseException e) {
        }
        try {
            roles.deleteRMRole("MANAGER");
            fail("a parent role must stay");
        } catch (RMRoleInHierarchyException e) {
        }
        // Removing the assignment frees CLERK, and deleting CLERK leaves MANAGER childless, so
        // both deletes succeed in this order.
        rm.lookupRMResource("clerk", "People").removeRole("CLERK");
        assertTrue(roles.deleteRMRole("CLERK") && roles.deleteRMRole("MANAGER"));
        // The seed holds no roles of its own, so the count falls to zero.
        assertEquals(0, roles.listAllRMRoles().size());

        for (String id : new String[] { "G1", "G2" }) {
            IRMGroup g = groups.createRMGroup();
            g.setAttributeString("ID", id);
            g.setDescription(id);
            groups.addGroup(g);
        }
        // Membership is visible from both sides: G1 lists clerk, and the clerk resource reports
        // membership in G1.
        groups.lookupRMGroup("G1").addMember("clerk");
        assertTrue(groups.lookupRMGroup("G1").isInGroup("clerk"));
        assertEquals(Arrays.asList("clerk"), groups.lookupRMGroup("G1").listAllGroupMembers());
        assertTrue(rm.lookupRMResource("clerk", "People").isMemberOf("G1"));
        groups.lookupRMGroup("G2").setDescription("changed");
        assertEquals("changed", groups.lookupRMGroup("G2").getDescription());
        assertTrue(groups.deleteRMGroup("G2"));
        assertEquals(1, groups.listAllRMGroups().size());

        for (String id : new String[] { "ORG", "SALES" }) {
            IRMStructure st = structs.createRMStructure();
            st.setAttributeString("ID", id);
            st.setAttributeString("DisplayName", id + " chart");
            structs.addStructure(st);
        }
        IRMStructure org = structs.lookupRMStructure("ORG");
        // Builds a three-level chain TOP, SUB, DESK, with boss on TOP and clerk on SUB. Each
        // node's objects and parent are set before it is added to the structure.
        IRMStructureNode top = org.createNode("TOP");
        top.addObject("People", "boss");
        org.addObject(top);
        IRMStructureNode sub = org.createNode("SUB");
        sub.addObject("People", "clerk");
        sub.addParent("TOP");
        org.addObject(sub);
        IRMStructureNode desk = org.createNode("DESK");
        desk.addParent("SUB");
        org.addObject(desk);
        // Reads ORG again after the additions, so the checks run on the stored structure.
        org = structs.lookupRMStructure("ORG");
        assertEquals(3, org.listAllNodes().size());
        assertTrue(org.isInStructure("People", "clerk"));
        // boss sits on TOP, an ancestor of clerk's node SUB, so boss is superior and not the other
        // way round.
        assertTrue("boss above clerk", org.isSuperior("boss", "clerk"));
        assertFalse("clerk not above boss", org.isSuperior("clerk", "boss"));
        try {
            org.getNode("DESK").addParent("DESK");
            fail("a node cannot be its own parent");
        } catch (RMDirectoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_CYCLICAL_RELATIONSHIP_DETECTED"));
        }
        try {
            // TOP still has SUB as a child, so the delete is refused.
            org.deleteNode("TOP", null);
            fail("a node with children must stay");
        } catch (RMDirectoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_CHILD_NODES_EXIST"));
        }
        assertTrue(structs.deleteRMStructure("SALES"));
        assertEquals(1, structs.listAllRMStructures().size());

        // a person on a structure node is taken off the node when deleted
        assertTrue(rm.deleteRMResource("clerk", "People") && rm.deleteRMResource("boss", "People"));
        assertFalse(structs.lookupRMStructure("ORG").isInStructure("People", "clerk"));

        // by name, the three levels go leaf first, the root with no parent
        assertTrue(structs.deleteRMStructure("ORG"));
        assertEquals(0, structs.listAllRMStructures().size());
        // Checked straight against the directory: no lwsnRMStructureNode entry remains, so
        // deleting ORG also removed its three nodes.
        assertEquals(0, ds.search("dc=lorrovia,dc=local", SearchScope.SUB, "(objectClass=lwsnRMStructureNode)").getEntryCount());
    }

    @Test
    public void xmlApiAnswersQueriesAndRejectsBadMethod() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        addPerson(rm, "xa", "Xml-A");
        addPerson(rm, "xb", "Xml-B");
        // Security is initialized before a runtime is borrowed for a user below.
        LawsonSecurity.initialize();

        IRMXMLAPI api = RMContext.getRMXML();
        api.setXML("<TRANSACTION method=\"getObjectList\"/>");
        // getObjectList lists the object types, with People in brackets in the reply.
        assertEquals(RMXMLAPI.PFQUERY_SUCCEED, api.process());
        assertTrue(api.getXML(), api.getXML().contains("response=\"success\"") && api.getXML().contains("[People]"));

        api = RMContext.getRMXML();
        api.setID("xa");
        // The query runs with a security runtime borrowed for xa, so each returned row carries a
        // secured flag.
        api.setRuntime(LawsonSecurity.borrowRuntimeForEnv("xa"));
        api.setXML("<TRANSACTION method=\"getRMQuery\"><OBJECT>People</OBJECT><WHERE>({LastName}=Xml-*)</WHERE>"
            + "<ATTRIBUTES><ATTR>ID</ATTR><ATTR>LastName</ATTR></ATTRIBUTES><ORDERBY><ATTR>ID</ATTR></ORDERBY></TRANSACTION>");
        assertEquals(RMXMLAPI.PFQUERY_SUCCEED, api.process());
        // The double space inside the ROWS tag matches the reply's exact text.
        assertTrue(api.getXML(), api.getXML().contains("<ROWS  count=\"2\">"));
        assertTrue("checking is on and no rule opens RM objects", api.getXML().contains("<ROW secured=\"true\">"));

        api = RMContext.getRMXML();
        api.setXML("<TRANSACTION method=\"getNothing\"/>");
        // An unknown method fails with PFQUERY_FAILED and an Invalid method attribute message.
        assertEquals(RMXMLAPI.PFQUERY_FAILED, api.process());
        assertTrue(api.getXML(), api.getXML().contains("Invalid method attribute"));
        assertTrue(rm.deleteRMResource("xa", "People") && rm.deleteRMResource("xb", "People"));
    }

    /** A change in RMXML as the server's RM data event applies it: security first, then the change. */
    @Test
    public void xmlChangeAppliesOnlyWhenSecurityAllows() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        addPerson(rm, "xc", "Before");
        LawsonSecurity.initialize();
        // The C event on People key xc sets LastName to After while keeping ID and FirstName.
        String change = "<TRANSACTION event=\"C\" object=\"People\" key=\"xc\"><People>"
            + "<ID><VALUE><![CDATA[xc]]></VALUE></ID><FirstName><VALUE><![CDATA[xc]]></VALUE></FirstName>"
            + "<LastName><VALUE><![CDATA[After]]></VALUE></LastName></People></TRANSACTION>";
        // With checking on and no rule opening RM objects, the change is refused and LastName
        // stays Before.
        String reply = RMSecurityUtils.doChangeWithSecurityChecking("xc", "C", "Resource", rm.lookupRMResource("xc", "People"),
            new RMObjectAccess(change), "xc", LawsonSecurity.borrowRuntimeForEnv("xc"));
        assertTrue(reply, reply.contains("response=\"fail\"") && reply.contains("security violation"));
        assertEquals("Before", rm.lookupRMResource("xc", "People").getAttributeString("LastName"));

        // security checking off, as the configuration change of the administrator makes it
        String base = ",cn=default,cn=SECURITY,cn=Configuration,o=lwsnSecData,dc=lorrovia,dc=local";
        // Writes the configuration entries directly in the directory: SECURITY_CHECKING goes OFF
        // and MODIFIEDON gets a new value along with it.
        ds.modify("cn=SECURITY_CHECKING" + base, new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "OFF"));
        ds.modify("cn=MODIFIEDON" + base, new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "2"));
        try {
            reply = RMSecurityUtils.doChangeWithSecurityChecking("xc", "C", "Resource", rm.lookupRMResource("xc", "People"),
                new RMObjectAccess(change), "xc", LawsonSecurity.borrowRuntimeForEnv("xc"));
            assertTrue(reply, reply.contains("response=\"success\"") && reply.contains("Change successful"));
            assertEquals("After", rm.lookupRMResource("xc", "People").getAttributeString("LastName"));
        } finally {
            // Restored in finally, with MODIFIEDON moved on again to 3, so later tests run with
            // checking ON even when an assertion above fails.
            ds.modify("cn=SECURITY_CHECKING" + base, new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "ON"));
            ds.modify("cn=MODIFIEDON" + base, new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "3"));
            rm.deleteRMResource("xc", "People");
        }
    }
}
