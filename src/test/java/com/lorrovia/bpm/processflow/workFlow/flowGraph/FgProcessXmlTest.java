/*
 * invoiceFlow builds a two-activity flow with a title, a service, start variables and one edge,
 * and turns it into flow definition XML. One test loads that XML into a new FgProcess and checks
 * the title, the service, the activities, the edge and a variable value. The other test changes
 * the schema version and expects InvalidVersionException.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrovia.bpm.coreutils.NameValueObject;
import java.util.Vector;
import org.junit.Test;

/**
 * A flow is written as flow definition XML and read back into a new process, as the designer and
 * the engine exchange flows.
 */
public class FgProcessXmlTest
{
    private static String invoiceFlow() throws Exception
    {
        FgProcess p = new FgProcess("Invoice");
        p.setProcessTitle("Invoice approval");
        p.setServiceName("INVOICE");
        FgaStart start = new FgaStart();
        start.setName("Start");
        Vector vars = new Vector();
        vars.add(new NameValueObject("amount", "100", "simple", 3));
        // The "&" in this value checks that escaping on write and unescaping on read give back the
        // exact text.
        vars.add(new NameValueObject("vendor", "ACME & Co", "simple", 3));
        start.setFgaVariables(vars);
        FgaEnd end = new FgaEnd();
        end.setName("End");
        p.addActivity(start);
        p.addActivity(end);
        p.addEdge(new FgEdge(start, end));
        return p.toXMLString();
    }

    @Test
    public void flowWrittenAsXmlLoadsBackWithActivitiesVariablesAndEdges() throws Exception
    {
        FgProcess q = new FgProcess("Invoice");
        q.loadPropertiesFromXml(invoiceFlow());

        assertEquals("Invoice approval", q.getProcessTitle());
        assertEquals("INVOICE", q.getServiceName());
        assertEquals(2, q.getActivities().size());
        FgEdge edge = (FgEdge) q.getEdges().get(0);
        assertEquals("Start", edge.getSourceNode().getName());
        assertEquals("End", edge.getTargetNode().getName());
        // Index 0 is the start activity because it was added first, and vars.get(1) is the second
        // variable.
        Vector vars = ((FgaStart) q.getActivities().get(0)).getFgaVariables();
        assertEquals("ACME & Co", ((NameValueObject) vars.get(1)).getFieldValue());
    }

    @Test
    public void flowOfAnotherSchemaVersionIsRefused() throws Exception
    {
        // replace only matches the attribute exactly as toXMLString writes it. If the written text
        // differs, nothing is replaced, the load succeeds and fail() reports that the flow was
        // accepted.
        String xml = invoiceFlow().replace("schemaVersion=\"1.0\"", "schemaVersion=\"0.9\"");
        try {
            new FgProcess("Invoice").loadPropertiesFromXml(xml);
            fail("a flow of schema version 0.9 was accepted");
        } catch (InvalidVersionException e) {
            // refused as the engine does
        }
    }
}
