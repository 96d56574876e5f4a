package com.lorrovia.common.util.logging;

/**
  * Implements a basic Message publisher. As messages are passed
  * they are processed by the formatter and then sent to this object.
  * Object specialization allows for output to files, ui panels, network,
  * etc.
  *
  * Implementing classes only need to override the write(String) method
  * where the string to be processed is provided. Additionally, a
  * constructor may be implemented which has an input parameter of
  * Object[]. This is the parameter list used to initialize the publisher.
  *
  * The dispose() method should be overridden by publishers that hold
  * resources.
  *
  */

public class MessagePublisher {
    
    public MessagePublisher() {
    }

    
    /**
     * Subclasses such as SimpleFilePublisher read their configuration parameters here; this base
     * class ignores them.
     */
    public MessagePublisher(Object[] params) {
        // Override this to initialize publisher
    }
    
    
    /**
     * Receives the prepared message and sends the text to the
     * output medium.
     *
     * @param messageText a string with the message to be sent
     *
     */

    public void write(String messageText) {
        // Override this method
        System.out.println(messageText);
        // Flushed after each message so output shows at once even when System.out is buffered.
        System.out.flush();
    }
    
    
    /**
     * Release any resources held by this publisher. After
     * calling dispose, this instance may not be used for any other purpose
     * by this instance or any other object/application.
     *
     */

    public void dispose() {
        // Override if releasing any held resources
    }
    
}
