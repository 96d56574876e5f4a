package com.lorrovia.common.util.logging;

import java.util.Properties;

/**
 * MessageProducer objects provide logging and data tracing services for
 * applications. MessageProducers consumer MessageListener objects. The
 * MessageListener objects are registerd with the MessageProducer through the
 * MessageProducers addMessageListener() method.  In addition to registering
 * a MessageListener the application can uses the specialized output methods
 * of the MessageProducer. The specialized output methods categorize the
 * message being output. The categorization of messages can be used to determine
 * what a given MessageListener will process.
 * <p>
 * Once registered with a MessageProducer a MessageListener is eligible to
 * receive messages from the MessageProducer. Messages are delivered
 * synchronously. The delivery order and the multiplicity of delivery is not
 * guaranteed.
 *
 * @see MessageListener
 * @see MessageEvent
 * @see #message(int, Message)
 */

public interface MessageProducer {

    /**
     * Determines if a message of the given ServerityLevel would be accepted
     * by the producer.
     *
     * @param severityLevel the severity level of the message being tested
     * @return true if this ServerityLevel is accepted
     */

    public boolean accepts(int severityLevel);

    /**
     * Determines if a message of the given said serverity that has the given
     * identifiable sourceand be accepted by this producer.
     *
     * @param severityLevel the severity level of the message being tested
     * @param messageSource an object identifying the source of the message. In
     * this interface the message source does not have to be implemented any
     * specific way.
     * @return true if the severity level is accepted and the message would be sent
     * to at least one MessageListener
     */

    public boolean accepts(int severityLevel, Object messageSource);

    /**
     * Determines if a message of the given said serverity that has the given
     * source and properties would be accepted by this producer.
     *
     * @param severityLevel  the severity level of the message being tested
     * @param messageSource  an object identifying the source of the message. In
                             this interface the message source does not have to
                             be implemented any specific way.
     * @param messageProperties  the properties associated with the message
     * @return true if the message would be produced
     */

    public boolean accepts(int severityLevel, Object messageSource, Properties messageProperties);

    /**
     * This adds a MessageListener to the producer.
     *
     * @param messageListener   the MessageListener to add to the producer
     */

    public void addMessageListener(MessageListener messageListener);

    /**
     * This removes a MessageListener to the producer.
     *
     * @param messageListener   the MessageListener to remove from the producer
     */

    public void removeMessageListener(MessageListener messageListener);

    /**
     * This sets a filter object that determines which IDOs can
     * send messages.
     *
     * @param filter the MessageProducerFilter to attach to the producer
     *
     * @see MessageProducerFilter
     */

    public void setMessageProducerFilter(MessageProducerFilter filter);

    /**
     * This gets the MessageProducerFilter attached to the producer
     *
     * @return the MessageProducerFilter attached to the producer
     */

    public MessageProducerFilter getMessageProducerFilter();

    /**
     * This creates and sends a message event to all MessageListeners associated
     * with the producer. Note the priority levels are NOT used to evaluate if
     * the message should be sent.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void message(int priorityLevel, Message message);

    /**
     * This creates and sends a message event to all MessageListeners associated
     * with the producer. Note the priority levels are NOT used to evaluate if
     * the message should be sent.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void message(int priorityLevel, Message message, Throwable cause);

    /**
     * This creates and sends a fatal error message to all MessageListeners associated
     * with the producer.
     *
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void fatal(Message message);

    /**
     * This creates and sends a fatal error message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void fatal(Message message, Throwable cause);

    /**
     * This creates and sends an error message to all MessageListeners associated
     * with the MessageProducer.
     *
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void error(Message message);

    /**
     * This creates and sends an error message to all MessageListeners associated
     * with the MessageProducer.
     *
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void error(Message message, Throwable cause);

    /**
     * This creates and sends a warning message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void warning(Message message);

    /**
     * This creates and sends a warning message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void warning(Message message, Throwable cause);


    /**
     * This creates and sends an information message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void info(int priorityLevel, Message message);

    /**
     * This creates and sends an information message to all MessageListeners
     * associated with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void info(int priorityLevel, Message message, Throwable cause);

    /**
     * This creates and sends an trace message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param traceMessage the message text
     *
     * @see TraceMessage
     * @see MessageListener
     */

    public void trace(int priorityLevel, TraceMessage traceMessage);

    /**
     * This creates and sends an trace message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param traceMessage the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see TraceMessage
     * @see MessageListener
     * @see Throwable
     */

    public void trace(int priorityLevel, TraceMessage traceMessage, Throwable cause);

    /**
     * This creates and sends an trace message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     *
     * @see Message
     * @see MessageListener
     */

    public void trace(int priorityLevel, Message message);

    /**
     * This creates and sends an trace message to all MessageListeners associated
     * with this MessageProducer.
     *
     * @param priorityLevel  the level of importance of the message
     * @param message the message text
     * @param cause the Throwable that cause the message to be generated
     *
     * @see Message
     * @see MessageListener
     * @see Throwable
     */

    public void trace(int priorityLevel, Message message, Throwable cause);

    /**
     * This creates and sends information about a source with an associated message text
     * to all MessageListeners with this MessageProducer.
     *
     * @param source the source of the message to be displayed
     * @param message the message text string
     *
     * @see MessageListener
     */

    public void trace(Object source, String message);

    /**
     * This creates and sends information about a source with an associated
     * message to all MessageListeners with this MessageProducer.
     *
     * @param source the source of the message to be displayed
     * @param message the message text string
     * @param cause the Throwable that cause the message to be generated
     *
     * @see MessageListener
     * @see Throwable
     */

    public void trace(Object source, String message, Throwable cause);

    /**
     * This creates and sends information about a source with an associated
     * message to all MessageListeners with this MessageProducer.
     *
     * @param source the source of the message to be displayed
     * @param priorityLevel  the level of importance of the message
     * @param message the message text string
     * @param cause the Throwable that cause the message to be generated
     *
     * @see MessageListener
     * @see Throwable
     */

    public void trace(Object source, int priorityLevel, String message, Throwable cause);

    /**
     * Returns the lower severity level of messages that can be sent to
     * MessageListeners. The MessageProducer will discard messages that have
     * a severity level that is less than this value.
     * <p>
     * Calling this method is useful when needing to perform computations in
     * preparing message text for evaluation. An example would be forming a
     * large string in the variables text. A performance optimization would
     * be to check to see if the MessageProducer will in fact send the message
     * before forming the variables text. By the way, this is exactly the what
     * the accepts() method does.
     *
     * @return int severity level
     *
     * @see #accepts(int)
     */

    public int getMinimumMessageLevel();

    /**
     * Release all system resources held by this MessageProducer.  After
     * calling dispose, this instance may not be used for any other purpose
     * by this instance or any other object/application.
     */
    public void dispose();
}
