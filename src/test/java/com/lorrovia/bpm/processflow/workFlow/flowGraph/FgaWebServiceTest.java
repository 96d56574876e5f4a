/*
 * Serves /greet on a loopback HttpServer that takes the first name element of the posted body and
 * answers a SOAP envelope saying Hello and that name, then runs a flow with two FgaWebService
 * steps: WS posts an envelope whose {vendor} the flow fills, WsBad posts to /nosuch. An assign
 * reads WS's return element as a string, and the test checks that reply and both activity row
 * statuses.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web service activity posts its E4X envelope, built from the flow's variables, to a SOAP
 * endpoint on loopback (greet(name) answers "Hello name") and an assign reads the answer's element;
 * its row ends at 4, and at 3 for a path the endpoint does not serve.
 */
public class FgaWebServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void webServiceSendsTheEnvelopeAndTheFlowReadsTheAnswer() throws Exception
    {
        // Port 0 lets the server pick a free loopback port, read back through getAddress for the
        // URLs; backlog 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /greet has a handler, so a request to /nosuch gets the server's 404.
        http.createContext("/greet", x -> {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Matches name with or without a namespace prefix and captures up to the next tag:
            // <g:name>Globex</g:name> yields Globex.
            Matcher m = Pattern.compile("<(?:\\w+:)?name>([^<]*)<").matcher(body);
            // Without a match the answer says Hello ?, so a missing substitution still shows in
            // the reply.
            byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns:greetResponse xmlns:ns=\"http://example.org/greet\"><ns:return>Hello " + (m.find() ? m.group(1) : "?")
                + "</ns:return></ns:greetResponse></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            // The byte count is sent as Content-Length, so it must be taken from the encoded
            // bytes, not the string.
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        });
        http.start();
        try {
            // WsBad has stopOnError false, so its failed call lets the flow continue to Reply.
            String flow = FlowRun.process("Greet", activity("Start", "FgaStart", "")
                + activity("WS", "FgaWebService", prop("targetUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/greet")
                    + prop("action", "urn:greet") + prop("stopOnError", "true")
                    + prop("input", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                        + "<g:greet xmlns:g=\"http://example.org/greet\"><g:name>{vendor}</g:name></g:greet></soapenv:Body></soapenv:Envelope>"))
                + activity("WsBad", "FgaWebService", prop("targetUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/nosuch")
                    + prop("action", "urn:greet") + prop("stopOnError", "false") + prop("input", "<soapenv:Envelope xmlns:soapenv="
                        + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><g:greet xmlns:g=\"http://example.org/greet\"/></soapenv:Body></soapenv:Envelope>"))
                + activity("Reply", "FgaAssign", prop("reply", "String(WS_output.descendants(QName('http://example.org/greet', 'return')))"))
                + activity("End", "FgaEnd", ""),
                "Start>WS", "WS>WsBad", "WsBad>Reply", "Reply>End");
            List<String> out = FlowRun.run(tmp, flow, "", "vendor=Globex");
            assertTrue(out.toString(), out.contains("status=4"));
            assertTrue(out.toString(), out.contains("reply=Hello Globex"));
            assertTrue(out.toString(), out.contains("activity WS=4"));
            assertTrue(out.toString(), out.contains("activity WsBad=3"));
        } finally {
            http.stop(0);
        }
    }
}
