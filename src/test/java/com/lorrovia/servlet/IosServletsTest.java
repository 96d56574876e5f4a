/*
 * Brings up a directory and security server and a Jetty process through WebSignOnTest's helpers,
 * and seeds the law directory with an IOS config, a drill rule file, a profile file and a print
 * file. It then drives the servlets over HTTP as one signed-on browser. The session lives in the
 * JVM-wide CookieManager, so the login form has to be posted before any other request. The
 * drill-rule checks also depend on order: after each edit of the rule file, the title is read
 * before and after a cache refresh.
 */
package com.lorrovia.servlet;

import static com.lorrovia.servlet.WebSignOnTest.body;
import static com.lorrovia.servlet.WebSignOnTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;

import java.io.File;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * SysEnv, DrillInfo, FileMgr, IOSCacheRefresh and Report in the web app as WebSignOnTest starts it, root
 * (portaladmin, locale fr_fr) signed on: the drill rules of a file and of a form (of the default
 * locale when fr_fr has none), kept until a refresh of their cache or of all; the files of the web root, and none beside it; a print file as CSV, ADO XML and PDF.
 */
public class IosServletsTest {

    @Test
    public void drillInfoFileMgrCacheRefreshAndReport() throws Exception {
        // This temporary directory holds the server's data, the profile file, the print file and
        // jetty.out.
        File dir = Files.createTempDirectory("iosservlets").toFile();
        TestSecurityServer s = TestSecurityServer.start(dir, "TCPIP", "SSOWEB");
        Process jetty = null;
        // The default CookieHandler is shared by the whole JVM, so it is saved here and restored
        // in the finally block; otherwise later tests would inherit root's session.
        CookieHandler before = CookieHandler.getDefault();
        try {
            int port = WebSignOnTest.freePort();
            File web = new File(s.lawDir, "web"), drill = new File(s.lawDir, "demo/drill/default/drillrules.xml");
            new File(s.lawDir, "webold").mkdirs();
            web.mkdirs();
            drill.getParentFile().mkdirs();
            Files.write(new File(s.lawDir, "webold/secret.txt").toPath(), "secret".getBytes());
            // ioswebrootdir names the web directory as the root that the FileMgr paths below are
            // expected to stay inside.
            Files.write(new File(s.lawDir, "system/ios.cfg").toPath(), ("sso.userservice SSOWEB\nioswebrootdir " + web + "\n").getBytes());
            // The servlet JVM reads this file through the system property passed at startup. root
            // becomes a portal administrator with locale fr_fr, while the drill rules exist only
            // under default.
            Files.write(new File(dir, "profiles.properties").toPath(), "root.portaladmin=yes\nroot.Locale=fr_fr\n".getBytes());
            // Rule 1 applies to file CUSTOMER. Rule 10 applies to system SO with trigger CUSTOMER
            // and needs the key COMPANY.
            String rules = "<DRILLRULES><RULE type=\"OBJWIN\" id=\"1\" file=\"CUSTOMER\" fileName=\"SALESORDER\" title=\"Orders\"/>"
                + "<RULE type=\"SELECT\" id=\"10\" system=\"SO\" trigger=\"CUSTOMER\" fileName=\"SALESORDER\" title=\"Pick\"><KEY nbr=\"COMPANY\"/></RULE>"
                + "</DRILLRULES>";
            Files.write(drill.toPath(), rules.getBytes());
            File prt = new File(dir, "pay.prt");
            // Columns are separated by runs of two or more blanks, so "Smith, Ann", which has a
            // single blank, stays one field; the blank line yields no row.
            Files.write(prt.toPath(), "EMPLOYEE    NAME          AMOUNT\n\n100         Smith, Ann    1,200.00\n".getBytes());
            jetty = WebSignOnTest.startJetty(s, dir, port, "-Dcom.lorrovia.ios.agent.profiles=" + new File(dir, "profiles.properties"));
            // ACCEPT_ALL keeps the cookies set by both /sso and /servlet on 127.0.0.1.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            String base = "http://127.0.0.1:" + port + "/servlet/";

            // sign on through the login form
            String page = body(open(open(base + "DrillInfo", null).getHeaderField("Location"), null));
            // A correct password answers 302 back to DrillInfo. The session cookie is already
            // stored, so the redirect is not followed.
            assertEquals(302, open(WebSignOnTest.formAction(page), WebSignOnTest.form(page, "root", "root-pw")).getResponseCode());

            // SysEnv shows a portal administrator everything, values escaped in XML and HTML
            HttpURLConnection env = open(base + "SysEnv", null);
            // The header value holds < and &, and the answer must show them escaped.
            env.setRequestProperty("X-Note", "1 < 2 & 3");
            String answer = body(env);
            // sso.userservice appears only because root is a portal administrator here.
            assertTrue(answer, answer.contains("sso.userservice") && answer.contains("value=\"1 &lt; 2 &amp; 3\""));
            // Each connection is new, so the header is set again for the HTML form of the answer.
            env = open(base + "SysEnv?_OUT=HTML", null);
            env.setRequestProperty("X-Note", "1 < 2 & 3");
            assertTrue(body(env).contains(">1 &lt; 2 &amp; 3"));

            String file = base + "DrillInfo?_TYPE=FILE&_PDL=DEMO&_FILE=CUSTOMER";
            assertTrue(body(open(file, null)).contains("<OBJWIN fileName=\"SALESORDER\" title=\"Orders\" ruleId=\"1\"/>"));
            String scr = base + "DrillInfo?_TYPE=SCR&_PDL=DEMO&_SYS=SO&_KNB=CUSTOMER";
            // COMPANY=1 supplies the key that rule 10 requires.
            assertTrue(body(open(scr + "&COMPANY=1", null)).contains("<SELECT fileName=\"SALESORDER\" title=\"Pick\" ruleId=\"10\"/>"));
            assertTrue(body(open(scr, null)).contains("<SELECTS>\n</SELECTS>")); // a rule's keys must all be given
            // An unknown _TYPE comes back as an error code in the body.
            assertTrue(body(open(base + "DrillInfo?_TYPE=XYZ&_PDL=DEMO", null)).contains("INVALID_PARAMETER_VALUE"));
            // the rules stay cached until their cache is refreshed
            Files.write(drill.toPath(), rules.replace("Orders", "Sales orders").getBytes());
            // The file already says "Sales orders", but the cached title is still served.
            assertTrue(body(open(file, null)).contains("title=\"Orders\""));
            // The two cache names are separated by ';' and each gets its own CACHE element, so the
            // unknown name's error does not stop the refresh of drillRuleCache.
            String refresh = body(open(base + "IOSCacheRefresh?_REFRESH=drillRuleCache;noSuchCache", null));
            assertTrue(refresh, refresh.contains("<CACHE id=\"drillRuleCache\"><MSG><![CDATA[Cache drillRuleCache refreshed.]]>")
                && refresh.matches("(?s).*<CACHE id=\"noSuchCache\">.*INVALID_PARAMETER_VALUE.*"));
            assertTrue(body(open(file, null)).contains("title=\"Sales orders\""));
            Files.write(drill.toPath(), rules.replace("Orders", "Open orders").getBytes());
            assertTrue(body(open(base + "IOSCacheRefresh", null)).contains("<CACHE id=\"CACHE_MANAGER\">")); // all caches
            assertTrue(body(open(file, null)).contains("title=\"Open orders\""));

            // FileMgr: WRITE the posted bytes, LIST, READ; nothing outside the web root
            HttpURLConnection c = (HttpURLConnection) new URL(base + "FileMgr?_ACTION=WRITE&_FILE=portal/b.txt").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain");
            try (OutputStream out = c.getOutputStream()) {
                out.write("hello".getBytes());
            }
            // written counts the bytes stored: "hello" is 5.
            assertTrue(body(c).contains("written=\"5\""));
            c = (HttpURLConnection) new URL(base + "FileMgr?_ACTION=WRITE&_FILE=portal/c.txt").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain");
            c.setChunkedStreamingMode(0); // no Content-Length
            try (OutputStream out = c.getOutputStream()) {
                out.write("chunked".getBytes());
            }
            // "chunked" is 7 bytes, so the servlet has to read to the end of the stream rather
            // than trust a length header.
            assertTrue(body(c).contains("written=\"7\""));
            assertTrue(body(open(base + "FileMgr?_ACTION=LIST&_FILE=portal", null)).contains("<FILE name=\"b.txt\" size=\"5\""));
            // Without _ACTION the file's contents come back as they were written.
            assertEquals("hello", body(open(base + "FileMgr?_FILE=portal/b.txt", null)));
            assertEquals("chunked", body(open(base + "FileMgr?_FILE=portal/c.txt", null)));
            assertTrue(body(open(base + "FileMgr?_FILE=../webold/secret.txt", null)).contains("INVALID_PARAMETER_VALUE"));

            // Report: the print file's lines as rows, split at two or more blanks
            String report = base + "Report?FILE=" + prt.getAbsolutePath() + "&ACTION=";
            // CSV rows end in CRLF, and fields that hold a comma are quoted, as in "1,200.00".
            assertEquals("EMPLOYEE,NAME,AMOUNT\r\n100,\"Smith, Ann\",\"1,200.00\"\r\n", body(open(report + "CSV", null)));
            assertTrue(body(open(report + "ADOXML", null)).contains("<z:row c1=\"100\" c2=\"Smith, Ann\" c3=\"1,200.00\"/>"));
            // Only the PDF magic header is checked.
            assertTrue(body(open(report + "PDF", null)).startsWith("%PDF"));
            // The trailing x names a print file that does not exist.
            assertTrue(body(open(base + "Report?ACTION=TEXT&FILE=" + prt.getAbsolutePath() + "x", null)).contains("FILE_NOT_FOUND"));
        } finally {
            CookieHandler.setDefault(before);
            // jetty is still null if startup failed before it returned; the security server is
            // stopped last.
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }
}
