package com.lorrovia.lawsec.author.desc;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrovia.lawsec.server.SecurityServerJobsTest;
import com.lorrovia.lawsec.server.clientevents.ClientSecClassEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.util.Util;

/**
 * The form and table rule scopes (FormObjectDescriptor, TableObjectDescriptor) as the 002 server
 * loads them through SecurableObjectMapping: the runtime questions on tokens and tables with
 * security checking on. The form scope reads its token's GEN record (an unknown token is logged).
 */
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

    /** A conditional rule (Rhino) of the default world class: the user of the request and a value of the scope decide. */
    @Test
    public void conditionalRulesRunInTheScopes() throws Exception
    {
        addCondRule("EXECUTABLE", "TABLE", "USR == 'lawson' && CATEGORY == 'HR'", "3", "<expr><var name='CATEGORY'/></expr>");
        addCondRule("HR11.1", "FORM", "USR == 'lawson'", "2", "");
        String[][] ask = { { "LSTOKENSECURED", "TKN=HR11.1" }, { "LSTABLEDATASECURED", "TBL=EXECUTABLE~ACTIONCODE=I~ATTRVALUE=HR11.1~ATTRVALUE=GEN~ATTRVALUE=1~ATTRVALUE=0~ATTRVALUE=HR11~ATTRVALUE= ~ATTRVALUE= ~ATTRVALUE=HR" },
            { "LSTABLEDATASECURED", "TBL=EXECUTABLE~ACTIONCODE=I~ATTRVALUE=GL10.1~ATTRVALUE=GEN~ATTRVALUE=1~ATTRVALUE=0~ATTRVALUE=GL10~ATTRVALUE= ~ATTRVALUE= ~ATTRVALUE=GL" } };
        SecurityServerJobsTest.checking("ON");
        try {
            for (String user : new String[] { "lawson", "anna" })
                for (String[] a : ask) {
                    String answer = raw("MSGTYPE=BaseRuntimeRequestEvent~REQTYPE=" + a[0] + "~SECUREDID=" + user + "~PRODLINE=GEN~" + a[1]
                        + (a[0].equals("LSTOKENSECURED") ? "~ACTIONCODE=I" : ""));
                    System.out.println(user + " " + a[1] + ": " + answer);
                }
        } finally {
            SecurityServerJobsTest.checking("OFF");
        }
    }

    private static void addCondRule(String object, String type, String condition, String dep, String hints) throws Exception
    {
        ClientSecClassEvent e = new ClientSecClassEvent("lawson");
        e.setIOStreams(conn.getInputStream(), conn.getOutputStream());
        StringBuffer b = new StringBuffer();
        e.AddCondRuleEvent(b, "ENV", "DEFAULT_WORLD", object, type, "RULE", "<rule type='RULE' dep=\"" + dep + "\"><text><![CDATA[" + condition
            + " ? 'ALL_ACCESS' : 'NO_ACCESS']]></text>" + hints + "</rule>");
        assertTrue(b.toString(), b.toString().startsWith("NO ERRORS ENCOUNTEREDTEXT="));
    }
}
