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
}
