package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/*
 * Stand-in for the IBM MQ classes for Java (com.ibm.mq) that the MQ activity calls: no queue
 * manager can be had here. A queue manager reached as a client (MQEnvironment.hostname and port)
 * is an ActiveMQ 5 broker at that address, and a put hands the message to the broker queue of the
 * same name; without a host (the local bindings) the connection fails with reason 2495.
 */
public class MQMessage
{
    public int messageType;
    public String format = "        ";
    final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void writeString(String s) throws IOException
    {
        data.write(s.getBytes("UTF-8"));
    }

    public void write(byte[] b) throws IOException
    {
        data.write(b);
    }

    public void writeObject(Object o) throws IOException
    {
        ObjectOutputStream out = new ObjectOutputStream(data);
        out.writeObject(o);
        out.flush();
    }
}
