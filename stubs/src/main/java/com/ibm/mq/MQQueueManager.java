package com.ibm.mq;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import org.apache.activemq.ActiveMQConnectionFactory;

/*
 * Stand-in for the IBM MQ classes for Java (com.ibm.mq) that the MQ activity calls: no queue
 * manager can be had here. A queue manager reached as a client (MQEnvironment.hostname and port)
 * is an ActiveMQ 5 broker at that address, and a put hands the message to the broker queue of the
 * same name; without a host (the local bindings) the connection fails with reason 2495.
 */
public class MQQueueManager
{
    final String name;
    final Connection connection;
    final Session session;

    public MQQueueManager(String queueManagerName) throws MQException
    {
        if (MQEnvironment.hostname == null || MQEnvironment.hostname.length() == 0)
            throw new MQException(2, 2495, null);
        name = queueManagerName;
        try {
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://" + MQEnvironment.hostname + ":" + MQEnvironment.port);
            connection = MQEnvironment.userID != null && MQEnvironment.userID.length() > 0
                ? factory.createConnection(MQEnvironment.userID, MQEnvironment.password) : factory.createConnection();
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            throw new MQException(2, 2059, e);
        }
    }

    public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
        String alternateUserId) throws MQException
    {
        try {
            return new MQQueue(session, queueName);
        } catch (JMSException e) {
            throw new MQException(2, 2085, e);
        }
    }

    public void disconnect() throws MQException
    {
        try {
            connection.close();
        } catch (JMSException e) {
            throw new MQException(2, 2009, e);
        }
    }
}
