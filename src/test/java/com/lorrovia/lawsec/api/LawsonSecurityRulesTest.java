/*
 * Tests the authorization API against an in-memory LDAP directory that startDirectory() fills once
 * for all tests. It imports the LDIFs and points the RM configuration and the authen data at the
 * listener. It then creates the CLERK role and three people, two of them in the role, and finally
 * the EXECS class and rules for several executables under profile ENV. Most tests go through
 * secured(): a new runtime for ENV and a user, an EXECUTABLE object, action "I", and the
 * isObjectSecured flag of the result. Other tests call the managers, the function loaders, Rule
 * and SecurityResultImpl directly. Directory state is shared, so tests that write to it add
 * entries under names of their own.
 */
package com.lorrovia.lawsec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.author.mgr.LawsecMgrException;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.Rule;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.security.authen.AuthenDat;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The authorization API over UnboundID's in-memory directory (ldap/lawrm.ldif plus the security
 * data of ldap/lawsec-rules.ldif) on a free loopback port: a user whose role carries the security
 * class EXECS is allowed the executable that an ALL_ACCESS rule covers, denied the one a NO_ACCESS
 * rule covers, and a user without the role is denied both; a rule with a condition runs its script
 * (Rhino) for the user of the request; a script asking about an element group that is not
 * defined gets the group's default access; an element secured for all its occurrences is secured
 * in each; a failing script and an unknown user are reported.
 */
public class LawsonSecurityRulesTest
{
    /**
     * Shared by all tests. The function and override tests read the entries they create straight
     * from it with entryExists.
     */
    private static InMemoryDirectoryServer ds;

    @BeforeClass
    public static void startDirectory() throws Exception
    {
        // This base DN must match ROOTDN below and the DNs that the tests check.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // A null schema turns off schema checking, so the directory accepts the LDIF object
        // classes without definitions for them.
        cfg.setSchema(null);
        // Port 0 lets the system choose a free loopback port, which getListenPort reads back.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        // The first import passes true, which clears the directory before loading. The second
        // passes false, so its security data is added on top.
        ds.importFromLDIF(true, new LDIFReader(LawsonSecurityRulesTest.class.getResourceAsStream("/ldap/lawrm.ldif")));
        ds.importFromLDIF(false, new LDIFReader(LawsonSecurityRulesTest.class.getResourceAsStream("/ldap/lawsec-rules.ldif")));
        ds.startListening();
        String url = "ldap://127.0.0.1:" + ds.getListenPort();
        // the RM name space of the API ("DEFAULT") and the one the security managers name ("default")
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
        Configuration.overideEnvProp("default", "java.naming.provider.url", url);

        // Authen data that binds to this same directory as the privileged user configured above,
        // with encryption and password prompting turned off.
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

        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        IRMRole role = RMContext.getInitialContext().getRMRoleManager().createRMRole();
        role.setAttributeString("ID", "CLERK");
        RMContext.getInitialContext().getRMRoleManager().addRole(role);
        // Three people are created but only two get CLERK below, so asmith holds no class through
        // the role.
        for (String id : new String[] { "jdoe", "asmith", "bjones" }) {
            IRMResource r = rm.createRMResource("People");
            r.setAttributeString("ID", id);
            r.setAttributeString("FirstName", id);
            r.setAttributeString("LastName", id);
            rm.addResource(r);
        }
        rm.lookupRMResource("jdoe", "People").addRole("CLERK");
        rm.lookupRMResource("bjones", "People").addRole("CLERK");

        // Initialization runs after the authen data and RM settings are in place. The config it
        // provides is then used to reach every manager below.
        LawsonSecurity.initialize();
        LSFConfiguration lcfg = LawsonSecurity.getConfig();
        PersistenceContext ctx = PersistenceMgr.getContextFromProfileId("ENV", lcfg);
        SecurityClassMgr scm = MgrFactory.getSecurityClassMgr(lcfg);
        // The EXECS class is created under profile ENV. The next line attaches it to role CLERK,
        // so users with that role carry it.
        scm.addSecurityClass(ctx, new SecurityClassModel("ENV", "EXECS", "executables", " ", "", "", ""));
        MgrFactory.getProfileRoleMgr(lcfg).addSecClassToProfileRole("ENV", "CLERK", "EXECS", null, null, null, null, null, ctx);
        Profile prof = MgrFactory.getProfileMgr(lcfg).getProfileById("ENV", ctx);
        // addRule pairs ALL_ACCESS with value type 10 and NO_ACCESS with 11. addCondRule always
        // stores access COND with value type 5.
        addRule(scm, "EXECS", "laua", "ALL_ACCESS", 10, prof, ctx);
        addRule(scm, "EXECS", "lsconfig", "NO_ACCESS", 11, prof, ctx);
        // a rule of the profile's default world class, which every user has
        addRule(scm, "DEFAULT_WORLD", "lasetup", "ALL_ACCESS", 10, prof, ctx);
        // a conditional rule: its script, run by Rhino, reads the user of the request
        addCondRule(scm, "lsdump", "USR == 'jdoe' ? 'ALL_ACCESS' : 'NO_ACCESS'", prof, ctx);
        // one that calls a rule function on a space-padded field value
        addCondRule(scm, "lsrange", "isAlphaInRange('B  ', 'A', 'B') ? 'ALL_ACCESS' : 'NO_ACCESS'", prof, ctx);
        // one whose script fails when run
        addCondRule(scm, "lsload", "NOSUCH.value == 1 ? 'ALL_ACCESS' : 'NO_ACCESS'", prof, ctx);
        // one that asks about an element group the security data does not define
        addCondRule(scm, "lsgrp", "isElementGrpAccessible('NOSUCHGRP', 'I', 'HR') ? 'ALL_ACCESS' : 'NO_ACCESS'", prof, ctx);
        // Releases the context only after every class, role link and rule has been written through
        // it.
        ctx.release();
        // what the administrator's cache refresh does after a change
        MgrFactory.clearCache(lcfg);
    }

    /**
     * Builds an ACCESS_LIST rule whose only entry is the literal access and converts it to script
     * with convertRuleFromXMLToJS. It stores both the XML and the script under one object, using
     * exe in every name slot. The Rule built here only serves to call the conversion.
     */
    private static void addRule(SecurityClassMgr scm, String secClass, String exe, String access, int valueType, Profile prof,
        PersistenceContext ctx) throws Exception
    {
        String xml = "<rule type='ACCESS_LIST'><acc_list><literal>" + access + "</literal></acc_list></rule>";
        String js = new Rule(null, null, access, valueType, null, xml, null, null, null, null, null, "", null, 1, null)
            .convertRuleFromXMLToJS(xml, valueType);
        scm.addRule(null, secClass, exe, exe, "EXE", exe, access, valueType, js, xml, "", "", "", "", "", "", null, null,
            prof, ctx);
    }

    /**
     * Stores a RULE-type rule with js inside CDATA in the XML, and also passes js unchanged as the
     * script to run. It always goes into class EXECS.
     */
    private static void addCondRule(SecurityClassMgr scm, String exe, String js, Profile prof, PersistenceContext ctx)
        throws Exception
    {
        String xml = "<rule type='RULE' dep=\"2\"><text><![CDATA[" + js + "]]></text></rule>";
        scm.addRule(null, "EXECS", exe, exe, "EXE", exe, "COND", 5, js, xml, "", "", "", "", "", "", null, null, prof, ctx);
    }

    @AfterClass
    public static void stopDirectory()
    {
        ds.shutDown(true);
    }

    /**
     * Returns true when the user's action "I" on the executable is secured. Each call builds a
     * fresh runtime bound to ENV and that user. SECTION 1 and an empty DATA map give a rule script
     * no field values.
     */
    private static boolean secured(String user, String exe) throws Exception
    {
        LawsonSecurityRuntime rt = LawsonSecurity.newRuntime();
        rt.setProfileAndUser("ENV", user);
        SecurableObjectSpec so = new SecurableObjectSpec();
        so.setProperty("OBJECT_TYPE", "EXECUTABLE");
        so.setProperty("OBJECT_NAME", exe);
        SecurityEvalSpec se = new SecurityEvalSpec();
        se.setProperty("ACTION_LIST", new String[] { "I" });
        se.setProperty("SECTION", Integer.valueOf(1));
        se.setProperty("DATA", new HashMap());
        // The result map is keyed by action name, which is why "I" is read back.
        return ((SecurityResult) rt.newRequest(so, se).evaluate().get("I")).isObjectSecured();
    }

    @Test
    public void allRuleAllowsAndNoRuleDenies() throws Exception
    {
        // Traced: jdoe has CLERK, which gives EXECS. laua's ALL_ACCESS rule therefore leaves it
        // unsecured, while lsconfig's NO_ACCESS rule secures it.
        assertFalse("ALL_ACCESS rule of the user's class", secured("jdoe", "laua"));
        assertTrue("NO_ACCESS rule of the user's class", secured("jdoe", "lsconfig"));
        // asmith has no role, so no EXECS rule applies and laua stays secured.
        assertTrue("no class for the user", secured("asmith", "laua"));
    }

    @Test
    public void defaultWorldRuleAllowsEveryUser() throws Exception
    {
        // lasetup's rule belongs to DEFAULT_WORLD, so every user gets it, with or without EXECS.
        assertFalse("default world ALL_ACCESS, user without a class", secured("asmith", "lasetup"));
        assertFalse("default world ALL_ACCESS, class without a rule for it", secured("jdoe", "lasetup"));
        // lsconfig has only an EXECS rule, which asmith lacks, so no rule allows it.
        assertTrue("no rule anywhere", secured("asmith", "lsconfig"));
        // the question the server answers (LSEXECUTABLESECURED) goes through the prediction
        LawsonSecurityRuntime rt = LawsonSecurity.newRuntime();
        rt.setProfileAndUser("ENV", "asmith");
        // isExecutableSecured gives the same answers as secured() for the same user, but without
        // building an evaluation request.
        assertFalse("predicted: default world ALL_ACCESS", rt.isExecutableSecured("lasetup"));
        assertTrue("predicted: no rule anywhere", rt.isExecutableSecured("lsconfig"));
    }

    @Test
    public void userFunctionsArePumpedAndCleared() throws Exception
    {
        // The FunctionDef container under the security data is created only if the imported LDIFs
        // did not already hold it.
        String base = "cn=FunctionDef,o=lwsnSecData,dc=lorrovia,dc=local";
        if (!ds.entryExists(base))
            ds.add("dn: " + base, "objectClass: top", "objectClass: lwsnLSContainer", "cn: FunctionDef");
        java.io.File f = java.io.File.createTempFile("func", ".xml");
        try {
            // The same temp file is rewritten and loaded twice, once for each function name. Both
            // functions are in category USERFUNCS, which the clearing steps below depend on.
            for (String name : new String[] { "twice", "thrice" }) {
                java.nio.file.Files.write(f.toPath(), ("<func name=\"" + name + "\" cat=\"USERFUNCS\" type=\"number\" lang=\"javascript\">"
                    + "<arg name=\"n\" pos=\"1\" type=\"number\"/><block><![CDATA[ return n * 2; ]]></block></func>").getBytes("UTF-8"));
                com.lorrovia.lawsec.RulesEngine.PumpFuncDef.main(new String[] { f.getPath() });
            }
        } finally {
            f.delete();
        }
        // Each argument is stored as a child entry named after it, beneath its function's entry.
        assertTrue(ds.entryExists("cn=n,cn=twice," + base));
        // ten arguments: read back in the order of their positions, 10 after 2
        StringBuffer ten = new StringBuffer("<func name=\"ten\" cat=\"USERFUNCS\" type=\"number\" lang=\"javascript\">");
        for (int i = 1; i <= 10; i++)
            ten.append("<arg name=\"a" + i + "\" pos=\"" + i + "\" type=\"number\"/>");
        f = java.io.File.createTempFile("func", ".xml");
        try {
            java.nio.file.Files.write(f.toPath(), ten.append("<block><![CDATA[ return a1; ]]></block></func>").toString().getBytes("UTF-8"));
            com.lorrovia.lawsec.RulesEngine.PumpFuncDef.main(new String[] { f.getPath() });
        } finally {
            f.delete();
        }
        // A minimal context is enough to read the function definition back.
        PersistenceContext ctx = PersistenceMgr.instance().getMinimalContext();
        try {
            java.util.ArrayList args = MgrFactory.getFunctionMgr(LawsonSecurity.getConfig()).getFunction(ctx, "ten").getArgs();
            assertEquals(10, args.size());
            // Sorting the names as plain strings would give a1, a10, a2, putting a10 at index 1.
            // Position order puts a2 at index 1 and a10 at index 9.
            assertEquals("a2", ((com.lorrovia.lawsec.author.mgr.FuncArgDef) args.get(1)).getName());
            assertEquals("a10", ((com.lorrovia.lawsec.author.mgr.FuncArgDef) args.get(9)).getName());
        } finally {
            ctx.release();
        }
        // a named function goes alone, also when more arguments follow the name
        com.lorrovia.lawsec.RulesEngine.ClFuncDef.main(new String[] { "USERFUNCS", "thrice", "-v" });
        assertFalse(ds.entryExists("cn=thrice," + base));
        assertTrue("the other function of the category stays", ds.entryExists("cn=twice," + base));
        // No function belongs to NOCAT, so this call removes nothing.
        com.lorrovia.lawsec.RulesEngine.ClFuncDef.main(new String[] { "NOCAT" });
        assertTrue("another category is left alone", ds.entryExists("cn=twice," + base));
        // Given only the category, every function in it is removed, which here means the remaining
        // twice and ten.
        com.lorrovia.lawsec.RulesEngine.ClFuncDef.main(new String[] { "USERFUNCS" });
        assertFalse(ds.entryExists("cn=twice," + base));
        assertFalse(ds.entryExists("cn=ten," + base));
    }

    @Test
    public void conditionalRuleReadsTheUser() throws Exception
    {
        // lsdump's script compares USR to jdoe. It yields ALL_ACCESS for jdoe and NO_ACCESS for
        // the other CLERK user.
        assertFalse("condition true for jdoe", secured("jdoe", "lsdump"));
        assertTrue("condition false for bjones", secured("bjones", "lsdump"));
        assertFalse("bjones still has the ALL_ACCESS rule", secured("bjones", "laua"));
        assertFalse("a padded value equal to the high bound is in range", secured("jdoe", "lsrange"));
    }

    /** A rule with a content dependency depends on data only where its object is in the scope of the call, each call its own. */
    @Test
    public void contentRuleDependsOnTheScopeOfEachCall() throws Exception
    {
        // The objProps XML names object Emp with field Name. hasDataDepends takes the set of
        // objects in scope for one call.
        Rule r = new Rule("ENV", "R1", "emp", 10, "ALL_ACCESS", null, null, "<objProps><Emp><Name/></Emp></objProps>", null, null, null, null,
            null, 1, null);
        assertFalse("Emp not in scope", r.hasDataDepends(new java.util.HashSet<>(java.util.Arrays.asList("Dept"))));
        assertTrue("Emp in scope", r.hasDataDepends(new java.util.HashSet<>(java.util.Arrays.asList("Emp"))));
    }

    /** Deleting one user's overrides of an object leaves another user's override of that object in place. */
    @Test
    public void deletingOneUsersOverrideKeepsTheOthers() throws Exception
    {
        LSFConfiguration lcfg = LawsonSecurity.getConfig();
        PersistenceContext ctx = PersistenceMgr.getContextFromProfileId("ENV", lcfg);
        try {
            SecurityClassMgr scm = MgrFactory.getSecurityClassMgr(lcfg);
            Profile prof = MgrFactory.getProfileMgr(lcfg).getProfileById("ENV", ctx);
            String xml = "<rule type='ACCESS_LIST'><acc_list><literal>NO_ACCESS</literal></acc_list></rule>";
            String js = new Rule(null, null, "NO_ACCESS", 11, null, xml, null, null, null, null, null, "", null, 1, null)
                .convertRuleFromXMLToJS(xml, 11);
            // Stores the same NO_ACCESS override on lsovr under role CLERK for two users.
            // deleteUserOverrides then names only one of them.
            for (String user : new String[] { "jdoe", "bjones" })
                scm.addOverrides(null, "EXECS", "lsovr", "lsovr", "EXE", "lsovr", "NO_ACCESS", 11, js, xml, "", "", "", "", "", "", null,
                    null, "CLERK", user, prof, false, ctx);
            scm.deleteUserOverrides("EXECS", "CLERK", "jdoe", ctx);
        } finally {
            ctx.release();
        }
        // Each override entry is named UserOvr_ followed by user, an underscore and role, under
        // the object's node in EXECS of profile ENV.
        String node = "cn=lsovr,cn=SecurableObjects,cn=EXECS,cn=SecClass,cn=ENV,cn=Profiles,o=lwsnSecData,dc=lorrovia,dc=local";
        assertFalse(ds.entryExists("cn=UserOvr_jdoe_CLERK," + node));
        assertTrue(ds.entryExists("cn=UserOvr_bjones_CLERK," + node));
    }

    @Test
    public void undefinedElementGroupFollowsItsDefaultAccess() throws Exception
    {
        // The lsgrp script asks about NOSUCHGRP. An unsecured result means the group check
        // returned true.
        assertFalse("an undefined group takes its default, ALL_ACCESS", secured("jdoe", "lsgrp"));
    }

    @Test
    public void elementSecuredForAllOccurrencesIsSecuredInEach() throws Exception
    {
        // addSecuredObjElement is given no occurrence number, so PAY is reported secured at both
        // occurrence 0 and 3. RATE was never added.
        SecurityResultImpl res = new SecurityResultImpl("I");
        res.addSecuredObjElement("PAY");
        assertTrue(res.isObjElementSecured("PAY", 0));
        assertTrue(res.isObjElementSecured("PAY", 3));
        assertFalse(res.isObjElementSecured("RATE", 0));
    }

    @Test
    public void hrLabelOfLevel9WithoutLocationIsSecured() throws Exception
    {
        // For the same label, level and field, the call reports secured when the first argument is
        // null and not secured when it is given.
        assertTrue(JSDBObjectFactory.isHRLabelSecured(null, "9", "LOC", 9));
        assertFalse(JSDBObjectFactory.isHRLabelSecured("999", "9", "LOC", 9));
    }

    @Test
    public void failingScriptAndUnknownUserAreReported() throws Exception
    {
        try {
            // The lsload script reads NOSUCH.value, which its scope does not define. The runtime
            // throws LawsonSecurityException naming the executable instead of returning a result.
            secured("jdoe", "lsload");
            fail("a rule whose script fails must not answer");
        } catch (LawsonSecurityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("lsload"));
        }
        try {
            // A user the directory does not hold produces LawsecMgrException naming that user
            // instead of an answer.
            secured("ghost", "laua");
            fail("a user the directory does not hold must not be answered");
        } catch (LawsecMgrException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ghost"));
        }
    }
}
