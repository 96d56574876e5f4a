/*
 * Supplies one MessageProducer that the whole program shares, through factory objects that hold no
 * state of their own.
 */
package com.lorrovia.common.util.logging;

public class MessageProducerFactory {

    /**
     * Created once when the class loads, so every factory returns this same instance.
     */
    private static MessageProducer messageProducer = new DefaultMessageProducer();

    protected MessageProducerFactory() {
    }

    public static MessageProducerFactory getInstance() {
        return new MessageProducerFactory();
    }

    public MessageProducer getMessageProducer() {
        // Return our default for now
        return messageProducer;
    }

}
