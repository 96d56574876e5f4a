package com.lorrovia.lawsec.author.desc;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lorrovia.lawsec.server.SecurityServerJobsTest;
import com.lorrovia.lawsec.server.clientevents.ClientSecClassEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.util.Util;

/**
 * The form and table rule scopes (FormObjectDescriptor, TableObjectDescriptor) as the 002 server
 * loads them through SecurableObjectMapping: the runtime questions on tokens and tables with
 * security checking on. The form scope reads its token's GEN record (an unknown token is logged); conditional rules run
 * in the scopes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the rules the second test adds would change the first's answers
public class RuleScopesTest
{
    private static LASecurityConnection conn;

    @BeforeClass
    public static void start() throws Exception
    {
        SecurityServerJobsTest.start();
        conn = new LASecurityConnection("127.0.0.1", SecurityServerJobsTest.port);
        conn.init("lawson", "GEN");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        SecurityServerJobsTest.stop();
    }

    private static String raw(String msg) throws Exception
    {
        Util.writeMsg(new DataOutputStream(conn.getOutputStream()), (msg.replace('~', '\0') + "\0").getBytes());
        return new String(Util.readMsg(new DataInputStream(conn.getInputStream()))).replace('\0', '|');
    }

    @Test
    public void formAndTableScopesAnswer() throws Exception
    {
        String h = "MSGTYPE=BaseRuntimeRequestEvent~REQTYPE=%~SECUREDID=lawson~PRODLINE=GEN~";
        String[][] ask = { { "LSTOKENSECURED", "TKN=HR11.1" }, { "LSTABLESECURED", "TBL=EXECUTABLE" }, { "LSTOKENSECURED", "TKN=NOSUCH" },
            { "LSTABLESECURED", "TBL=NOSUCHTBL" } };
        SecurityServerJobsTest.checking("ON");
        try {
            for (String[] a : ask) {
                String answer = raw(h.replace("%", a[0]) + a[1] + "~ACTIONCODE=I");
                // no class of lawson grants them
                assertTrue(a[1] + ": " + answer, answer.contains("|STATUS=0|STATUSMSG=NO ERRORS ENCOUNTERED|TEXT=true|"));
            }
        } finally {
            SecurityServerJobsTest.checking("OFF");
        }
        String log = new String(Files.readAllBytes(new File(SecurityServerJobsTest.dir, "law/system/lase_server_0_0.log").toPath()));
        assertTrue(log, log.contains("DBThinUtils.getTokenInfo(, NOSUCH)") && !log.contains("HR11.1"));
    }

    /**
     * Conditional rules (Rhino) of the default world class, added and refreshed through the server: the token's rule
     * reads the user, the table's also a value of the record that the table scope puts in (CATEGORY). The product line
     * and the containment nodes the scopes build (token: category HR and program HR11 from its GEN record; table: the
     * system GN of the dictionary) are granted, or the containment denies first.
     */
    @Test
    public void scopeValuesDecideConditionalRules() throws Exception
    {
        addRule("GEN", "PDL", "ALL_ACCESS", null);
        addRule("HR,HR11,GN", "CAT,PGM,CAT", "ALL_ACCESS", null);
        addRule("HR11.1", "FORM", "RULE", "<rule type='RULE' dep=\"2\"><text><![CDATA[USR == 'albert' ? 'ALL_ACCESS' : 'NO_ACCESS']]></text></rule>");
        addRule("EXECUTABLE", "TABLE", "RULE", "<rule type='RULE' dep=\"3\"><text><![CDATA[USR == 'albert' && CATEGORY == 'HR' ? 'ALL_ACCESS' : 'NO_ACCESS']]>"
            + "</text><expr><var name='CATEGORY'/></expr></rule>");
        String refresh = raw("MSGTYPE=BaseAdminEvent~REQTYPE=RFRSHCACHE~SECUREDID=lawson~PROFID=ADM");
        assertTrue(refresh, refresh.contains("|STATUS=0|"));
        // users not asked before (a runtime already lent out for a user keeps the rules it read), question, answer (secured)
        String row = "TBL=EXECUTABLE~ACTIONCODE=I~ATTRVALUE=%11.1~ATTRVALUE=GEN~ATTRVALUE=1~ATTRVALUE=0~ATTRVALUE=%11~ATTRVALUE= ~ATTRVALUE= ~ATTRVALUE=%";
        String[][] ask = { { "albert", "LSTOKENSECURED", "TKN=HR11.1~ACTIONCODE=I", "false" }, { "anna", "LSTOKENSECURED", "TKN=HR11.1~ACTIONCODE=I", "true" },
            { "albert", "LSTABLEDATASECURED", row.replace("%", "HR"), "false" }, { "albert", "LSTABLEDATASECURED", row.replace("%", "GL"), "true" },
            { "anna", "LSTABLEDATASECURED", row.replace("%", "HR"), "true" } };
        SecurityServerJobsTest.checking("ON");
        try {
            for (String[] a : ask) {
                String answer = raw("MSGTYPE=BaseRuntimeRequestEvent~REQTYPE=" + a[1] + "~SECUREDID=" + a[0] + "~PRODLINE=GEN~" + a[2]);
                assertTrue(a[0] + " " + a[2] + ": " + answer, answer.contains("|STATUS=0|STATUSMSG=NO ERRORS ENCOUNTERED|TEXT=" + a[3] + "|"));
            }
        } finally {
            SecurityServerJobsTest.checking("OFF");
        }
    }

    private static void addRule(String objects, String types, String valueType, String xml) throws Exception
    {
        ClientSecClassEvent e = new ClientSecClassEvent("lawson");
        e.setIOStreams(conn.getInputStream(), conn.getOutputStream());
        StringBuffer b = new StringBuffer();
        if (xml == null)
            e.AddAttrEvent(b, "ENV", "DEFAULT_WORLD", objects, types, valueType);
        else
            e.AddCondRuleEvent(b, "ENV", "DEFAULT_WORLD", objects, types, valueType, xml);
        assertTrue(b.toString(), b.toString().startsWith("NO ERRORS ENCOUNTEREDTEXT="));
    }
}
