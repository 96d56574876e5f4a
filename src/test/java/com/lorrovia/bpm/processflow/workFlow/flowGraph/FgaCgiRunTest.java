package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.security.server.TestSecurityServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CGI run activity of a flow signs on to the web server through the HTTP login client (the
 * SSO configuration at /ssoconfig, the login form of /sso) and posts its call string to a program
 * of the CGI folder through 001's Cgilawson; the program's answer is the activity's result.
 * The flow runs in a second JVM with the security server's client settings.
 */
public class FgaCgiRunTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    /** Runs in the second JVM: runs the flow against the web server on port args[1], prints the result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "ORDERCGI";
        wu.getKey().processName = "OrderCgi";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"OrderCgi\" title=\"\" service=\"\" connectionName=\"\""
            + " dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>"
            + "<activity x=\"0\" y=\"0\" activityType=\"START\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart\" id=\"Start\"></activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"WEBRN\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaCgiRun\" id=\"Web\">"
            + prop("programName", "servlet/Cgilawson/orderlog") + prop("callString", "<!order>,<!vendor>") + prop("contentType", "text/plain")
            + prop("successStr", "last=<!order>") + prop("stopOnError", "false") + prop("externalCall", "true")
            + prop("externalCallHost", "http://127.0.0.1:" + args[1]) + prop("externalCallUser", "root")
            + prop("externalCallPassword", new Password("root-pw").enCrypt()) + prop("externalHostSecured", "false") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"ASSGN\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAssign\" id=\"Log\">"
            + prop("out", "Web_result + ' success=' + Web_success") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"END\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd\" id=\"End\"></activity>"
            + "</activities><edges><edge id=\"0\" from=\"Start\" to=\"Web\"/><edge id=\"1\" from=\"Web\" to=\"Log\"/>"
            + "<edge id=\"2\" from=\"Log\" to=\"End\"/></edges></process>";
        File flow = new File(args[0], "OrderCgi.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("order", "Po-4"));
        init.add(new NameValueObject("vendor", "Globex"));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", flow.getPath(), init);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            System.out.println(((ActivityVariablesDetail) o).getKey().varName + "=" + ((ActivityVariablesDetail) o).varValue);
        System.exit(0);
    }

    @Test
    public void cgiRunPostsToAProgramOfTheCgiFolderAfterTheWebSignOn() throws Exception
    {
        TestSecurityServer s = TestSecurityServer.start(tmp.newFolder("sec"), "TCPIP", "SSOWEB");
        Process jetty = null;
        try {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            String dn = "lwsnRMId=SSOWEB,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local";
            String scheme = s.ldap.getEntry(dn).getAttributeValue("lwsnRMLoginScheme").replace(":8081/", ":" + port + "/");
            s.ldap.modify(dn, new Modification(ModificationType.REPLACE, "lwsnRMLoginScheme", scheme));
            File sys = new File(s.lawDir, "system");
            Files.write(new File(sys, "ios.cfg").toPath(), ("sso.userservice SSOWEB\nioswebrootdir " + s.lawDir + "\n").getBytes("ISO-8859-1"));
            File cgi = new File(s.lawDir, "cgi-lawson/orderlog");
            cgi.getParentFile().mkdirs();
            Files.write(cgi.toPath(), ("#!/bin/sh\nread -r body\nprintf 'Content-Type: text/plain\\r\\n\\r\\n'\n"
                + "echo \"user=$REMOTE_USER method=$REQUEST_METHOD last=$body\"\n").getBytes("ISO-8859-1"));
            cgi.setExecutable(true);
            for (File f : new File("007_bpm/conf/system").listFiles())
                Files.copy(f.toPath(), new File(sys, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            File ladb = new File(tmp.getRoot(), "ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});

            List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
                "-Dcom.lorrovia.gendir=" + new File("stubs").getAbsolutePath(), "-Dcom.lorrovia.ladbdir=" + s.lawDir.getAbsolutePath(),
                "-cp", new File("target/jetty-runner.jar").getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath()
                    + File.pathSeparator + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator
                    + System.getProperty("java.class.path"),
                "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
                "--path", "/servlet", "001_lorrovia/src/main/webapp", "--path", "/sso", "003_lorrovia/src/main/webapp",
                "--path", "/ssoconfig", "003_lorrovia/src/main/webapp"));
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "jetty.out"));
            s.env(pb.environment());
            jetty = pb.start();
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
                try (Socket ok = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (!jetty.isAlive() || System.currentTimeMillis() > end)
                        throw new IllegalStateException("Jetty did not start");
                }
            }

            String law = s.lawDir.getAbsolutePath();
            s.javaOptions.add("-Dcom.lorrovia.lawdir=" + law);
            s.javaOptions.add("-Dcom.lorrovia.gendir=" + law);
            s.javaOptions.add("-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath());
            String out = s.run("003_lorrovia/conf/client", FgaCgiRunTest.class.getName(), tmp.getRoot().getPath(), String.valueOf(port));
            assertTrue(out, out.contains("out=user=root method=POST last=Po-4,Globex success=true"));
        } finally {
            if (jetty != null) {
                jetty.destroy();
                if (!jetty.waitFor(10, TimeUnit.SECONDS))
                    jetty.destroyForcibly().waitFor();
            }
            s.stop();
        }
    }
}
