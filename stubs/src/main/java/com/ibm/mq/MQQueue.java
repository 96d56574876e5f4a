package com.ibm.mq;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/*
 * Stand-in for the IBM MQ classes for Java (com.ibm.mq) that the MQ activity calls: no queue
 * manager can be had here. A queue manager reached as a client (MQEnvironment.hostname and port)
 * is an ActiveMQ 5 broker at that address, and a put hands the message to the broker queue of the
 * same name; without a host (the local bindings) the connection fails with reason 2495.
 */
public class MQQueue
{
    private final Session session;
    private final MessageProducer producer;

    MQQueue(Session session, String queueName) throws JMSException
    {
        this.session = session;
        producer = session.createProducer(session.createQueue(queueName.trim()));
    }

    public void put(MQMessage message, MQPutMessageOptions options) throws MQException
    {
        try {
            Message m;
            if ("MQSTR".equals(message.format.trim())) {
                m = session.createTextMessage(message.data.toString("UTF-8"));
            } else {
                BytesMessage b = session.createBytesMessage();
                b.writeBytes(message.data.toByteArray());
                m = b;
            }
            m.setIntProperty("MQMessageType", message.messageType);
            m.setStringProperty("MQFormat", message.format);
            producer.send(m);
        } catch (JMSException | java.io.UnsupportedEncodingException e) {
            throw new MQException(2, 2051, e);
        }
    }

    public void close() throws MQException
    {
        try {
            producer.close();
        } catch (JMSException e) {
            throw new MQException(2, 2019, e);
        }
    }
}
