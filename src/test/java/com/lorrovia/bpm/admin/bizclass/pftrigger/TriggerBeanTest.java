/*
 * Builds a DatabaseModel from a dynamic proxy that answers only the Event Manager lookup and one
 * runtime property. Any other model call fails with UnsupportedOperationException naming the
 * method. The release test registers a loopback ServerSocket as the only Event Manager row and
 * reads back the length-prefixed message the bean writes. The parsing test and the no-manager test
 * open no socket.
 */
package com.lorrovia.bpm.admin.bizclass.pftrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Releasing a work unit sends the release event to the Event Manager found in the event server
 * table (here a socket on a free loopback port).
 */
public class TriggerBeanTest {

    private static DatabaseModel model(final List eventManagers) {
        return (DatabaseModel) Proxy.newProxyInstance(DatabaseModel.class.getClassLoader(),
            new Class[] {DatabaseModel.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // The rows are returned only for the EVT_EVTMGR event type; a lookup of any
                    // other type falls through to the throw.
                    if (m.getName().equals("getAllEventServerRecord")
                        && "EVT_EVTMGR".equals(((EventServerDetail.Key) args[0]).eventType))
                        return eventManagers;
                    if (m.getName().equals("getRuntimeProperty"))
                        return "daServletUser".equals(args[0]) ? "bpmadmin" : null;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    @Test
    public void theReleaseEventReachesTheEventManager() throws Exception {
        // Port 0 lets the system choose a free port.
        ServerSocket em = new ServerSocket(0);
        try {
            List rows = new ArrayList();
            rows.add(new EventServerDetail.Key("127.0.0.1", new Long(em.getLocalPort()), null).getDetail());
            TriggerBean bean = new TriggerBean(model(rows), new TriggerInput());

            // This runs before accept; the connection waits in the listening socket's backlog, so
            // the bean can finish its write before the test reads.
            assertTrue(bean.workunitRelease(12));

            Socket s = em.accept();
            // A missing message fails after five seconds instead of blocking the test.
            s.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The message is a four-byte big-endian length followed by that many bytes.
            byte[] msg = new byte[in.readInt()];
            in.readFully(msg);
            assertEquals("the bean closes its connection after the release", -1, in.read());
            s.close();
            // Each field is "name =value" ended by a NUL character, in the order the bean writes
            // them.
            assertEquals("MessageType =44\0Workunit =12\0User =bpmadmin\0SRC =Forms\0", new String(msg));
        } finally {
            em.close();
        }
    }

    @Test
    public void triggerXmlTextWithAnEntityIsKeptWhole() throws Exception {
        String xml = "<bpm-trigger-input name=\"INVOICE\" eventType=\"ProcessAsync\" function=\"\">"
            + "<work-title>Smith &amp; Sons</work-title>"
            + "<folders><folder><name>Invoice</name><type>A</type><key-string>A&amp;B</key-string></folder></folders>"
            + "</bpm-trigger-input>";
        // Each &amp; must come back as a single & with the text on both sides of it kept in one
        // string.
        TriggerInput input = new TriggerXmlParsing().getTriggerInput(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("Smith & Sons", input.getTitle());
        assertEquals("A&B", ((Folder) input.getFolders().get(0)).getKeyString());
    }

    @Test
    public void withoutARunningEventManagerTheWorkUnitStaysUnreleased() throws Exception {
        // An empty row list means no Event Manager is registered, so the release fails and records
        // its reason in the trigger output.
        TriggerBean bean = new TriggerBean(model(new ArrayList()), new TriggerInput());
        assertFalse(bean.workunitRelease(12));
        assertTrue(bean.getTriggerOutput().getReturnErrorDetailMessage().indexOf("Event Manager not running") >= 0);
    }
}
