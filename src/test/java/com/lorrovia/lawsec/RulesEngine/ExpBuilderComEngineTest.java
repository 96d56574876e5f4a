/*
 * Drives the rule builder back end from end to end. Each test gives request parameters as
 * name/value pairs, page() wraps them in proxy servlet objects and runs them through
 * ExpBuilderComEngine.process, and the assertions look for fragments of the XML reply. start()
 * brings the server and directory up once through SecurityServerJobsTest, and stop() takes them
 * down after all tests. Some tests skip the engine and call ExpBuilderParsingScope or ScriptUtil
 * directly. One of these checks that ScriptUtil.parseScript gives the right text for two root
 * names in two threads at once.
 */
package com.lorrovia.lawsec.RulesEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.server.SecurityServerJobsTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule builder back end as its page drives it: ExpBuilderComEngine.process with the page's
 * request parameters, against the authorization server started as its README says (a child JVM:
 * SecurityServer with 002_lorrovia/conf's settings on this run's ports) over the in-memory
 * directory seeded with the shipped LDIFs.
 */
public class ExpBuilderComEngineTest
{
    /**
     * Server working directory taken from SecurityServerJobsTest. It is set only once start() has
     * run, and the detail test writes its form map under it.
     */
    private static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        // This has to run before the two settings below, because dat and port are known only after
        // the server has started.
        SecurityServerJobsTest.start();
        dir = SecurityServerJobsTest.dir;
        // the page's own process reads the same authen data and finds the server under server.default.port
        LawsonAuthentication.setAuthenDat(SecurityServerJobsTest.dat);
        LawsonSecurity.getServerList().setProperty("server.default.port", String.valueOf(SecurityServerJobsTest.port));
    }

    @AfterClass
    public static void stop() throws Exception
    {
        SecurityServerJobsTest.stop();
    }

    /** What the page does: hand its request to a new engine and read the reply. */
    private static String page(String... params)
    {
        Map<String, String> m = new HashMap<>();
        // Parameters come in name, value pairs, so "action", "verify" becomes action=verify. A
        // repeated name keeps its last value, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2)
            m.put(params[i], params[i + 1]);
        // Only getParameter answers. Every other request method returns null, so the engine sees
        // no headers, session or attributes.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ExpBuilderComEngineTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (o, mth, a) -> mth.getName().equals("getParameter") ? m.get(a[0]) : null);
        // The response proxy ignores every call, because the reply is read from getXMLResponse and
        // not from the response.
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(ExpBuilderComEngineTest.class.getClassLoader(),
            new Class[] { HttpServletResponse.class }, (o, mth, a) -> null);
        // A new engine is made for each call, so nothing from one page request carries over to the
        // next.
        ExpBuilderComEngine engine = new ExpBuilderComEngine();
        engine.process(req, res);
        return engine.getXMLResponse();
    }

    @Test
    public void verifiesValidAndInvalidExpressions()
    {
        // The verify action checks the javascript_rule text against the object, user, profile and
        // product line given in the other parameters.
        String ok = page("action", "verify", "javascript_rule", "USR == 'jdoe' ? 'ALL_ACCESS' : 'NO_ACCESS'",
            "secobject_type", "EXE", "secobject_name", "laua", "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(ok, ok.contains("<REQUEST TYPE='server_reply'>Expression is correct"));
        // The operand after == is missing, so parsing fails and the reply carries the syntax error
        // in the same server_reply element.
        String bad = page("action", "verify", "javascript_rule", "USR == ? 'ALL_ACCESS'",
            "secobject_type", "EXE", "secobject_name", "laua", "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(bad, bad.contains("<REQUEST TYPE='server_reply'>syntax error"));
    }

    @Test
    public void initListsTheNamesARuleCanUse()
    {
        // the scope holds names whose value is null (PARAMS): listing them must not fail
        String init = page("action", "init", "secobject_type", "EXE", "secobject_name", "laua", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        // USR=lawson shows that the scope takes USR from the user_id parameter.
        assertTrue(init, init.contains("<REQUEST TYPE='init_globalData'>") && init.contains("USR=lawson")
            && init.contains("PARAMS=null") && init.contains("Data Initialization Complete"));
    }

    /** The reply a rule template's text gets from a scope of the template type. */
    private static String template(String text)
    {
        try {
            // The arguments mirror the page's user, profile, object type and name. TEMPLATE_SCOPE
            // selects the template kind, and text is the script to parse.
            ExpBuilderParsingScope scope = new ExpBuilderParsingScope("lawson", "ENV", "EXE", "laua", ExpBuilderParsingScope.TEMPLATE_SCOPE, text);
            scope.createParsingScope();
            // evaluate reports its outcome by throwing ExpBuilderResponse, even for a correct
            // expression. If it returns normally, template() gives null and the assertions below
            // fail.
            scope.evaluate();
            return null;
        } catch (ExpBuilderResponse r) {
            // The prefix tells an error reply from an informational one, so "Expression is
            // correct" arrives as info: and a parse failure as error:.
            return (r.isERROR() ? "error: " : "info: ") + r.getMsg();
        }
    }

    @Test
    public void templateScopeParsesTheTemplatesText()
    {
        assertEquals("info: Expression is correct", template("var access = USR == 'lawson' ? 'ALL_ACCESS' : 'NO_ACCESS';"));
        String bad = template("var access = USR == ? 'ALL_ACCESS';");
        assertTrue(bad, bad.startsWith("error: syntax error"));
    }

    @Test
    public void scriptsWithOtherRootNamesTranslateAtTheSameTime() throws Exception
    {
        // A one-element array lets both lambdas record the first failure. Each thread stops
        // looping as soon as it sees the array set.
        String[] failed = new String[1];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            // Thread 0 uses the root name rule and thread 1 uses script, so two different root
            // names are translated at the same time.
            String root = t == 0 ? "rule" : "script";
            threads[t] = new Thread(() -> {
                // Each thread runs up to 500 rounds, and the loop ends early after a failure in
                // either thread.
                for (int i = 0; i < 500 && failed[0] == null; i++) {
                    try {
                        String js = ScriptUtil.parseScript("<" + root + "><expr><![CDATA[x == 1]]></expr></" + root + ">", root);
                        // The expr element holding x == 1 must come back as (x == 1) whatever the
                        // root name. Any other text is recorded together with its root.
                        if (!js.equals("(x == 1)"))
                            failed[0] = root + ": " + js;
                    } catch (Exception e) {
                        failed[0] = root + ": " + e;
                    }
                }
            });
            threads[t].start();
        }
        // Joining both threads before the assertion ensures each has finished writing failed[0].
        for (Thread t : threads)
            t.join();
        assertEquals(null, failed[0]);
    }

    @Test
    public void initForADetailListsItsFunctionCodesAndFields() throws Exception
    {
        // the token's form map, where the product keeps it: LAWDIR/<product line>/map/en_us/<token>.xml
        File map = new File(dir, "law/gen/map/en_us/HR11.1.xml");
        // Creates law/gen/map/en_us under the server directory if it is not there yet.
        map.getParentFile().mkdirs();
        // The form has toolbar function code A and key field EMPLOYEE. It also has detail DT1 of
        // height 3, holding an Fc field that offers transaction D and a text field DEPENDENT.
        Files.write(map.toPath(), ("<form TOKEN=\"HR11.1\" TYPE=\"ONLINE\" TITLE=\"Employee\"><toolbar nm=\"FC\"><b value=\"A\" nm=\"Add\"/></toolbar>"
            + "<fld tp=\"Text\" nm=\"EMPLOYEE\" keynbr=\"1\"/><detail nbr=\"DT1\" height=\"3\"><fld tp=\"Fc\" nm=\"LINE-FC\" det=\"DT1\">"
            + "<o Tran=\"D\">Delete</o></fld><fld tp=\"Text\" nm=\"DEPENDENT\"/></detail></form>").getBytes("ISO-8859-1"));
        // Type DTL with subobjectname DT1 asks init for that detail's function codes and fields,
        // which come from the map file written above.
        String init = page("action", "init", "secobject_type", "DTL", "secobject_name", "HR11.1", "subobjectname", "DT1", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        // Expected output: option D appears as an fc with its label Delete, and DEPENDENT appears
        // as a dtl field whose rows equal the detail height, 3.
        assertTrue(init, init.contains("<fc nm=\"D\" desc=\"Delete\"/>") && init.contains("<fld nm=\"DEPENDENT\" rows=\"3\" type=\"dtl\"/>")
            && init.contains("Data Initialization Complete"));
        // a token without a form map
        String none = page("action", "init", "secobject_type", "DTL", "secobject_name", "HR99.1", "subobjectname", "DT1", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        // No map file exists for HR99.1, so init returns an I/O error message in its reply instead
        // of throwing.
        assertTrue(none, none.contains("I/O Error, Initialization data was not retrieved from Server"));
    }
}
