/*
 * Starts a GreenMail SMTP server on a free loopback port, runs a three-activity flow whose
 * FgaEmail step builds recipient, subject and text from the trigger variables, and checks the
 * single message the server received. The server must be listening before FlowRun.run, since the
 * flow's second JVM reaches it through the mailServer line added to bpm.properties.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.util.List;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The email activity sends a mail whose address, subject and text take the flow's variables to the
 * mail server of bpm.properties (GreenMail's SMTP on loopback).
 */
public class FgaEmailTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emailActivitySendsTheMailWithTheFlowsValues() throws Exception
    {
        int port;
        // Binding port 0 and closing at once gives a port that was just free; another process
        // could still take it before GreenMail binds.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        mail.start();
        try {
            // prop URL-encodes each value, so the <!who> and <!inv> markers, which the flow fills
            // from the trigger variables, survive inside the flow XML.
            String flow = FlowRun.process("Notify", activity("Start", "FgaStart", "")
                + activity("Mail", "FgaEmail", prop("to", "<!who>@example.org") + prop("from", "bpm@example.org") + prop("cc", "")
                    + prop("bcc", "") + prop("subject", "Invoice <!inv> approved") + prop("content", "Dear <!who>, invoice <!inv> is approved.")
                    + prop("stopOnError", "true") + prop("filterCategory", "false") + prop("htmlContent", "false"))
                + activity("End", "FgaEnd", ""),
                "Start>Mail", "Mail>End");
            List<String> out = FlowRun.run(tmp, flow, "mailServer=127.0.0.1:" + port, "who=Anna", "inv=Inv-77");
            assertTrue(out.toString(), out.contains("status=4"));
            MimeMessage[] got = mail.getReceivedMessages();
            // Exactly one message must arrive, so a repeated send also fails here.
            assertEquals(out.toString(), 1, got.length);
            assertEquals("Anna@example.org", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("Invoice Inv-77 approved", got[0].getSubject());
            String body = GreenMailUtil.getBody(got[0]);
            assertTrue(body, body.contains("Dear Anna, invoice Inv-77 is approved."));
        } finally {
            mail.stop();
        }
    }
}
