/*
 * Starts an in-memory ActiveMQ broker on a free loopback port, runs a flow whose FgaMsgQueue step
 * sends through ActiveMQ's JNDI context and whose FgaMqs step puts a message on queue INVOICES of
 * manager QM1, then reads both queues with its own JMS consumer. The mqExternal, mqHost and mqPort
 * lines send the FgaMqs step to the same broker. The broker must run before the flow starts and
 * until the consumer has read.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JMS activity (MsgQueue) sends its message through JNDI to an embedded ActiveMQ 5 broker, and
 * the IBM MQ activity (Mqs) puts its message on a queue manager's queue, here the same broker
 * reached through the MQ client stand-in; a consumer of the test reads both.
 */
public class FgaMsgQueueMqsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jmsAndMqActivitiesPutTheirMessagesOnTheBrokersQueues() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BrokerService broker = new BrokerService();
        // No persistence and no JMX, so queues live in memory and nothing is left on disk after
        // stop.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        try {
            // The dynamicQueues/ prefix makes the ActiveMQ JNDI context create the ORDERS queue on
            // lookup, which is why the consumer below opens plain ORDERS. Text and correlation ID
            // are filled from the order and vendor variables.
            String flow = FlowRun.process("Messages", activity("Start", "FgaStart", "")
                + activity("Jms", "FgaMsgQueue", prop("InitialContext", "org.apache.activemq.jndi.ActiveMQInitialContextFactory")
                    + prop("URL", "tcp://127.0.0.1:" + port) + prop("ConnectionFactory", "ConnectionFactory")
                    + prop("destinationName", "dynamicQueues/ORDERS") + prop("Message", "Order <!order> for <!vendor>")
                    + prop("messageCorrelationID", "<!order>") + prop("JMSType", "order") + prop("DeliveryMode", "1")
                    + prop("acknowledgeMode", "0") + prop("messagePriority", "4") + prop("messageExpiration", "0"))
                + activity("Mq", "FgaMqs", prop("function", "putToQueue") + prop("queueManager", "QM1") + prop("queueName", "INVOICES")
                    + prop("messageId", "7") + prop("dataSource", "Invoice <!inv> for <!vendor>") + prop("stopOnError", "true"))
                + activity("Log", "FgaAssign", prop("out", "Mq_returnMessage")) + activity("End", "FgaEnd", ""),
                "Start>Jms", "Jms>Mq", "Mq>Log", "Log>End");
            // The newline-separated lines are appended to bpm.properties as three properties.
            List<String> out = FlowRun.run(tmp, flow, "mqExternal=true\nmqHost=127.0.0.1\nmqPort=" + port,
                "order=Po-1004", "vendor=Globex", "inv=Inv-12");
            assertTrue(out.toString(), out.contains("status=4"));
            assertTrue(out.toString(), out.contains("out=Placed message in queue manager QM1 queue INVOICES"));

            Connection c = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + port).createConnection();
            try {
                c.start();
                Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
                MessageConsumer orders = s.createConsumer(s.createQueue("ORDERS"));
                // receive waits at most ten seconds and returns null on timeout, so a missing
                // message surfaces as a NullPointerException on the next line.
                TextMessage jms = (TextMessage) orders.receive(10000);
                assertEquals("Order Po-1004 for Globex", jms.getText());
                assertEquals("Po-1004", jms.getJMSCorrelationID());
                TextMessage mq = (TextMessage) s.createConsumer(s.createQueue("INVOICES")).receive(10000);
                assertEquals("Invoice Inv-12 for Globex", mq.getText());
            } finally {
                // The connection is closed before the outer finally stops the broker.
                c.close();
            }
        } finally {
            broker.stop();
        }
    }
}
