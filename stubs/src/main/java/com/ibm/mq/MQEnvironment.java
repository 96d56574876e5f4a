package com.ibm.mq;

import java.util.Hashtable;

/*
 * Stand-in for the IBM MQ classes for Java (com.ibm.mq) that the MQ activity calls: no queue
 * manager can be had here. A queue manager reached as a client (MQEnvironment.hostname and port)
 * is an ActiveMQ 5 broker at that address, and a put hands the message to the broker queue of the
 * same name; without a host (the local bindings) the connection fails with reason 2495.
 */
public class MQEnvironment
{
    public static String hostname;
    public static int port = -1;
    public static String channel;
    public static String userID;
    public static String password;
    public static Hashtable properties = new Hashtable();
}
