/*
 * Starts a test security server for web sign-on and a Jetty runner in a child process on a free
 * port. The runner serves 001's webapp at /servlet and 003's at /sso and /ssoconfig. A
 * shell-script CGI program is written under cgi-lawson, and a flow whose CGI run activity calls
 * that program through Cgilawson is run in a second JVM via the security server's client settings.
 * The assert checks the user, method and body that the script echoed back, and the success flag.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.security.server.TestSecurityServer;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    @Test
    public void cgiRunPostsToAProgramOfTheCgiFolderAfterTheWebSignOn() throws Exception
    {
        // Jetty stays null until it starts, and both it and the security server are stopped in
        // finally.
        TestSecurityServer s = TestSecurityServer.start(tmp.newFolder("sec"), "TCPIP", "SSOWEB");
        Process jetty = null;
        try {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            // Tells the security server the port where the web login is served, which is the port
            // Jetty is given below.
            s.loginSchemePort(port);
            File sys = new File(s.lawDir, "system");
            // Points the sign-on user service at SSOWEB and sets the web root to the law folder,
            // which holds cgi-lawson.
            Files.write(new File(sys, "ios.cfg").toPath(), ("sso.userservice SSOWEB\nioswebrootdir " + s.lawDir + "\n").getBytes("ISO-8859-1"));
            File cgi = new File(s.lawDir, "cgi-lawson/orderlog");
            cgi.getParentFile().mkdirs();
            // The script reads one line of request body, prints a Content-Type header and the
            // blank CRLF line that ends the headers, then echoes REMOTE_USER, REQUEST_METHOD and
            // the body.
            Files.write(cgi.toPath(), ("#!/bin/sh\nread -r body\nprintf 'Content-Type: text/plain\\r\\n\\r\\n'\n"
                + "echo \"user=$REMOTE_USER method=$REQUEST_METHOD last=$body\"\n").getBytes("ISO-8859-1"));
            // Without the execute bit the program could not be run as a CGI.
            cgi.setExecutable(true);
            File ladb = new File(tmp.getRoot(), "ladb");
            FlowRun.prepare(s.lawDir, ladb, "");

            // The class path puts the Jetty runner, the server's conf folder and the client conf
            // ahead of the test class path. gendir points at stubs, while ladbdir points at the
            // law folder.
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
            // Jetty's output goes to a file in the temporary folder, so nothing has to read its
            // pipe while the test runs.
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "jetty.out"));
            // Lets the security server add its settings to the environment the Jetty child is
            // started with.
            s.env(pb.environment());
            jetty = pb.start();
            // Tries to connect every 200 ms until one connection succeeds. It gives up after 60
            // seconds, or at once if the Jetty process has exited.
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
            // The call string becomes "Po-4,Globex" and the success string becomes "last=Po-4".
            // The script echoes "last=Po-4,Globex", which contains it, so Web_success is true.
            // externalHostSecured false means plain http to the host, and the password is given
            // encrypted.
            String flow = FlowRun.process("OrderCgi", activity("Start", "FgaStart", "")
                + activity("Web", "FgaCgiRun", prop("programName", "servlet/Cgilawson/orderlog") + prop("callString", "<!order>,<!vendor>")
                    + prop("contentType", "text/plain") + prop("successStr", "last=<!order>") + prop("stopOnError", "false")
                    + prop("externalCall", "true") + prop("externalCallHost", "http://127.0.0.1:" + port) + prop("externalCallUser", "root")
                    + prop("externalCallPassword", new Password("root-pw").enCrypt()) + prop("externalHostSecured", "false"))
                + activity("Log", "FgaAssign", prop("out", "Web_result + ' success=' + Web_success")) + activity("End", "FgaEnd", ""),
                "Start>Web", "Web>Log", "Log>End");
            String out = s.run("003_lorrovia/conf/client", FlowRun.class.getName(), FlowRun.write(tmp.getRoot(), flow).getPath(),
                "order=Po-4", "vendor=Globex");
            // user=root shows the CGI ran as the signed-on user, and method=POST shows the call
            // string was sent as the request body.
            assertTrue(out, out.contains("out=user=root method=POST last=Po-4,Globex success=true"));
        } finally {
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }
}
